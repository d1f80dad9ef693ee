/*
 * Tests ModController end to end against a ModServer seeded from stubs/data. The SDK reaches the
 * server through the modsdk.domain property that BaseRequest reads. Before each test, the
 * controller's static instance and appKey are reset by reflection, so init state from one test
 * can't leak into the next. Results that arrive on request threads become blocking calls through
 * CompletableFuture with a 20-second cap. The ad callbacks record into an ordered event list that
 * the trigger test compares.
 */
package com.teltavel.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.teltavel.controller.bean.ModuleBean;
import com.teltavel.controller.callback.OnInitCallBack;
import com.teltavel.controller.callback.OnModuleCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import modserver.ModServer;

@RunWith(RobolectricTestRunner.class)
public class ModControllerTest {
    private ModServer server;
    private ModController controller;
    /** What the init callback was told, in order. */
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit makes a new test instance for each test, so this future starts empty each time; it
     * keeps only its first completion.
     */
    private final CompletableFuture<String> initResult = new CompletableFuture<>();

    private final OnInitCallBack initCallBack = new OnInitCallBack() {
        public void onInitSuccess() { initResult.complete("success"); }
        // The failure message itself becomes the result, so tests can compare it with the expected
        // text for each cause.
        public void onInitFailed(String msg) { initResult.complete(msg); }
        public void onShowRewarded() { events.add("rewarded"); }
        public void onShowFullScreen() { events.add("fullscreen"); }
        public void onOtherAdShow() { events.add("other"); }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 leaves the choice of port to the server, and getPort reports the port it got.
        server = new ModServer(0, new File("stubs/data"));
        // The trailing slash matters because BaseRequest appends paths such as module/list
        // directly to this value.
        System.setProperty("modsdk.domain", "http://127.0.0.1:" + server.getPort() + "/");
        // ModController is a singleton with a static key: start each test from a new one.
        for (String name : new String[] {"instance", "appKey"}) {
            // setAccessible lets reflection write the fields whatever their access, and a static
            // field takes null as its target.
            java.lang.reflect.Field field = ModController.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        controller = ModController.getInstance();
    }

    @After
    public void stopServer() {
        // Stopping the server frees its port; the domain property still points at it until the
        // next setup overwrites it.
        server.stop();
    }

    private String init(String appKey) throws Exception {
        controller.init(appKey, initCallBack);
        // If neither init callback fires within 20 seconds, get throws TimeoutException and the
        // test fails.
        return initResult.get(20, TimeUnit.SECONDS);
    }

    private List<String> names(Consumer<OnModuleCallBack> request) throws Exception {
        CompletableFuture<List<ModuleBean>> result = new CompletableFuture<>();
        request.accept((isSuccessful, modules) -> result.complete(isSuccessful ? modules : null));
        // A failed request completes with null, so the stream call throws NullPointerException and
        // the test fails at this point.
        return result.get(20, TimeUnit.SECONDS).stream().map(ModuleBean::getModuleName).collect(Collectors.toList());
    }

    @Test
    public void initLoadsConfigOrSaysWhyNot() throws Exception {
        // Before init, getModuleInfo throws NullPointerException with this message instead of
        // sending a request without a key.
        assertEquals("please init first!", assertThrows(NullPointerException.class,
                () -> controller.getModuleInfo((ok, modules) -> {})).getMessage());
        assertEquals("success", init("demo"));
    }

    @Test
    public void initWithEmptyConfigFails() throws Exception {
        // The "empty" key gets a config with nothing in it, which the controller reports as a
        // failed init with its own message.
        assertEquals("获取配置失败", init("empty"));
    }

    @Test
    public void initWithoutServerIsNetworkError() throws Exception {
        // Opening a ServerSocket and closing it at once leaves a port that nothing listens on, so
        // the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("modsdk.domain", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // A refused connection gives a different message from an empty config, so the two causes
        // can be told apart.
        assertEquals("网络错误", init("demo"));
    }

    @Test
    public void triggerShowsAdsByTagAndType() throws Exception {
        init("demo");
        // level_end: every 3rd call, full screen
        for (int i = 0; i < 6; i++) {
            // Six calls every third call give shows at calls 3 and 6, so the result is two
            // full-screen events.
            controller.trigger("level_end");
        }
        assertEquals(List.of("fullscreen", "fullscreen"), events);
        events.clear();
        // revive: at most once a second, rewarded
        controller.trigger("revive");
        controller.trigger("revive");
        assertEquals(List.of("rewarded"), events);
        // Sleeping 1100 ms of real time passes the one-second limit with 100 ms to spare, so the
        // third revive shows again.
        Thread.sleep(1100);
        controller.trigger("revive");
        assertEquals(List.of("rewarded", "rewarded"), events);
        events.clear();
        // shop: any other tag shows on every call, another ad type
        controller.trigger("shop");
        controller.trigger("shop");
        // A key with no config entry shows nothing, so three calls give only two events.
        controller.trigger("unknown");
        assertEquals(List.of("other", "other"), events);
    }

    @Test
    public void listsFilterByGameAuthorAndState() throws Exception {
        // Uses the init without a callback, since these tests only need the app key set.
        controller.init("demo");
        assertEquals(List.of("Castle", "Bunker", "Tank"), names(controller::getModuleInfo));
        assertEquals(List.of("Castle", "Bunker"), names(callBack -> controller.getModuleInfoByAuthor("alice", callBack)));
        assertEquals(List.of("Bunker"), names(controller::getUserModuleInfo));
    }

    @Test
    public void deletedModuleIsNoLongerListed() throws Exception {
        controller.init("demo");
        CompletableFuture<List<ModuleBean>> listed = new CompletableFuture<>();
        controller.getModuleInfoByAuthor("bob", (ok, modules) -> listed.complete(modules));
        // get(0) requires bob to have at least one module in the stub data; from the full list
        // above, that module is Tank.
        ModuleBean tank = listed.get(20, TimeUnit.SECONDS).get(0);
        CompletableFuture<Boolean> deleted = new CompletableFuture<>();
        controller.mod(tank, (ok, module) -> deleted.complete(ok));
        assertTrue(deleted.get(20, TimeUnit.SECONDS));
        // mod sets the delete flag on the very bean it was given, so the caller's reference shows
        // the flag.
        assertTrue(tank.isDelete());
        // After the delete, the full list drops Tank and keeps the other two in their order.
        assertEquals(List.of("Castle", "Bunker"), names(controller::getModuleInfo));
    }

    @Test
    public void uploadedModuleIsListedWithItsData() throws Exception {
        controller.init("demo");
        // The upload reads its bytes from disk, so a real temporary file is needed; deleteOnExit
        // removes it when the JVM ends.
        File file = File.createTempFile("module", ".zip");
        file.deleteOnExit();
        // The 12 ASCII characters of "tower blocks" give the 12 bytes asserted as the size below.
        Files.writeString(file.toPath(), "tower blocks");
        CompletableFuture<ModuleBean> uploaded = new CompletableFuture<>();
        controller.uploadModule("Tower", "A tall tower", file, (ok, module) -> uploaded.complete(module));
        uploaded.get(20, TimeUnit.SECONDS);
        CompletableFuture<List<ModuleBean>> listed = new CompletableFuture<>();
        controller.getUserModuleInfo((ok, modules) -> listed.complete(modules));
        // Index 1 is used because the stub user list already holds Bunker, so the new upload comes
        // second.
        ModuleBean tower = listed.get(20, TimeUnit.SECONDS).get(1);
        assertEquals("Tower", tower.getModuleName());
        assertEquals("A tall tower", tower.getModuleDesc());
        assertEquals("demo", tower.getGameId());
        assertEquals("12", tower.getModuleSize());
        assertEquals(2, tower.getModuleState());
        // Fetching the returned URL gives back the uploaded bytes, which shows that the body was
        // stored unchanged.
        try (InputStream in = new URL(tower.getUrl()).openStream()) {
            assertEquals("tower blocks", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
