/*
 * Singleton that turns the configuration map into one check per name. createRules lays each name's
 * own entry over the "gb" entry, so the name's own values win. createRule then reads the
 * recognized keys from that merged map and adds one rule per key in a fixed order: gcls, gfgt, rt,
 * gt, ct. The rules are wrapped in a CompositeRule together with the application context and the
 * name.
 */
package app.rules.impl;

import kotlin.text.StringsKt;

import android.app.Application;

import com.wellenex.app.AppNavigator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *【工厂】规则工厂，负责创建规则链
 */
public final class RuleFactory {

    /**
     * Shared instance handed out by getNullRule; createRule makes its own NullRule instead.
     */
    private static final NullRule nullRule = new NullRule();

    public static final RuleFactory INSTANCE = new RuleFactory();

    /**
     * 预防外部实例化本类
     */
    private RuleFactory() {
    }

    public NullRule getNullRule() {
        return nullRule;
    }

    /**
     * 主工厂方法：根据完整的配置Map，构建所有规则的实例。
     *
     * @param ruleConfigs 完整的规则配置Map。
     * @return 一个包含所有动作-规则键值对的Map。
     */
    public Map<String, Check> createRules(Map<String, ? extends Map<String, String>> ruleConfigs) {
        Map<String, Check> builtRules = new LinkedHashMap<>();
        // Because "gb" is also iterated, it gets a check built from itself.
        Map<String, String> globalConfig = ruleConfigs.get("gb");

        for (Map.Entry<String, ? extends Map<String, String>> entry : ruleConfigs.entrySet()) {
            String name = entry.getKey();
            Map<String, String> config = entry.getValue();

            Map<String, String> finalConfig = new LinkedHashMap<>();
            if (globalConfig != null) {
                // 先放入全局规则
                finalConfig.putAll(globalConfig);
            }
            // 再放入专属规则，如果键相同，这会用专属值覆盖全局值。
            finalConfig.putAll(config);

            // 传入合并后的最终配置去创建规则
            builtRules.put(name, createRule(name, finalConfig));
        }
        return builtRules;
    }

    private Check createRule(String actionName, Map<String, String> config) {
        List<Rule> chain = new ArrayList<>();
        Application context = AppNavigator.Companion.getApplication();
        String that;

        // 【"gcls" 规则 - 静态开关】
        if ((that = config.get("gcls")) != null) {
            // A value of "1" builds a blocking ClassRule; any other value builds a passing one.
            chain.add(new ClassRule(
                    !that.equals("1")
            ));
        }

        // 【"gfgt" 规则 - 延迟规则】
        if ((that = config.get("gfgt")) != null) {
            // Config values are in seconds and rules take milliseconds, here and for "gt" below,
            // so "30" becomes 30000. A value that does not parse skips the rule without error.
            Number input = StringsKt.toLongOrNull(that);
            if (input != null) {
                chain.add(new DelayRule(
                        context,
                        input.longValue() * 1000L
                ));
            }
        }

        // 【"rt" 规则 - 速控规则】
        if ((that = config.get("rt")) != null) {
            // Parsed as a decimal, so fractional values are kept.
            Number input = StringsKt.toDoubleOrNull(that);
            if (input != null) {
                chain.add(new RateLimitRule(
                        input.doubleValue()
                ));
            }
        }

        // 【"gt" 规则 - 间隔规则】
        if ((that = config.get("gt")) != null) {
            Number input = StringsKt.toLongOrNull(that);
            if (input != null) {
                chain.add(new IntervalRule(
                        input.longValue() * 1000L
                ));
            }
        }

        // 【"ct" 规则 - 成功数规则】
        if ((that = config.get("ct")) != null) {
            Number input = StringsKt.toIntOrNull(that);
            if (input != null) {
                chain.add(new DailyCountRule(
                        input.intValue()
                ));
            }
        }

        // When no recognized key is present, the name gets a NullRule and is always rejected.
        return (!chain.isEmpty()) ? new CompositeRule(
                context,
                actionName,
                chain
        ) : new NullRule(); // 返回一个空的默认规则
    }

}
