/*
 * Runs the app inside Robolectric from a plain main method. main packs the command-line arguments
 * into a system property and runs the nested Host test through JUnit. Host parses the name=value
 * pairs and launches the manifest's launcher activity on the main thread. Then, depending on which
 * keys are present, it drives the mod controller against a server and an ANR checker. Each
 * asynchronous SDK call is waited on with a CompletableFuture capped at 30 seconds, so a callback
 * that never comes fails the run with a timeout instead of hanging it.
 */
package com.Priritor.Nuclearday;

import android.content.Context;
import android.content.Intent;

import androidx.startup.InitializationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lanlevel.anrchecker.AnrChecker;
import com.meta.purchase.PicklePaySDK;
import com.teltavel.controller.ModController;
import com.teltavel.controller.bean.ModuleBean;
import com.teltavel.controller.callback.OnInitCallBack;
import com.teltavel.controller.callback.OnModuleCallBack;
import com.unity3d.player.FakeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Starts the app with Robolectric as its host (Android), then plays the game scripts' part.
 * Arguments, each optional, as name=value:
 * appKey (ModController.init against -Dmodsdk.domain), triggers (keys, comma-separated),
 * author (for the list by author), upload (a file to upload, then delete), and
 * anr=INTERVAL,TIMEOUT,HEALTH_TIMEOUT,LOG_LEVEL,AUTO_KILL (an ANR checker, then a test ANR).
 */
public class Launcher {
    /**
     * Exits with 0 only when the Host test passed, after printing each failure's trace; an outer
     * process such as TestAnrGeneratorTest reads this exit code.
     */
    public static void main(String[] args) {
        // JUnit can't hand arguments to a test class, so they travel in a system property; joining
        // with spaces means that a value which itself holds a space is split apart again in
        // Host.run.
        System.setProperty("launcher.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void print(Object line) {
        System.out.println("[launcher] " + line);
    }

    /**
     * INSTRUMENTATION_TEST mode gives the main looper a thread of its own, so this test thread can
     * block on futures while main-thread work and callbacks keep running.
     */
    @RunWith(RobolectricTestRunner.class)
    @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
    public static class Host {
        /**
         * Filled by run from launcher.args; when a name repeats, the later value overwrites the
         * earlier one.
         */
        private final Map<String, String> args = new HashMap<>();

        @Test
        public void run() throws Exception {
            for (String arg : System.getProperty("launcher.args").split(" ")) {
                // Splitting at the first '=' only keeps any later '=' in the value, for example
                // upload=a=b.zip maps upload to a=b.zip; words without '=' (including the single
                // empty word when there are no arguments) are dropped.
                String[] pair = arg.split("=", 2);
                if (pair.length == 2) {
                    args.put(pair[0], pair[1]);
                }
            }
            // Content providers and activity setup must run on the main looper's thread;
            // runOnMainSync blocks until they are done.
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
                // Android starts the manifest's providers before the first activity; Robolectric doesn't.
                Robolectric.setupContentProvider(InitializationProvider.class);
                Context context = RuntimeEnvironment.getApplication();
                // Resolving the intent from the manifest lets the print show which component the
                // manifest declares as the launcher.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
                Robolectric.buildActivity(FakeActivity.class, intent).setup();
                print("launched " + intent.getComponent().getClassName() + " in " + context.getClass().getName()
                        + "; purchase SDK initialised with " + PicklePaySDK.getInstance().getGameId());
                FakeActivity.showPurchaseNotice();
                print("purchase notice showing: " + ShadowDialog.getLatestDialog().isShowing());
            });
            // The ANR part goes last because it always ends the process, either through the
            // checker's auto-kill or through System.exit below.
            if (args.containsKey("appKey")) {
                modController();
            }
            if (args.containsKey("anr")) {
                anrChecker();
            }
        }

        /**
         * Inits the controller with the appKey argument and waits for the result. It then fires
         * each trigger and prints three module lists. Given an upload argument, it uploads that
         * file, lists again, deletes the file's module through mod and lists once more.
         */
        private void modController() throws Exception {
            ModController controller = ModController.getInstance();
            CompletableFuture<String> init = new CompletableFuture<>();
            controller.init(args.get("appKey"), new OnInitCallBack() {
                public void onInitSuccess() { init.complete("success"); }
                public void onInitFailed(String msg) { init.complete("failed: " + msg); }
                // The ad requests from trigger are only printed, indented under the key that
                // caused them.
                public void onShowRewarded() { print("  show a rewarded ad"); }
                public void onShowFullScreen() { print("  show a full-screen ad"); }
                public void onOtherAdShow() { print("  show another ad"); }
            });
            // If neither init callback fires within 30 seconds, get throws TimeoutException and
            // the Host test fails.
            print("init " + args.get("appKey") + ": " + init.get(30, TimeUnit.SECONDS));
            if (args.containsKey("triggers")) {
                for (String key : args.get("triggers").split(",")) {
                    print("trigger " + key);
                    controller.trigger(key);
                }
            }
            print("all modules: " + modules(controller::getModuleInfo));
            // Without an author argument, args.get yields null, and that null is what
            // getModuleInfoByAuthor receives.
            print("modules by " + args.get("author") + ": " + modules(callBack -> controller.getModuleInfoByAuthor(args.get("author"), callBack)));
            print("user modules: " + modules(controller::getUserModuleInfo));
            if (args.containsKey("upload")) {
                File file = new File(args.get("upload"));
                CompletableFuture<ModuleBean> uploaded = new CompletableFuture<>();
                // The ok flag is ignored; a failed upload completes the future with a null module.
                controller.uploadModule(file.getName(), "uploaded by the launcher", file, (ok, module) -> uploaded.complete(module));
                ModuleBean module = uploaded.get(30, TimeUnit.SECONDS);
                print("uploaded: " + describe(module));
                print("user modules: " + modules(controller::getUserModuleInfo));
                CompletableFuture<Boolean> deleted = new CompletableFuture<>();
                // Waits for mod's success flag, which is printed as true or false.
                controller.mod(module, (ok, removed) -> deleted.complete(ok));
                print("deleted " + module.getModuleName() + ": " + deleted.get(30, TimeUnit.SECONDS));
                print("user modules: " + modules(controller::getUserModuleInfo));
            }
        }

        /**
         * Turns one list request, passed as a consumer of its callback, into a blocking call. It
         * returns one description per module, or null when the callback reports failure, and
         * throws after 30 seconds without an answer.
         */
        private List<String> modules(Consumer<OnModuleCallBack> request) throws Exception {
            CompletableFuture<List<String>> result = new CompletableFuture<>();
            request.accept((ok, modules) -> result.complete(ok ? modules.stream().map(Host::describe).collect(Collectors.toList()) : null));
            return result.get(30, TimeUnit.SECONDS);
        }

        /**
         * Accepts null, so that a failed upload prints null here instead of throwing.
         */
        private static String describe(ModuleBean module) {
            return module == null ? null : module.getModuleName() + " by " + module.getModuleAuthor() + " (state "
                    + module.getModuleState() + ", " + module.getModuleSize() + " bytes, " + module.getUrl() + ")";
        }

        /**
         * Reads anr=INTERVAL,TIMEOUT,HEALTH_TIMEOUT,LOG_LEVEL,AUTO_KILL by position, for example
         * 200,500,500,0,true. Fewer than five values throws ArrayIndexOutOfBoundsException, and a
         * value that isn't a number throws NumberFormatException.
         */
        private void anrChecker() throws InterruptedException {
            String[] values = args.get("anr").split(",");
            AnrChecker checker = new AnrChecker(Integer.parseInt(values[0]), Integer.parseInt(values[1]),
                    Integer.parseInt(values[2]), Integer.parseInt(values[3]), Boolean.parseBoolean(values[4]));
            checker.start();
            // Three seconds of moving clock let the checker pass a few checks first;
            // TestAnrGeneratorTest looks for passed checks before the test ANR's ready line.
            runClock(3000);
            print("generating a test ANR");
            checker.generateTestANR();
            // With auto-kill on, the checker is expected to end the process within these 30
            // seconds; reaching the next line means it did not.
            runClock(30000);
            // The main thread stays blocked, so Robolectric could not end the test: end here.
            print("the checker did not end the run");
            // This also exits with 0, so TestAnrGeneratorTest tells the two outcomes apart by the
            // printed line, not by the exit code.
            System.exit(0);
        }

        /** Robolectric's clock doesn't move by itself: move it with the real one. */
        private static void runClock(long millis) throws InterruptedException {
            // Sleeps and advances in 100 ms steps so that both clocks move together; millis is
            // rounded up to whole steps, for example 250 runs three steps, or 300 ms.
            for (long passed = 0; passed < millis; passed += 100) {
                Thread.sleep(100);
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            }
        }
    }
}
