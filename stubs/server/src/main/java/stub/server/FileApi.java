// Stand-in for the app's backend (tests and local runs only): file uploads (chat files, images,
// avatar) kept in memory and served back over GET /files/{id}/{name}.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import stub.server.Router.ApiException;
import stub.server.Router.Req;

final class FileApi {

    static final String DOWNLOAD_PREFIX = "/files/";

    record StoredFile(long id, String name, String contentType, byte[] bytes, String md5, int ownerId,
                      int fileType, long duration, String width, String height, long createTime) {}

    private final Map<Long, StoredFile> files = new LinkedHashMap<>();
    /** Each account's sticker favourites: file ids, first shown first. */
    private final Map<Integer, List<Long>> stickers = new LinkedHashMap<>();
    private final Store store;
    private final Supplier<String> baseUrl;
    private long nextFileId = 1;

    FileApi(Store store, Supplier<String> baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    void register(Router r) {
        // multipart: file + toId, flag (1 image, 2 video, 3 file, 4 audio, 5 voice), type, fileName, [duration]
        r.post("/chat/api/upload/file", true, q -> upload(q, "file"));
        // multipart: files x n + toId
        r.post("/chat/api/upload/images", true, q -> upload(q, "files"));
        // multipart: file x n + flag, fileName
        r.post("/chat/api/upload/push/order/file", true, q -> upload(q, "file"));
        // multipart: file x n + type (commBase host)
        r.post("/api/file/uploadFile", true, q -> upload(q, "file"));
        // multipart: file + accountId, suffix; relative path in ChatApi2, resolves to this one
        r.post("/chat/api/account/mineAvatar", true, this::mineAvatar);
        // sticker favourites: {resourceId, accountId} adds an uploaded file, {resourceIds} deletes
        // them or moves them to the front, listPage lists them in order
        r.post("/chat/api/accounexpression/save", true, this::saveSticker);
        r.post("/chat/api/accounexpression/delete", true, q -> {
            stickersOf(q).removeAll(ids(q));
            return null;
        });
        r.post("/chat/api/accounexpression/moveExpression", true, q -> {
            List<Long> moved = ids(q);
            List<Long> mine = stickersOf(q);
            mine.removeAll(moved);
            mine.addAll(0, moved);
            return null;
        });
        r.post("/chat/api/accounexpression/listPage", true, q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (long id : stickersOf(q)) out.add(localFile(files.get(id)));
            return out;
        });
    }

    private Object saveSticker(Req q) {
        long id = Long.parseLong(q.required("resourceId"));
        if (!files.containsKey(id)) throw new ApiException(-1, "资源不存在");
        List<Long> mine = stickersOf(q);
        if (mine.contains(id)) throw new ApiException(-1, "已添加过该表情");
        mine.add(id);
        return null;
    }

    private List<Long> stickersOf(Req q) {
        return stickers.computeIfAbsent(q.user.id, k -> new ArrayList<>());
    }

    private static List<Long> ids(Req q) {
        List<Long> out = new ArrayList<>();
        if (q.json != null && q.json.isJsonObject() && q.json.getAsJsonObject().has("resourceIds")) {
            for (com.google.gson.JsonElement e : q.json.getAsJsonObject().getAsJsonArray("resourceIds")) {
                out.add(Long.parseLong(e.getAsString()));
            }
        }
        return out;
    }

    private List<Map<String, Object>> upload(Req q, String partName) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Multipart.Part p : q.files) {
            if (p.name().equals(partName)) out.add(localFile(save(q, p)));
        }
        if (out.isEmpty()) throw new ApiException(-1, "没有上传文件 (part \"" + partName + "\")");
        return out;
    }

    private Object mineAvatar(Req q) {
        Multipart.Part part = q.files.stream().filter(p -> p.name().equals("file")).findFirst()
                .orElseThrow(() -> new ApiException(-1, "没有上传文件 (part \"file\")"));
        StoredFile f = save(q, part);
        Map<String, Object> m = localFile(f);
        q.user.avatar = (String) m.get("downloadPath");
        m.put("avatar", q.user.avatar);
        return m;
    }

    private StoredFile save(Req q, Multipart.Part p) {
        String name = p.filename().isBlank() ? q.str("fileName", "file") : p.filename();
        String type = p.contentType() == null ? "application/octet-stream" : p.contentType();
        String width = "", height = "";
        if (type.startsWith("image/")) {
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(p.data()));
                if (img != null) {
                    width = String.valueOf(img.getWidth());
                    height = String.valueOf(img.getHeight());
                }
            } catch (IOException | RuntimeException ignored) {
                // not a readable image: no size
            }
        }
        StoredFile f = new StoredFile(nextFileId++, name, type, p.data(), md5(p.data()), q.user.id,
                q.intOr("flag", 1), q.intOr("duration", 0), width, height, System.currentTimeMillis());
        files.put(f.id(), f);
        return f;
    }

    /** The app's LocalFile bean: both id and fileId, absolute downloadPath on this server. */
    private Map<String, Object> localFile(StoredFile f) {
        String url = baseUrl.get() + DOWNLOAD_PREFIX.substring(1) + f.id() + "/"
                + URLEncoder.encode(f.name(), StandardCharsets.UTF_8).replace("+", "%20");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.id());
        m.put("fileId", f.id());
        m.put("fileName", f.name());
        m.put("fileLength", (long) f.bytes().length);
        m.put("fileMd5", f.md5());
        m.put("fileType", f.fileType());
        m.put("downloadPath", url);
        m.put("thumbnailPath", url);
        m.put("url", url);
        m.put("duration", f.duration());
        m.put("width", f.width());
        m.put("height", f.height());
        m.put("createTime", String.valueOf(f.createTime()));
        return m;
    }

    /** GET /files/{id}/{name}: the uploaded bytes. */
    void serve(HttpExchange ex) throws IOException {
        StoredFile f = null;
        if (ex.getRequestMethod().equals("GET")) {
            String rest = ex.getRequestURI().getRawPath().substring(DOWNLOAD_PREFIX.length());
            int slash = rest.indexOf('/');
            try {
                long id = Long.parseLong(slash < 0 ? rest : rest.substring(0, slash));
                synchronized (store) {
                    f = files.get(id);
                }
            } catch (NumberFormatException ignored) {
                // falls through to 404
            }
        }
        if (f == null) {
            Router.send(ex, 404, Router.envelope(404, "文件不存在", null, null));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.contentType());
        ex.sendResponseHeaders(200, f.bytes().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(f.bytes());
        }
    }

    private static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
