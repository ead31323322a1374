package adconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the maker's ad-config server, on 127.0.0.1. It answers each POST to get_config.php
 * and get_apps.php with that page's response for the posted "packagename" in the data file
 * (stubs/adconfig/ad-config.json), and {"success":0} for a package the file doesn't hold.
 * Run on its own: java stubs/adconfig/AdConfigServer.java [port] [data file]
 */
public final class AdConfigServer {
    public static final String DATA = "stubs/adconfig/ad-config.json";

    public static HttpServer start(int port, String dataFile) throws IOException {
        String data = new String(Files.readAllBytes(Path.of(dataFile)), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String page : new String[]{"get_config.php", "get_apps.php"}) {
            server.createContext("/" + page, exchange -> answer(exchange, data, page));
        }
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String data, String page) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String packageName = null;
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2 && field[0].equals("packagename")) {
                packageName = URLDecoder.decode(field[1], StandardCharsets.UTF_8);
            }
        }
        String app = packageName == null ? null : member(data, packageName);
        String response = app == null ? null : member(app, page);
        byte[] bytes = (response == null ? "{\"success\":0}" : response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The text of the value named key in the JSON object text, looked up among its own members
     * only; null when it has none.
     */
    static String member(String object, String key) {
        int depth = 0;
        for (int i = 0; i < object.length(); i++) {
            char c = object.charAt(i);
            if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (c == '"') {
                int end = endOfString(object, i);
                int colon = end + 1;
                while (colon < object.length() && Character.isWhitespace(object.charAt(colon))) colon++;
                if (depth == 1 && colon < object.length() && object.charAt(colon) == ':'
                        && object.substring(i + 1, end).equals(key)) {
                    return object.substring(colon + 1, endOfValue(object, colon + 1)).trim();
                }
                i = end;
            }
        }
        return null;
    }

    private static int endOfString(String text, int quote) {
        int i = quote + 1;
        while (text.charAt(i) != '"') i += text.charAt(i) == '\\' ? 2 : 1;
        return i;
    }

    private static int endOfValue(String text, int start) {
        int depth = 0;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                i = endOfString(text, i);
            } else if (c == '{' || c == '[') {
                depth++;
            } else if ((c == '}' || c == ']') && depth-- == 0 || c == ',' && depth == 0) {
                return i;
            }
        }
        return text.length();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, args.length > 1 ? args[1] : DATA);
        System.out.println("ad-config stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
