package model;

import com.jidcoo.android.widget.commentview.model.CommentEnable;
import com.jidcoo.android.widget.commentview.model.ReplyEnable;

import java.util.List;

/**
 * A comment with its replies, as a CommentView shows it; a reply may quote another reply by id.
 */
public class Comment extends CommentEnable {
    private List<Reply> replies;

    @Override
    public List<Reply> getReplies() {
        return replies;
    }

    public static class Reply extends ReplyEnable {
        private long id;
        private long replyToId;
        private String userName;

        public long getId() {
            return id;
        }

        public long getReplyToId() {
            return replyToId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
