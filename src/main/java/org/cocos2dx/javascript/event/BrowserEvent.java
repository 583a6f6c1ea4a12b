package org.cocos2dx.javascript.event;

/**
 * Posted on EventBus for the open browser page: the script the page is to run.
 */
public class BrowserEvent {

    private final String script;

    public BrowserEvent(String script) {
        this.script = script;
    }

    public String getScript() {
        return script;
    }
}
