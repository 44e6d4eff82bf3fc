package com.talretra.englishdictumstory;

import com.talretra.englishdictumstory.common.AppConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import stubs.server.StoryServer;

/** Starts the server stand-in on a copy of its data file (once per class loader) and points the app at it. */
public final class TestServer {
    private static int port;
    public static Path dataFile;

    public static void start() {
        try {
            if (port == 0) {
                dataFile = Files.createTempFile("story-server", ".json");
                Files.copy(Paths.get("..", "stubs", "server", "data.json"), dataFile, StandardCopyOption.REPLACE_EXISTING);
                port = StoryServer.start(0, dataFile.toString());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AppConfig.SERVER_URL = "http://127.0.0.1:" + port + "/";
    }

    public static String data() throws Exception {
        return new String(Files.readAllBytes(dataFile), "UTF-8");
    }
}
