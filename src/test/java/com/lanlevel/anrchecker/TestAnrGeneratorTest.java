package com.lanlevel.anrchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Priritor.Nuclearday.Launcher;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The test ANR blocks the main thread for good, and Robolectric can't end a test after that:
 * the launcher runs it in a JVM of its own, with auto-kill on, as the game does.
 */
public class TestAnrGeneratorTest {
    @Test
    public void generatedAnrIsReportedAndKillsTheApp() throws Exception {
        Process launcher = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "-Drobolectric.usePreinstrumentedJars=false", Launcher.class.getName(), "anr=200,500,500,0,true")
                .redirectErrorStream(true).start();
        String out = new String(launcher.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(launcher.waitFor(120, TimeUnit.SECONDS));
        int ready = out.indexOf("Test ANR is ready");
        assertTrue(out, out.lastIndexOf("Anr check passed", ready) > 0);
        int failed = out.indexOf("Anr check failed in timeout 500 ms.", ready);
        assertTrue(out, ready > 0 && failed > ready);
        assertTrue(out, out.indexOf("{\"title\":\"ANR Report\"", failed) > failed);
        assertTrue(out, out.contains("App killing") && !out.contains("the checker did not end the run"));
        assertEquals(0, launcher.exitValue());
    }
}
