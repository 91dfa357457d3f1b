/*
 * Starts a StubServer before each test and stops it after, checks that a page is served over HTTP,
 * then opens that page in two WebView screens under Robolectric and asserts each hands the URL to
 * its WebView. On the second screen the test seeds the WebView history by hand and presses the
 * back view twice: the first press must go back a page without finishing, the second must finish
 * the activity.
 */
package tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evnetor.baseframe.view.webview.BaseWebViewActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.function.chatroom.view.CustomWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.StubServer;
import support.Views;

/** The web page screens load the stand-in's pages; back steps through the page history first. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pagesLoadAndBackWalksTheHistory() throws Exception {
        String page = server.baseUrl() + "pages/activity-1";
        // Reading the page directly first shows the server serves it, so a later failure points at
        // the screens rather than the server.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>activity-1</title>"));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("title", "优惠详情").putExtra("url", page);
        BaseWebViewActivity base = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        assertNotNull(Views.withText(base.getTitleBar(), "优惠详情"));
        // Robolectric's WebView renders nothing; its shadow records the last URL given to loadUrl,
        // and that is what is compared.
        assertEquals(page, shadowOf(Views.ofType(base.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        intent = new Intent(RuntimeEnvironment.getApplication(), CustomWebViewActivity.class).putExtra("detailUrl", page);
        CustomWebViewActivity custom = Robolectric.buildActivity(CustomWebViewActivity.class, intent).setup().get();
        WebView web = Views.ofType(custom.findViewById(R.id.container), WebView.class);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the page opened a link (Robolectric's WebView keeps no history of its own)
        shadowOf(web).pushEntryToHistory(page);
        // With two entries the first back press has a page to return to and goes back; one entry
        // is then left, so the second press finishes the screen.
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "pages/activity-2");
        custom.findViewById(R.id.back).performClick();
        assertFalse(custom.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        custom.findViewById(R.id.back).performClick();
        assertTrue(custom.isFinishing());
    }
}
