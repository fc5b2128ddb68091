/*
 * Shows the CP publish form and, at start, asks the server for the user's current CP entry so the
 * form can switch to update mode. onCreate binds the layout and hands this activity to
 * CpPublishView, which uses it to open the picture picker and to finish after a send. It then
 * subscribes to the request, and matching results reach CpPublishView.setCp on the main thread.
 * Picker results come back through onActivityResult.
 */
package com.melvabex.assist.ui.cp;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvabex.assist.AssistApplication;
import com.melvabex.assist.CpResult;
import com.melvabex.assist.CpResultMapper;
import com.melvabex.assist.LoadingActivity;
import com.melvabex.assist.NegatedFilter;
import com.melvabex.assist.R;
import com.melvabex.assist.ResultFilters;
import com.melvabex.assist.data.api.KogApi;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CpFindActivity extends LoadingActivity {

    @BindView(R.id.cp_publish_root) CpPublishView cpPublishView;

    /**
     * Built in onCreate by initApi, so it is null before that.
     */
    KogApi kogApi;

    /**
     * Held only so onDestroy can cancel the request.
     */
    private Subscription currentCpSubscription;

    private void initApi() {
        kogApi = KogApi.create(AssistApplication.getBaseUrl(false),
                ((AssistApplication) getApplicationContext()).getDataManager());
    }

    @OnClick void backClick() {
        finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cpPublishView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_find_activity);
        ButterKnife.bind(this);

        // Must run before the user can click on the form, since CpPublishView uses this activity
        // to launch the picker and to finish on success.
        cpPublishView.attachActivity(this);

        initApi();
        // Only successful replies are mapped, and of those only results that cpFilter rejects
        // reach setCp; anything else leaves the form in publish mode.
        currentCpSubscription = kogApi.requestCurrentCp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(ResultFilters.successFilter())
                .map(CpResultMapper.getInstance())
                .filter(NegatedFilter.negate(ResultFilters.cpFilter()))
                .subscribe(new Action1<CpResult>() {
                    @Override
                    public void call(CpResult cpResult) {
                        cpPublishView.setCp(cpResult.getCp());
                    }
                });
    }

    @Override protected void onDestroy() {
        // A reply that comes after the screen is gone is dropped.
        currentCpSubscription.unsubscribe();
        super.onDestroy();
    }
}
