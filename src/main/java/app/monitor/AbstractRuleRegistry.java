/*
 * Builds per-controller checks from configuration and serves them by name. applyConfig rebuilds
 * the whole set from the entries keyed "gb" or by an allowed name, keeping their original order.
 * getRule falls back to RuleFactory's shared never-passing rule, so callers need no null check.
 */
package app.monitor;

import androidx.annotation.NonNull;

import app.rules.impl.Check;
import app.rules.impl.RuleFactory;
import com.wellenex.app.AppConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 规则注册表的抽象基类。
 * 定义了所有规则注册表共有的数据结构和逻辑。
 */
public abstract class AbstractRuleRegistry implements AppComponent {

    private final Map<String, Check> rules = new LinkedHashMap<>();

    /**
     * 子类必须提供一个它们关心的控制器名称白名单。
     * @return 一个包含所有合法控制器名称的集合。
     */
    public abstract Set<String> getAllowedNames();

    @Override
    public void onComponentChanged(@NonNull AppConfig oldConfig, @NonNull AppConfig newConfig) {
    }

    @Override
    public void applyConfig(Map<String, ? extends Map<String, String>> configs) {
        // Cleared first so that names dropped from the new configuration lose their old checks.
        rules.clear();
        Map<String, Map<String, String>> validRuleConfigsForFactory = configs.entrySet().stream()
                // 白名单逻辑，"gb" 全局配置始终保留
                .filter(entry -> {
                    String controllerName = entry.getKey();
                    // getAllowedNames is called once per entry, and the "gb" entry also gets a
                    // check of its own built for it.
                    return controllerName.equals("gb") || getAllowedNames().contains(controllerName);
                })
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        Map.Entry::getValue,
                        (a, b) -> a,
                        LinkedHashMap::new
                ));

        // The factory returns its checks keyed by the same names it was given.
        this.rules.putAll(RuleFactory.INSTANCE.createRules(validRuleConfigsForFactory));
    }

    /**
     * 根据控制器名称，返回对应的规则对象。
     * @param controllerName 控制器名称
     * @return 对应的规则对象，如果未找到则返回一个无操作的空规则，保证永不为 null。
     */
    public final Check getRule(@NonNull String controllerName) {
        Check rule = this.rules.get(controllerName);
        return (rule != null) ? rule : RuleFactory.INSTANCE.getNullRule();
    }
}
