/*
 * Shows a conversation of feedback records, with the optional header and footer coming from
 * FeedbackHeaderFooterAdapter. Records of type 1 show a car number and a category path on white,
 * and all other types show a user name on light blue. Long content is cut to five lines with an
 * expand/close toggle whose state is kept on the record model. Each record's photos are laid out
 * by a FeedbackRecordsPhotoAdapter in a four-column grid.
 */
package com.dratetia.module.feedback.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.feedback.utils.ScreenUtils;
import com.dratetia.module.feedback.R;
import com.dratetia.module.feedback.model.FeedbackRecordModel;
import com.dratetia.support.clutils.utils.DpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 反馈详检详情
 */
public class FeedbackRecordsAdapter extends FeedbackHeaderFooterAdapter<FeedbackRecordsAdapter.RecordViewHolder, FeedbackRecordModel> {

    private Context context;

    public FeedbackRecordsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Estimates whether the text wraps past five lines. Characters per line is the usable width
     * (screen width minus 10dp on each side) divided by the text size in pixels, and full lines is
     * length divided by characters per line. For example, 1000px usable at 40px text gives 25 per
     * line. Then 130 characters give 5 full lines plus 5 more characters, so the result is true,
     * while 125 characters give exactly 5 lines with no remainder, so the result is false.
     */
    private boolean isLongContent(TextView tv, String contentStr) {
        int textSize = (int) tv.getTextSize();
        int viewWidth = (ScreenUtils.getScreenWidth(context) - 2 * DpUtils.dpToPx(10.0F)) / textSize;
        int length = contentStr.length();
        int b = length / viewWidth;
        if (b > 5) {
            return true;
        } else if (b == 5) {
            return length % viewWidth > 0;
        }
        return false;
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(Long cTime, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Long time;
        if (cTime == null) {
            time = System.currentTimeMillis();
        } else {
            time = (cTime * 1000);
        }
        if (pattern == null) {
            formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        } else {
            formatter.applyPattern(pattern);
        }
        Date date = new Date(time);
        return formatter.format(date);
    }

    @Override
    public void setItems(List<FeedbackRecordModel> items) {
        // Replaces the list and redraws every row, since the base setItems does not notify.
        super.setItems(items);
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(final RecordViewHolder holder, final int position) {

        // position is the adapter position, and getItem skips the header when turning it into a
        // list index.
        final FeedbackRecordModel model = getItem(position);
        if (model.getType() == 1) {
            if (!TextUtils.isEmpty(model.getCarNumber())) {
                holder.carNumberText.setVisibility(View.VISIBLE);
                holder.carNumberText.setText(model.getCarNumber());
            } else {
                holder.carNumberText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(model.getCategoryDesc())) {
                holder.categoryText.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                builder.append(model.getCategoryDesc());
                // Builds a path such as "A-B-C", leaving out any empty sub-level.
                if (!TextUtils.isEmpty(model.getSubCategoryDesc())) {
                    builder.append("-");
                    builder.append(model.getSubCategoryDesc());
                }
                if (!TextUtils.isEmpty(model.getSubCategory3Desc())) {
                    builder.append("-");
                    builder.append(model.getSubCategory3Desc());
                }
                holder.categoryText.setText(builder.toString());
            } else {
                holder.categoryText.setVisibility(View.GONE);
            }
            // The background is set in both branches so a recycled row does not keep the other
            // type's color.
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.clfb_white));
        } else {
            if (!TextUtils.isEmpty(model.getUserName())) {
                holder.carNumberText.setVisibility(View.VISIBLE);
                holder.carNumberText.setText(model.getUserName());
            } else {
                holder.carNumberText.setVisibility(View.GONE);
            }
            holder.categoryText.setVisibility(View.GONE);
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.clfb_bg_light_blue));
        }
        if (!TextUtils.isEmpty(model.getContent())) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(model.getContent());
            // The expand state is read from the model rather than the holder, so a recycled holder
            // shows each record the way it was last left.
            if (isLongContent(holder.contentText, model.getContent())) {
                holder.expandText.setVisibility(View.VISIBLE);
                if (model.isExpanded()) {
                    holder.contentText.setMaxLines(Integer.MAX_VALUE);
                    holder.expandText.setText(R.string.clfb_close);
                } else {
                    holder.contentText.setMaxLines(5);
                    holder.expandText.setText(R.string.clfb_expand);
                }
                holder.expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The views are updated at once, and notifyItemChanged then rebinds the
                        // row from the updated model.
                        if (model.isExpanded()) {
                            model.setExpanded(false);
                            holder.contentText.setMaxLines(5);
                            holder.expandText.setText(R.string.clfb_expand);
                            notifyItemChanged(position);
                        } else {
                            model.setExpanded(true);
                            holder.contentText.setMaxLines(Integer.MAX_VALUE);
                            holder.expandText.setText(R.string.clfb_close);
                            notifyItemChanged(position);
                        }
                    }
                });
            } else {
                holder.expandText.setVisibility(View.GONE);
            }
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        // The two spaces between date and time are part of the pattern.
        holder.dateText.setText(formatTime(model.getcTime(), "yyyy-MM-dd  HH:mm"));
        // A new photo adapter and a four-column grid are attached on every bind, so the inner list
        // always matches this record.
        if (model.getImageUrl() != null && !model.getImageUrl().isEmpty()) {
            if (!model.getImageUrl().isEmpty()) {
                holder.imagesList.setVisibility(View.VISIBLE);
                FeedbackRecordsPhotoAdapter adapter = new FeedbackRecordsPhotoAdapter(context, model.getImageUrl());
                holder.imagesList.setLayoutManager(new GridLayoutManager(context, 4));
                holder.imagesList.setAdapter(adapter);
            }
        } else {
            holder.imagesList.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecordViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.clfb_feedback_record_item, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain adapter positions, so a record's id shifts when rows move or a header is
        // present.
        return position;
    }

    /**
     * Caches the row views, looked up once in the constructor, so bindItem does not have to find
     * them again.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView carNumberText;

        TextView dateText;

        TextView contentText;

        TextView categoryText;

        TextView expandText;

        RecyclerView imagesList;


        LinearLayout itemLayout;

        RecordViewHolder( View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.fb_record_content_tv);
            carNumberText = (TextView) itemView.findViewById(R.id.fb_record_car_no_tv);
            categoryText = (TextView) itemView.findViewById(R.id.fb_record_category_tv);
            dateText = (TextView) itemView.findViewById(R.id.fb_record_date_tv);
            imagesList = (RecyclerView) itemView.findViewById(R.id.fb_record_imgs_rv);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.fb_record_item_ll);
            expandText = (TextView) itemView.findViewById(R.id.clfb_content_expandTv);
        }
    }
}
