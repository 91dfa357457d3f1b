/*
 * Runnable posted by InviteCallback that passes its stored activity and group id to
 * onInviteSuccess when the delay ends.
 */
package com.sj.hichat88.function.groupinfo;

class InviteDelayTask implements Runnable {
    final InviteCallback callback;

    InviteDelayTask(InviteCallback inviteCallback) {
        callback = inviteCallback;
    }

    @Override
    public void run() {
        callback.activity.onInviteSuccess(callback.groupId);
    }
}
