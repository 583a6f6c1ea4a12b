/*
 * Rule "_|fl|_" that answers with its fixed flag and never calls chain.proceed, so it ends the
 * chain wherever it sits.
 */
package app.rules.impl;

/**
 * 【标志规则】
 */
public final class FlagRule implements Rule {

    private final String ruleName;
    private final boolean enabled;

    public FlagRule(boolean enabled) {
        this.ruleName = "_|fl|_";
        this.enabled = enabled;
    }

    @Override
    public String getName() {
        return this.ruleName;
    }

    @Override
    public boolean apply(Chain chain) {
        return this.enabled;
    }

}
