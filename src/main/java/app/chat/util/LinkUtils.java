/*
 * Decorates chat text with clickable spans for web links and phone numbers, combined with mention
 * and emoticon spans from MentionUtils and EmoticonManager. Apart from setLinkText, the setters
 * format mentions first, then emoticons, then add any phone and link spans, all on one
 * SpannableString that is set on the view. linkColor arguments are color resource ids, resolved
 * each time a span is drawn. Setters that return early on empty text leave the view's old content
 * in place.
 */
package app.chat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.mention.MentionUtils;
import app.util.DeviceUtils;
import app.util2.ClickableLinkMovement;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.SimpleUserInfo;
import com.sj.hichat88.function.chatroom.view.CustomWebViewActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkUtils {
    public static void linkifyUrls(Context context, SpannableString editable, int linkColor) {
        Pattern urlPattern = Pattern.compile("\\b((http|https)://)?(www\\.)?[\\p{L}\\p{N}:@%._\\+~#=\\-/?&]{2,256}\\.[a-z]{2,6}\\b([-\\p{L}\\p{N}:@%._\\+~#=\\/?&]*)");
        Matcher matcher = urlPattern.matcher(editable.toString());

        while (matcher.find()) {
            String link = matcher.group();
            if (!link.startsWith("http")) {
                link = "https://" + matcher.group();
            }
            final String linkUrl = link.replaceAll(" ", "");
            if (matcher.start() < 0) {
                continue;
            }

            editable.setSpan(new ClickableSpan() {
                                 @Override
                                 public void updateDrawState(@NonNull TextPaint ds) {
                                     super.updateDrawState(ds);
                                     ds.setColor(context.getResources().getColor(linkColor));
                                     ds.setUnderlineText(true);
                                 }

                                 @Override
                                 public void onClick(@NonNull View v) {
                                     Intent intent = new Intent(context, CustomWebViewActivity.class);

                                     if (linkUrl.contains("@")) {
                                         intent.putExtra("detailUrl", linkUrl.substring(0, linkUrl.indexOf("@")));
                                     } else {
                                         intent.putExtra("detailUrl", linkUrl);
                                     }

                                     // Starting an activity from a non-Activity context requires
                                     // FLAG_ACTIVITY_NEW_TASK; with an Activity context the page
                                     // opens in the current task.
                                     if (!(context instanceof Activity)) {
                                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                     }
                                     context.startActivity(intent);
                                 }
                             }, matcher.start(), matcher.end(),
                    0);
        }
    }

    /**
     * 匹配手机号码和座机号码
     */
    private static Pattern getPhonePattern() {
        // Three alternatives are joined with "|": an 11-digit mobile number with one of the listed
        // prefixes, and an area-code landline such as "010-12345678" with an optional "-"
        // extension of one to four digits. The third is a landline with an optional two-digit
        // "+NN-" country prefix.
        String regPhoneNum = "(((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8})";

        String regPhoneNumCom1="((0\\d{2}-\\d{8}(-\\d{1,4})?)|(0\\d{3}-\\d{7,8}(-\\d{1,4})?))";
        String regPhoneNumCom2="((\\+\\d{2}-)?0\\d{2,3}-\\d{7,8})";
        String regPhone=regPhoneNum+"|"+regPhoneNumCom1+"|"+regPhoneNumCom2;

        return Pattern.compile(regPhone);
    }

    /**
     * The phone pattern is compiled on each call, and each match gets a span exactly as long as
     * the matched number.
     */
    public static void linkifyPhones(Context context, SpannableString editable, int linkColor) {
        Pattern phonePattern = getPhonePattern();
        Matcher matcher = phonePattern.matcher(editable);

        while (matcher.find()) {
            final String phone = matcher.group();
            if (matcher.start() < 0) {
                continue;
            }

            editable.setSpan(new ClickableSpan() {
                                 @Override
                                 public void updateDrawState(@NonNull TextPaint ds) {
                                     super.updateDrawState(ds);
                                     ds.setColor(context.getResources().getColor(linkColor));
                                     ds.setUnderlineText(true);
                                 }

                                 @Override
                                 public void onClick(@NonNull View v) {
                                     // ACTION_DIAL opens the dialer with the number filled in and
                                     // does not place the call itself.
                                     Intent intent = new Intent(Intent.ACTION_DIAL);
                                     intent.setData(Uri.parse("tel:" + phone));
                                     if (!(context instanceof Activity)) {
                                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                     }
                                     context.startActivity(intent);
                                 }
                             }, matcher.start(), matcher.start() + phone.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Mentions are built from the EditText before emoticons are applied to the same string, and
     * the cursor then moves to the end.
     */
    public static void setEditTextWithEmoticons(EditText editText, String text, int color){
        if(TextUtils.isEmpty(text)){
            return;
        }

        SpannableString emojiHighlighted = MentionUtils.buildMentionSpans(editText, new SpannableString(text), color);
        EmoticonManager.applyEmoticons(DeviceUtils.getContext(), emojiHighlighted);
        editText.setText(emojiHighlighted);
        editText.setSelection(emojiHighlighted.length());
    }

    public static void setLinkText(TextView textView, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        textView.setMovementMethod(ClickableLinkMovement.getInstance());

        SpannableString spannable = new SpannableString(text);

        // Only web links become clickable here; phones, mentions and emoticons stay plain.
        linkifyUrls(DeviceUtils.getContext(), spannable, R.color.blue_mention);
        textView.setText(spannable);
    }

    /**
     * Applies highlighted mentions, 20dp emoticons, phone spans and then link spans, in that
     * order.
     */
    public static void setMentionText(TextView textView, String text, int color, List<SimpleUserInfo> simpleUserInfoList) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        textView.setMovementMethod(ClickableLinkMovement.getInstance());

        SpannableString base = new SpannableString(text);
        SpannableString mentionHighlighted = MentionUtils.highlightMentions(base, color, simpleUserInfoList);
        EmoticonManager.applyEmoticons(DeviceUtils.getContext(), mentionHighlighted);

        linkifyPhones(DeviceUtils.getContext(), mentionHighlighted, R.color.blue_mention);
        linkifyUrls(DeviceUtils.getContext(), mentionHighlighted, R.color.blue_mention);

        textView.setText(mentionHighlighted);
    }

    /**
     * Has no empty check, movement method or link spans, so only formatted mentions and emoticons
     * are shown.
     */
    public static void setPlainMentionText(TextView textView, String text, int color, List<SimpleUserInfo> simpleUserInfoList) {
        SpannableString spMessage = new SpannableString(text);
        SpannableString spMsg = MentionUtils.formatMentionsWithUsers(spMessage, color, simpleUserInfoList);
        EmoticonManager.applyEmoticons(DeviceUtils.getContext(), spMsg);

        textView.setText(spMsg);
    }

    /**
     * Same sequence as setMentionText, except that emoticons are drawn at 60dp.
     */
    public static void setMentionTextWithPhone(TextView textView, String text, int color, List<SimpleUserInfo> simpleUserInfoList) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        textView.setMovementMethod(ClickableLinkMovement.getInstance());

        SpannableString base = new SpannableString(text);
        SpannableString mentionHighlighted = MentionUtils.highlightMentions(base, color, simpleUserInfoList);
        EmoticonManager.applyEmoticonsSized(DeviceUtils.getContext(), mentionHighlighted, 60);

        linkifyPhones(DeviceUtils.getContext(), mentionHighlighted, R.color.blue_mention);
        linkifyUrls(DeviceUtils.getContext(), mentionHighlighted, R.color.blue_mention);

        textView.setText(mentionHighlighted);
    }

    /**
     * After mentions, emoticons and links are applied, the first occurrence of highMsg is marked
     * in red.
     */
    public static void setRedHighlightedMentionText(TextView textView, String message, int color, String highMsg, List<SimpleUserInfo> simpleUserInfoList) {
        textView.setMovementMethod(ClickableLinkMovement.getInstance());

        SpannableString spMessage = new SpannableString(message);
        SpannableString spMsg = MentionUtils.formatMentionsWithUsers(spMessage, color, simpleUserInfoList);
        EmoticonManager.applyEmoticons(DeviceUtils.getContext(), spMsg);
        linkifyUrls(DeviceUtils.getContext(), spMsg, R.color.blue_mention);

        // Only the message is lowercased, so highMsg must already be lowercase to match. For
        // "Hello World" and "world", fromIndex is 6 and toIndex is 11. No match gives -1, and the
        // bounds test then skips the span.
        int fromIndex = spMsg.toString().toLowerCase().indexOf(highMsg);
        int toIndex = fromIndex + highMsg.length();
        if(fromIndex >= 0 && toIndex <= spMsg.toString().length()){
            spMsg.setSpan(new ForegroundColorSpan(Color.parseColor("#FD0000")), fromIndex, toIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spMsg);
    }

    /**
     * Same search as setRedHighlightedMentionText, but in blue and without link spans or a
     * movement method.
     */
    public static void setBlueHighlightedMentionText(TextView textView, String message, int color, String highMsg, List<SimpleUserInfo> simpleUserInfoList) {
        SpannableString spMessage = new SpannableString(message);
        SpannableString spMsg = MentionUtils.formatMentionsWithUsers(spMessage, color, simpleUserInfoList);
        EmoticonManager.applyEmoticons(DeviceUtils.getContext(), spMsg);

        int fromIndex = spMsg.toString().toLowerCase().indexOf(highMsg);
        int toIndex = fromIndex + highMsg.length();
        if(fromIndex >= 0 && toIndex <= spMsg.toString().length()){
            spMsg.setSpan(new ForegroundColorSpan(Color.parseColor("#08B1FF")), fromIndex, toIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spMsg);
    }
}
