/*
 * Data access for the event_action table: it writes ad report records from AdIdConfig objects,
 * looks them up by their adAppBundle value, lists them all, or deletes them. Every method shares
 * the single AdReportDbHelper and its one cached database handle. insertRecord and queryAll close
 * that handle when they finish, and the next open call reopens it. Failures inside the queries and
 * writes are swallowed, so callers see -1, null, an empty or partial list, or no effect instead of
 * an exception. isPackageInstalled is a separate helper that checks whether a package has a launch
 * intent.
 */
package com.wellenex.skin.db;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.wellenex.skin.SkinManager;
import com.wellenex.skin.models.AdIdConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class AdReportDao {
    private AdReportDao() {
    }

    public static final AdReportDao instance = new AdReportDao();


    /**
     * Initialized when the class loads, so SkinManager.init must already have run. Otherwise
     * getContext throws and class initialization fails.
     */
    private static AdReportDbHelper dbHelper = AdReportDbHelper.getInstance(SkinManager.instance.getContext());

    public final void deleteByPackage(@NotNull String pgm) {
        Intrinsics.checkNotNullParameter(pgm, "pgm");
        try {
            SQLiteDatabase database = dbHelper.openWritable();
            // Removes every row whose adAppBundle equals pgm. Any failure, including one while
            // opening the database, is ignored.
            database.delete(AdReportDbHelper.TABLE_NAME, "adAppBundle=?", new String[]{pgm});
        } catch (Exception ignored) {

        }
    }

    public final long insertRecord(@NotNull AdIdConfig info) {
        Intrinsics.checkNotNullParameter(info, "info");
        // Stays -1 if the insert throws. SQLiteDatabase.insert also returns -1 on its own failure,
        // so a result of -1 means no row was added.
        long id = -1;
        // Opened outside the try, so a failure here reaches the caller and the finally block does
        // not run.
        SQLiteDatabase database = dbHelper.openWritable();
        try {
            ContentValues values = new ContentValues();
            // The getters return the report fields in column order (see AdIdConfig); queryByPackage
            // and queryAll read the same columns in the same order, so all three must change together.
            values.put("adKey", info.getSplashAdId());
            values.put("source", info.getInterstitialAdId());
            values.put("siteSet", info.getBannerAdId());
            values.put("reportAction", info.getNativeAdId());
            values.put("type", info.getRewardAdId());
            values.put(AdReportDbHelper.KEY_BUNDLE, info.getVideoAdId());
            values.put(AdReportDbHelper.KEY_AD_DISPLAY_TYPE, info.getFeedAdId());
            values.put("descAd", info.getDrawAdId());
            values.put(AdReportDbHelper.KEY_MATERIAL, info.getOpenAdId());
            values.put(AdReportDbHelper.KEY_SCHEME, info.getExitAdId());
            values.put("downloadUrl", info.getPopupAdId());
            values.put("h5Local", info.getGameAdId());
            values.put("adAppName", info.getSdkAdId());
            values.put(AdReportDbHelper.KEY_AD_APP_BUNDLE, info.getPageAdId());
            values.put(AdReportDbHelper.KEY_AD_APP_VERSION, info.getUnitAdId());
            values.put(AdReportDbHelper.KEY_AD_APP_COMPANY, info.getTabAdId());
            values.put("uuid", info.getListAdId());
            // The time column comes from the public extraAdId field, which is read directly rather
            // than through a getter.
            values.put(AdReportDbHelper.KEY_TIME, info.extraAdId);
            id = database.insert(AdReportDbHelper.TABLE_NAME, null, values);
        } catch (Exception e) {

        } finally {
            // Closes the shared handle, so the next openReadable or openWritable call opens a
            // fresh one.
            dbHelper.closeDatabase();
        }
        return id;
    }

    /**
     * Writes the same column set as insertRecord. If no row matches, nothing is written and no row
     * is inserted. Unlike insertRecord, this method leaves the database handle open.
     */
    public final void updateRecord(@NotNull AdIdConfig info) {
        Intrinsics.checkNotNullParameter(info, "info");
        try {
            SQLiteDatabase database = dbHelper.openWritable();
            ContentValues values = new ContentValues();
            values.put("adKey", info.getSplashAdId());
            values.put("source", info.getInterstitialAdId());
            values.put("siteSet", info.getBannerAdId());
            values.put("reportAction", info.getNativeAdId());
            values.put("type", info.getRewardAdId());
            values.put(AdReportDbHelper.KEY_BUNDLE, info.getVideoAdId());
            values.put(AdReportDbHelper.KEY_AD_DISPLAY_TYPE, info.getFeedAdId());
            values.put("descAd", info.getDrawAdId());
            values.put(AdReportDbHelper.KEY_MATERIAL, info.getOpenAdId());
            values.put(AdReportDbHelper.KEY_SCHEME, info.getExitAdId());
            values.put("downloadUrl", info.getPopupAdId());
            values.put("h5Local", info.getGameAdId());
            values.put("adAppName", info.getSdkAdId());
            values.put(AdReportDbHelper.KEY_AD_APP_BUNDLE, info.getPageAdId());
            values.put(AdReportDbHelper.KEY_AD_APP_VERSION, info.getUnitAdId());
            values.put(AdReportDbHelper.KEY_AD_APP_COMPANY, info.getTabAdId());
            values.put("uuid", info.getListAdId());
            values.put(AdReportDbHelper.KEY_TIME, info.extraAdId);
            // Only the rows of this ad's package, the key queryByPackage and deleteByPackage use.
            database.update(AdReportDbHelper.TABLE_NAME, values, "adAppBundle=?", new String[]{info.getPageAdId()});
        } catch (Exception ignored) {

        }
    }


    /**
     * Returns true only when the package manager supplies a launch intent, so an installed package
     * with no launcher entry also returns false. A null name returns false without touching the
     * context.
     */
    public final boolean isPackageInstalled(@Nullable String packageName) {
        if (packageName == null) {
            return false;
        } else {
            PackageManager packageManager = SkinManager.instance.getContext().getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManager, "AgpSkinManager.getApp().packageManager");
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            return intent != null;
        }
    }

    @Nullable
    public final AdIdConfig queryByPackage(@NotNull String pgm) {
        Intrinsics.checkNotNullParameter(pgm, "pgm");
        AdIdConfig info = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.openReadable();
            cursor = database.query(AdReportDbHelper.TABLE_NAME, null, "adAppBundle=?", new String[]{pgm}, null, null, null, null);
            Intrinsics.checkNotNullExpressionValue(cursor, "cursor");
            // Only the first matching row is read, even when several rows share the same package
            // name.
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // Constructor arguments are passed in table column order, the same order that
                // insertRecord uses for the getters.
                info = new AdIdConfig(values.getAsString("adKey"),
                        values.getAsString("source"),
                        values.getAsString("siteSet"),
                        values.getAsString("reportAction"),
                        values.getAsString("type"),
                        values.getAsString(AdReportDbHelper.KEY_BUNDLE),
                        values.getAsString(AdReportDbHelper.KEY_AD_DISPLAY_TYPE),
                        values.getAsString("descAd"),
                        values.getAsString(AdReportDbHelper.KEY_MATERIAL),
                        values.getAsString(AdReportDbHelper.KEY_SCHEME),
                        values.getAsString("downloadUrl"),
                        values.getAsString("h5Local"),
                        values.getAsString("adAppName"),
                        values.getAsString(AdReportDbHelper.KEY_AD_APP_BUNDLE),
                        values.getAsString(AdReportDbHelper.KEY_AD_APP_VERSION),
                        values.getAsString(AdReportDbHelper.KEY_AD_APP_COMPANY),
                        values.getAsString("uuid"),
                        values.getAsString(AdReportDbHelper.KEY_TIME));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when no row matches or when any step threw. The database handle stays open for the
        // next call.
        return info;
    }

    @NotNull
    public final List<AdIdConfig> queryAll() {
        List<AdIdConfig> list = new ArrayList<>();
        // Opened outside the try, so an open failure reaches the caller instead of being printed.
        SQLiteDatabase database = dbHelper.openReadable();
        Cursor cursor = null;
        try {
            // There is no selection, so every row is returned in the database's default order.
            cursor = database.query(AdReportDbHelper.TABLE_NAME, null, null, null, null, null, null, null);
            while (true) {
                Intrinsics.checkNotNullExpressionValue(cursor, "cursor");
                // getCount is rechecked on each pass, and the loop ends at the first moveToNext
                // that returns false. For example, an empty table yields an empty list.
                if (!(cursor.getCount() > 0 && cursor.moveToNext())) {
                    break;
                }
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                list.add(new AdIdConfig(values.getAsString("adKey"),
                        values.getAsString("source"),
                        values.getAsString("siteSet"),
                        values.getAsString("reportAction"),
                        values.getAsString("type"),
                        values.getAsString(AdReportDbHelper.KEY_BUNDLE),
                        values.getAsString(AdReportDbHelper.KEY_AD_DISPLAY_TYPE),
                        values.getAsString("descAd"),
                        values.getAsString(AdReportDbHelper.KEY_MATERIAL),
                        values.getAsString(AdReportDbHelper.KEY_SCHEME),
                        values.getAsString("downloadUrl"),
                        values.getAsString("h5Local"),
                        values.getAsString("adAppName"),
                        values.getAsString(AdReportDbHelper.KEY_AD_APP_BUNDLE),
                        values.getAsString(AdReportDbHelper.KEY_AD_APP_VERSION),
                        values.getAsString(AdReportDbHelper.KEY_AD_APP_COMPANY),
                        values.getAsString("uuid"),
                        values.getAsString(AdReportDbHelper.KEY_TIME)));
            }
        } catch (Exception e) {
            // Rows read before the failure stay in the returned list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        return list;
    }
}
