package com.dratetia.module.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.feedback.adapter.FeedbackIssueCategoryAdapter;
import com.dratetia.module.feedback.api.FeedbackApi;
import com.dratetia.module.feedback.model.FeedbackDataWrapper;
import com.dratetia.module.feedback.model.FeedbackTypeModel;
import com.dratetia.support.host.HostManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One level of the issue categories: the top level comes from the server, a parent opens its
 * sub-categories in a new page, and a leaf returns the chosen path (top level first) in
 * EXTRA_PATH.
 */
public class FeedbackIssueCategoriesActivity extends BaseFeedbackActivity {

    public static final String EXTRA_PATH = "category_path";
    public static final String EXTRA_SELECTED_ID = "selected_id";
    private static final String EXTRA_CATEGORIES = "categories";
    static final int REQUEST_CATEGORY = 301;

    public interface CategoryListener {
        void onParentCategoryClick(FeedbackTypeModel category);

        void onCategorySelected(FeedbackTypeModel category);
    }

    private ArrayList<FeedbackTypeModel> path;
    private RecyclerView list;

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_issue_categories;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("问题分类");
        list = findViewById(R.id.fb_categories_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        path = (ArrayList<FeedbackTypeModel>) getIntent().getSerializableExtra(EXTRA_PATH);
        ArrayList<FeedbackTypeModel> categories = (ArrayList<FeedbackTypeModel>) getIntent().getSerializableExtra(EXTRA_CATEGORIES);
        if (path == null) {
            path = new ArrayList<>();
        }
        if (categories != null) {
            show(categories);
            return;
        }
        HostManager.createService(FeedbackApi.class).getCategories().enqueue(new Callback<FeedbackDataWrapper<FeedbackTypeModel>>() {
            @Override
            public void onResponse(Call<FeedbackDataWrapper<FeedbackTypeModel>> call, Response<FeedbackDataWrapper<FeedbackTypeModel>> response) {
                FeedbackDataWrapper<FeedbackTypeModel> body = response.body();
                if (isActivityDead()) {
                    return;
                }
                if (body == null || body.getCode() != 1) {
                    loadingTips.showFailure(body == null ? "加载失败" : body.getMsg());
                } else {
                    show(body.getData());
                }
            }

            @Override
            public void onFailure(Call<FeedbackDataWrapper<FeedbackTypeModel>> call, Throwable t) {
                if (!isActivityDead()) {
                    loadingTips.showNetworkError();
                }
            }
        });
    }

    private void show(List<FeedbackTypeModel> categories) {
        FeedbackIssueCategoryAdapter adapter = new FeedbackIssueCategoryAdapter(this, categories);
        adapter.setSelectedId(getIntent().getStringExtra(EXTRA_SELECTED_ID));
        adapter.setCategoryListener(new CategoryListener() {
            @Override
            public void onParentCategoryClick(FeedbackTypeModel category) {
                ArrayList<FeedbackTypeModel> next = new ArrayList<>(path);
                next.add(category);
                Intent intent = new Intent(FeedbackIssueCategoriesActivity.this, FeedbackIssueCategoriesActivity.class)
                        .putExtra(EXTRA_PATH, next)
                        .putExtra(EXTRA_CATEGORIES, category.getSubCategories())
                        .putExtra(EXTRA_SELECTED_ID, getIntent().getStringExtra(EXTRA_SELECTED_ID));
                startActivityForResult(intent, REQUEST_CATEGORY);
            }

            @Override
            public void onCategorySelected(FeedbackTypeModel category) {
                ArrayList<FeedbackTypeModel> chosen = new ArrayList<>(path);
                chosen.add(category);
                setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_PATH, chosen));
                finish();
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CATEGORY && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
