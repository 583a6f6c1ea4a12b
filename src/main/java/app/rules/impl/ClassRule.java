/*
 * Fixed on/off rule named "gcls". When disabled it rejects without consulting the rest of the
 * chain; otherwise the outcome is whatever the chain's next step returns.
 */
package app.rules.impl;

/**
 * 【ClassRule】(静态开关规则)
 * 直接决定后续规则链是否继续。
 */
public final class ClassRule implements Rule {

    private final String ruleName;
    private final boolean enabled;

    /**
     * 【ClassRule】构造函数。
     * @param enabled 通行标记
     */
    public ClassRule(boolean enabled) {
        this.ruleName = "gcls";
        this.enabled = enabled;
    }

    @Override
    public String getName() {
        return ruleName;
    }

    @Override
    public boolean apply(Chain chain) {
        if (!enabled) {
            return false; // 规则直接阻断
        } else {
            return chain.proceed(); // 继续执行下一个规则或到达终点
        }
    }

}
