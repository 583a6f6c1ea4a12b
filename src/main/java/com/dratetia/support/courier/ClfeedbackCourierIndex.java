/*
 * Class initialization registers a FeedbackCourierServer as the "clfeedback" implementation and
 * routes "fillFeedback" to FillFeedbackActivity.
 */
package com.dratetia.support.courier;

import com.dratetia.module.feedback.courier.FeedbackCourierServer;

public final class ClfeedbackCourierIndex {
    static {
        Courier.getInstance().addImplementation("clfeedback", new FeedbackCourierServer());

        Courier.getInstance().addRouteInfo(new RouteInfo("fillFeedback", "com.dratetia.module.feedback.FillFeedbackActivity", "clfeedback"));
    }
}
