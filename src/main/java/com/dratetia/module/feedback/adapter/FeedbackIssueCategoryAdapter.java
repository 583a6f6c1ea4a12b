/*
 * Lists feedback issue categories and reports taps on them to a CategoryListener. Each row shows a
 * category name. A category with sub-categories shows an arrow and is passed to
 * onParentCategoryClick when tapped. A leaf category shows a selector if its id matches selectedId
 * and is passed to onCategorySelected. The category list comes from the constructor, while the
 * caller sets the listener and the selected id separately.
 */
package com.dratetia.module.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.feedback.FeedbackIssueCategoriesActivity;
import com.dratetia.module.feedback.R;
import com.dratetia.module.feedback.model.FeedbackTypeModel;

import java.util.List;

public class FeedbackIssueCategoryAdapter extends RecyclerView.Adapter<FeedbackIssueCategoryAdapter.CategoryViewHolder> {

    private Context context;

    /**
     * Id of the leaf category marked as selected. Setting it does not refresh the list, so a new
     * value appears only when rows are bound again.
     */
    private String selectedId;

    private List<FeedbackTypeModel> categories;

    private FeedbackIssueCategoriesActivity.CategoryListener categoryListener;



    public FeedbackIssueCategoryAdapter(Context context, List<FeedbackTypeModel> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setSelectedId(String id) {
        this.selectedId = id;
    }

    public FeedbackTypeModel getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        final FeedbackTypeModel category = getCategory(position);
        holder.nameText.setText(category.getName());

        // A null or empty sub-category list makes the category a leaf.
        if (category.getSubCategories() != null && !category.getSubCategories().isEmpty()) {
            holder.arrowView.setVisibility(View.VISIBLE);
            // The selector is hidden here because a recycled row may have shown it while it held a
            // leaf.
            holder.selectorView.setVisibility(View.GONE);
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps made before setCategoryListener is called are ignored.
                    if (categoryListener != null) {
                        categoryListener.onParentCategoryClick(category);
                    }
                }
            });

        } else {
            holder.arrowView.setVisibility(View.GONE);
            // TextUtils.equals accepts null on either side, so an unset selectedId does not throw
            // and simply leaves non-null ids unselected.
            if (TextUtils.equals(category.getId(), selectedId)) {
                holder.selectorView.setVisibility(View.VISIBLE);
            } else {
                holder.selectorView.setVisibility(View.GONE);
            }
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryListener != null) {
                        categoryListener.onCategorySelected(category);
                    }
                }
            });
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.clfb_issue_category_item, parent, false));
    }

    public void setCategoryListener(FeedbackIssueCategoriesActivity.CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    @Override
    public int getItemCount() {
        // A null category list gives an empty view instead of a crash.
        return categories == null ? 0 : categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rowLayout;
        private ImageView arrowView;
        private TextView nameText;
        private ImageView selectorView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.fb_issue_category_rl);
            arrowView = (ImageView) itemView.findViewById(R.id.fb_issue_subcategory_arrow);
            nameText = (TextView) itemView.findViewById(R.id.fb_issue_category_name);
            selectorView = (ImageView) itemView.findViewById(R.id.fb_issue_category_selector);
        }
    }
}
