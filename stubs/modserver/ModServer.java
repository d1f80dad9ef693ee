package modserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the mod SDK's server at Constants.DOMAIN, which can't be had here: a small HTTP
 * server on this machine. From its data folder it answers each app key's ad config
 * (adconfig.json) and seeds its modules (modules.json, their files in files/); deletes and uploads
 * change the modules it keeps in memory. Start: ModServer PORT DATA_FOLDER.
 */
public class ModServer {
    private final Gson gson = new Gson();
    private final JsonObject adConfigs;
    private final List<JsonObject> modules = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer server;

    public ModServer(int port, File dataFolder) throws IOException {
        adConfigs = JsonParser.parseString(Files.readString(new File(dataFolder, "adconfig.json").toPath())).getAsJsonObject();
        for (JsonElement module : JsonParser.parseString(Files.readString(new File(dataFolder, "modules.json").toPath())).getAsJsonArray()) {
            String file = module.getAsJsonObject().get("file").getAsString();
            files.put(file, Files.readAllBytes(new File(dataFolder, "files/" + file).toPath()));
            modules.add(module.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/adConfig", exchange -> answer(exchange, adConfigs.get(query(exchange).get("appKey"))));
        server.createContext("/module/list", exchange -> answer(exchange, list(exchange)));
        server.createContext("/module/mod", exchange -> answer(exchange, mod(exchange)));
        server.createContext("/module/upload", exchange -> answer(exchange, upload(exchange)));
        server.createContext("/files/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            exchange.getResponseBody().write(body == null ? new byte[0] : body);
            exchange.close();
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The game's modules, filtered by state and author where the query names them. */
    private JsonArray list(HttpExchange exchange) {
        Map<String, String> query = query(exchange);
        JsonArray found = new JsonArray();
        for (JsonObject module : modules) {
            if (is(module, "gameId", query.get("appKey")) && is(module, "moduleState", query.get("state"))
                    && is(module, "moduleAuthor", query.get("author"))) {
                found.add(withUrl(exchange, module));
            }
        }
        return found;
    }

    /** Removes the game's module that the sent bean's url names, when the bean is marked isDelete. */
    private JsonObject mod(HttpExchange exchange) throws IOException {
        JsonObject bean = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!bean.has("isDelete") || !bean.get("isDelete").getAsBoolean() || !bean.has("url")) {
            return null;
        }
        String url = bean.get("url").getAsString();
        String file = url.substring(url.lastIndexOf('/') + 1);
        String appKey = query(exchange).get("appKey");
        for (JsonObject module : modules) {
            if (is(module, "gameId", appKey) && is(module, "file", file)) {
                modules.remove(module);
                files.remove(file);
                return withUrl(exchange, module);
            }
        }
        return null;
    }

    /** Stores the body as the file of a new module of state 2, described by the query's data. */
    private JsonObject upload(HttpExchange exchange) throws IOException {
        JsonObject module = JsonParser.parseString(query(exchange).get("data")).getAsJsonObject();
        String file = UUID.randomUUID().toString();
        files.put(file, exchange.getRequestBody().readAllBytes());
        module.addProperty("moduleState", 2);
        module.addProperty("file", file);
        modules.add(module);
        return withUrl(exchange, module);
    }

    private static boolean is(JsonObject module, String key, String value) {
        return value == null || module.has(key) && module.get(key).getAsString().equals(value);
    }

    private static JsonObject withUrl(HttpExchange exchange, JsonObject module) {
        JsonObject answer = module.deepCopy();
        answer.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + module.get("file").getAsString());
        return answer;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                query.put(pair.substring(0, split), URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** Answers the JSON, or an error status where there is none. */
    private void answer(HttpExchange exchange, JsonElement json) throws IOException {
        byte[] body = json == null ? new byte[0] : gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(json == null ? 404 : 200, json == null ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        ModServer server = new ModServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ModServer at http://127.0.0.1:" + server.getPort() + "/ (-Dmodsdk.domain=http://127.0.0.1:" + server.getPort() + "/)");
    }
}
