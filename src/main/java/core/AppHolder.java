package core;

import android.app.Application;

/**
 * Holds the application and the class of the app's main screen, set once by Apploader at start.
 */
public final class AppHolder {
    private static Application application;
    private static Class<?> mainActivityClass;

    private AppHolder() {
    }

    public static void init(Application app, Class<?> mainClass) {
        application = app;
        mainActivityClass = mainClass;
    }

    public static Application getApplication() {
        return application;
    }

    public static Class<?> getMainActivityClass() {
        return mainActivityClass;
    }
}
