package com.torrania.medicontrol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Runs the backend stand-in (stubs/backend/server.py) on 127.0.0.1 and points the app at it.
 */
public final class Backend {

    private static int port;
    private static Process process;

    private Backend() {
    }

    /** Stops the stand-in, so that the app finds no server. */
    public static void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Starts the stand-in afresh, with its seed data only, on the port that the app was pointed at. */
    public static void restart() throws IOException, InterruptedException {
        if (process != null) {
            stop();
        }
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("medicontrol.backend", "http://127.0.0.1:" + port);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
        }
        process = new ProcessBuilder("python3", "stubs/backend/server.py", String.valueOf(port))
                .redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }
}
