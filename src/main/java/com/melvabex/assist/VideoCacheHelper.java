/*
 * Keeps one video download in flight through static state shared by all callers. request first
 * ends the request in hand and tells its callback it failed. It then reuses a finished file named
 * after the url's MD5, or downloads into a ".part" file and renames it when done. Callbacks arrive
 * on the main thread. finish cancels the download and clears the state.
 */
package com.melvabex.assist;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Caches a video before it plays: fetched once into the app's cache folder with FileDownloader and
 * handed to the player as a local url. One request is in hand at a time: a new one replaces it, and
 * the replaced request's callback is told that its cache failed.
 */
public final class VideoCacheHelper {

    public interface Callback {
        void onCacheReady(PlayUrl url);

        void onCacheFailed(String url, String reason);
    }

    /**
     * The three static fields describe the request in hand; request and finish set and clear them
     * together.
     */
    private static Subscription current;
    private static String currentUrl;
    private static Callback currentCallback;

    private VideoCacheHelper() {
    }

    public static void request(Context context, final String url, final Callback callback) {
        // These are copied before finish clears them, so the replaced callback can still be told
        // which url it lost.
        Callback replaced = currentCallback;
        String replacedUrl = currentUrl;
        finish();
        if (replaced != null) {
            replaced.onCacheFailed(replacedUrl, "Replaced by " + url);
        }
        File folder = new File(context.getApplicationContext().getCacheDir(), "video-cache");
        final File cached = new File(folder, cacheName(url));
        // A file under the final name only comes from a completed rename below, so it can be
        // handed out at once without touching the network.
        if (cached.isFile()) {
            callback.onCacheReady(new PlayUrl(Uri.fromFile(cached).toString()));
            return;
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            callback.onCacheFailed(url, "Cannot create " + folder);
            return;
        }
        // Downloads into "<md5>.part", so an interrupted download never appears under the final
        // name.
        final File partial = new File(folder, cached.getName() + ".part");
        try {
            current = FileDownloader.create()
                    .setUrl(url)
                    .setDestination(folder)
                    .setFileName(partial.getName())
                    .setProgressListener(new ProgressListener.IntervalProgressListener())
                    .download()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<File>() {
                        @Override
                        public void call(File file) {
                            // The rename makes a complete file appear under the final name in one
                            // step; if it fails, the .part file stays and the callback hears the
                            // failure.
                            if (file.renameTo(cached)) {
                                callback.onCacheReady(new PlayUrl(Uri.fromFile(cached).toString()));
                            } else {
                                callback.onCacheFailed(url, "Cannot keep " + file);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            // The partial file is removed on error so that the next request starts
                            // clean.
                            partial.delete();
                            callback.onCacheFailed(url, String.valueOf(error.getMessage()));
                        }
                    });
            // This is recorded only once subscribe has returned, so a setup that throws below
            // leaves no request in hand.
            currentUrl = url;
            currentCallback = callback;
        } catch (RuntimeException e) {
            callback.onCacheFailed(url, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Ends the request in hand, if any.
     */
    public static void finish() {
        if (current != null) {
            // Unsubscribing also means neither callback of that download runs afterwards.
            current.unsubscribe();
            current = null;
        }
        currentUrl = null;
        currentCallback = null;
    }

    static String cacheName(String url) {
        try {
            StringBuilder name = new StringBuilder();
            // MD5 of the url's UTF-8 bytes as 32 lowercase hex digits; %02x prints each byte,
            // negative ones included, as two digits.
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 are always present on Android, so reaching this means the runtime is
            // broken.
            throw new IllegalStateException(e);
        }
    }
}
