package app.util2;

/**
 * What a local file holds, read from its content type.
 */
public class FileTypeUtils {

    public static boolean isImage(String path) {
        return path != null && MimeUtils.getMimeType(path).startsWith("image/");
    }

    public static boolean isVideo(String path) {
        return path != null && MimeUtils.getMimeType(path).startsWith("video/");
    }

    public static boolean isAudio(String path) {
        return path != null && MimeUtils.getMimeType(path).startsWith("audio/");
    }
}
