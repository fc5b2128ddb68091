/*
 * Exercises the form for publishing this device's CP card. The tests cover each validation
 * message, a first publish started from the CP tab that then shows up in the list, and an update
 * when the server already holds a card for this device. The form is filled through its views and
 * publish is clicked. The test then checks the record the local server stored under the id from
 * imei() and the result handed back to the caller. Gallery picks are faked with a MediaStore row
 * and the result Robolectric delivers for the captured pick intent.
 */
package com.melvabex.assist.ui.cp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvabex.assist.AssistApplication;
import com.melvabex.assist.R;
import com.melvabex.assist.ResourceIds;
import com.melvabex.assist.ServerRule;
import com.melvabex.assist.ui.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CpPublishTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The device id the app sends. The server keys each CP by it, so the tests look the card up
     * with it.
     */
    String imei() {
        return AssistApplication.getInstance().getDataManager().getId();
    }

    /**
     * Puts a three-byte image into the media store, clicks the avatar button, checks that it asked
     * for a pick, and answers with that image's Uri.
     */
    void pickAvatar(CpFindActivity activity) throws Exception {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "avatar.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting the row gives a content Uri the resolver can open, which the app needs in
        // order to read the image.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (OutputStream out = activity.getContentResolver().openOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        ServerRule.click(activity.findViewById(R.id.upload_avatar));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers RESULT_OK for the same intent the activity started, as the gallery would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void theFormRefusesEachInvalidField() {
        CpFindActivity activity = Robolectric.buildActivity(CpFindActivity.class).setup().get();
        // a picture that its app can't give is no avatar
        ServerRule.click(activity.findViewById(R.id.upload_avatar));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/photos/1")));
        // Nothing else is filled in, so publish fails every check at once.
        ServerRule.click(activity.findViewById(R.id.publish));
        String toast = ShadowToast.getTextOfLatestToast();
        // The check messages for the choice fields share one toast, so each must be found inside
        // it, while the two text fields carry their own errors.
        for (int message : new int[]{R.string.cp_publish_validation_image, R.string.cp_publish_validation_sex,
                R.string.cp_publish_validation_account_type, R.string.cp_publish_validation_system_type,
                R.string.cp_publish_validation_where}) {
            assertTrue(toast, toast.contains(activity.getString(message)));
        }
        assertEquals(activity.getString(R.string.cp_publish_validation_xuanyan),
                ((EditText) activity.findViewById(R.id.tv_xuanyan_content)).getError().toString());
        assertEquals(activity.getString(R.string.cp_publish_validation_id),
                ((EditText) activity.findViewById(R.id.tv_game_id_name)).getError().toString());

        ((EditText) activity.findViewById(R.id.tv_game_id_name)).setText("一二三四五六七八九十十一十二十三");
        // The id now has 16 characters, which is over the limit, so its error turns from missing
        // to too long.
        ServerRule.click(activity.findViewById(R.id.publish));
        assertEquals(activity.getString(R.string.cp_publish_validation_id_length),
                ((EditText) activity.findViewById(R.id.tv_game_id_name)).getError().toString());
        // None of the refused attempts reached the create endpoint.
        assertTrue(serverRule.server.received("/hka/cp/create").isEmpty());
    }

    @Test
    public void aValidFormCreatesTheCpAndTheListRefreshes() throws Exception {
        // No cards are seeded in this test, so the list first shows the empty view.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ServerRule.click(main.findViewById(R.id.rb_cp));
        CpFragment fragment = (CpFragment) main.getSupportFragmentManager().getFragments().get(2);
        ServerRule.waitFor(() -> fragment.getView().findViewById(ResourceIds.ViewIds.relative_layout_empty) != null);
        // The add button starts the form for a result, and that result is how the tab learns to
        // refresh.
        ServerRule.click(fragment.getView().findViewById(R.id.iv_add));
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CpFindActivity.class.getName(), open.intent.getComponent().getClassName());

        // The form is built from the captured intent, so it runs as the tab started it.
        CpFindActivity activity = Robolectric.buildActivity(CpFindActivity.class, open.intent).setup().get();
        // On start, the form asks the server for this device's existing CP, and the test waits
        // until that request has gone out before filling any field.
        ServerRule.waitFor(() -> !serverRule.server.received("/hka/cp/detail").isEmpty());
        // The fields set next include female, QQ, iOS and spinner position 4, and the intro has
        // surrounding spaces.
        pickAvatar(activity);
        ((RadioButton) activity.findViewById(R.id.rbFemale)).setChecked(true);
        ((EditText) activity.findViewById(R.id.tv_xuanyan_content)).setText("  晚上一起上分  ");
        ((RadioButton) activity.findViewById(R.id.tv_game_service_qq)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.tv_system_ios)).setChecked(true);
        ((EditText) activity.findViewById(R.id.tv_game_id_name)).setText("小乔");
        ((Spinner) activity.findViewById(R.id.kog_tiers)).setSelection(4);
        ((CompoundButton) activity.findViewById(R.id.where_top_solo)).setChecked(true);
        ((CompoundButton) activity.findViewById(R.id.where_assist)).setChecked(true);
        // Publishing finishes the form with RESULT_OK once the server has answered.
        ServerRule.click(activity.findViewById(R.id.publish));
        ServerRule.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        JsonObject cp = serverRule.server.cp(imei());
        assertEquals("小乔", cp.get("nickName").getAsString());
        // Female goes out as sex 2, QQ as platform 2 and iOS as system 2.
        assertEquals(2, cp.get("sex").getAsInt());
        assertEquals(2, cp.get("platform").getAsInt());
        assertEquals(2, cp.get("system").getAsInt());
        // Level is the spinner position plus one, so position 4 gives 5.
        assertEquals(5, cp.get("level").getAsInt());
        // The checked places are stored as their names joined by a comma, in form order.
        assertEquals("上单,辅助", cp.get("goodAt").getAsString());
        // The picked image was uploaded, and the stored card links to the server's avatar path.
        assertTrue(cp.get("avatar").getAsString().startsWith("http://127.0.0.1:8090/avatars/"));

        // Handing RESULT_OK back to the tab is what triggers its reload.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        final RecyclerView grid = fragment.getView().findViewById(R.id.rv_check_plugin);
        ServerRule.waitFor(() -> grid.getChildCount() == 1);
        // the card is on screen: the list shown, the empty view gone
        assertTrue(grid.isShown());
        assertNull(fragment.getView().findViewById(ResourceIds.ViewIds.relative_layout_empty));
        assertEquals("小乔", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void withThisDevicesCpTheFormOpensFilledAndSavesAnUpdate() {
        // Seeds a card under this device's id, so the form opens in update mode, filled from that
        // card.
        serverRule.seedCp(imei(), "小乔", 1, 2, 1, 6);
        CpFindActivity activity = Robolectric.buildActivity(CpFindActivity.class).setup().get();
        final TextView publish = activity.findViewById(R.id.publish);
        // The publish button's text switches to the update label once the existing card has
        // loaded.
        ServerRule.waitFor(() -> "更新".equals(publish.getText().toString()));
        assertTrue(((RadioButton) activity.findViewById(R.id.rbMale)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.tv_game_service_wechat)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.tv_system_ios)).isChecked());
        assertEquals("小乔", ((EditText) activity.findViewById(R.id.tv_game_id_name)).getText().toString());
        // The spinner position is the stored level minus one, so level 6 shows at position 5.
        assertEquals(5, ((Spinner) activity.findViewById(R.id.kog_tiers)).getSelectedItemPosition());
        assertTrue(((CompoundButton) activity.findViewById(R.id.where_jungling)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.where_mid)).isChecked());
        // The stored avatar is kept, so the test can check that an update with no new picture
        // leaves it as it was.
        String avatar = serverRule.server.cp(imei()).get("avatar").getAsString();

        ((EditText) activity.findViewById(R.id.tv_xuanyan_content)).setText("只打排位");
        // Only the intro changes before saving.
        ServerRule.click(publish);
        ServerRule.waitFor(activity::isFinishing);
        JsonObject cp = serverRule.server.cp(imei());
        assertEquals("只打排位", cp.get("intro").getAsString());
        assertEquals(avatar, cp.get("avatar").getAsString());
        // The update request sends the still-checked places as codes joined by a comma.
        assertEquals("2,3", serverRule.server.received("/hka/cp/update").get(0).get("goodAt").getAsString());
        assertEquals(activity.getString(R.string.cp_update_success), ShadowToast.getTextOfLatestToast());
        // The update request also names the device.
        assertNotNull(serverRule.server.received("/hka/cp/update").get(0).get("imei"));
    }
}
