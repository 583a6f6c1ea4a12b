package com.dratetia.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.feedback.adapter.FeedbackRecordsAdapter;
import com.dratetia.module.feedback.adapter.FeedbackSelectPhotoAdapter;
import com.dratetia.module.feedback.model.FeedbackRecordModel;
import com.dratetia.support.host.StandInSetting;
import com.dratetia.support.photomaster.CLPMTakePhotoActivity;
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.LauncherActivity;

import standin.StandInServer;

/** The feedback screens against the stand-in feedback and upload servers. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
        System.setProperty(StandInSetting.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(StandInSetting.PROPERTY);
        server.stop();
    }

    private static void awaitMain(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackSentWithPhotoIsListedBackFromServer() throws IOException {
        FillFeedbackActivity form = Robolectric.buildActivity(FillFeedbackActivity.class).setup().get();
        File photo = new File(form.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ((EditText) form.findViewById(R.id.fb_fill_content_et)).setText("查询结果不对");
        ((EditText) form.findViewById(R.id.fb_fill_car_number_et)).setText("A12345");

        RecyclerView photos = form.findViewById(R.id.fb_fill_photos_rv);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fb_feedback_photo_item_add_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.take_photo_tv).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(camera, 2222,
                new Intent().putStringArrayListExtra("photoData", new ArrayList<>(Collections.singletonList(photo.getPath()))));

        form.findViewById(R.id.fb_fill_submit_btn).performClick();
        awaitMain(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(FeedbackRecordsActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<FeedbackRecordsActivity> records = Robolectric.buildActivity(FeedbackRecordsActivity.class, next).setup();
        RecyclerView list = records.get().findViewById(R.id.fb_records_rv);
        FeedbackRecordsAdapter adapter = (FeedbackRecordsAdapter) list.getAdapter();
        awaitMain(() -> adapter.getDataCount() > 0);
        FeedbackRecordModel sent = adapter.getItem(0);
        assertEquals("查询结果不对", sent.getContent());
        assertEquals("A12345", sent.getCarNumber());
        assertEquals(1, sent.getImageUrl().size());
        try (InputStream in = new URL(sent.getImageUrl().get(0)).openStream()) {
            byte[] served = in.readAllBytes();
            assertTrue(served.length > 0 && (served[0] & 0xff) == 0xFF && (served[1] & 0xff) == 0xD8);
        }
    }

    @Test
    public void albumOpensWithTheRunningSdksPhotoPermissionAndPhotosReachTheForm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FillFeedbackActivity form = Robolectric.buildActivity(FillFeedbackActivity.class).setup().get();
        RecyclerView photos = form.findViewById(R.id.fb_fill_photos_rv);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fb_feedback_photo_item_add_rl).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_picture_tv).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        CLPMTakePhotoActivity step = Robolectric.buildActivity(CLPMTakePhotoActivity.class, pick).setup().get();
        Intent album = shadowOf(step).getNextStartedActivityForResult().intent;
        assertEquals(CLPMAlbumsActivity.class.getName(), album.getComponent().getClassName());
        // One title bar: the screens' own, no action bar above it.
        assertNull(form.getSupportActionBar());
        assertNull(Robolectric.buildActivity(CLPMAlbumsActivity.class, album).setup().get().getSupportActionBar());

        shadowOf(form).receiveResult(pick, 2222,
                new Intent().putStringArrayListExtra("photoData", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg"))));
        FeedbackSelectPhotoAdapter adapter = (FeedbackSelectPhotoAdapter) photos.getAdapter();
        assertEquals("/a.jpg", adapter.getPhoto(0));
        assertEquals("/b.jpg", adapter.getPhoto(1));
    }

    @Test
    public void presetIssueIdIsShownAndSentUnderItsCategoryPath() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(FeedbackRouter.handleUri(launcher, Uri.parse("app://feedback/edit?issueid=122")));
        FillFeedbackActivity form = Robolectric.buildActivity(FillFeedbackActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        TextView category = form.findViewById(R.id.fb_fill_category_tv);
        awaitMain(() -> category.getText().length() > 0);
        assertEquals("违章查询-违章信息有误-罚款金额有误", category.getText().toString());

        ((EditText) form.findViewById(R.id.fb_fill_content_et)).setText("罚款金额不对");
        form.findViewById(R.id.fb_fill_submit_btn).performClick();
        awaitMain(form::isFinishing);
        FeedbackRecordsActivity records = Robolectric.buildActivity(FeedbackRecordsActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        FeedbackRecordsAdapter adapter = (FeedbackRecordsAdapter) ((RecyclerView) records.findViewById(R.id.fb_records_rv)).getAdapter();
        awaitMain(() -> adapter.getDataCount() > 0);
        FeedbackRecordModel sent = adapter.getItem(0);
        assertEquals("罚款金额不对", sent.getContent());
        assertEquals("违章查询", sent.getCategoryDesc());
        assertEquals("违章信息有误", sent.getSubCategoryDesc());
        assertEquals("罚款金额有误", sent.getSubCategory3Desc());
    }

    @Test
    public void homeRecordsItemShowsUnreadRepliesAndOpensRecordsAndQaOpensItsPage() throws IOException {
        HttpURLConnection submit = (HttpURLConnection) new URL(server.url() + "feedBack/submit").openConnection();
        submit.setDoOutput(true);
        submit.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        submit.getOutputStream().write("content=unread".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, submit.getResponseCode());

        FeedbackActivity home = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        MenuItem records = ((Toolbar) home.findViewById(R.id.clfb_title_bar)).getMenu().getItem(0);
        View badge = records.getActionView().findViewById(R.id.fb_badge_record_iv);
        awaitMain(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        records.getActionView().performClick();
        assertEquals(FeedbackRecordsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        View qa = home.findViewById(R.id.fb_home_qa_btn);
        assertEquals(View.VISIBLE, qa.getVisibility());
        qa.performClick();
        String page = shadowOf(home).getNextStartedActivity().getStringExtra("news_url");
        assertEquals("https://h5.portal-one.example/web/qa.html", page);
        try (InputStream in = new URL(StandInSetting.route(page)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>常见问题</title>"));
        }
    }

    @Test
    public void leavingTheFormWhileItSendsOpensNothingAfterwards() throws InterruptedException {
        ActivityController<FillFeedbackActivity> controller = Robolectric.buildActivity(FillFeedbackActivity.class).setup();
        FillFeedbackActivity form = controller.get();
        ((EditText) form.findViewById(R.id.fb_fill_content_et)).setText("不等了");
        form.findViewById(R.id.fb_fill_submit_btn).performClick();
        form.finish();
        controller.pause().stop().destroy();
        // The submit's answer is posted to the main thread once it arrives.
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void emptyTextIsRefused() {
        FillFeedbackActivity form = Robolectric.buildActivity(FillFeedbackActivity.class).setup().get();
        form.findViewById(R.id.fb_fill_submit_btn).performClick();
        awaitMain(() -> false);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void routerOpensEachPathsScreen() {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        activity.findViewById(org.cocos2dx.javascript.R.id.launcher_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(FeedbackRouter.handleUri(activity, Uri.parse("app://feedback/history")));
        assertEquals(FeedbackRecordsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(FeedbackRouter.handleUri(activity, Uri.parse("app://feedback/edit?issueid=7")));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(FillFeedbackActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("7", edit.getStringExtra("issueid"));

        assertFalse(FeedbackRouter.handleUri(activity, Uri.parse("app://other/homepage")));
    }
}
