package app.rules.impl;

/**
 * Top-level verdict for one action, as returned by the registry.
 */
public interface Check {

    /**
     * 执行所有检查，判断动作是否允许。
     * @return 如果所有规则都通过，返回 true；否则返回 false。
     */
    boolean isAllowed();

}
