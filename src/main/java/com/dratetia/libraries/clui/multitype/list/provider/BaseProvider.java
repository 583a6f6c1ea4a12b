/*
 * Shared base for providers that show one externally supplied view inside a RelativeLayout row.
 * wrapInLayout builds the row container and attachView places the child in it, and both size
 * things from the flags bits. With the default flags of 1, the row and a child without layout
 * params get a width of MATCH_PARENT and a height of WRAP_CONTENT.
 */
package com.dratetia.libraries.clui.multitype.list.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemProvider;

abstract class BaseProvider<T, H extends RecyclerView.ViewHolder>
    extends ItemProvider<T, H> {

  /**
   * MarginLayoutParams go through the margin-aware constructor so that the child's margins survive
   * the conversion.
   */
  public static RelativeLayout.LayoutParams toRelativeParams(ViewGroup.LayoutParams params) {
    return params instanceof ViewGroup.MarginLayoutParams
        ? new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) params)
        : new RelativeLayout.LayoutParams(params);
  }

  View wrapInLayout(Context context, View child) {
    // A view can have only one parent, so it is detached first; otherwise addView in attachView
    // would throw.
    if (child.getParent() != null) {
      ((ViewGroup) child.getParent()).removeView(child);
    }

    RelativeLayout layout = new RelativeLayout(context);
    int matchParentWidth = (flags & 1) == 1 ? ViewGroup.LayoutParams.MATCH_PARENT
        : ViewGroup.LayoutParams.WRAP_CONTENT;
    // Although the name says width, this value is passed as the container's height, taken from bit
    // 2.
    int wrapContentWidth = (flags & 2) == 2 ? ViewGroup.LayoutParams.MATCH_PARENT
        : ViewGroup.LayoutParams.WRAP_CONTENT;
    layout
        .setLayoutParams(new RecyclerView.LayoutParams(matchParentWidth, wrapContentWidth));
    attachView(layout, child);
    return layout;
  }

  /**
   * Adds child to layout. A child with no params gets params built from flags. Existing params
   * keep their height, and their width is forced to MATCH_PARENT only when bit 1 is set.
   */
  void attachView(RelativeLayout layout, View child) {
    ViewGroup.LayoutParams params = child.getLayoutParams();
    if (params == null) {
      int matchParentWidth = (flags & 1) == 1 ? ViewGroup.LayoutParams.MATCH_PARENT
          : ViewGroup.LayoutParams.WRAP_CONTENT;
      int wrapContentWidth = (flags & 2) == 2 ? ViewGroup.LayoutParams.MATCH_PARENT
          : ViewGroup.LayoutParams.WRAP_CONTENT;
      params = new RelativeLayout.LayoutParams(matchParentWidth, wrapContentWidth);
    } else {
      if ((flags & 1) == 1) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      }
      // RelativeLayout expects its own params type, so any other type is converted here.
      if (!(params instanceof RelativeLayout.LayoutParams)) {
        params = toRelativeParams(params);
      }
    }
    layout.addView(child, params);
  }

  // bit 1: match parent width, bit 2: match parent height
  public final int flags;

  /**
   * flags is 1, meaning full-width and wrap-content-height rows.
   */
  public BaseProvider() {
    flags = 1;
  }
}
