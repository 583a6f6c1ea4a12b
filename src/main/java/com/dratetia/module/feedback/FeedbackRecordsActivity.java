package com.dratetia.module.feedback;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.feedback.adapter.FeedbackRecordsAdapter;
import com.dratetia.module.feedback.api.FeedbackApi;
import com.dratetia.module.feedback.model.FeedbackListResponse;
import com.dratetia.support.host.HostManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The feedback the user sent, with the replies, read back from the server. */
public class FeedbackRecordsActivity extends BaseFeedbackActivity {

    private static final String PAGE_SIZE = "20";

    private FeedbackRecordsAdapter adapter;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_feedback_records;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("反馈记录");
        emptyView = findViewById(R.id.fb_records_empty_tv);
        RecyclerView list = findViewById(R.id.fb_records_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedbackRecordsAdapter(this);
        list.setAdapter(adapter);
        loadingTips.showLoading("加载中");
        HostManager.createService(FeedbackApi.class).getFeedbackList("1", PAGE_SIZE).enqueue(new Callback<FeedbackListResponse>() {
            @Override
            public void onResponse(Call<FeedbackListResponse> call, Response<FeedbackListResponse> response) {
                if (isActivityDead()) {
                    return;
                }
                loadingTips.dismiss();
                FeedbackListResponse body = response.body();
                if (body == null || body.getCode() != 1) {
                    loadingTips.showFailure(body == null ? "加载失败" : body.getMsg());
                    return;
                }
                adapter.setItems(body.getData());
                emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<FeedbackListResponse> call, Throwable t) {
                if (!isActivityDead()) {
                    loadingTips.showNetworkError();
                }
            }
        });
    }
}
