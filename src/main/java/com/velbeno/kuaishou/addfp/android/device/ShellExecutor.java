/*
 * Runs commands through a spawned sh or su process and captures its output, and also acts as a
 * DeviceProbe that reports isConfigured to any non-null listener. execute writes one command and
 * then exit to the shell's stdin, waits for the process to end, then reads stdout and stderr,
 * joining lines with |. Streams are closed and the process destroyed whether or not an error
 * occurs.
 */
package com.velbeno.kuaishou.addfp.android.device;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import com.velbeno.kuaishou.addfp.core.probe.DeviceProbe;

import device.id.supplier.api.callback.common.ProbeListener;

public class ShellExecutor implements DeviceProbe {
  /**
   * An exit code of -1 with null texts means the run failed early; commands must have at least one
   * element, since commands[0] is read unconditionally.
   */
  public static CommandResult execute(String[] commands, boolean isRoot, boolean jniAccess) {
    int result = -1;

    Process process = null;
    BufferedReader successResult = null;
    BufferedReader errorResult = null;
    StringBuilder successMsg = new StringBuilder();
    StringBuilder errorMsg = new StringBuilder();
    String successMsg_result = null;
    String errorMsg_result = null;

    DataOutputStream os = null;
    try {
      // isRoot selects su over sh; if the binary cannot start, exec throws and the empty result is
      // returned.
      process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
      os = new DataOutputStream(process.getOutputStream());
      // only the first command is written to the shell
      for (int i = 0; i <= 0; i++) {
        String command = commands[0];
        if (command == null) {
          continue;
        }
        os.write(command.getBytes());
        os.writeBytes("\n");
        os.flush();
      }

      // Sending exit ends the shell after the command, so waitFor can return.
      os.writeBytes("exit\n");
      os.flush();

      // The shell's exit status, normally that of the last command run before exit.
      result = process.waitFor();

      successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
      errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
      String s;
      while ((s = successResult.readLine()) != null) {
        successMsg.append(s).append("|");
      }
      successMsg_result = successMsg.toString();
      // Drops the | added after the last line; example: lines "a" and "b" give "a|b".
      if (successMsg_result.length() > 0) {
        successMsg_result = successMsg_result.substring(0, successMsg_result.length() - 1);
      }

      while ((s = errorResult.readLine()) != null) {
        errorMsg.append(s).append("|");
      }
      errorMsg_result = errorMsg.toString();
      if (errorMsg_result.length() > 0) {
        errorMsg_result = errorMsg_result.substring(0, errorMsg_result.length() - 1);
      }
    } catch (IOException e) {
      DebugLog.logError(e);
    } catch (Exception e) {
      DebugLog.logError(e);
    } finally {
      try {
        if (os != null) {
          os.close();
        }
        if (successResult != null) {
          successResult.close();
        }
        if (errorResult != null) {
          errorResult.close();
        }
      } catch (IOException e) {
        DebugLog.logError(e);
      }

      // Runs after the streams close, even when an exception was thrown.
      if (process != null) {
        process.destroy();
      }
    }
    return new CommandResult(result, successMsg_result, errorMsg_result);
  }

  /**
   * These probe answers are fixed: supported, never configured, and an empty cached value.
   */
  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public boolean isConfigured() {
    return false;
  }

  @Override
  public String getCachedValue() {
    return "";
  }

  @Override
  public void probe(ProbeListener listener) {
    if (listener != null) {
      listener.onProbeResult(isConfigured(), this);
    }
  }

  @Override
  public void release() {}
}
