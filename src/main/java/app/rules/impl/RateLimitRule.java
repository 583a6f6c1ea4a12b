package app.rules.impl;

import java.util.Random;

/**
 * 【速控规则】 ("rt"): lets a call through with the given chance in percent; 100 always, 0 never.
 */
public final class RateLimitRule extends BaseRule {

    private static final Random random = new Random();
    private final double rate;

    public RateLimitRule(double rate) {
        this.rate = rate;
    }

    @Override
    public String getName() {
        return "rt";
    }

    @Override
    public boolean apply(Chain chain) {
        return random.nextDouble() * 100 < rate && chain.proceed();
    }
}
