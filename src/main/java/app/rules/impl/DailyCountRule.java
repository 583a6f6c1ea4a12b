/*
 * Rule "ct" that lets at most maxCount calls through per calendar day, counting only those where
 * the rest of the chain also passed. count and lastTime are its persisted state, exchanged by
 * getState and setState under the keys "passedTimes" and "lastPassedTime".
 */
package app.rules.impl;

import androidx.annotation.IntRange;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 【每日计数规则】(允许N次规则)
 * 规则允许指定数量的“成功”调用（即 chain.proceed() 返回 true）。
 * 计数会在第二天的午夜零点自动重置，该规则会持久化其状态。
 */
public final class DailyCountRule extends BaseRule {

    private final String ruleName;
    private final int maxCount;
    private int count;
    private long lastTime;

    /**
     * 【DailyCountRule】 构造函数
     * 每日上限初始化
     * @param maxCount 每日的最大成功次数
     */
    public DailyCountRule(@IntRange(from = 0) int maxCount) {
        this(
                maxCount,
                0,
                0L
        );
    }

    /**
     * 【DailyCountRule】 构造函数
     * 每日上限初始化
     * @param maxCount 每日的最大成功次数
     * @param count 已成功次数
     * @param lastTime 上次成功的计时
     */
    public DailyCountRule(
            @IntRange(
                    from = 0
            ) int maxCount,
            int count,
            long lastTime
    ) {
        this.ruleName = "ct";
        this.maxCount = maxCount;
        this.count = count;
        this.lastTime = lastTime;
    }

    @Override
    public String getName() {
        return ruleName;
    }

    @Override
    public boolean apply(Chain chain) {
        // Days are compared by year and day-of-year in the default time zone. A lastTime of 0
        // falls on an earlier day, so a fresh rule starts in the new-day branch.
        final Calendar lastTime = Calendar.getInstance();
        lastTime.setTimeInMillis(this.lastTime);
        Calendar now = Calendar.getInstance();

        // 检查是否需要为新的一天重置计数器
        if (lastTime.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || lastTime.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            // A maxCount of 0 rejects without consulting the chain. Example with maxCount 3:
            // passes at 9:00, 10:00 and 11:00 leave count at 3, a noon call is rejected without
            // proceeding, and the next day's first pass resets count to 1.
            if (this.maxCount > 0 && chain.proceed()) {
                count = 1;
                this.lastTime = now.getTimeInMillis();
                return true;
            }
            return false;
        }

        // 在同一天内检查是否已达到上限
        if (count < this.maxCount) {
            if (chain.proceed()) {
                count++;
                this.lastTime = now.getTimeInMillis();
                return true;
            }
            return false;
        }

        return false;
    }

    @Override
    public Map<String, Object> getState(String controllerName) {
        Map<String, Object> maps = new LinkedHashMap<>();
        maps.put("passedTimes", count);
        maps.put("lastPassedTime", lastTime);
        return maps;
    }

    @Override
    public void setState(String controllerName, Map<String, ? extends Object> data) {
        // Only an Integer count and a Long time are taken; any other type or a missing key keeps
        // the current value.
        this.count = (data.get("passedTimes") instanceof Integer) ? (Integer) data.get("passedTimes") : this.count;
        this.lastTime = (data.get("lastPassedTime") instanceof Long) ? (Long) data.get("lastPassedTime") : this.lastTime;
    }

}
