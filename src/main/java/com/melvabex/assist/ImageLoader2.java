package com.melvabex.assist;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBridge;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Entry to the image loader. The first call sets Glide up from ServiceFactory's build.
 */
public final class ImageLoader2 {

    private ImageLoader2() {
    }

    public static Glide get(Context context) {
        Context appContext = context.getApplicationContext();
        if (!Glide.isSetup()) {
            GlideBridge.install(new ServiceFactory(appContext).build(), appContext);
        }
        return Glide.get(appContext);
    }

    public static RequestManager with(Context context) {
        get(context);
        return Glide.with(context);
    }

    public static RequestManager withContext(Context context) {
        return with(context);
    }

    public static RequestManager withActivity(Activity activity) {
        get(activity);
        return Glide.with(activity);
    }

    /**
     * The folder of the loader's disk cache.
     */
    public static File getCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context.getApplicationContext());
    }
}
