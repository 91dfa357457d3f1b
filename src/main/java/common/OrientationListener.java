package common;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * One device-orientation listener for the app: hands the angle (0..359) to the current callback
 * while enabled.
 */
public class OrientationListener extends OrientationEventListener {
    /** The x value passed to Jzvd.autoFullscreen: positive turns to landscape. */
    public static final float SEEK_DISTANCE = 1f;
    private static OrientationListener instance;
    private Callback callback;

    private OrientationListener(Context context) {
        super(context);
    }

    public static synchronized OrientationListener getInstance(Context context) {
        if (instance == null) {
            instance = new OrientationListener(context.getApplicationContext());
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void enable(Callback callback) {
        this.callback = callback;
        enable();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (callback != null && orientation != ORIENTATION_UNKNOWN) {
            callback.onOrientationChanged(orientation);
        }
    }

    public interface Callback {
        void onOrientationChanged(int orientation);
    }
}
