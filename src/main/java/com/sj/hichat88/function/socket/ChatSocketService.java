/*
 * Keeps a queued background job busy while MessageDispatcher reports a connection, re-checking
 * that flag in an empty loop until it turns false.
 */
package com.sj.hichat88.function.socket;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.socket.MessageDispatcher;

public class ChatSocketService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        while (MessageDispatcher.getInstance().isConnected()) {
        }
    }
}
