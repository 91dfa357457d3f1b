/*
 * An image span that stands for one mentioned user. The drawable is what the editor shows. The
 * span also keeps the user's id, the nickname, an optional longer display text, and the markup
 * that restoreText writes back over the span's range.
 */
package app.mention;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class MentionSpan extends ImageSpan {
    private String nickname;
    private String markup;
    private String displayText;
    private int userId;

    /**
     * displayText stays null here.
     */
    public MentionSpan(@NonNull Drawable d, String nickname, int userId) {
        super(d);
        this.nickname = nickname;
        // Both constructors build the markup the same way, so MENTION_PATTERN in MentionUtils
        // matches it again after restoring.
        this.markup = "LQBAit[" + userId + "]";
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public String getDisplayText() {
        return displayText;
    }

    public MentionSpan(@NonNull Drawable d, String nickname, String displayText, int userId) {
        super(d);
        this.nickname = nickname;
        this.displayText = displayText;
        this.markup = "LQBAit[" + userId + "]";
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMarkup() {
        return markup;
    }
}
