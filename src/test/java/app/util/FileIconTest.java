package app.util;

import static org.junit.Assert.assertEquals;

import com.sj.hichat88.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 文件图标按扩展名（带点与否、大小写不限）选取，其余为未知图标
 */
@RunWith(RobolectricTestRunner.class)
public class FileIconTest {

    @Test
    public void iconFollowsExtension() {
        assertEquals(R.mipmap.icon_word, DeviceUtils.getFileIconRes(".DOCX"));
        assertEquals(R.mipmap.icon_pdf, DeviceUtils.getFileIconRes("pdf"));
        assertEquals(R.mipmap.icon_unknown, DeviceUtils.getFileIconRes(".xyz"));
        assertEquals(R.mipmap.icon_unknown, DeviceUtils.getFileIconRes(""));
    }
}
