/*
 * Turns an ImageRequest into a Glide request and either starts the load or fetches the downloaded
 * file. store checks the context and url, builds a DrawableTypeRequest from the url, and hands it
 * to applyOptions. applyOptions adds the placeholder, disk cache strategy, animation and an
 * ordered list of bitmap transformations, then starts the load into customTarget or target.
 * getCacheFile runs the same check and then blocks in downloadFile until Glide has fetched the
 * file. No state is kept between calls; every call works only from its arguments.
 */
package com.dratetia.support.image;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class RequestLoader implements ImageDiskCache {

    /**
     * Returns null on the main thread, because the future's get() would block the UI thread. Any
     * failure is printed and also returned as null, so a caller cannot tell a failed download from
     * a refused main-thread call.
     */
    private File downloadFile(Context context, ImageRequest request) {
        // 如果运行在主线程中，不支持同步请求。
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            // get() waits until Glide has fetched the source at downloadWidth by downloadHeight,
            // and returns the file in Glide's disk cache.
            return com.bumptech.glide.Glide.with(context).load(request.url).downloadOnly(request.downloadWidth, request.downloadHeight).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Off the main thread, any non-null context passes. On the main thread, an Application passes
     * and an Activity fails once it is gone. A ContextWrapper is unwrapped recursively to its base
     * context, and any other context passes.
     */
    private static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            if (context instanceof Application) {
                return true;
            }
            if (context instanceof FragmentActivity || context instanceof Activity) {
                Activity activity = ((Activity) context);
                // isDestroyed exists only from API 17, so older releases fall back to isFinishing,
                // which already rejects an Activity that is closing.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (activity.isDestroyed()) {
                        return false;
                    }
                } else {
                    if (activity.isFinishing()) {
                        return false;
                    }
                }
            } else if (context instanceof ContextWrapper) {
                return isValidContext(((ContextWrapper) context).getBaseContext());
            }
        }
        return true;
    }

    /**
     * Sets options on the builder. When customTarget is set, it takes precedence over target,
     * and target is then ignored.
     */
    private void applyOptions(Context context, ImageRequest request, com.bumptech.glide.DrawableTypeRequest<String> builder) {
        // An explicit placeholder drawable wins over loadingResId; a resource id of 0 or below
        // means no placeholder.
        if (request.placeholder != null) {
            builder.placeholder(request.placeholder);
        } else if (request.loadingResId > 0) {
            builder.placeholder(request.loadingResId);
        }

        // A null strategy leaves Glide's default disk caching in place.
        if (request.diskCacheStrategy != null) {
            switch (request.diskCacheStrategy) {
                case ALL:
                    builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                    break;
                case NONE:
                    builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                    break;
                case RESULT:
                    builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT);
                    break;
                case SOURCE:
                    builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                    break;
            }
        }

        // When fadeEnabled is true, the fade_in animation is applied further down, but only on the
        // asBitmap target path.
        if (!request.fadeEnabled) {
            builder.dontAnimate();
        }

        // Transformations are collected in the order they are applied: crop or fit first, then the
        // corner shape, then blur, then grayscale.
        List<com.bumptech.glide.load.Transformation<Bitmap>> transformations = new ArrayList<>();
        // centerCrop and fitCenter are exclusive, and centerCrop wins when both are set.
        if (request.centerCrop) {
            transformations.add(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context));
        } else if (request.fitCenter) {
            transformations.add(new com.bumptech.glide.load.resource.bitmap.FitCenter(context));
        }

        // circleCrop wins over cornerRadius. The rounded shape always uses a margin of 0 here.
        if (request.circleCrop) {
            transformations.add(new CropCircleTransformation(context));
        } else if (request.cornerRadius > 0) {
            transformations.add(new RoundedTransformation(context,
                    request.cornerRadius, 0, request.cornerType));
        }

        // A blur is added if any of the three fields is set. When only blurSampling is given, the
        // first value falls back to 25.
        if (request.blur || request.blurRadius > 0
                || request.blurSampling > 0) {
            // Missing values take BlurTransformation's own defaults. For example, blurRadius 10
            // with blurSampling 0 calls the two-argument form, and blurSampling 4 alone gives
            // (context, 25, 4).
            if (request.blurRadius > 0 && request.blurSampling > 0) {
                transformations.add(new BlurTransformation(context,
                        request.blurRadius, request.blurSampling));
            } else if (request.blurRadius > 0) {
                transformations.add(new BlurTransformation(context,
                        request.blurRadius));
            } else if (request.blurSampling > 0) {
                transformations.add(new BlurTransformation(context, 25,
                        request.blurSampling));
            } else {
                transformations.add(new BlurTransformation(context));
            }
        }

        if (request.grayscale) {
            transformations.add(new GrayscaleTransformation(context));
        }
        if (!transformations.isEmpty()) {
            // Wrap each bitmap transformation together with the bitmap pool before applying them.
            final int count = transformations.size();
            // DrawableTypeRequest decodes to a GifBitmapWrapper, so each Bitmap transformation is
            // wrapped to work on that type. The pool is taken from the shared Glide instance for
            // each wrapper.
            com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation[] wrappedTransformations = new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation[count];
            for (int i = 0; i < count; i++) {
                wrappedTransformations[i] = new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation(
                        com.bumptech.glide.Glide.get(context).getBitmapPool(), transformations.get(i));
            }
            builder.transform(wrappedTransformations);
        }
        // customTarget wins over target. When neither is set, the builder is configured but into()
        // is never called, so nothing loads.
        if (request.customTarget != null) {
            // downloadOnly takes priority over asBitmap, and asBitmap takes priority over
            // asGif.
            if (request.downloadOnly) {
                builder.downloadOnly(request.customTarget);
            } else {
                if (request.asBitmap) {
                    builder.asBitmap().into(request.customTarget);
                } else if (request.asGif) {
                    builder.asGif().into(request.customTarget);
                } else {
                    builder.into(request.customTarget);
                }
            }
        } else if (request.target != null) {
            if (request.asBitmap) {
                // The four branches differ only in whether a listener is attached and whether the
                // fade_in animation is set; each converts to a bitmap request first.
                if (request.callback != null) {
                    if (request.fadeEnabled) {
                        com.bumptech.glide.BitmapTypeRequest<String> bitmapOptions = builder.asBitmap();
                        bitmapOptions.listener(request.callback);
                        bitmapOptions.animate(android.R.anim.fade_in);
                        bitmapOptions.into(request.target);
                    } else {
                        com.bumptech.glide.BitmapTypeRequest<String> bitmapOptions = builder.asBitmap();
                        bitmapOptions.listener(request.callback);
                        bitmapOptions.into(request.target);
                    }
                } else {
                    if (request.fadeEnabled) {
                        com.bumptech.glide.BitmapTypeRequest<String> bitmapOptions = builder.asBitmap();
                        bitmapOptions.animate(android.R.anim.fade_in);
                        bitmapOptions.into(request.target);
                    } else {
                        com.bumptech.glide.BitmapTypeRequest<String> bitmapOptions = builder.asBitmap();
                        bitmapOptions.into(request.target);
                    }
                }
            } else {
                // Without asBitmap, the target is passed directly, so callback and the fade_in
                // animation are not applied here.
                builder.into(request.target);
            }
        }
    }

    /**
     * Shared guard for store and getCacheFile: a null url or a context that fails isValidContext
     * stops the request before Glide is touched.
     */
    private boolean canLoad(Context context, ImageRequest request) {
        return isValidContext(context) && request.url != null;
    }

    @Override
    public void store(Context context, ImageRequest request) {
        // When the guard fails the call returns quietly and no callback or target is notified.
        if (canLoad(context, request)) {
            com.bumptech.glide.DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(context)
                    .load(request.url);
            applyOptions(context, request, builder);
        }
    }

    @Override
    public File getCacheFile(Context context, ImageRequest request) {
        // Returns null both when the guard fails and when downloadFile gives up.
        if (canLoad(context, request)) {
            return downloadFile(context, request);
        }
        return null;
    }
}
