package modsdk.internal.network.request;

import android.util.Log;

import com.google.gson.Gson;
import com.teltavel.controller.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * HTTP to the mod server, off the caller's thread. The system property DOMAIN_PROPERTY, when set,
 * takes the place of Constants.DOMAIN, for example to reach a server on this machine.
 */
abstract class BaseRequest {
    public static final String DOMAIN_PROPERTY = "modsdk.domain";
    protected static final Gson gson = new Gson();

    interface Body {
        byte[] get() throws IOException;
    }

    /**
     * Hands the answer, read as type, to result on a new thread; a failed request, an error status or
     * an unreadable answer hands null.
     */
    protected <T> void send(String method, String path, Body body, Type type, Consumer<T> result) {
        new Thread(() -> {
            T value = null;
            try {
                value = gson.fromJson(exchange(method, path, body), type);
            } catch (IOException | RuntimeException e) {
                Log.w("modsdk", method + " " + path + ": " + e);
            }
            result.accept(value);
        }).start();
    }

    private String exchange(String method, String path, Body body) throws IOException {
        URL url = new URL(System.getProperty(DOMAIN_PROPERTY, Constants.DOMAIN) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.get());
            }
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
