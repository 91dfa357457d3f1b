/*
 * Turns emoticon tags in chat text, written as LQBFace[...], into inline images or strips them
 * out. loadEmoticons must run first: it reads four XML asset files into four group lists and one
 * tag-to-Emoticon map that every method here shares. The apply methods and stripEmoticons scan
 * text with a single regex and look each match up in that map. They resolve its id to a mipmap
 * resource through DeviceUtils and act only when all three steps succeed; other matches stay plain
 * text.
 */
package app.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Xml;

import app.util.DeviceUtils;

import com.sj.hichat88.bean.emoji.Emoticon;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class EmoticonManager {
    /**
     * Keyed by the exact tag text from the XML. The lookup is case-sensitive even though the
     * pattern is not, and a tag repeated across files keeps the entry parsed last.
     */
    private static Map<String, Emoticon> emoticonsByTag = new HashMap<String, Emoticon>();
    private static List<Emoticon> emoticonGroup1 = new ArrayList<>();
    private static List<Emoticon> emoticonGroup2 = new ArrayList<>();
    private static List<Emoticon> emoticonGroup3 = new ArrayList<>();
    private static List<Emoticon> emoticonGroup4 = new ArrayList<>();

    /**
     * Matches "LQBFace[", then one or more characters other than "]", then "]", ignoring case. So
     * "LQBFace[smile]" and "lqbface[x]" both match, but "LQBFace[]" does not.
     */
    private static Pattern emoticonPattern = Pattern.compile("LQBFace\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

    /**
     * True only when the first match is the entire text: "LQBFace[a]" gives true, "hi LQBFace[a]"
     * gives false. Whether the tag is known is not checked.
     */
    public static boolean isEmoticonText(String text){
        Matcher emoticonMatcher = emoticonPattern.matcher(text);
        if(emoticonMatcher.find()){
            if(text.equals(emoticonMatcher.group())){
                return true;
            }
        }

        return false;
    }

    /**
     * Adds an ImageSpan in place over each resolvable tag, scaled to a 20dp square, and returns
     * the same object, so callers may ignore the result.
     */
    public static SpannableString applyEmoticons(Context act, SpannableString editable) {
        Matcher emoticonMatcher = emoticonPattern.matcher(editable);

        while (emoticonMatcher.find()) {
            String text = emoticonMatcher.group();
            if (emoticonMatcher.start() < 0) {
                continue;
            }

            Emoticon emoticon = emoticonsByTag.get(text);
            if(emoticon == null){
                continue;
            }

            String id = emoticon.getId();
            if(TextUtils.isEmpty(id)){
                continue;
            }

            int emoticonId = DeviceUtils.getMipmapId(id);
            if (emoticonId != 0) {
                Drawable drawable = act.getResources().getDrawable(emoticonId);

                drawable.setBounds(0, 0,
                        DeviceUtils.dpToPx(20),
                        DeviceUtils.dpToPx(20) );

                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

                // This equals the match end, so the span covers exactly the tag characters;
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span.
                int end = emoticonMatcher.start() + text.length();
                editable.setSpan(span, emoticonMatcher.start(), end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return editable;
    }

    /**
     * Same steps as applyEmoticons, but the square side is emojiDp instead of 20;
     * LinkUtils.setMentionTextWithPhone passes 60.
     */
    public static SpannableString applyEmoticonsSized(Context act, SpannableString editable, int emojiDp) {
        Matcher emoticonMatcher = emoticonPattern.matcher(editable);

        while (emoticonMatcher.find()) {
            String text = emoticonMatcher.group();
            if (emoticonMatcher.start() < 0) {
                continue;
            }

            Emoticon emoticon = emoticonsByTag.get(text);
            if (emoticon == null) {
                continue;
            }

            String id = emoticon.getId();
            if (TextUtils.isEmpty(id)) {
                continue;
            }

            int emoticonId = DeviceUtils.getMipmapId(id);
            if (emoticonId != 0) {
                Drawable drawable = act.getResources().getDrawable(emoticonId);

                drawable.setBounds(0, 0,
                        DeviceUtils.dpToPx(emojiDp),
                        DeviceUtils.dpToPx(emojiDp));

                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

                int end = emoticonMatcher.start() + text.length();
                editable.setSpan(span, emoticonMatcher.start(), end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return editable;
    }

    /**
     * Ids 1 to 4 return the shared live list. Any other id returns a new empty list, so changes to
     * it affect nothing.
     */
    public static List<Emoticon> getEmoticonGroup(int groupId){
        switch (groupId){
            case 1:
                return emoticonGroup1;
            case 2:
                return emoticonGroup2;
            case 3:
                return emoticonGroup3;
            case 4:
                return emoticonGroup4;
                default:
                    return new ArrayList<>();
        }
    }

    public static void loadEmoticons(){
        parseEmoticonFile(emoticonGroup1, "emoticon1.xml");
        parseEmoticonFile(emoticonGroup2, "emoticon2.xml");
        parseEmoticonFile(emoticonGroup3, "emoticon3.xml");
        parseEmoticonFile(emoticonGroup4, "emoticon4.xml");
    }

    /**
     * Each Emoticon element supplies name and id attributes, and its text becomes the tag; the
     * file path is "emoticon/" plus the name. The list is appended to without clearing. On any
     * error the trace is printed and the entries parsed so far remain.
     */
    private static void parseEmoticonFile(List<Emoticon> emoticonList, String filename){
        try (InputStream is = DeviceUtils.getContext().getAssets().open(filename)) {

            XmlPullParser parser = Xml.newPullParser();//由android.util.Xml创建一个XmlPullParser实例

            parser.setInput(is, "utf-8");//设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Emoticon".equals(tag)) {
                        Emoticon emoticon = new Emoticon();

                        String name = parser.getAttributeValue(null, "name");
                        String id = parser.getAttributeValue(null, "id");
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so the following next() moves past this element.
                        String emoTag = parser.nextText();

                        String fileName = "emoticon/" + name;

                        emoticon.setName(name);
                        emoticon.setId(id);
                        emoticon.setTag(emoTag);
                        emoticon.setFilePath(fileName);

                        emoticonList.add(emoticon);
                        emoticonsByTag.put(emoTag, emoticon);
                    }
                }
                eventType = parser.next();
            }

            // Added after the parsed entries, and only when the whole file was read without an
            // exception.
            emoticonList.add(new Emoticon(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去除文本里的表情
     */
    public static String stripEmoticons(SpannableString editable) {
        // Matching runs on the original editable while removals happen on a String copy, so match
        // positions never shift. replace removes every occurrence of a tag at once, so later
        // matches of the same tag remove nothing more. Only tags that would render as images are
        // removed.
        String text = editable.toString();
        Matcher emoticonMatcher = emoticonPattern.matcher(editable);

        while (emoticonMatcher.find()) {
            String tagText = emoticonMatcher.group();
            if (emoticonMatcher.start() < 0) {
                continue;
            }

            Emoticon emoticon = emoticonsByTag.get(tagText);
            if(emoticon == null){
                continue;
            }

            String id = emoticon.getId();
            if(TextUtils.isEmpty(id)){
                continue;
            }

            int emoticonId = DeviceUtils.getMipmapId(id);
            if (emoticonId != 0) {
                text = text.replace(tagText, "");
            }
        }

        return text;
    }
}
