/*
 * Runs the test stub server as a node child process and gives tests its base URL and its captured
 * console output. start launches the server once, waits for its ready line and then publishes the
 * URL. A background reader copies each output line into a shared buffer, which otp polls for
 * mailed codes.
 */
package com.app.wavechat;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts stubs/server once per JVM on a free local port and points the app at it through the
 * wavechat.server property that Constants reads. Its output (the mailed OTPs) is kept for tests.
 */
public final class StubServer {
    /**
     * A StringBuffer, because the reader thread appends while otp reads on the test thread.
     */
    private static final StringBuffer output = new StringBuffer();
    /**
     * Set only after a successful start, so a failed start leaves it null and a later call tries
     * again.
     */
    private static String url;

    private StubServer() {
    }

    public static synchronized String start() {
        if (url != null) return url;
        try {
            int port;
            // Binding port 0 gets a free port from the OS; the socket is closed before node binds
            // that port through PORT.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            ProcessBuilder pb = new ProcessBuilder("node", "server.js").directory(new File("stubs/server")).redirectErrorStream(true);
            pb.environment().put("PORT", String.valueOf(port));
            final Process process = pb.start();
            final CountDownLatch up = new CountDownLatch(1);
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        output.append(line).append('\n');
                        // The ready line releases start; because stderr is merged into the same
                        // stream, errors are captured too.
                        if (line.contains("stub server on")) up.countDown();
                    }
                } catch (Exception ignored) {
                }
            });
            // A daemon thread never keeps the JVM alive; the shutdown hook stops node when the JVM
            // exits.
            reader.setDaemon(true);
            reader.start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            if (!up.await(30, TimeUnit.SECONDS)) throw new IllegalStateException("stub server did not start:\n" + output);
            url = "http://127.0.0.1:" + port + "/";
            System.setProperty("wavechat.server", url);
            return url;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The n-th code (from 1) the server "mailed" to this address, waiting for the server's output to show it. */
    public static String otp(String email, int n) {
        String marker = "mail to " + email + ": your WaveChat code is ";
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // parts[0] is the text before the first marker, so parts[n] is the text after the n-th
            // marker. For example, output "...is 1111\n...is 2222\n" with n = 2 gives "2222".
            String[] parts = output.toString().split(java.util.regex.Pattern.quote(marker));
            if (parts.length > n) return parts[n].split("\\s")[0];
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new IllegalStateException("no code " + n + " for " + email);
    }
}
