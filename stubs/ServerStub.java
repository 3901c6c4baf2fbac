// Stand-in for the app's server, which can't be had here: serves POST /rmapp (login and device
// token) and POST /allowdeny (answers) as ApiInterface calls them, with query parameters in and
// JSON out, on this machine. It prints each request and its answer.
// Run: java stubs/ServerStub.java [port] [users file]   (defaults: 8080, stubs/users.txt)
// The users file holds one registered user a line: mobile OTP member-id.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class ServerStub {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Map<String, String[]> users = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/users.txt"))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3 && !fields[0].startsWith("#")) {
                users.put(fields[0], new String[]{fields[1], fields[2]});
            }
        }
        Map<String, String> tokens = new ConcurrentHashMap<>();
        List<Map<String, String>> answers = Collections.synchronizedList(new ArrayList<>());

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serve(server, "/rmapp", query -> {
            String[] user = users.get(query.get("mobile"));
            String body = "{\"result\":0}";
            if (user != null && user[0].equals(query.get("otp"))) {
                tokens.put(query.get("mobile"), query.getOrDefault("gcm", ""));
                body = "{\"result\":1,\"mid\":\"" + user[1] + "\"}";
                System.out.println("token of " + query.get("mobile") + " is now " + tokens.get(query.get("mobile")));
            }
            return body;
        });
        serve(server, "/allowdeny", query -> {
            boolean taken = !query.getOrDefault("id", "").isEmpty() && !query.getOrDefault("keys", "").isEmpty();
            if (taken) {
                answers.add(query);
                System.out.println("answer " + answers.size() + " recorded: " + query);
            }
            return "{\"result\":" + (taken ? 1 : 0) + "}";
        });
        server.start();
        System.out.println("server stand-in listening on http://localhost:" + port + "/ with " + users.size() + " users");
    }

    // Answers POST requests to the path with what the handler makes of their query; other methods get 405.
    private static void serve(HttpServer server, String path, Function<Map<String, String>, String> handler) {
        server.createContext(path, exchange -> {
            boolean post = exchange.getRequestMethod().equals("POST");
            String body = post ? handler.apply(query(exchange)) : "{}";
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(post ? 200 : 405, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
