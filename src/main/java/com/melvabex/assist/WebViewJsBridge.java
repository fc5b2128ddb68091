/*
 * Object exposed to page JavaScript; the WebView calls its @JavascriptInterface methods on a
 * background thread. closeH5 forwards to the host's CloseListener, getDeviceAndCaller returns the
 * app's caller and device data as JSON, and shareImage turns shareUrl into a QR image with the
 * launcher icon. It writes that image to icon.png at the external storage root and offers it to
 * share targets. cleanOldIcon and saveIcon work on that same file, in that order.
 */
package com.melvabex.assist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class WebViewJsBridge {
    private Context context;
    private CloseListener closeListener;
    private String shareUrl;

    public WebViewJsBridge(Context context, CloseListener closeListener, String shareUrl) {
        this.context = context;
        this.closeListener = closeListener;
        this.shareUrl = shareUrl;
    }

    /**
     * Deletes icon.png only when it was last modified over an hour ago; for example, 90 minutes
     * gives 5,400,000 ms, which exceeds 3,600,000, so the file is deleted.
     */
    private void cleanOldIcon() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "icon.png");
        long chaTime = TimeUnit.HOURS.toMillis(1); //1小时清理图片
        if (file.exists()) {
            long timeLen = System.currentTimeMillis() - file.lastModified();
            if (timeLen > chaTime)
                file.delete();
        }
    }

    /**
     * Returns false when the image could not be written whole.
     */
    public boolean saveIcon(Bitmap mFinalBitmap) {
        // FileOutputStream truncates any existing icon.png, so a stale file is replaced, and
        // try-with-resources closes the stream on every path.
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "icon.png");
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // For PNG the quality argument is ignored; compress reports false when encoding fails,
            // and that result is returned after flushing.
            boolean written = mFinalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @JavascriptInterface
    public void closeH5() {
        // With no listener this call does nothing.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @JavascriptInterface
    public String getDeviceAndCaller() {
        // Only caller and device are copied into a fresh BaseRequest, so the JSON carries just
        // those two fields.
        RequestPayload requestPayload = AssistApplication.getInstance().getDataManager();
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setCaller(requestPayload.getCaller());
        baseRequest.setDevice(requestPayload.getDevice());
        return new Gson().toJson(baseRequest);
    }

    @JavascriptInterface
    public void shareImage() {
        // Sharing needs mounted external storage; otherwise the share fails with a toast.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // Runs before the new image is written, so the file this share writes is never deleted
            // here.
            cleanOldIcon();
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "icon.png");
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            // 300 pixels gives a 60-pixel logo in the centre.
            Bitmap bitmap = QrCodeUtils.createQrCodeWithLogo(shareUrl, 300, logo);
            // No code made, or no file written: nothing is shared.
            if (bitmap == null || !saveIcon(bitmap)) {
                ToastUtils.show("分享失败");
                return;
            }
            // The share intent carries a file URI to icon.png as EXTRA_STREAM, declared as an
            // image.
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, path);
            intent.setType("image/*");
            context.startActivity(Intent.createChooser(intent, "分享到"));
        } else {
            ToastUtils.show("分享失败");
        }
    }

    /**
     * Implemented by the page host, which is invoked by closeH5 to close the screen.
     */
    public interface CloseListener {
        void onClose();
    }
}
