/*
 * Bottom-anchored, full-width dialog that lists DialogItems either as a three-column grid of
 * icon-over-text buttons or as a single column of text rows, with an optional title and a cancel
 * button that dismisses it. The constructors only store the mode, title and items. onCreate
 * inflates the layout and finds the views, bindViews then configures them and installs
 * ItemAdapter, and onCreate finally positions the window. ItemAdapter builds each cell through
 * createButtonView or prepareItem, and every cell reports its position to the OnItemClickListener.
 */
package com.dratetia.libraries.clui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.libraries.clui.R;
import com.dratetia.libraries.clui.dialog.model.DialogItem;
import com.dratetia.support.clutils.utils.DpUtils;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {

    private GridView gridView;
    private TextView titleView;
    private Button cancelButton;
    private ItemAdapter adapter;
    private Resources resources;

    /**
     * Color resource id for the title; 0 keeps the layout's own color.
     */
    private int titleColor;
    /**
     * Stays null when no title is given, which hides the title view.
     */
    private String title;

    /**
     * 0 gives a three-column grid of icon buttons; any other value gives one column of text rows.
     */
    private int layoutMode;
    private List<DialogItem> items;
    private OnItemClickListener itemClickListener;

    /**
     * create listDialog
     */
    public ListDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 自带样式的列表dialog, 自带取消按钮
     *
     * @param context     上下文
     * @param layoutMode  0 为三列网格, 其他为单列列表
     * @param titleString list title, 为 null 时不显示
     * @param items       list 内容
     */
    public ListDialog(Context context, int layoutMode, String titleString,
                      List<DialogItem> items) {
        // Uses the library's dialog theme; the views themselves are only found later, in onCreate.
        this(context, R.style.clui_dialogUpdateTheme);
        this.layoutMode = layoutMode;
        this.items = items;

        if (titleString != null) {
            title = titleString;
        }
    }

    /**
     * 自带样式的单列列表dialog, 自带取消按钮, 有dialog title
     *
     * @param context      上下文
     * @param titleString  dialog title
     * @param titleColorId title 颜色
     * @param items        list 内容
     */
    public ListDialog(Context context, String titleString, int titleColorId,
                      List<DialogItem> items) {
        // Layout mode 1 makes this a single-column list.
        this(context, 1, titleString, items);
        this.titleColor = titleColorId;
    }

    /**
     * Builds a new ItemTextView on each call and stores it with setView, so the item holds the
     * last view built for it. An iconRes above 0 is drawn to the right of the text, and a
     * textColor of 0 keeps the view's default black.
     */
    private DialogItem prepareItem(DialogItem item) {
        if (item == null) {
            return null;

        }

        TextView view;
        if (item.getIconRes() > 0) {
            view = new ItemTextView(getContext(), item.getIconRes());
        } else {
            view = new ItemTextView(getContext());
        }

        if (item.getTextColor() != 0) {
            view.setTextColor(resources.getColor(item.getTextColor()));
        }

        view.setText(item.getText());

        view.setFocusable(false);

        item.setView(view);
        return item;
    }

    /**
     * Grid cell for layout mode 0: icon above the text, 12sp white text, shadow cleared. The click
     * listener reports the position captured when the cell was built.
     */
    private View createButtonView(DialogItem item, final int position) {
        if (item == null) {
            return null;
        }
        TextView view = new TextView(getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setCompoundDrawablePadding(DpUtils.dp2px(3));
        if (item.getIconRes() > 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(),
                    0, 0);
        }

        view.setTextColor(resources.getColor(android.R.color.white));
        view.setShadowLayer(0, 0, 0, 0);
        view.setText(item.getText());
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        item.setView(view);
        return view;
    }

    /**
     * Needs the views found in onCreate, so it runs only from there.
     */
    private void bindViews() {
        // buttons box
        if (layoutMode == 0) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(1);
        }

        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (titleColor != 0) {
            titleView.setTextColor(getContext().getResources().getColor(titleColor));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        adapter = new ItemAdapter(items);
        gridView.setAdapter(adapter);
        // Item clicks go through the listeners each cell gets in getView or createButtonView, not
        // through the grid's own item click handling.
        gridView.setEnabled(false);
    }

    /**
     * The listener is read at click time, so it may be set before or after the dialog is shown.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clui_widget_generic_in_down_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        gridView = (GridView) findViewById(R.id.dialog_btn_box);
        gridView.setCacheColorHint(0);
        gridView.setDrawingCacheBackgroundColor(0);
        cancelButton = (Button) findViewById(R.id.dialog_cance_btn);

        // Must be set before bindViews, because the adapter it installs builds item views that
        // read resources.
        resources = getContext().getResources();
        bindViews();

        // 设置窗体位置与宽度
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Anchors the dialog to the bottom edge and centres it, and the MATCH_PARENT width makes
        // it as wide as the screen once setAttributes applies it.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
    }

    /**
     * Row text for single-column mode: 18sp black on a transparent background with 8dp vertical
     * padding, centred in its FrameLayout row. The bg argument is a drawable resource shown to the
     * right of the text; 0 shows none.
     */
    private class ItemTextView extends AppCompatTextView {

        public ItemTextView(Context context) {
            this(context, 0);
        }

        public ItemTextView(Context context, int bg) {
            super(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            setTextColor(getResources().getColor(android.R.color.black));
            setShadowLayer(0.1f, 0.5f, 0.5f, 0);
            setBackgroundColor(0);

            setCompoundDrawablesWithIntrinsicBounds(0, 0, bg, 0);
            setCompoundDrawablePadding(DpUtils.dp2px(3));
            setPadding(0, DpUtils.dp2px(8), 0, DpUtils.dp2px(8));
        }

    }

    class ItemAdapter extends BaseAdapter {

        private List<DialogItem> items = new ArrayList<>();

        /**
         * Keeps the caller's list itself, not a copy; a null list leaves the empty default, so the
         * dialog shows no rows.
         */
        public ItemAdapter(List<DialogItem> items) {
            if (items != null) {
                this.items = items;
            }
        }

        public DialogItem getItem(int position) {
            return items.get(position);
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Uses the position as the item id.
         */
        public long getItemId(int positon) {
            return positon;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new view is built for every position, so it shows that item's text and reports
            // that position on click.
            View view = null;
            if (view == null) {
                // Mode 0 returns the bare button view; other modes wrap the row text in a
                // FrameLayout whose selector background takes the click.
                if (layoutMode == 0) {
                    view = createButtonView(getItem(position), position);
                } else {
                    FrameLayout bgLayout = new FrameLayout(getContext());
                    view = bgLayout;
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    bgLayout.setLayoutParams(params);
                    bgLayout.setBackgroundResource(R.drawable.clui_selector_titlebar_item_bg);

                    DialogItem item = prepareItem(getItem(position));

                    // An invisible item still gets a row with its background and click listener;
                    // only its text view is hidden.
                    if (item.isVisible()) {
                        item.getView().setVisibility(View.VISIBLE);
                    } else {
                        item.getView().setVisibility(View.GONE);
                    }
                    bgLayout.addView(item.getView());

                    bgLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position);
                            }
                        }
                    });
                }
            }

            return view;
        }
    }

    /**
     * Receives the zero-based adapter position of the clicked item.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
