package com.quavevan.app;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/**
 * Starts the stand-in server of stubs/ in its own JVM, once per test run, unless one already answers,
 * on the ports the app is pointed at (quavevan.server, quavevan.site).
 */
public final class StandIn {
    private static final String PORT = System.getProperty("quavevan.server").replaceAll(".*:", "");
    private static final String HTTP = System.getProperty("quavevan.site").replaceAll(".*:", "");
    private static Process process;

    public static synchronized void start() throws Exception {
        if (process != null || answers()) return;
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Dstub.dir=stubs", "stub.StubServer", PORT, HTTP)
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 150 && !answers(); i++) Thread.sleep(200);
    }

    /** The test-only call of the stand-in: POST /test/... (e.g. "membership?user=bob&type=2&date=2099-01-01"). */
    public static void post(String path) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("quavevan.site") + "/test/" + path).openConnection();
        http.setRequestMethod("POST");
        http.getResponseCode();
        http.disconnect();
    }

    private static boolean answers() {
        try (Socket socket = new Socket("localhost", Integer.parseInt(PORT))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
