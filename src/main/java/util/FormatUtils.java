/*
 * Formatting helpers for list items. They convert dp to pixels, build a reply prefix that names
 * the quoted reply's user, and turn a timestamp into a short relative-time label. The date format
 * and string builder are static, so every call shares them.
 */
package util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import model.Comment;

public class FormatUtils {
    private static DateFormat dateFormat = new SimpleDateFormat("MM-dd");
    private static StringBuilder builder = new StringBuilder();
    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel. Example: 10dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
    public static String getReplyPrefix(int pos,Comment comment){
        // pos must be a valid index into the replies list, or get throws an
        // IndexOutOfBoundsException.
        long quoteCommentId = comment.getReplies().get(pos).getReplyToId() ;
        // A reply-to id of 0 means the reply quotes no other reply, so no prefix is added.
        if (quoteCommentId==0){
            return "";
        }
        // Takes the first reply whose id matches. If none does, an empty string is returned, the
        // same as for no quote.
        for (Comment.Reply reply:comment.getReplies()){
            if (reply.getId() == quoteCommentId) {
                // Empties the shared builder before reuse, so text from the last call does not
                // carry over.
                builder.delete(0, builder.length());
                builder.append("回复 @").append(reply.getUserName()).append(" ： ");
                return builder.toString();
            }
        }
        return "";
    }

    public static String formatTimeAgo(long timestamp) {
        long currentTime = System.currentTimeMillis();
        long timeDifference = currentTime - timestamp;
        // All units come from the same difference. Example: 90 minutes gives hours 1, so the label
        // is "1小时前".
        int days = (int) (timeDifference / (1000 * 60 * 60 * 24));
        int hours = (int) (timeDifference / (1000 * 60 * 60));
        int minutes = (int) (timeDifference / (1000 * 60));
        int seconds = (int) (timeDifference / 1000);
        // Years are counted as 365 days each, so 730 days gives 2.
        if (days >= 365) {
            int years = days / 365;
            return years + "年前";
        } else if (days >= 1) {
            // For 1 to 364 days, the timestamp's month and day are shown instead of a count.
            return dateFormat.format(timestamp);
        }else if (hours >= 1) {
            return hours+"小时前";
        } else if (minutes >= 1) {
            return minutes+"分钟前";
        } else if (seconds > 0) {
            return seconds+"秒前";
        } else {
            // Also reached when the timestamp is in the future, because the difference is then
            // negative.
            return "刚刚";
        }
    }


}
