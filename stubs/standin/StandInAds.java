package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Shared part of the ad network SDK stand-ins (Pangolin, GDT, KS, Sigmob in stubs/com/...): the
 * plain placeholder ad (a solid view, a solid PNG), callbacks delivered on the main thread as the
 * SDKs do, the full-screen "player" and the test switch that makes a placement answer an error.
 * No network traffic.
 */
public final class StandInAds {
    /** How long a stand-in video plays, and a splash stays, before it completes. */
    public static final long PLAY_MILLIS = 5000L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> failing = new CopyOnWriteArraySet<>();

    private StandInAds() {
    }

    /** Test switch: loads for this placement ("*" = every placement) answer an error. */
    public static void fail(String placement) {
        failing.add(placement);
    }

    /** Test switch off: every placement fills again. */
    public static void reset() {
        failing.clear();
    }

    public static boolean fails(String placement) {
        return failing.contains("*") || failing.contains(placement);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * A solid placeholder ad: a click on it runs onClick (if given); when onSkip is given, a "Skip" label in
     * its corner runs onSkip instead.
     */
    public static FrameLayout view(Context context, String label, Runnable onClick, Runnable onSkip) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        TextView text = new TextView(context);
        text.setText("AD " + label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        frame.addView(text, new FrameLayout.LayoutParams(-1, -1));
        if (onClick != null) {
            frame.setOnClickListener(v -> onClick.run());
        }
        if (onSkip != null) {
            TextView skip = new TextView(context);
            skip.setText("Skip");
            skip.setTextColor(Color.WHITE);
            skip.setPadding(24, 12, 24, 12);
            skip.setOnClickListener(v -> onSkip.run());
            frame.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    /** Runs onShown (on the main thread) once the view is attached to a window. */
    public static void onAttached(View view, Runnable onShown) {
        if (view.isAttachedToWindow()) {
            post(onShown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(onShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A solid placeholder PNG in the cache folder, as a file:// address for image loaders. */
    public static String imageUrl(Context context) {
        File file = new File(context.getCacheDir(), "standin_ad.png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0x37, 0x47, 0x4F));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return null;
            }
        }
        return Uri.fromFile(file).toString();
    }

    /** Events of a full-screen ad, in the order the stand-in plays them. */
    public interface Player {
        void onShow();

        void onClick();

        void onSkip();

        void onComplete();

        void onClose();
    }

    /**
     * Shows a full-screen placeholder over the activity: onShow at once, onClick on a tap, onSkip
     * then onClose on "Skip", or onComplete then onClose after PLAY_MILLIS.
     */
    public static void play(Activity activity, String label, Player player) {
        boolean[] ended = new boolean[1];
        View[] holder = new View[1];
        Runnable close = () -> {
            View view = holder[0];
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            player.onClose();
        };
        holder[0] = view(activity, label, player::onClick, () -> {
            if (!ended[0]) {
                ended[0] = true;
                player.onSkip();
                close.run();
            }
        });
        activity.addContentView(holder[0], new ViewGroup.LayoutParams(-1, -1));
        post(player::onShow);
        postDelayed(() -> {
            if (!ended[0]) {
                ended[0] = true;
                player.onComplete();
                close.run();
            }
        }, PLAY_MILLIS);
    }
}
