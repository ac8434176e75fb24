// Stand-in for AgentWeb's PreAgentWeb (com.just.agentweb, 4.0.x); see AgentWeb.java. Called members
// only: ready() and go(url), which loads the url.
package com.just.agentweb;

public class PreAgentWeb {
    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        agentWeb.load(url);
        return agentWeb;
    }
}
