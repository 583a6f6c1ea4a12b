/*
 * Singleton task that, when ActionManager allows the QpOutCloseType action, picks a scene from the
 * "group_news" group and shows it with SkinManager's context.
 */
package com.wellenex.skin.scene;

import com.wellenex.skin.SkinManager;
import com.wellenex.skin.action.ActionManager;
import com.wellenex.skin.action.SceneManager;
import com.wellenex.skin.action2.ActionPrefs;
import com.wellenex.skin.action2.ActionType;
import com.wellenex.skin.action2.Scene;

final class NewsTrackTaskB implements Runnable {
    public static final NewsTrackTaskB instance = new NewsTrackTaskB();

    @Override
    public final void run() {
        if (ActionManager.INSTANCE.canShow(ActionType.QpOutCloseType.instance)) {
            Scene pickItem = SceneManager.pickItem$default(SceneManager.INSTANCE, "group_news", null, 2, null);
            if (pickItem != null) {
                pickItem.show(SkinManager.instance.getContext(), "tk_t");
            }
            // Runs whether or not a scene was picked, so the trigger time is stored even when
            // nothing was shown.
            ActionPrefs.instance.recordTrigger(ActionType.QpOutCloseType.instance, System.currentTimeMillis());
        }
    }
}
