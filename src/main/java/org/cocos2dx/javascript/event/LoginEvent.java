package org.cocos2dx.javascript.event;

/**
 * Posted on EventBus when the user has logged in or out.
 */
public class LoginEvent {

    private final boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
