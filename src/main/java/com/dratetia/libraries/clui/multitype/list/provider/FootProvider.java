/*
 * Shows one caller-supplied footer view as a full-width row. createViewHolder wraps the view in a
 * RelativeLayout row. Because a single view instance is shared, bind moves it into whichever
 * holder is being bound if it sits somewhere else. setFootView must be called before any holder is
 * created or bound, since both paths dereference footView.
 */
package com.dratetia.libraries.clui.multitype.list.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dratetia.libraries.clui.multitype.item.FootItem;

public class FootProvider extends BaseProvider<FootItem, FootProvider.FooterHolder> {

  /**
   * The single view shared by every footer holder; only one of them contains it at a time.
   */
  private View footView;

  public void setFootView(View footView) {
    this.footView = footView;
  }

  @Override protected void bind(@NonNull FooterHolder holder,
                                            @NonNull FootItem item) {
    RelativeLayout layout = (RelativeLayout) holder.itemView;
    // Already inside this holder's layout means nothing has to move; otherwise it is taken out of
    // its old wrapper and reattached here.
    if (footView.getParent() != layout) {
      if (footView.getParent() != null) {
        ((ViewGroup) footView.getParent()).removeView(footView);
      }
      attachView(layout, footView);
    }

    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
    // In a staggered grid the footer spans every column instead of occupying one cell.
    if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
      StaggeredGridLayoutManager.LayoutParams lp =
          (StaggeredGridLayoutManager.LayoutParams) params;
      lp.setFullSpan(true);
    }
  }

  @Override protected @NonNull FooterHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                               @NonNull ViewGroup parent) {
    // Every footer holder wraps the same footView instance, which bind moves between
    // wrappers.
    return new FooterHolder(wrapInLayout(parent.getContext(), footView));
  }

  /**
   * Holder whose itemView is always the RelativeLayout wrapper, which bind relies on when it
   * casts.
   */
  public static class FooterHolder extends RecyclerView.ViewHolder {

    FooterHolder(View itemView) {
      super(itemView);
    }
  }
}
