/*
 * Plain RecyclerView holder that only hands its item view to the superclass and adds no state.
 */
package com.dratetia.libraries.clui.multitype.list.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder extends RecyclerView.ViewHolder {

  public BaseHolder(View itemView) {
    super(itemView);
  }
}
