/*
 * Form for publishing or updating a CP profile: sex, intro, account platform, system, game id,
 * tier, positions and an avatar picture. Clicking publish runs Saripaar validation over the
 * annotated fields plus two custom rules. On success the values are packed into a UserProfile and
 * sent through KogApi; otherwise the errors are shown. The host must call attachActivity first and
 * must pass picker results to handleActivityResult. setCp fills the form from an existing entry
 * and changes editMode from publish to update, which changes both the avatar rule and the request
 * sent.
 */
package com.melvabex.assist.ui.cp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Checked;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Select;
import com.melvabex.assist.ApiResponse;
import com.melvabex.assist.AssistApplication;
import com.melvabex.assist.BaseData;
import com.melvabex.assist.CpInfo;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvabex.assist.FileBodyFactory;
import com.bumptech.glide.Glide;
import com.melvabex.assist.LoadStateListener;
import com.melvabex.assist.R;
import com.melvabex.assist.Tier;
import com.melvabex.assist.TierAdapter;
import com.melvabex.assist.ToastUtils;
import com.melvabex.assist.UserProfile;
import com.melvabex.assist.UserProfileWithImei;
import com.melvabex.assist.data.api.KogApi;
import com.melvabex.assist.ui.cp.rule.Length;

import java.io.File;
import java.util.List;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CpPublishView extends LinearLayout implements
        Validator.ValidationListener {


    /**
     * In publish mode the avatar passes only once a picture path is set; in update mode it always
     * passes, and any other editMode fails.
     */
    class AvatarRule extends QuickRule<ImageView> {

        private AvatarRule() {}

        @Override
        public boolean isValid(ImageView imageView) {
            return isAvatarSet(imageView);
        }

        public boolean isAvatarSet(ImageView imageView) {
            return editMode == 1 ?
                    !TextUtils.isEmpty(avatarPath) :
                    editMode == 2;
        }

        @Override
        public String getMessage(Context context) {
            return context.getString(R.string.cp_publish_validation_image);
        }
    }

    /**
     * Passes when at least one direct child of the container is checked; every child is cast to
     * CheckBox, so a child of any other type throws ClassCastException.
     */
    class WhereRule extends QuickRule<ViewGroup> {

        private WhereRule() {}

        @Override
        public boolean isValid(ViewGroup viewGroup) {
            return isAnyChecked(viewGroup);
        }

        public boolean isAnyChecked(ViewGroup viewGroup) {
            boolean result = false;
            final int childCount = viewGroup.getChildCount();
            // The !result test stops the loop at the first checked box.
            for (int i = 0; i < childCount && !result; i++) {
                result = result || ((CheckBox) viewGroup.getChildAt(i)).isChecked();
            }
            return result;
        }

        @Override
        public String getMessage(Context context) {
            return context.getString(R.string.cp_publish_validation_where);
        }
    }

    /**
     * image view to upload user avatar.
     */
    @Order(1)
    @BindView(R.id.iv_avatar) ImageView avatarImageView;

    /**
     * group of radio button for 性别.
     */
    @Order(2)
    @Checked(messageResId = R.string.cp_publish_validation_sex)
    @BindView(R.id.rg_sex) RadioGroup sexRadioGroup;

    /**
     * edit text for 宣言.
     */
    @Order(3)
    @NotEmpty(messageResId = R.string.cp_publish_validation_xuanyan, trim = true)
    @Length(max = 60, messageResId = R.string.cp_publish_validation_xuanyan_length, trim = true)
    @BindView(R.id.tv_xuanyan_content) EditText xuanYanTextView;

    /**
     * group of radio button for 游戏服务.
     */
    @Order(4)
    @Checked(messageResId = R.string.cp_publish_validation_account_type)
    @BindView(R.id.rg_game_account_type) RadioGroup gameAccountTypeView;
    /**
     * group of radio button for 系统类型.
     */
    @Order(5)
    @Checked(messageResId = R.string.cp_publish_validation_system_type)
    @BindView(R.id.rg_system_type) RadioGroup systemTypeView;
    /**
     * edit text for 游戏id.
     */
    @Order(6)
    @NotEmpty(messageResId = R.string.cp_publish_validation_id, trim = true)
    @Length(max = 12, messageResId = R.string.cp_publish_validation_id_length, trim = true)
    @BindView(R.id.tv_game_id_name) EditText gameIdNameTextView;
    /**
     * spinner of 王者等级.
     */
    @Order(7)
    @Select(messageResId = R.string.cp_publish_validation_level, defaultSelection = -1)
    @BindView(R.id.kog_tiers) Spinner kogTiersSpinner;

    /**
     * Checked by WhereRule, which onFinishInflate registers, rather than by an annotation.
     */
    @Order(8)
    @BindView(R.id.where_container) ViewGroup whereContainer;

    /**
     * check box of 上路.
     */
    @BindView(R.id.where_top_solo) CheckBox topSoloView;
    /**
     * check box of 打野.
     */
    @BindView(R.id.where_jungling) CheckBox junglingView;
    /**
     * check box of 中路.
     */
    @BindView(R.id.where_mid) CheckBox midView;
    /**
     * check box of 射手.
     */
    @BindView(R.id.where_ad) CheckBox adView;
    /**
     * check box of 辅助.
     */
    @BindView(R.id.where_assist) CheckBox assistView;

    @BindView(R.id.publish) TextView publishView;

    /**
     * Created in onFinishInflate after binding, so it is null until the layout is inflated.
     */
    private Validator validator;

    /**
     * Set by attachActivity; uploadAvatar and handleActivityResult use it without a null check.
     */
    private Activity activity;

    /**
     * Filesystem path of the picked picture, read from the media store; stays null until a picture
     * is chosen.
     */
    private String avatarPath;

    /**
     * The host activity when it implements LoadStateListener, used to show and hide loading around
     * a send; null otherwise.
     */
    private LoadStateListener listener;

    /**
     * Tracks window attachment so setCp starts the Glide avatar load only while the view is
     * attached.
     */
    private boolean attached = false;

    /**
     * 1 for publish, 2 for update
     */
    private int editMode = 1;

    private final KogApi kogApi;

    public CpPublishView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        kogApi = KogApi.create(AssistApplication.getBaseUrl(false),
                ((AssistApplication) getContext().getApplicationContext()).getDataManager());

        Validator.registerAnnotation(Length.class);
    }

    /**
     * Handles the picker result started by uploadAvatar, matched by request code 8000. It queries
     * the content resolver for the DATA column of the returned URI, stores that path in avatarPath
     * and shows the picture cropped to the center.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8000 && resultCode == Activity.RESULT_OK &&
                data != null) {
            Uri uri = data.getData();
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor =
                    activity.getContentResolver().query(uri, projection, null, null,
                            null);
            // A picture whose app gives no row or no path leaves avatarPath as it was.
            if (cursor == null) {
                return;
            }
            try {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                // The finally block closes the cursor on these early returns too.
                if (!cursor.moveToFirst() || columnIndex < 0) {
                    return;
                }
                avatarPath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }

            // Loading with the application context ties the request to the application rather than
            // to the activity.
            Glide.with(activity.getApplicationContext()).load(avatarPath)
                    .centerCrop().into(avatarImageView);
        }
    }

    /**
     * Must be called before the user can click upload or publish; the listener is picked up only
     * if the activity implements LoadStateListener.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;

        if (activity instanceof LoadStateListener) {
            this.listener = (LoadStateListener) activity;
        }
    }

    /**
     * Builds a comma-separated list of position codes. Example: top, mid and assist checked gives
     * "1,3,5", and jungling and mid alone "2,3". The capacity of 5 is only the starting size.
     */
    public String getGoodAt() {
        StringBuilder goodAt = new StringBuilder(5);
        if (topSoloView.isChecked()) {
            goodAt.append("1");
        }
        if (junglingView.isChecked()) {
            goodAt.append(",2");
        }
        if (midView.isChecked()) {
            goodAt.append(",3");
        }
        if (adView.isChecked()) {
            goodAt.append(",4");
        }
        if (assistView.isChecked()) {
            goodAt.append(",5");
        }
        // Without top, the list would start with a comma.
        return goodAt.length() > 0 && goodAt.charAt(0) == ',' ? goodAt.substring(1) : goodAt.toString();
    }

    public String getIntro() {
        return xuanYanTextView.getText().toString();
    }

    /**
     * Assumes the spinner adapter returns Tier items; the selected Tier's level is what gets sent.
     */
    public int getLevel() {
        return ((Tier) kogTiersSpinner.getSelectedItem()).getLevel();
    }

    public String getNickName() {
        return gameIdNameTextView.getText().toString();
    }

    public int getPlatform() {
        switch (gameAccountTypeView.getCheckedRadioButtonId()) {
            case R.id.tv_game_service_wechat:
                return 1;
            case R.id.tv_game_service_qq:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Same mapping as getPlatform: male 1, female 2, none -1.
     */
    public int getSex() {
        switch (sexRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rbMale:
                return 1;
            case R.id.rbFemale:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Android 1, iOS 2, none -1.
     */
    public int getSystem() {
        switch (systemTypeView.getCheckedRadioButtonId()) {
            case R.id.tv_system_android:
                return 1;
            case R.id.tv_system_ios:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

        // Created after binding, because the two QuickRules attach to views that ButterKnife.bind
        // has just filled.
        validator = new Validator(this);
        validator.setValidationListener(this);

        validator.put(avatarImageView, new AvatarRule());
        validator.put(whereContainer, new WhereRule());

        kogTiersSpinner.setAdapter(new TierAdapter(getContext()));
        // Starts the spinner at Bronze by using the enum ordinal as the adapter position, which
        // assumes the adapter lists tiers in enum order.
        kogTiersSpinner.setSelection(Tier.BRONZE.ordinal());
    }

    /**
     * Messages for EditText fields appear on the fields themselves; the rest are joined into one
     * toast.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        String collatedErrors =
                buildErrorMessage(errors, getContext().getApplicationContext());
        ToastUtils.show(collatedErrors);
    }

    @Override
    public void onValidationSucceeded() {
        UserProfile cp = new UserProfile();

        // In publish mode AvatarRule has already required a non-empty avatarPath.
        if (editMode == 1) {
            cp.setAvatar(FileBodyFactory.encodeFile(new File(avatarPath)));
        } else if (!TextUtils.isEmpty(avatarPath)) {
            // only if user choose a new one
            cp.setAvatar(FileBodyFactory.encodeFile(new File(avatarPath)));
        }
        cp.setSex(getSex());
        cp.setIntro(getIntro());
        cp.setPlatform(getPlatform());
        cp.setSystem(getSystem());
        cp.setNickName(getNickName());
        cp.setLevel(getLevel());
        cp.setGoodAt(getGoodAt());

        // Publish sends the profile as is; update wraps it with UserProfileWithImei.
        final Observable<Result<ApiResponse<BaseData>>> cpInfo = editMode == 1 ? kogApi.publishCpInfo(
                cp) : kogApi.updateCpInfo(UserProfileWithImei.fromUserProfile(cp));

        // The request runs on the io scheduler and its reply is handled on the main thread.
        // doOnSubscribe sits after subscribeOn, so onShow runs on the thread that calls subscribe,
        // here the main thread of the click.
        cpInfo.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (listener != null) {
                            listener.onShow();
                        }
                    }
                })
                .subscribe(new Action1<Result<ApiResponse<BaseData>>>() {
                    @Override
                    public void call(Result<ApiResponse<BaseData>> apiResponseResult) {
                        // isError covers a failure to reach the server, when response() is null;
                        // the || keeps response() from being read in that case.
                        if (apiResponseResult.isError() ||
                                !apiResponseResult.response().isSuccessful()) {
                            ToastUtils.show(
                                    editMode == 1 ? R.string.cp_publish_failed :
                                            R.string.cp_update_failed);
                        } else {
                            ToastUtils.show(editMode == 1 ? R.string.cp_publish_success : R.string.cp_update_success);
                            // Returning RESULT_OK tells the screen that opened this one that the
                            // profile was saved.
                            if (activity != null) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }

                        // The loading indicator is hidden on both success and failure.
                        if (listener != null) {
                            listener.onHide();
                        }
                    }
                });
    }

    /**
     * Only starts validation; the send happens in onValidationSucceeded.
     */
    @OnClick void publish(TextView textView) {
        validator.validate();
    }

    /**
     * Opens the system picker for external images; the answer arrives through the host's
     * onActivityResult, which must call handleActivityResult.
     */
    @OnClick void uploadAvatar(TextView textView) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 8000);
    }

    /**
     * Puts each error whose view is an EditText on that field through setError and joins the rest
     * with newlines, dropping the last newline. Example: two radio-group errors A and B give "A",
     * a newline, then "B". If every error is on an EditText, the result is empty.
     */
    private static String buildErrorMessage(final List<ValidationError> errors,
                                            final Context applicationContext) {
        StringBuilder sb = new StringBuilder();
        int size = errors.size();
        for (int i = 0; i < size; i++) {
            ValidationError error = errors.get(i);
            String errorMessage = error.getCollatedErrorMessage(applicationContext);
            View view = error.getView();
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(errorMessage);
            } else {
                sb.append(errorMessage).append("\n");
            }
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Switches the form to update mode and fills it from cpInfo; a null cpInfo changes nothing.
     * Values other than 1 for sex, platform and system select the second option. Positions arrive
     * as a comma-separated list of labels, each matched to one check box; unknown labels are
     * ignored and boxes already checked stay checked. The tier comes from Tier.fromLevel, with its
     * ordinal used as the spinner position.
     */
    public void setCp(CpInfo cpInfo) {
        if (cpInfo != null) {
            editMode = 2;
            sexRadioGroup.check(cpInfo.getSex() == 1 ? R.id.rbMale : R.id.rbFemale);
            xuanYanTextView.setText(cpInfo.getIntro());
            // Puts the cursor at the end of the intro.
            xuanYanTextView.setSelection(cpInfo.getIntro().length());

            gameAccountTypeView.check(cpInfo.getPlatform() == 1 ? R.id.tv_game_service_wechat : R.id.tv_game_service_qq);
            systemTypeView.check(cpInfo.getSystem() == 1 ? R.id.tv_system_android : R.id.tv_system_ios);

            gameIdNameTextView.setText(cpInfo.getNickName());

            kogTiersSpinner.setSelection(Tier.fromLevel(cpInfo.getLevel()).ordinal());

            // process check box
            for (String entry : cpInfo.getGoodAt().split(",")) {
                switch (entry) {
                    case "上单":
                        topSoloView.setChecked(true);
                        break;
                    case "打野":
                        junglingView.setChecked(true);
                        break;
                    case "中单":
                        midView.setChecked(true);
                        break;
                    case "射手":
                        adView.setChecked(true);
                        break;
                    case "辅助":
                        assistView.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            // The avatar loads only while the view is attached; the disk cache keeps the source
            // image, and the placeholder shows until it arrives.
            if (attached) {
                Glide.with(activity).load(cpInfo.getAvatar())
                        .dontAnimate()
                        .placeholder(R.drawable.cp_item_default_background)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(avatarImageView);
            }

            // Relabels the publish button for update mode.
            publishView.setText("更新");
        }
    }
}
