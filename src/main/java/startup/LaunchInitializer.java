package startup;

import android.app.Application;

import app.chat.network.AppConfig2;

/**
 * Start-up work Apploader runs off the main thread: picks the servers (AppConfig2.initUrls reads
 * the environment settings) before the first request.
 */
public final class LaunchInitializer {
    private LaunchInitializer() {
    }

    public static void init(Application app) {
        AppConfig2.initUrls();
    }
}
