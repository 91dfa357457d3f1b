/*
 * Checks how EmoticonManager handles LQBFace[..] tags once emoticon group 1 has loaded.
 * applyEmoticons turns registered tags into ImageSpans and leaves unknown tags as text.
 * stripEmoticons removes registered tags from plain text. isEmoticonText accepts a string only
 * when it is one whole tag.
 */
package app.chat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * 表情标签 LQBFace[..]：资产里登记过的标签变成图片或被去掉，未登记的原样保留
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonManagerTest {

    @Test
    public void registeredTagsBecomeImagesAndUnknownTagsStayText() throws InterruptedException {
        // Apploader loads them at start, off the main thread: five entries plus the trailing delete key
        for (int i = 0; i < 500 && EmoticonManager.getEmoticonGroup(1).size() < 6; i++) Thread.sleep(10);
        // Index 5 is the sixth entry, the delete key, whose flag must be 1. The loop above polls
        // up to 500 times at 10 ms, about 5 seconds.
        assertEquals(1, EmoticonManager.getEmoticonGroup(1).get(5).isDeleteFlag());

        SpannableString s = new SpannableString("hi LQBFace[001] LQBFace[zz] LQBFace[006]");
        EmoticonManager.applyEmoticons(RuntimeEnvironment.getApplication(), s);
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        // Tags 001 and 006 become images and zz does not. The first span starts at 3, right after
        // "hi ".
        assertEquals(2, spans.length);
        assertEquals(3, s.getSpanStart(spans[0]));

        // Only the two registered tags are removed, and the spaces around them stay. "hi " + "" +
        // " LQBFace[zz] " + "" leaves two spaces after hi and one at the end.
        assertEquals("hi  LQBFace[zz] ", EmoticonManager.stripEmoticons(new SpannableString(s.toString())));
        assertTrue(EmoticonManager.isEmoticonText("LQBFace[001]"));
        // Leading text makes the check fail, even though the string contains a registered tag.
        assertFalse(EmoticonManager.isEmoticonText("hi LQBFace[001]"));
    }
}
