package com.kakaogames.lmzgplay;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's servers on this machine (127.0.0.1:8080, as the shipped settings name them). */
final class LocalServer implements AutoCloseable {
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    LocalServer() throws Exception {
        // Binds port 8080 with the default backlog (0); creation fails while another server still
        // holds the port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(body);
            }
            String path = ex.getRequestURI().getPath();
            // For example, a POST to /friends/invite with body a=1 is stored as "/friends/invite
            // a=1", which got() matches by prefix.
            requests.add(path + " " + body);
            byte[] answer = answers.getOrDefault(path, "{}").getBytes("UTF-8");
            // The length sent equals the byte count, so the reply goes out with a fixed length.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
    }

    LocalServer answer(String path, String body) {
        answers.put(path, body);
        return this;
    }

    boolean got(String path) {
        // The trailing space keeps /friends/invite from matching /friends/invited.
        for (String r : requests) if (r.startsWith(path + " ")) return true;
        return false;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges in progress.
        server.stop(0);
    }
}
