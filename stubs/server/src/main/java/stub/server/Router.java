// Stand-in for the app's backend (tests and local runs only): a tiny router that parses each
// request (query, JSON, form or multipart body), checks the X-CHAT-Token header and wraps every
// answer in the backend's envelope {code, msg, error_msg, data}.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Router {

    /** Code the app treats as "login expired" (ResultObserver.handleLoginExpired). */
    static final int CODE_TOKEN_INVALID = -84;
    static final String TOKEN_HEADER = "X-CHAT-Token";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    interface Handler {
        /** Returns the envelope's data, or a {@link Reply} for a custom envelope. */
        Object handle(Req req) throws Exception;
    }

    /** A failure answered as an envelope with a non-zero code. */
    static final class ApiException extends RuntimeException {
        final int code;

        ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An envelope with extra top-level fields (e.g. TPageDataBean's "total"). */
    static final class Reply {
        final Object data;
        final Map<String, Object> extra = new LinkedHashMap<>();

        Reply(Object data) {
            this.data = data;
        }

        Reply with(String key, Object value) {
            extra.put(key, value);
            return this;
        }
    }

    private record Route(String method, boolean auth, Handler handler) {}

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    void get(String path, boolean auth, Handler h) {
        routes.put(path, new Route("GET", auth, h));
    }

    void post(String path, boolean auth, Handler h) {
        routes.put(path, new Route("POST", auth, h));
    }

    void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Route route = routes.get(path);
        // A last path segment registered as "/{id}" comes to the handler as the parameter id.
        String pathId = null;
        if (route == null && path.lastIndexOf('/') > 0) {
            route = routes.get(path.substring(0, path.lastIndexOf('/')) + "/{id}");
            pathId = path.substring(path.lastIndexOf('/') + 1);
        }
        if (route == null) {
            send(ex, 404, envelope(404, "no such endpoint: " + path, null, null));
            return;
        }
        if (!route.method.equals(ex.getRequestMethod())) {
            send(ex, 405, envelope(405, "method not allowed: " + ex.getRequestMethod(), null, null));
            return;
        }
        Map<String, Object> body;
        try {
            Req req = Req.parse(ex);
            if (pathId != null) req.query.put("id", pathId);
            // One lock for the whole state keeps the handlers simple; the load here is tiny.
            synchronized (store) {
                req.token = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
                req.user = store.accountByToken(req.token);
                if (route.auth && req.user == null) {
                    throw new ApiException(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
                }
                Object result = route.handler.handle(req);
                body = result instanceof Reply r
                        ? envelope(0, "success", r.data, r.extra)
                        : envelope(0, "success", result, null);
            }
        } catch (ApiException e) {
            body = envelope(e.code, e.getMessage(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope(500, String.valueOf(e), null, null));
            return;
        }
        send(ex, 200, body);
    }

    static Map<String, Object> envelope(int code, String msg, Object data, Map<String, Object> extra) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("error_msg", code == 0 ? "" : msg);
        m.put("data", data);
        if (extra != null) m.putAll(extra);
        return m;
    }

    static void send(HttpExchange ex, int status, Object json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One parsed request: query string, plus a JSON, form-urlencoded or multipart body. */
    static final class Req {
        String method;
        String path;
        Headers headers;
        String remoteIp;
        final Map<String, String> query = new HashMap<>();
        /** Form fields and multipart text fields. */
        final Map<String, String> form = new HashMap<>();
        final List<Multipart.Part> files = new ArrayList<>();
        /** The JSON body as sent (object or array); null for other bodies. */
        JsonElement json;
        String token;
        Store.Account user;

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.headers = ex.getRequestHeaders();
            r.remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.query);
            byte[] body = ex.getRequestBody().readAllBytes();
            String rawType = r.headers.getFirst("Content-Type");
            String type = rawType == null ? "" : rawType.toLowerCase();
            if (body.length == 0) return r;
            if (type.startsWith("multipart/form-data")) {
                for (Multipart.Part p : Multipart.parse(body, Multipart.boundary(rawType))) {
                    if (p.filename() != null) r.files.add(p);
                    else r.form.put(p.name(), p.text());
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.form);
            } else {
                try {
                    r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw new ApiException(400, "请求格式错误");
                }
            }
            return r;
        }

        private static void parseUrlEncoded(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** A parameter from the JSON body, the form/multipart fields or the query, as a string. */
        String str(String name) {
            if (json != null && json.isJsonObject()) {
                JsonElement e = ((JsonObject) json).get(name);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        String str(String name, String def) {
            String v = str(name);
            return v == null ? def : v;
        }

        String required(String name) {
            String v = str(name);
            if (v == null || v.trim().isEmpty()) throw new ApiException(-1, "缺少参数: " + name);
            return v.trim();
        }

        Integer intOrNull(String name) {
            String v = str(name);
            if (v == null || v.trim().isEmpty()) return null;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiException(-1, "参数格式错误: " + name);
            }
        }

        int intOr(String name, int def) {
            Integer v = intOrNull(name);
            return v == null ? def : v;
        }

        String header(String name) {
            return headers.getFirst(name);
        }
    }
}
