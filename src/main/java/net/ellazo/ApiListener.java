/*
 * Callback that receives either a response string or an ApiException.
 */
package net.ellazo;

public interface ApiListener {
    void onComplete(String response);

    void onWeiboException(ApiException apiException);
}
