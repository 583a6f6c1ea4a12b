package app.rules.impl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules of one action run in order through a Chain: each rule decides whether the next one
 * runs, and the end of the chain allows. The states of its BaseRules are kept per action in
 * preferences (typed, so Integer and Long values come back as such) and restored when built.
 */
public final class CompositeRule implements Check {

    private final SharedPreferences prefs;
    private final String action;
    private final List<Rule> rules;

    public CompositeRule(Application application, String action, List<Rule> rules) {
        this.prefs = application.getSharedPreferences("rule_states", Context.MODE_PRIVATE);
        this.action = action;
        this.rules = rules;
        for (Rule rule : rules) {
            if (rule instanceof BaseRule) {
                String prefix = action + "/" + rule.getName() + "/";
                Map<String, Object> state = new LinkedHashMap<>();
                for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                    if (entry.getKey().startsWith(prefix)) {
                        state.put(entry.getKey().substring(prefix.length()), entry.getValue());
                    }
                }
                ((BaseRule) rule).setState(action, state);
            }
        }
    }

    @Override
    public boolean isAllowed() {
        boolean allowed = new RuleChain(0).proceed();
        SharedPreferences.Editor editor = prefs.edit();
        for (Rule rule : rules) {
            if (rule instanceof BaseRule) {
                String prefix = action + "/" + rule.getName() + "/";
                for (Map.Entry<String, Object> entry : ((BaseRule) rule).getState(action).entrySet()) {
                    if (entry.getValue() instanceof Integer) {
                        editor.putInt(prefix + entry.getKey(), (Integer) entry.getValue());
                    } else if (entry.getValue() instanceof Long) {
                        editor.putLong(prefix + entry.getKey(), (Long) entry.getValue());
                    }
                }
            }
        }
        editor.apply();
        return allowed;
    }

    private final class RuleChain implements Chain {
        private final int index;

        RuleChain(int index) {
            this.index = index;
        }

        @Override
        public boolean proceed() {
            return index >= rules.size() || rules.get(index).apply(new RuleChain(index + 1));
        }
    }
}
