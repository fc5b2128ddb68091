/*
 * Checks the settings screen and the two screens it opens, against the local test server. The
 * tests cover the image cache size and clearing it, the upgrade check with its download and
 * signature check, the about text with the long-press version dialog, and feedback with a picture.
 * The screen asks the server on start, so tests needing a different server state stop or replace
 * the rule's server before building the activity. Toasts and dialogs are read back through
 * Robolectric shadows.
 */
package com.melvabex.assist.ui.setting;

import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.bumptech.glide.Glide;
import com.melvabex.assist.R;
import com.melvabex.assist.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void cacheSizeShowsAndClearEmptiesIt() throws Exception {
        // Glide's photo cache folder is the one the screen measures, so a 3 MiB file there is all
        // the cache it sees.
        File cacheDir = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        cacheDir.mkdirs();
        Files.write(new File(cacheDir, "image").toPath(), new byte[3 * 1024 * 1024]);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView size = activity.findViewById(R.id.tv_cache_size);
        // 3 × 1024 × 1024 bytes show as 3.00MB: the size is divided by 1024 twice and printed with
        // two decimals in the default locale.
        assertEquals(String.format("%.2fMB", 3.0), size.getText().toString());

        ServerRule.click(activity.findViewById(R.id.clear_cache));
        // Clearing runs off the click, and the label drops to 0.00MB once the file is gone.
        ServerRule.waitFor(() -> size.getText().toString().equals(String.format("%.2fMB", 0.0)));
        assertFalse(new File(cacheDir, "image").exists());
    }

    @Test
    public void upgradeTipDownloadAndSignatureCheck() {
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView tip = activity.findViewById(R.id.upgrade_tip);
        // The tip stays empty until the release check answers.
        ServerRule.waitFor(() -> tip.getText().length() > 0);
        assertEquals(activity.getString(R.string.upgrade_new), tip.getText().toString());

        // External storage must read as mounted for the download to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerRule.click(activity.findViewById(R.id.upgrade));
        // The upgrade button opens a dialog whose positive button starts the download.
        ServerRule.waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final Button upgrade = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ServerRule.click(upgrade);
        // When the file is down, the same button's label turns to install.
        ServerRule.waitFor(() -> upgrade.getText().toString().equals(activity.getString(R.string.upgrade_install)));
        // The download lands in the public Downloads folder, named after the package and the
        // release version.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "com.melvabex.assist-1.1.0.apk");
        assertTrue(apk.isFile());

        // the placeholder release is not signed like the installed app: it is deleted, not installed
        ServerRule.click(upgrade);
        assertFalse(apk.exists());
        assertEquals("下载出错", ShadowToast.getTextOfLatestToast());
        // After the refused install, the dialog is dismissed as well.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withNoNewerReleaseTheLatestTextShows() throws Exception {
        // The rule's server is swapped for one on the same port, built from the stub data and an
        // empty temporary folder, and the test expects it to offer no newer release.
        serverRule.server.stop();
        serverRule.server = new kogserver.KogServer(8090, new File("stubs/server/data"), temp.getRoot()).start();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView tip = activity.findViewById(R.id.upgrade_tip);
        ServerRule.waitFor(() -> tip.getText().length() > 0);
        // With nothing newer, the tip shows the latest text, and clicking upgrade toasts the same
        // text.
        assertEquals(activity.getString(R.string.upgrade_lasted), tip.getText().toString());

        ServerRule.click(activity.findViewById(R.id.upgrade));
        ServerRule.waitFor(() -> activity.getString(R.string.upgrade_lasted).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void upgradeWithoutServerToasts() {
        // With no server the release check fails, so the upgrade click ends in the network failure
        // toast.
        serverRule.server.stop();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ServerRule.click(activity.findViewById(R.id.upgrade));
        ServerRule.waitFor(() -> activity.getString(R.string.upgrade_net_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsItsTextAndLongPressTheVersion() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ServerRule.click(settings.findViewById(R.id.about));
        // The about row starts AboutActivity, and the captured intent is used to build it.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        TextView version = about.findViewById(R.id.tv_version);
        // The version view shows the about string parsed as HTML, so the comparison is on the text
        // without tags.
        assertEquals(Html.fromHtml(about.getString(R.string.setting_about_content)).toString(), version.getText().toString());

        // A long press on the same row opens a dialog whose message holds the version string and
        // the word official.
        settings.findViewById(R.id.about).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("1.0.1167") && message.contains("official"));
    }

    @Test
    public void feedbackSendsTextWithAPhotoAndCloses() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ServerRule.click(settings.findViewById(R.id.trashalk));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        final TrashalkActivity activity = Robolectric.buildActivity(TrashalkActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.et_content);

        // Text made only of spaces is refused before anything is sent.
        content.setText("   ");
        ServerRule.click(activity.findViewById(R.id.tv_sure));
        assertEquals(activity.getString(R.string.cp_trashalk_no_content), ShadowToast.getTextOfLatestToast());

        // a picture that its app can't give is left out
        ServerRule.click(activity.findViewById(R.id.iv_photo));
        // The unreadable pick is answered first, and the app must drop it without failing.
        Intent unreadable = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(unreadable, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/photos/1")));

        // the gallery holds one picture
        android.content.ContentValues image = new android.content.ContentValues();
        image.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        image.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The inserted row gives a Uri the resolver can open, holding three bytes.
        Uri picked = activity.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        ServerRule.click(activity.findViewById(R.id.iv_photo));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked));

        content.setText("视频太卡了");
        ServerRule.click(activity.findViewById(R.id.tv_sure));
        // Sending finishes the activity after the server answers.
        ServerRule.waitFor(activity::isFinishing);
        // Only one feedback arrived, because the refused blank attempt sent nothing.
        JsonObject sent = serverRule.server.feedback().get(0);
        assertEquals("视频太卡了", sent.get("content").getAsString());
        // The photo goes out as standard Base64 of its bytes, so 1, 2, 3 become AQID.
        assertEquals(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}), sent.get("pict").getAsString());
        assertEquals(activity.getString(R.string.cp_trashalk_success), ShadowToast.getTextOfLatestToast());
    }
}
