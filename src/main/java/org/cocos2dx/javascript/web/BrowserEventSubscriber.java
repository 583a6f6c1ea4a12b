/*
 * Relays BrowserEvent and LoginEvent posts from the default EventBus to the one
 * CommonBrowserFragment given to register. Events are delivered only between register and
 * unregister.
 */
package org.cocos2dx.javascript.web;

import org.cocos2dx.javascript.event.BrowserEvent;
import org.cocos2dx.javascript.event.LoginEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * CommonBrowserFragment的EventBus订阅器。
 */
public class BrowserEventSubscriber {
    private CommonBrowserFragment fragment;


    /**
     * The fragment is stored before registering, so no event can reach a null fragment.
     */
    public void register(CommonBrowserFragment fragment) {
        this.fragment = fragment;
        EventBus.getDefault().register(this);
    }

    /**
     * isRegistered is checked first, so calling this before register, or calling it twice, does
     * nothing.
     */
    void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onBrowserEvent(BrowserEvent event) {
        fragment.onBrowserEvent(event);
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        fragment.onLoginEvent(event);
    }

}
