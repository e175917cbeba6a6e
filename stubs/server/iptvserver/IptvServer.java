// Replacement of the IPTV server, for the app's start under Robolectric: for the one account it
// is given it answers player_api.php's get_live_categories and get_live_streams from a catalogue
// file, and refuses any other account.
package iptvserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IptvServer {
    private final HttpServer server;

    /**
     * The catalogue file is a JSON object whose "categories" and "streams" arrays are the answers
     * to the two actions.
     */
    public IptvServer(int port, final String user, final String password, File catalogue) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8));
        final String categories = json.getJSONArray("categories").toString();
        final String streams = json.getJSONArray("streams").toString();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/player_api.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                String action = query.get("action");
                if (!user.equals(query.get("username")) || !password.equals(query.get("password"))) {
                    answer(exchange, 401, "{\"user_info\":{\"auth\":0}}");
                } else if ("get_live_categories".equals(action)) {
                    answer(exchange, 200, categories);
                } else if ("get_live_streams".equals(action)) {
                    answer(exchange, 200, streams);
                } else {
                    answer(exchange, 404, "[]");
                }
            }
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public void stop() {
        server.stop(0);
    }
}
