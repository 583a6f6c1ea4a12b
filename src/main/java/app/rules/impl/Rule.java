package app.rules.impl;

/**
 * 定义动作执行前检查所需的所有信息。
 */
public interface Rule {

    /**
     * 获取规则的名称。
     * @return 规则名称
     */
    String getName();

    /**
     * 应用这条规则。
     * @param chain 执行链，用于传递到下一节点。
     * @return 如果规则通过，返回 true；否则返回 false。
     */
    boolean apply(Chain chain);

}
