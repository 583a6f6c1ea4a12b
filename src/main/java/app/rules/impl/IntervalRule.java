/*
 * Rule "gt" that rejects calls arriving sooner than intervalMillis after the last call that
 * passed, and otherwise defers to the rest of the chain. lastPassedTime is its only persisted
 * state, read and written under the key "lastPassedTime".
 */
package app.rules.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 【IntervalRule】（执行间隔规则）
 * 规则确保两次成功调用之间，至少间隔指定的时长。
 */
public final class IntervalRule extends BaseRule {

    private final String ruleName;
    private final long intervalMillis;
    private long lastPassedTime;

    /**
     * 【IntervalRule】构造函数。
     * @param intervalMillis 延迟时间（以毫秒为单位）。
     */
    public IntervalRule(long intervalMillis) {
        this(
                intervalMillis,
                0L
        );
    }

    /**
     * 【IntervalRule】构造函数。
     * @param intervalMillis 时间间隔（以毫秒为单位）。
     * @param lastPassedTime 上一次通过的时间
     */
    public IntervalRule(long intervalMillis, long lastPassedTime) {
        this.ruleName = "gt";
        this.intervalMillis = intervalMillis;
        this.lastPassedTime = lastPassedTime;
    }

    @Override
    public String getName() {
        return ruleName;
    }

    @Override
    public boolean apply(Chain chain) {
        long now = System.currentTimeMillis();
        // Example with an interval of 5000: after a pass at 1000, a call at 5999 gives 4999 and is
        // rejected, while one at 6000 proceeds. The default lastPassedTime of 0 lets the first
        // call reach the chain.
        if ((now - lastPassedTime) >= intervalMillis) {
            boolean res = chain.proceed();
            if (res) {
                // Updated only on success, so a downstream rejection does not restart the wait.
                this.lastPassedTime = now;
            }
            return res;
        }
        return false;
    }

    @Override
    public Map<String, Object> getState(String controllerName) {
        Map<String, Object> maps = new LinkedHashMap<>();
        maps.put("lastPassedTime", lastPassedTime);
        return maps;
    }

    @Override
    public void setState(String controllerName, Map<String, ? extends Object> data) {
        this.lastPassedTime = (data.get("lastPassedTime") instanceof Long) ? (Long) data.get("lastPassedTime") : this.lastPassedTime;
    }

}
