package com.heytap.mcssdk.handler;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/**
 * Hands one received push message to the app's callback service.
 */
public interface MessageHandler {

    void handle(Context context, BaseMode message, IDataMessageCallBackService callback);
}
