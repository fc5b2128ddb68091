/*
 * Lets the user write a message, optionally attach one gallery picture, and post both through
 * kogApi. The send button starts disabled and a text watcher enables it whenever the box holds any
 * character. submit checks the trimmed text again, encodes the picked image if there is one, and
 * shows the loading state while the request runs. Picking uses request code 8000, which
 * onActivityResult matches; the file path from the returned row goes into imagePath and is
 * previewed with Glide. A successful post closes the screen, while a failure shows a toast and
 * keeps the text.
 */
package com.melvabex.assist.ui.setting;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvabex.assist.ApiResponse;
import com.melvabex.assist.AssistApplication;
import com.melvabex.assist.BaseData;
import com.melvabex.assist.FileBodyFactory;
import com.bumptech.glide.Glide;
import com.melvabex.assist.LoadingActivity;
import com.melvabex.assist.R;
import com.melvabex.assist.ToastUtils;
import com.melvabex.assist.data.api.KogApi;

import java.io.File;

import retrofit2.adapter.rxjava.Result;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TrashalkActivity extends LoadingActivity {
    @BindView(R.id.iv_trashalk_back)
    ImageView iv_trashalk_back;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.tv_sure)
    TextView tv_sure;

    /**
     * Created in initViews, which onCreate calls after binding, so it exists before the send
     * button can be tapped.
     */
    private KogApi kogApi;
    /**
     * Null until a picture is picked, and kept unchanged when a later pick yields no path.
     */
    private String imagePath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trashalk_layout);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        kogApi = KogApi.create(AssistApplication.getBaseUrl(false),
                ((AssistApplication) getApplicationContext()).getDataManager());
        // Starts disabled because the box is empty on creation.
        tv_sure.setEnabled(false);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses the raw text, so "  " enables the button. submit then trims it to "" and
                // shows the no content toast instead of posting.
                if (!TextUtils.isEmpty(charSequence)) {
                    tv_sure.setEnabled(true);
                } else {
                    tv_sure.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void submit() {
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.cp_trashalk_no_content);
            return;
        }
        // With no picture, an empty string is sent as the photo.
        String photo = "";
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            photo = FileBodyFactory.encodeFile(file);
        }
        kogApi.publishTrashalkInfo(content, photo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        onShow();
                    }
                })
                .subscribe(new Action1<Result<ApiResponse<BaseData>>>() {
                    @Override
                    public void call(Result<ApiResponse<BaseData>> apiResponseResult) {
                        handleSubmitResult(apiResponseResult);
                    }

                    public void handleSubmitResult(Result<ApiResponse<BaseData>> apiResponseResult) {
                        onHide();
                        // A transport error or an HTTP error response counts as failure; only
                        // success shows the success toast and closes the screen.
                        if (apiResponseResult.isError() || !apiResponseResult.response().isSuccessful()) {
                            ToastUtils.show(R.string.cp_trashalk_failed);
                        } else {
                            ToastUtils.show(R.string.cp_trashalk_success);
                            finish();
                        }
                    }
                });
    }

    @OnClick
    public void onClick(View view) {
        if (view.getId() == R.id.iv_photo) {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The 8000 request code is what onActivityResult checks to recognize this pick.
            startActivityForResult(pickPhoto, 8000);
        } else if (view.getId() == R.id.tv_sure) {
            submit();
        } else if (view.getId() == R.id.iv_trashalk_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without data are ignored.
        if (requestCode == 8000 && resultCode == RESULT_OK && data != null) {
            Uri originalUri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Reads the picked image's file path from the DATA column, then loads the preview from
            // that path.
            // A picture whose app gives no row or no path leaves imagePath as it was.
            Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                int columnIndex = cursor.getColumnIndex(proj[0]);
                if (!cursor.moveToFirst() || columnIndex < 0) {
                    return;
                }
                imagePath = cursor.getString(columnIndex);
            } finally {
                // Closes the cursor on every path, including the early return when there is no row
                // or no column.
                cursor.close();
            }
            // Glide loads the preview from the stored file path, not from the content URI.
            Glide
                    .with(getApplicationContext())
                    .load(imagePath)
                    .into(iv_photo);
        }
    }
}
