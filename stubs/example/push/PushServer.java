// Stand-in for the app's push server (https://push.example/notifications/Android.aspx), which can't be had here:
// a MockWebServer that https.proxyHost/https.proxyPort point at, with the build's TLS key for push.example. It
// keeps each registration (APP and TOKEN to STATUS) in memory and answers 200.
package example.push;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class PushServer extends Dispatcher {

    public final Map<String, Integer> registrations = new ConcurrentHashMap<>();
    public final BlockingQueue<Map<String, String>> requests = new LinkedBlockingQueue<>();
    private final MockWebServer server = new MockWebServer();

    public PushServer() throws Exception {
        server.useHttps(SSLContext.getDefault().getSocketFactory(), true);
        server.setDispatcher(this);
        server.start();
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", Integer.toString(server.getPort()));
    }

    @Override // each connection opens with a CONNECT, then TLS
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getMethod().equals("CONNECT")) return new MockResponse();
        String[] pathAndQuery = request.getPath().split("\\?", 2);
        if (!pathAndQuery[0].equals("/notifications/Android.aspx")) return new MockResponse().setResponseCode(404);
        Map<String, String> params = new HashMap<>();
        for (String pair : pathAndQuery[1].split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        registrations.put(params.get("APP") + "/" + params.get("TOKEN"), Integer.valueOf(params.get("STATUS")));
        requests.add(params);
        return new MockResponse().setBody("OK\n");
    }

    public void stop() throws IOException {
        server.shutdown();
    }
}
