/*
 * Carries the exit code plus the joined standard output and error text of one shell run; both
 * texts are null if the run failed before reading.
 */
package com.velbeno.kuaishou.addfp.android.device;

public final class CommandResult {
  public String successMsg;
  public String errorMsg;
  private int code;

  public CommandResult(int code, String successMsg, String errorMsg) {
    this.code = code;
    this.successMsg = successMsg;
    this.errorMsg = errorMsg;
  }

  @Override
  public final String toString() {
    return "CommandResult{"
        + "result="
        + code
        + ", successMsg='"
        + successMsg
        + '\''
        + ", errorMsg='"
        + errorMsg
        + '\''
        + '}';
  }
}
