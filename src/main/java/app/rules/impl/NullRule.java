/*
 * Fallback check that rejects every action: isAllowed always returns false.
 */
package app.rules.impl;

/**
 * 一个空的默认规则，永不通过。
 */
public final class NullRule implements Check {
    @Override
    public boolean isAllowed() {
        return false;
    }
}
