/*
 * Carries an event code and a call state as two ints, both set by the constructor. The class gives
 * neither value a meaning and checks neither.
 */
package com.sj.hichat88.bean.even;

public class PhoneCallEvent {
    private int evenName;
    private int callState;

    public PhoneCallEvent(int evenName, int callState) {
        this.evenName = evenName;
        this.callState = callState;
    }

    public int getCallState() {
        return callState;
    }

    public int getEvenName() {
        return evenName;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public void setEvenName(int evenName) {
        this.evenName = evenName;
    }
}
