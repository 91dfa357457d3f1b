// Stand-in for the app's backend (tests and local runs only): the web pages the app's web views
// open (notice details, activity pages): /pages/<name> answers a small HTML page titled <name>.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class WebPages {
    static final String PREFIX = "/pages/";

    static void serve(HttpExchange ex) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(PREFIX.length()), StandardCharsets.UTF_8)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, html.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(html);
        }
    }
}
