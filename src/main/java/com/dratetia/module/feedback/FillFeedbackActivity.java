package com.dratetia.module.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.tips.TipsToast;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.module.feedback.adapter.FeedbackSelectPhotoAdapter;
import com.dratetia.module.feedback.api.FeedbackApi;
import com.dratetia.module.feedback.api.UploadApi;
import com.dratetia.module.feedback.model.FeedbackConfig;
import com.dratetia.module.feedback.model.FeedbackDataWrapper;
import com.dratetia.module.feedback.model.FeedbackTypeModel;
import com.dratetia.module.feedback.model.SubmitResponse;
import com.dratetia.module.feedback.model.UploadResponse;
import com.dratetia.module.feedback.ui.FeedbackPhotoActivity;
import com.dratetia.module.feedback.utils.FeedbackConfigLoader;
import com.dratetia.module.feedback.utils.ImageUtils;
import com.dratetia.support.host.HostManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The feedback form: issue category, car number, text, up to 4 photos and contact. On send the
 * photos are uploaded one by one, then the form is submitted with their URLs, and the records
 * list opens.
 */
public class FillFeedbackActivity extends FeedbackPhotoActivity {

    public interface PhotoChangeListener {
        void onPhotoAdded(String path);

        void onPhotosAdded(List<String> paths);

        void onPhotoRemoved(String path);
    }

    private static final String EXTRA_ISSUE_ID = "issueid";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_PARAMS = "params";
    /** Upload type of feedback photos. */
    private static final int UPLOAD_TYPE = 1;

    private final ArrayList<String> photos = new ArrayList<>();
    private ArrayList<FeedbackTypeModel> categoryPath = new ArrayList<>();
    private FeedbackSelectPhotoAdapter photoAdapter;
    private TipsDialog loadingTips;
    private TextView categoryText;
    private EditText carNumberEdit;
    private EditText contentEdit;
    private EditText contactEdit;

    /** issueId preselects the issue category; type and params go to the server as extraInfo. */
    public static void start(Context context, String issueId, String type, HashMap<String, String> params) {
        Intent intent = new Intent(context, FillFeedbackActivity.class)
                .putExtra(EXTRA_ISSUE_ID, issueId)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void enterActivity(Context context, String paramType, String paramKey, HashMap<String, String> paramMap) {
        start(context, paramKey, paramType, paramMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clfb_activity_fill_feedback);
        ClToolbar toolbar = findViewById(R.id.clfb_title_bar);
        toolbar.setTitle("我要反馈");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        loadingTips = new TipsDialog(this);
        categoryText = findViewById(R.id.fb_fill_category_tv);
        carNumberEdit = findViewById(R.id.fb_fill_car_number_et);
        contentEdit = findViewById(R.id.fb_fill_content_et);
        contactEdit = findViewById(R.id.fb_fill_contact_et);

        FeedbackConfig config = FeedbackConfigLoader.getConfig(this);
        FeedbackConfig.FillFeedbackConfig fill = config == null ? null : config.fillFeedbackConfig;
        categoryText.setVisibility(fill == null || fill.showIssueCategory ? View.VISIBLE : View.GONE);
        carNumberEdit.setVisibility(fill == null || fill.showCarNumber ? View.VISIBLE : View.GONE);
        contactEdit.setVisibility(fill == null || fill.showContact ? View.VISIBLE : View.GONE);
        categoryText.setOnClickListener(v -> startActivityForResult(new Intent(this, FeedbackIssueCategoriesActivity.class)
                .putExtra(FeedbackIssueCategoriesActivity.EXTRA_SELECTED_ID, selectedCategoryId()), FeedbackIssueCategoriesActivity.REQUEST_CATEGORY));

        RecyclerView photoList = findViewById(R.id.fb_fill_photos_rv);
        photoList.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new FeedbackSelectPhotoAdapter(this);
        photoAdapter.setRecyclerView(photoList);
        photoAdapter.setPhotos(photos);
        photoAdapter.setCallback(new PhotoChangeListener() {
            @Override
            public void onPhotoAdded(String path) {
                photos.add(path);
                photoAdapter.setPhotos(photos);
            }

            @Override
            public void onPhotosAdded(List<String> paths) {
                photos.addAll(paths);
                photoAdapter.setPhotos(photos);
            }

            @Override
            public void onPhotoRemoved(String path) {
                photos.remove(path);
                photoAdapter.setPhotos(photos);
            }
        });
        photoList.setAdapter(photoAdapter);
        findViewById(R.id.fb_fill_submit_btn).setOnClickListener(v -> submit());
        String issueId = getIntent().getStringExtra(EXTRA_ISSUE_ID);
        if (!TextUtils.isEmpty(issueId)) {
            HostManager.createService(FeedbackApi.class).getCategories().enqueue(new Callback<FeedbackDataWrapper<FeedbackTypeModel>>() {
                @Override
                public void onResponse(Call<FeedbackDataWrapper<FeedbackTypeModel>> call, Response<FeedbackDataWrapper<FeedbackTypeModel>> response) {
                    FeedbackDataWrapper<FeedbackTypeModel> body = response.body();
                    ArrayList<FeedbackTypeModel> path = body == null || body.getCode() != 1 ? null : findPath(body.getData(), issueId);
                    if (path != null && categoryPath.isEmpty()) {
                        showCategoryPath(path);
                    }
                }

                @Override
                public void onFailure(Call<FeedbackDataWrapper<FeedbackTypeModel>> call, Throwable t) {
                }
            });
        }
    }

    /** The categories from the top level down to the one with this id, or null when none has it. */
    private static ArrayList<FeedbackTypeModel> findPath(List<FeedbackTypeModel> categories, String id) {
        if (categories == null) {
            return null;
        }
        for (FeedbackTypeModel category : categories) {
            ArrayList<FeedbackTypeModel> path = TextUtils.equals(category.getId(), id) ? new ArrayList<>()
                    : findPath(category.getSubCategories(), id);
            if (path != null) {
                path.add(0, category);
                return path;
            }
        }
        return null;
    }

    private void showCategoryPath(ArrayList<FeedbackTypeModel> path) {
        categoryPath = path;
        StringBuilder names = new StringBuilder();
        for (FeedbackTypeModel category : categoryPath) {
            names.append(names.length() > 0 ? "-" : "").append(category.getName());
        }
        categoryText.setText(names);
    }

    private String selectedCategoryId() {
        return categoryPath.isEmpty() ? getIntent().getStringExtra(EXTRA_ISSUE_ID)
                : categoryPath.get(categoryPath.size() - 1).getId();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FeedbackIssueCategoriesActivity.REQUEST_CATEGORY && resultCode == Activity.RESULT_OK) {
            showCategoryPath((ArrayList<FeedbackTypeModel>) data.getSerializableExtra(FeedbackIssueCategoriesActivity.EXTRA_PATH));
        }
    }

    @Override
    public void onPhotoCompleted(@NonNull List<String> paths) {
        photoAdapter.onPhotosSelected(paths);
    }

    @Override
    public void onPhotoFailed(@Nullable Throwable e) {
        photoAdapter.onPhotoError(e);
    }

    @Override
    public void onPhotoCanceled() {
        photoAdapter.onPhotoClear();
    }

    /** Refuses an empty text; otherwise uploads the photos and then submits. */
    private void submit() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            TipsToast.show(this, "请填写反馈内容");
            return;
        }
        loadingTips.showLoading("提交中");
        uploadNext(new ArrayList<>(), content);
    }

    private void uploadNext(final List<String> urls, final String content) {
        if (urls.size() == photos.size()) {
            send(urls, content);
            return;
        }
        byte[] jpeg = ImageUtils.compressImage(this, photos.get(urls.size()));
        if (jpeg == null) {
            loadingTips.showFailure("图片读取失败");
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), jpeg);
        HostManager.createService(UploadApi.class).uploadImage(UPLOAD_TYPE, body).enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                // Once the user has left the form, the other photos and the submit are not sent.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                UploadResponse upload = response.body();
                if (upload == null || upload.getCode() != 1) {
                    loadingTips.showFailure(upload == null ? "图片上传失败" : upload.getMsg());
                    return;
                }
                urls.add(upload.getUrl());
                uploadNext(urls, content);
            }

            @Override
            public void onFailure(Call<UploadResponse> call, Throwable t) {
                loadingTips.showNetworkError();
            }
        });
    }

    private void send(List<String> urls, String content) {
        HostManager.createService(FeedbackApi.class).submitFeedback(
                carNumberEdit.getText().toString().trim(),
                categoryPath.size() > 0 ? categoryPath.get(0).getId() : getIntent().getStringExtra(EXTRA_ISSUE_ID),
                categoryPath.size() > 1 ? categoryPath.get(1).getId() : null,
                categoryPath.size() > 2 ? categoryPath.get(2).getId() : null,
                content,
                contactEdit.getText().toString().trim(),
                TextUtils.join(",", urls),
                extraInfo()).enqueue(new Callback<SubmitResponse>() {
            @Override
            public void onResponse(Call<SubmitResponse> call, Response<SubmitResponse> response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                SubmitResponse body = response.body();
                if (body == null || body.getCode() != 1) {
                    loadingTips.showFailure(body == null ? "提交失败" : body.getMsg());
                    return;
                }
                loadingTips.dismiss();
                TipsToast.show(FillFeedbackActivity.this, "提交成功");
                startActivity(new Intent(FillFeedbackActivity.this, FeedbackRecordsActivity.class));
                finish();
            }

            @Override
            public void onFailure(Call<SubmitResponse> call, Throwable t) {
                loadingTips.showNetworkError();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private String extraInfo() {
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
        JSONObject extra = new JSONObject(params == null ? new HashMap<>() : params);
        try {
            extra.putOpt("type", getIntent().getStringExtra(EXTRA_TYPE));
        } catch (org.json.JSONException ignored) {
        }
        return extra.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingTips.cancel();
    }
}
