// Stand-in for the app's backend (tests and local runs only): the web pages the app's web views
// open (notice details, activity pages): /pages/<name> answers a small HTML page titled <name>;
// page() writes one with a title and a text (a discount entry's, NoticeApi).
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class WebPages {
    static final String PREFIX = "/pages/";

    static void serve(HttpExchange ex) throws IOException {
        page(ex, URLDecoder.decode(ex.getRequestURI().getRawPath().substring(PREFIX.length()), StandardCharsets.UTF_8), "");
    }

    /** A small HTML page: the title, and the text under it. */
    static void page(HttpExchange ex, String title, String text) throws IOException {
        String name = escape(title);
        byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                + name + "</h1><p>" + escape(text) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, html.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(html);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
