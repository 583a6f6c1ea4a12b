// Stand-in for the JPush SDK's custom (pass-through) message (vendor SDK, no public registry).
package cn.jpush.android.api;

public class CustomMessage {

    public String message;
    public String extra;
}
