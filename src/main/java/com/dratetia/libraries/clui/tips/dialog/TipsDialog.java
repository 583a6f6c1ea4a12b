/*
 * Dialog that switches one content area between a loading indicator and an icon-and-message panel
 * for failures. Show and dismiss requests are posted as Handler messages: 3 shows if not already
 * showing, 1 dismisses, and 2 dismisses and then notifies the listener. A failure or network error
 * dismisses itself one second later, and a new showLoading cancels that pending dismiss. Window
 * exceptions during show and dismiss are swallowed.
 */
package com.dratetia.libraries.clui.tips.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clui.R;

/**
 * 统一的提示对话框，包括Loading、网络不给力、数据加载失败等情况
 * <pre>
 * 使用示例
 * {@code
 *  // 初始化Dialog
 *  mTipsDialog = new TipsDialog(this);
 *
 *  // 显示Loading
 *  mTipsDialog.showLoading(null)
 * }
 * </pre>
 */
public class TipsDialog extends Dialog {


    public interface DismissListener {
        void onDismissed();
    }

    private ImageView icon;
    private TextView loadingTips, tipsText;

    private View loadingView;
    private View normalLayout;

    private int failIconRes;

    private Context context;

    private DismissListener dismissListener;

    public TipsDialog(Context context) {
        this(context, R.style.clui_dialogTipsTheme);
    }

    public TipsDialog(Context context, int theme) {
        super(context, theme);

        // Each attribute falls back to a built-in resource when neither the style attribute nor
        // the theme defines it.
        TypedArray array = getContext().obtainStyledAttributes(null, R.styleable.ClDialog,
                R.attr.clDialogStyle, theme);

        array.getResourceId(R.styleable.ClDialog_clDialogSuccess, R.drawable.clui_tips_dialog_success_icon);
        failIconRes = array.getResourceId(R.styleable.ClDialog_clDialogFail, R.drawable.clui_tips_dialog_fail_icon);
        // Must be inflated before initViews, which adds it to the layout.
        loadingView = View.inflate(context, array.getResourceId(R.styleable.ClDialog_clDialogLoading, R.layout.clui_loading_view), null);

        array.recycle();

        initViews();
    }

    /**
     * Messages run later on the Looper of the thread that built the dialog. The state is therefore
     * checked when each message runs, not when it was sent.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            boolean isFinishing = false;
            if (context != null && context instanceof Activity) {
                isFinishing = ((Activity) context).isFinishing();
            }
            switch (message.what) {
                case 1:
                    if (context != null && !isFinishing) {
                        try {
                            dismiss();
                        } catch (Exception ignored) {

                        }
                    }
                    break;
                case 2:
                    if (context != null && !isFinishing) {
                        try {
                            dismiss();
                        } catch (Exception ignored) {

                        }
                        if (dismissListener != null) {
                            dismissListener.onDismissed();
                        }
                    }
                    break;
                // The isShowing check makes repeated show requests harmless.
                case 3:
                    if (context != null && !isFinishing) {
                        try {
                            if (!isShowing()) {
                                show();
                            }
                        } catch (Exception ignored) {

                        }
                    }
                    break;
            }
            return true;
        }
    });

    private void initViews() {
        setContentView(R.layout.clui_tips_dialog);
        normalLayout = findViewById(R.id.clui_normal_layout);
        icon = (ImageView) findViewById(R.id.clui_tips_img);
        tipsText = (TextView) findViewById(R.id.clui_tips_img_text);
        loadingTips = (TextView) findViewById(R.id.clui_loading_tips_tv);

        context = getContext();

        ViewGroup loadingLayout = (ViewGroup) findViewById(R.id.clui_loading_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Index 0 puts the loading view above the tips text in the loading layout.
        loadingLayout.addView(loadingView, 0, layoutParams);
    }

    /**
     * Dismisses 1000 ms after the call.
     */
    public void dismissDelayed() {
        // Queued, not cancelled, by later dismissDelayed calls; a fresh showLoading drops it.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 显示加载中，并设置加载中的提示语
     */
    public void showLoading(String tips) {
        normalLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Null or empty tips hide the tips line instead of showing a blank one.
        if (TextUtils.isEmpty(tips)) {
            loadingTips.setVisibility(View.GONE);
        } else {
            loadingTips.setText(tips);
            loadingTips.setVisibility(View.VISIBLE);
        }
        // Stops an earlier failure's timer from closing the loading state that has just been
        // shown.
        handler.removeMessages(1);
        handler.sendEmptyMessage(3);
    }

    /**
     * 显示加载失败提示
     */
    public void showFailure(String msg) {
        // The show request is queued, so the view changes below are done before the window appears
        // when called on the dialog's Looper thread.
        handler.sendEmptyMessage(3);

        loadingView.setVisibility(View.GONE);
        loadingTips.setVisibility(View.GONE);

        normalLayout.setVisibility(View.VISIBLE);
        icon.setImageResource(failIconRes);
        // A null message shows empty text.
        tipsText.setText(msg == null ? "" : msg);

        dismissDelayed();
    }

    public void showNetworkError() {
        handler.sendEmptyMessage(3);

        loadingView.setVisibility(View.GONE);
        loadingTips.setVisibility(View.GONE);

        normalLayout.setVisibility(View.VISIBLE);
        tipsText.setText("网络不给力");
        icon.setImageResource(failIconRes);
        dismissDelayed();
    }

    @Override
    public void cancel() {
        // Drops every pending message, so a queued show or delayed dismiss cannot act after
        // cancel.
        handler.removeCallbacksAndMessages(null);
        try {
            super.cancel();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void dismiss() {
        try {
            // Any exception from the platform dismiss is swallowed, so neither callers nor the
            // handler see it.
            super.dismiss();
        } catch (Exception ignored) {
        }
    }
}
