package app.rules.impl;

import java.util.Collections;
import java.util.Map;

/**
 * A rule that may keep state between calls; CompositeRule saves getState per action and hands it
 * back through setState when the rules are built again. Stateless rules keep the defaults.
 */
public abstract class BaseRule implements Rule {

    public Map<String, Object> getState(String controllerName) {
        return Collections.emptyMap();
    }

    public void setState(String controllerName, Map<String, ? extends Object> data) {
    }
}
