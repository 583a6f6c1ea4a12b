package com.dratetia.libraries.clui.multitype.list.holder;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder extends RecyclerView.ViewHolder {

  /**
   * Passing null to the ViewHolder constructor is rejected at runtime, so this holder cannot be
   * built as written.
   */
  protected BaseHolder() {
    super(null);
  }
}
