package app.chat.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinHelperTest {

    @Test
    public void chineseIsSpelledAndTheRestKept() {
        assertEquals("zhangsan", PinyinHelper.getInstance().toPinyin("张三"));
        assertEquals("lv", PinyinHelper.getInstance().toPinyin("吕"));
        assertEquals("Tomli", PinyinHelper.getInstance().toPinyin("Tom李"));
    }
}
