package com.sj.hichat88.bean.even;

/**
 * Posted when the official mailbox changes; content is the summary of its newest item, or null
 * when only the unread state was cleared.
 */
public class UpdateOfficailEvent {
    private String content;

    public UpdateOfficailEvent() {
    }

    public UpdateOfficailEvent(String content) {
        this.content = content;
    }
}
