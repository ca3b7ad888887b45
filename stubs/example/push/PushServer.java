// Stand-in for the app's push server (http://push.example/notifications/Android.aspx), which can't be had here.
// It listens on a free port of 127.0.0.1 and points the JVM's http.proxyHost/http.proxyPort at itself, keeps each
// registration (APP and TOKEN to STATUS; UPDATE=1 updates that token's status) in memory, and answers 200.
package example.push;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class PushServer {

    public final Map<String, Integer> registrations = new ConcurrentHashMap<>();
    public final BlockingQueue<Map<String, String>> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notifications/Android.aspx", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
            registrations.put(params.get("APP") + "/" + params.get("TOKEN"), Integer.valueOf(params.get("STATUS")));
            requests.add(params);
            byte[] answer = "OK\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }
}
