/*
 * Models an ad load outcome as a closed set of three singletons, Successful, Empty and Failed,
 * each reached through its INSTANCE field.
 */
package com.dratetia.support.ad.callback;

public abstract class LoadResult {
    /**
     * The private constructor lets only the nested classes extend LoadResult. Each of them is
     * final with a private constructor, so results can be compared with ==.
     */
    private LoadResult() {
    }

    /**
     * 成功
     */
    public static final class Successful extends LoadResult {
        public static final Successful INSTANCE;

        static {
            INSTANCE = new Successful();
        }
        private Successful() {
            super();
        }
    }

    /**
     * 返回为空
     */
    public static final class Empty extends LoadResult {
        public static final Empty INSTANCE;

        static {
            INSTANCE = new Empty();
        }

        private Empty() {
            super();
        }
    }

    /**
     * 失败
     */
    public static final class Failed extends LoadResult {
        public static final Failed INSTANCE;

        static {
            INSTANCE = new Failed();
        }

        private Failed() {
            super();
        }
    }
}
