/*
 * Stand-in for the ISP's billing server, which can't be had here: takes the app's device registration
 * on localhost and records each registered device.
 */
package isp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IspServer {
    public final HttpServer server;
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    public IspServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // POST /app_api/register_device: 200 when the payload's device holds the header's bearer token; else 400.
    private void handle(HttpExchange exchange) throws IOException {
        int code = 400;
        try {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody())).getAsJsonObject();
            String deviceId = body.get("device_id").getAsString();
            JsonObject device = body.getAsJsonObject("devices").getAsJsonObject(deviceId);
            if ("POST".equals(exchange.getRequestMethod())
                    && "/app_api/register_device".equals(exchange.getRequestURI().getPath())
                    && device.get("bearer_token").getAsString()
                            .equals(exchange.getRequestHeaders().getFirst("X-App-Bearer-Token"))) {
                devices.put(deviceId, device);
                code = 200;
            }
        } catch (RuntimeException malformed) {
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
