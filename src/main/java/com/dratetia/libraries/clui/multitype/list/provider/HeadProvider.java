/*
 * Shows one caller-supplied header view as a full-width row. createViewHolder wraps the view in a
 * RelativeLayout row. Because a single view instance is shared, bind moves it into whichever
 * holder is being bound if it sits somewhere else. setHeadView must be called before any holder is
 * created or bound, since both paths dereference headView.
 */
package com.dratetia.libraries.clui.multitype.list.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dratetia.libraries.clui.multitype.item.HeadItem;

public class HeadProvider extends BaseProvider<HeadItem, HeadProvider.HeaderHolder> {

  /**
   * The single view shared by every header holder; only one of them contains it at a time.
   */
  private View headView;

  public void setHeadView(View headView) {
    this.headView = headView;
  }

  @Override protected void bind(@NonNull HeaderHolder holder,
                                            @NonNull HeadItem item) {
    RelativeLayout layout = (RelativeLayout) holder.itemView;
    // Already inside this holder's layout means nothing has to move; otherwise it is taken out of
    // its old wrapper and reattached here.
    if (headView.getParent() != layout) {
      if (headView.getParent() != null) {
        ((ViewGroup) headView.getParent()).removeView(headView);
      }
      attachView(layout, headView);
    }

    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
    // In a staggered grid the header spans every column instead of occupying one cell.
    if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
      StaggeredGridLayoutManager.LayoutParams lp =
          (StaggeredGridLayoutManager.LayoutParams) params;
      lp.setFullSpan(true);
    }
  }

  @Override protected @NonNull HeaderHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                               @NonNull ViewGroup parent) {
    // Every header holder wraps the same headView instance, which bind moves between
    // wrappers.
    return new HeaderHolder(wrapInLayout(parent.getContext(), headView));
  }

  /**
   * Holder whose itemView is always the RelativeLayout wrapper, which bind relies on when it
   * casts.
   */
  public static class HeaderHolder extends RecyclerView.ViewHolder {

    HeaderHolder(View itemView) {
      super(itemView);
    }
  }
}
