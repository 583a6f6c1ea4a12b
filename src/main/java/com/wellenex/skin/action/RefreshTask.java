package com.wellenex.skin.action;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RefreshTask extends Lambda implements Function0 {
    public static final RefreshTask INSTANCE = new RefreshTask();

    RefreshTask() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        refresh();
        return Unit.INSTANCE;
    }

    /**
     * Only fetches; the fetch is posted again to the same single thread, so it runs after this
     * task ends.
     */
    public final void refresh() {
        ConfigRefresher.access$fetchConfig(ConfigRefresher.INSTANCE);
    }
}
