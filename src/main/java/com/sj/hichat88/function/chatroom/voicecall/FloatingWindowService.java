/*
 * A bound service whose binder lets clients show the floating call notice through FloatingNotices,
 * using the application as context.
 */
package com.sj.hichat88.function.chatroom.voicecall;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.support.FloatingNotices;

/**
 * Keeps the minimised call on screen as a floating window.
 */
public class FloatingWindowService extends Service {

    public class LocalBinder extends Binder {
        public void showWindow() {
            FloatingNotices.show(getApplication(), null);
        }
    }

    /**
     * One binder shared by all clients and returned from each onBind.
     */
    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
