/*
 * Carries two lists of HChatRoom, each null until its setter runs and returned as the same list
 * object that was set.
 */
package com.sj.hichat88.bean;

import java.util.List;

public class InitSessionBean {

    private List<HChatRoom> accountConversationVos;
    private List<HChatRoom> accountDelSessionVos;

    public List<HChatRoom> getAccountConversationVos() {
        return accountConversationVos;
    }

    public List<HChatRoom> getAccountDelSessionVos() {
        return accountDelSessionVos;
    }

    public void setAccountConversationVos(List<HChatRoom> accountConversationVos) {
        this.accountConversationVos = accountConversationVos;
    }

    public void setAccountDelSessionVos(List<HChatRoom> accountDelSessionVos) {
        this.accountDelSessionVos = accountDelSessionVos;
    }
}
