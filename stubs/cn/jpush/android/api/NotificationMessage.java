// Stand-in for the JPush SDK's notification message (vendor SDK, no public registry).
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationContent;
    public String notificationExtras;
}
