/*
 * Checks what ImageLoader puts in an ImageView while a remote image is still pending, and when the
 * source is null. Each check reads the top-left pixel of the view's bitmap. Native graphics mode
 * makes getPixel return the real drawn colour.
 */
package app.glide;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Before
    public void setUp() {
    }

    /**
     * Assumes the view holds a BitmapDrawable. Anything else makes the cast throw and fails the
     * test.
     */
    private static int shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void urlShowsHeadWhileLoadingAndPlaceholderArtOnError() {
        ImageView loading = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.loadUrl("http://127.0.0.1:9/a.png").into(loading);
        // The pixel is read straight after into, before any reply could arrive, so it is the
        // loading placeholder that shows.
        assertEquals(0xFFBBBBBB, shown(loading)); // mipmap head

        ImageView failed = new ImageView(RuntimeEnvironment.getApplication());
        // A null source is asserted to show the error art right away, with no wait.
        ImageLoader.loadUrl(null).into(failed);
        assertEquals(0xFFDDDDDD, shown(failed)); // mipmap image_place_holder
    }
}
