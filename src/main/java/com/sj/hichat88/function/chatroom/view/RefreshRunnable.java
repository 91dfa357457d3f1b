/*
 * Posted after the visible page's image loads, and re-runs the activity's QR state check for that
 * page.
 */
package com.sj.hichat88.function.chatroom.view;

class RefreshRunnable implements Runnable {

    final PictureLoadListener listener;
    RefreshRunnable(PictureLoadListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.updateQrState(listener.position);
    }

}
