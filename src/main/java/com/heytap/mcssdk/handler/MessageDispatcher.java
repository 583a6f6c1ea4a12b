/*
 * Passes a pushed message to a data-message callback as a task given to TaskExecutor. It acts only
 * on type 4103 when a callback is present, and silently drops null messages, other types and a
 * missing callback.
 */
package com.heytap.mcssdk.handler;

import android.content.Context;

import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

public class MessageDispatcher
  implements MessageHandler
{
  @Override
  public void handle(final Context context, BaseMode paramBaseMode, final IDataMessageCallBackService paramIDataMessageCallBackService)
  {
    if (paramBaseMode == null) {
      return;
    }
    // 4103 is the type of a data message
    if (paramBaseMode.getType() == 4103) {
      final DataMessage dataMessage = (DataMessage)paramBaseMode;
      if (paramIDataMessageCallBackService != null) {
        // When and on which thread processMessage runs depends on TaskExecutor.execute.
        TaskExecutor.execute(new Runnable()
        {
          @Override
          public void run()
          {
            paramIDataMessageCallBackService.processMessage(context, dataMessage);
          }
        });
      }
    }
  }
}
