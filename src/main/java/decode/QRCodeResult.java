package decode;

/**
 * The text a QR code in an image decoded to.
 */
public class QRCodeResult {
    private final String content;

    public QRCodeResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
