// Stand-in for AgentWeb (Justson, not served): the ways of opening another app's page.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {DERECT, ASK, DISAGREE}
}
