/*
 * Serializable holder of four String fields (recommendSousouId, recommendAvar, recommendName,
 * recommendUserId), each null until set and read back unchanged through its getter.
 */
package com.sj.hichat88.function.conversation.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the stream ID follows the class shape and changes if fields
 * change.
 */
public class RecommendInfo implements Serializable {

    private String recommendSousouId;
    private String recommendAvar;
    private String recommendName;
    /**
     * This is kept as a String, unlike the int user ID in VoiceCall.
     */
    private String recommendUserId;

    public String getRecommendAvar() {
        return recommendAvar;
    }

    public String getRecommendName() {
        return recommendName;
    }

    public String getRecommendSousouId() {
        return recommendSousouId;
    }

    public String getRecommendUserId() {
        return recommendUserId;
    }

    public void setRecommendAvar(String recommendAvar) {
        this.recommendAvar = recommendAvar;
    }

    public void setRecommendName(String recommendName) {
        this.recommendName = recommendName;
    }

    public void setRecommendSousouId(String recommendSousouId) {
        this.recommendSousouId = recommendSousouId;
    }

    public void setRecommendUserId(String recommendUserId) {
        this.recommendUserId = recommendUserId;
    }
}
