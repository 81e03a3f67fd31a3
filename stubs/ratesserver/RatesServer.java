// Stand-in for the rates server that Rates.downloadRates fetches (not reachable here): answers
// GET /v1/latest with the rates of a JSON file, each rate as a JSON string.
// Usage: java -cp target/classes:<gson jar> ratesserver.RatesServer <port> <rates.json>
package ratesserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class RatesServer {

    /** Serves on 127.0.0.1 at the given port (0 picks a free one); the file is read per request. */
    public static HttpServer start(int port, Path ratesFile) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/latest", exchange -> {
            int status = 200;
            byte[] body;
            try {
                JsonObject rates = JsonParser.parseString(
                        new String(Files.readAllBytes(ratesFile), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                JsonObject answer = new JsonObject();
                for (Map.Entry<String, JsonElement> rate : rates.entrySet()) {
                    answer.addProperty(rate.getKey(), rate.getValue().getAsString());
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } catch (IOException | RuntimeException e) {
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Rates at http://127.0.0.1:" + server.getAddress().getPort()
                + "/v1/latest");
    }
}
