package app.rules.impl;

/**
 * 规则执行链的状态机
 */
public interface Chain {

    /**
     * 向前推进一步
     * @return boolean
     */
    boolean proceed();

}
