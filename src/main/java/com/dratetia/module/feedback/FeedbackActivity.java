package com.dratetia.module.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dratetia.module.feedback.api.FeedbackApi;
import com.dratetia.module.feedback.model.FeedbackConfig;
import com.dratetia.module.feedback.model.ReadCheckResponse;
import com.dratetia.module.feedback.utils.FeedbackConfigLoader;
import com.dratetia.module.feedback.widget.toolbar.FeedbackMenuItemProvider;
import com.dratetia.module.feedback.widget.toolbar.FeedbackMenuItems;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.CourierRouteRequest;
import com.dratetia.support.host.HostManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The feedback home page: send feedback, the records (also the toolbar's records item, whose badge
 * shows unread replies) and the Q&A page when configured.
 */
public class FeedbackActivity extends BaseFeedbackActivity {

    private static final int MENU_RECORDS = 1;
    private MenuItem recordsItem;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void enterActivity(Context context) {
        start(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        recordsItem = FeedbackMenuItems.addMenuItem(toolbar.getMenu(), this, Menu.NONE, MENU_RECORDS, Menu.NONE, "反馈记录");
        FeedbackMenuItemProvider.setTitle(recordsItem, "反馈记录");
        toolbar.setOnMenuItemClickListener(item -> {
            startActivity(new Intent(this, FeedbackRecordsActivity.class));
            return true;
        });
        findViewById(R.id.fb_home_fill_btn).setOnClickListener(v -> FillFeedbackActivity.start(this, null, null, null));
        findViewById(R.id.fb_home_records_btn).setOnClickListener(v -> startActivity(new Intent(this, FeedbackRecordsActivity.class)));
        FeedbackConfig config = FeedbackConfigLoader.getConfig(this);
        final String qaUrl = config == null || config.homeConfig == null ? null : config.homeConfig.qaUrl;
        View qa = findViewById(R.id.fb_home_qa_btn);
        qa.setVisibility(TextUtils.isEmpty(qaUrl) ? View.GONE : View.VISIBLE);
        qa.setOnClickListener(v -> {
            Bundle bd = new Bundle();
            bd.putString("news_url", qaUrl);
            Courier.getInstance().startActivity(this, new CourierRouteRequest.Builder()
                    .category("main").action("browser").parameters(bd).build());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HostManager.createService(FeedbackApi.class).isReadCheck().enqueue(new Callback<ReadCheckResponse>() {
            @Override
            public void onResponse(Call<ReadCheckResponse> call, Response<ReadCheckResponse> response) {
                ReadCheckResponse body = response.body();
                if (!isActivityDead()) {
                    FeedbackMenuItems.setBadgeVisible(recordsItem, body != null && body.hasUnread());
                }
            }

            @Override
            public void onFailure(Call<ReadCheckResponse> call, Throwable t) {
            }
        });
    }
}
