/*
 * Converts between stored mention markup (an id in square brackets after a fixed prefix) and what
 * users see. In the editor, buildMentionSpans and insertMention cover text with MentionSpan images
 * drawn by renderToDrawable. restoreText turns those spans back into markup, and hasMentions and
 * getMentionedUsers read them. For display outside the editor, highlightMentions and
 * formatMentionsWithUsers replace the markup with "@name" text, and highlightMentions also colors
 * it. Ids are parsed with parseUserId, and the id "0" gets a fixed label instead of a member
 * lookup.
 */
package app.mention;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.SimpleUserInfo;
import com.sj.hichat88.function.manage.db.FriendManager;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;

import app.chat.util.DisplayNames;
import app.util.DeviceUtils;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionUtils {

    /**
     * Matches the prefix in any letter case, then one or more characters other than ']', then ']'.
     * Callers cut the id out with substring(start + 7, end - 1), where 7 is the prefix plus '[';
     * for example "LQBAit[42]" yields "42".
     */
    public static Pattern MENTION_PATTERN = Pattern.compile("LQBAit\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

    /**
     * Returns true at the first MentionSpan found anywhere in the field's text, and false when
     * there is none.
     */
    public static boolean hasMentions(EditText baseEditField) {
        Object [] spans = baseEditField.getText().getSpans(0, baseEditField.length(), Object.class);
        if (spans != null) {
            for (Object span : spans) {
                if (span instanceof MentionSpan) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws text as a bitmap for an ImageSpan, using the field's layout paint, alignment and
     * spacing so the image matches the surrounding text. The field must already have a layout,
     * since getLayout() is dereferenced. The final width is the measured text width rounded up,
     * capped at the field's layout width. For example, 80.2 px of text in a 600 px field gives 81,
     * while longer text wraps at 600 and makes a taller bitmap.
     */
    private static Drawable renderToDrawable(EditText baseEditField, CharSequence text) {
        Path mPath = new Path();
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        baseEditField.setText(null);

        Layout layout = baseEditField.getLayout();
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStyle(Paint.Style.STROKE);
        TextPaint textPaint1 = layout.getPaint();
        int textWidth = layout.getWidth();

        Layout targetLayout = new DynamicLayout(new SpannableStringBuilder(), layout.getPaint(),
                layout.getWidth(), layout.getAlignment(), layout.getSpacingMultiplier(), layout.getSpacingAdd(), true);

        baseEditField.setOnKeyListener(null);
        baseEditField.setEditableFactory(Editable.Factory.getInstance());
        SpannableStringBuilder ssb = (SpannableStringBuilder) targetLayout.getText();
        ssb.clear();
        ssb.append(text);
        targetLayout.getPaint().setColor(DeviceUtils.getColor(R.color.mention_textcolor));

        int textWidth1 = (int) Math.ceil(textPaint1.measureText(ssb, 0, ssb.length()));
        // The first layout takes the whole field width. It is rebuilt only when the measured width
        // differs, so the bitmap is no wider than the text needs.
        if (textWidth1 != targetLayout.getWidth()) {
            targetLayout = new DynamicLayout(ssb, targetLayout.getPaint(),
                    Math.min(textWidth1, textWidth), targetLayout.getAlignment(), targetLayout.getSpacingMultiplier(), targetLayout.getSpacingAdd(), true);
        }

        Bitmap bm = Bitmap.createBitmap(targetLayout.getWidth(),
                targetLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        Rect rect1 = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        mPath.reset();
        mPath.addRect(new RectF(rect1), Path.Direction.CCW);
        // The path covers the whole bitmap but is stroked with a transparent paint, so only the
        // text shows.
        targetLayout.draw(canvas, mPath, mPaint, 0);
        BitmapDrawable dd = new BitmapDrawable(bm);
        // ImageSpan sizes itself from the drawable's bounds, so they are set here to the bitmap's
        // size.
        dd.setBounds(rect1);

        return dd;
    }

    /**
     * Rewrites each mention's shown text back to its markup. Only the span's own range is
     * replaced, so other text in the string is left as it is.
     */
    public static String restoreText(EditText baseEditField) {
        // Positions are read from the copy restored, not from the field. Each lookup therefore
        // sees the offsets left by earlier replacements that changed the text's length.
        Object [] spans = baseEditField.getText().getSpans(0, baseEditField.length(), Object.class);
        SpannableStringBuilder restored = new SpannableStringBuilder(baseEditField.getText());
        for (Object span : spans) {
            if (span instanceof MentionSpan) {
                MentionSpan mentionSpan = (MentionSpan) span;
                int spanStart = restored.getSpanStart(mentionSpan);
                int spanEnd = restored.getSpanEnd(mentionSpan);
                // A span that is no longer attached to restored reports -1 and is skipped.
                if (spanStart >= 0 && spanEnd >= spanStart) {
                    restored.replace(spanStart, spanEnd, mentionSpan.getMarkup());
                }
            }
        }
        String plainTextMsg = restored.toString();

        return plainTextMsg;
    }

    /**
     * Returns a copy of mentionSpanString with each markup match covered by a MentionSpan image.
     * The markup characters stay in the text, so restoring only needs the span's range. Each match
     * goes through renderToDrawable, so baseEditField must already be laid out.
     */
    public static SpannableString buildMentionSpans(EditText baseEditField, SpannableString mentionSpanString, int groupId) {
        SpannableString spannableString = new SpannableString(mentionSpanString);
        Pattern emoticon = MENTION_PATTERN;
        Matcher matcher = emoticon.matcher(mentionSpanString);

        String content = mentionSpanString.toString();
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < 0) {
                continue;
            }
            // For "LQBAit[42]" found at 3, the range is 3+7 = 10 up to 3+10-1 = 12, giving "42".
            String userId = content.substring(matcher.start() + 7, matcher.start() + key.length() - 1);

            String nickName = "";
            String displayText = "";
            // The id "0" gets the fixed label and skips every lookup.
            if ("0".equals(userId)) {
                nickName = "@全体成员";
            } else {
                // A friend takes priority over a group member. nickName becomes "@nick", and
                // displayText adds the friend note in parentheses, as in "@Ann(work)".
                FriendInfo userInfo = FriendManager.getFriend(parseUserId(userId));

                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.getFriendNote())) {
                        displayText = "(" + userInfo.getFriendNote() + ")";
                    }
                    nickName = "@" + userInfo.getNickName();
                    displayText = "@" + userInfo.getNickName() + displayText;
                } else {
                    // Without a friend, the group note is used first, with remarks in parentheses,
                    // then the account nickname with its assistant note. When neither exists, the
                    // raw id string, without "@", becomes the nickname.
                    HGroupMember  groupMember  = GroupMemberHelper.getGroupMember(groupId, parseUserId(userId));
                    if (groupMember!=null && !TextUtils.isEmpty(groupMember.getGroupNote())){
                        nickName = "@" + groupMember.getGroupNote();
                        displayText = "@" + groupMember.getGroupNote()
                                + (TextUtils.isEmpty(groupMember.getGroupRemarks()) ? "" : "(" + groupMember.getGroupRemarks() + ")");
                    }else if (groupMember!=null && groupMember.getAccountVo()!=null && !TextUtils.isEmpty(groupMember.getAccountVo().getNickName())) {
                        if (groupMember.getAccountVo()!= null && !TextUtils.isEmpty(groupMember.getAccountVo().getAssistantNote())) {
                            displayText = "(" + groupMember.getAccountVo().getAssistantNote() + ")";
                        }
                        nickName = "@" + groupMember.getAccountVo().getNickName();
                        displayText = "@" + groupMember.getAccountVo().getNickName() + displayText;
                    } else {
                        nickName =  userId;
                    }
                }
            }

            // The image shows displayText when it is set and otherwise nickName. The span keeps a
            // displayText only in the first case.
            Drawable drawable = !TextUtils.isEmpty(displayText) ? renderToDrawable(baseEditField, displayText) : renderToDrawable(baseEditField, nickName);
            MentionSpan mentionSpan = !TextUtils.isEmpty(displayText)
                    ? new MentionSpan(drawable, nickName, displayText, parseUserId(userId))
                    : new MentionSpan(drawable, nickName, parseUserId(userId));
            // The span covers the whole match, from its start to start plus key length.
            spannableString.setSpan(mentionSpan, matcher.start(), matcher.start() + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static SpannableString highlightMentions(SpannableString text , int groupId, List<SimpleUserInfo> list){
        Pattern emoticon = MENTION_PATTERN;
        Matcher matcher = emoticon.matcher(text);

        List<String> keyList = new ArrayList<>();
        List<String> userList = new ArrayList<>();
        List<String> keyChangeList = new ArrayList<>();

        String content = text.toString();
        while (matcher.find()) {
            String key = matcher.group();
            keyList.add(key);
            if (matcher.start() < 0) {
                continue;
            }
            userList.add(content.substring(matcher.start() + 7, matcher.start() + key.length() - 1));
        }

        //把 LQBAit[id] 替换为 @名称，查不到名称时按 userId 从 list 中取昵称
        for (int i = 0; i < keyList .size(); i++) {
            String key = keyList .get(i);
            String userId = userList.get(i);
            // String.replace swaps every copy of the key. A repeated mention is therefore replaced
            // on its first pass, and later passes find nothing but still add the name to
            // keyChangeList.
            if ("0".equals(userId)) {
                userId = "全体成员";
                content = content.replace(key, "@"+userId);
            }else {
                userId = DisplayNames.getMemberNameWithRemarks(groupId,parseUserId(userId),null,0);
                // The list fallback runs only when the lookup returned the id string itself and
                // list is non-empty. The first entry with the same parsed id supplies the
                // nickname; if none matches, the id string is kept.
                if (("@"+userId).equals("@"+userList.get(i)) && list != null && list.size() > 0) {
                    for (SimpleUserInfo simpleUserInfo : list) {
                        if (parseUserId(userList.get(i)) == simpleUserInfo.getUserId()) {
                            userId = simpleUserInfo.getNickname();
                            break;
                        }
                    }
                }
                content = content.replace(key, "@"+userId);
            }
            keyChangeList.add("@"+userId);
        }

        SpannableString spannableString = new SpannableString(content);

        for (int i = 0; i < keyChangeList.size(); i++) {
            String str = keyChangeList.get(i);

            // Coloring searches the new content, so any matching "@name" is colored, including one
            // that was already plain text. Each hit is found with indexOf from the end of the
            // previous one, until it returns -1.
            int start = content.indexOf(str);
            if (start < 0) {
                continue;
            }

            while (start < spannableString.length()) {
                if (start < 0) {
                    break;
                }
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(DeviceUtils.getColor(R.color.mention_textcolor));
                spannableString.setSpan(foregroundColorSpan, start, start + str.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = content.indexOf(str, start + str.length());
            }
        }
        return spannableString;
    }

    /**
     * Same as formatMentionsWithUsers with a null list, so no nickname fallback from a list is
     * tried.
     */
    public static SpannableString formatMentions(SpannableString text, int groupId){
        return formatMentionsWithUsers(text, groupId, null);
    }

    public static SpannableString formatMentionsWithUsers(SpannableString text, int groupId, List<SimpleUserInfo> list){
        Pattern emoticon = MENTION_PATTERN;
        Matcher matcher = emoticon.matcher(text);

        List<String> keyList = new ArrayList<>();
        List<String> userList = new ArrayList<>();
        String content = text.toString();
        while (matcher.find()) {
            String key = matcher.group();
            keyList.add(key);
            if (matcher.start() < 0) {
                continue;
            }
            userList.add(content.substring(matcher.start() + 7, matcher.start() + key.length() - 1));
        }

        //把 LQBAit[id] 替换为 @名称，查不到名称时按 userId 从 list 中取昵称
        for (int i = 0; i < keyList .size(); i++) {
            String key = keyList .get(i);
            String userId = userList.get(i);
            if ("0".equals(userId)) {
                userId = "全体成员";
                content = content.replace(key, "@"+userId);
            }else {
                userId = DisplayNames.getMemberNameWithRemarks(groupId,parseUserId(userId),null,0);
                if (("@"+userId).equals("@"+userList.get(i)) && list != null && list.size() > 0) {
                    for (SimpleUserInfo simpleUserInfo : list) {
                        if (parseUserId(userList.get(i)) == simpleUserInfo.getUserId()) {
                            userId = simpleUserInfo.getNickname();
                            break;
                        }
                    }
                }
                content = content.replace(key, "@"+userId);
            }
        }
        return new SpannableString(content);
    }


    /**
     * Replaces the one character before the cursor with the shown name, which carries a
     * MentionSpan. With the cursor at 5 the range is 4 to 5; at 0, Math.max turns it into an
     * insert at 0. The text placed is displayText or mentionName rather than the markup, which
     * restoreText writes later.
     */
    public static void insertMention(EditText baseEditField, String mentionName, String displayText, int userId) {
        int end = baseEditField.getSelectionEnd();
        SpannableStringBuilder ssb = (SpannableStringBuilder)baseEditField.getText();
        SpannableString nickNameSpannable;
        MentionSpan mentionSpan;
        if (!TextUtils.isEmpty(displayText)) {
            nickNameSpannable =  new SpannableString(displayText);
            mentionSpan = new MentionSpan(renderToDrawable(baseEditField, displayText), mentionName, displayText, userId);
        } else {
            nickNameSpannable =  new SpannableString(mentionName);
            mentionSpan = new MentionSpan(renderToDrawable(baseEditField, mentionName), mentionName, userId);
        }
        nickNameSpannable.setSpan(mentionSpan, 0, nickNameSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.replace(Math.max( end - 1, 0 ), end, nickNameSpannable);

        baseEditField.getText().append(ssb);
    }

    /**
     * Returns 0 for empty text, the string "null", or anything Integer.parseInt rejects, such as
     * "12a" or a value beyond int range; the rejected case is logged. 0 is the same value that
     * receives the fixed label elsewhere.
     */
    public static int parseUserId(String userId) {
        int id = 0;
        if (!TextUtils.isEmpty(userId) && !"null".equals(userId)) {
            try {
                id = Integer.parseInt(userId);
            } catch (NumberFormatException e) {
                LogUtils.logError("字符串转换为 int 异常");
            }
        }
        return id;
    }

    /**
     * Lists each MentionSpan that has a non-empty nickname and a non-zero id, so id 0 and ids that
     * failed to parse are left out. Every "@" is removed from the nickname, not only a leading
     * one. The order follows getSpans.
     */
    public static List<SimpleUserInfo> getMentionedUsers(EditText baseEditField) {
        Spanned spanned = baseEditField.getText();
        Object[] spans = spanned.getSpans(0, baseEditField.length(), Object.class);
        if (spans != null) {
            List<SimpleUserInfo> userIdList = new ArrayList<>();
            for (Object span : spans) {
                if (span instanceof MentionSpan) {
                    MentionSpan mentionSpan = (MentionSpan) span;
                    if (!TextUtils.isEmpty(mentionSpan.getNickname()) && mentionSpan.getUserId() != 0) {
                        SimpleUserInfo userInfo = new SimpleUserInfo();
                        userInfo.setNickname(mentionSpan.getNickname().replace("@", ""));
                        userInfo.setUserId(mentionSpan.getUserId());
                        userIdList.add(userInfo);
                    }
                }
            }
            return userIdList;
        }
        return new ArrayList<>();
    }

}
