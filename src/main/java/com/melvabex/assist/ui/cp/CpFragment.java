/*
 * Shows a two-column staggered grid of cp entries fetched through KogApi, with swipe refresh,
 * paging when the grid is scrolled to its bottom, a filter popup, and per-entry dialogs for
 * copying a nickname or reporting the entry. Each list request is an RxJava chain run on the io
 * scheduler and observed on the main thread. Successful results are mapped to a CpList and handed
 * to the inner adapter, which changes the shared cpList, hasMore and cursor fields; failures go to
 * listCallback, which switches the ProgressRelativeLayout to an error state. The refreshing flag
 * tells the adapter whether a loaded page replaces the list or is appended to it. The first load
 * runs once, after the view exists and the fragment becomes visible, and every subscription sits
 * in one CompositeSubscription that onDestroy clears along with the dialogs.
 */
package com.melvabex.assist.ui.cp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import com.melvabex.assist.AssistApplication;
import com.melvabex.assist.BaseData;
import com.melvabex.assist.BaseFragment;
import com.melvabex.assist.CpInfo;
import com.melvabex.assist.CpList;
import com.melvabex.assist.CpListMapper;
import com.melvabex.assist.ApiResponse;
import com.bumptech.glide.Glide;
import com.melvabex.assist.Logger;
import com.melvabex.assist.NegatedFilter;
import com.melvabex.assist.R;
import com.melvabex.assist.ResultFilters;
import com.melvabex.assist.ToastUtils;
import com.melvabex.assist.data.api.KogApi;
import com.melvabex.assist.ui.setting.SettingActivity;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Receives swipe-to-refresh gestures through onRefresh. The view and string fields are bound by
 * ButterKnife in onCreateView, so they exist only after that call.
 */
public class CpFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * True while a load was started by a swipe or by a successful return from the find screen; the
     * adapter then clears the list before adding the new page and stops the swipe spinner.
     */
    private boolean        refreshing = false;
    /**
     * Set from each non-empty page; loadNextPage does nothing while it is false.
     */
    private boolean        hasMore    = false;
    /**
     * Path-and-query string for the next page, as returned by the last non-empty page;
     * loadNextPage parses its query into request parameters.
     */
    private String         cursor     = emptyString;
    /**
     * Items the grid shows; the adapter reads its size and items directly, so each change here
     * must be followed by a notify call on the main thread.
     */
    private List<CpInfo>   cpList     = new ArrayList<>();
    /**
     * Created with the fragment, so it exists before onCreateView attaches it to the grid.
     */
    private CpAdapter      adapter    = new CpAdapter();
    /**
     * Set by initApi from onCreateView; no request can be made before that.
     */
    private KogApi kogApi;
    /**
     * Holds every request subscription so onDestroy can unsubscribe them all at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Keeps cp in selectedCp so the copy and report actions, which run later from clickListener,
     * know which entry they act on. The dialog and its views are built on the first call and
     * reused, so later calls only refresh the texts.
     */
    private void showCopyReportDialog(CpInfo cp) {
        if (!isAdded() || cp == null) {
            return;
        }
        selectedCp = cp;
        // This dialog shares clickListener with the report dialogs; that listener tells the
        // buttons apart by view identity, which is why the views are kept in fields.
        if (copyReportDialog == null) {
            copyReportDialog = new Dialog(getActivity(), R.style.cp_dialog_style);
            View copyReportDialogView = View.inflate(getContext(), R.layout.cp_copy_and_report_layout, null);
            nicknameView = (TextView) copyReportDialogView.findViewById(R.id.tv_nickname);
            platformOsView = (TextView) copyReportDialogView.findViewById(R.id.tv_plat_and_os);
            copyNicknameView = (TextView) copyReportDialogView.findViewById(R.id.tv_copy_nickname);
            reportView = (TextView) copyReportDialogView.findViewById(R.id.tv_report);

            copyNicknameView.setOnClickListener(clickListener);
            reportView.setOnClickListener(clickListener);
            copyReportDialog.setContentView(copyReportDialogView);
            copyReportDialog.setCanceledOnTouchOutside(true);
            copyReportDialog.setCancelable(true);
        }
        nicknameView.setText(cp.getNickName());
        // A system value of 1 shows the Android label and any other value the iOS label; a
        // platform value of 2 shows QQ and any other value WeChat. So system 2 with platform 1
        // reads as iOS and WeChat.
        String os = cp.getSystem() == 1 ? getString(R.string.cp_system_android) : getString(R.string.cp_system_ios);
        String plat = cp.getPlatform() == 2 ? getString(R.string.cp_platform_qq) : getString(R.string.cp_platform_wechat);
        // The formatted string goes through Html.fromHtml, so markup in the resource is rendered
        // rather than shown as text.
        platformOsView.setText(Html.fromHtml(getString(R.string.str_cp_dialog_plat_and_os, os, plat)));
        copyReportDialog.show();
    }

    /**
     * Static, so it is set when the class loads, before the instance initialiser gives cursor its
     * first value.
     */
    private static String emptyString = "";

    /**
     * Creates the fragment with extra as its arguments bundle.
     */
    public static CpFragment newInstance(Bundle extra) {
        CpFragment fragment = new CpFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    /**
     * Splits a URL's query into decoded key-value pairs, keeping the order they appear in. It
     * expects a query to be present and every pair to contain '='; each pair is cut at its first
     * '=', so "a=1&b=x%3Dy" gives {a=1, b=x=y}. A repeated key keeps its last value.
     */
    static Map<String, String> parseQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<>();
        String query = url.getQuery();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            // Key and value are both percent-decoded as UTF-8, and a '+' becomes a space.
            queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return queryPairs;
    }

    /**
     * ButterKnife binds this handler to the three header icons when onCreateView calls bind.
     */
    @OnClick({R.id.iv_add, R.id.iv_setting, R.id.iv_option})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                // Request code 7000 is what onActivityResult checks to refresh the list when the
                // find screen returns RESULT_OK.
                startActivityForResult(new Intent(getContext(), CpFindActivity.class), 7000);
                break;

            case R.id.iv_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;

            case R.id.iv_option:
                showOptionPopup(view);
                break;
        }
    }

    /**
     * Built on first use and kept, so the filter choices stay as they were between openings of the
     * popup.
     */
    private PopupWindow popupWindow;

    private void showOptionPopup(View targetView) {
        if (popupWindow == null) {
            // Load our layout and configure our options.
            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.cp_popup_option, null);
            // A tap on the dimmed background closes the popup; returning false lets the touch go
            // on to normal handling.
            popupView.findViewById(R.id.v_background).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return false;
                }
            });
            bindOptionViews(popupView);
            // Full width, content height, and focusable, so the popup takes key input such as back
            // while open.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Translucent black behind the popup content.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // Anchored just below the tapped option icon.
        popupWindow.showAsDropDown(targetView);
    }

    /**
     * Filter controls, found once in bindOptionViews from the popup layout and read when the
     * confirm button is tapped.
     */
    private RadioButton platAllRadio;
    private RadioButton platWxRadio;
    private RadioButton platQqRadio;
    private RadioButton systemAllRadio;
    private RadioButton systemAndroidRadio;
    private RadioButton systemIosRadio;
    private RadioButton genderAllRadio;
    private RadioButton genderMaleRadio;
    private RadioButton genderFemaleRadio;
    private CheckBox    levelAllCheck;
    private CheckBox    levelBronzeCheck;
    private CheckBox    levelSilverCheck;
    private CheckBox    levelGoldCheck;
    private CheckBox    levelPlatinumCheck;
    private CheckBox    levelDiamondCheck;
    private CheckBox    levelShinyoCheck;
    private CheckBox    levelKingCheck;
    private TextView    clearSelectedView;
    private TextView    sureSelectedView;
    /**
     * The seven single-level boxes, without the all-levels box, so they can be cleared or wired
     * together in one loop.
     */
    private List<CompoundButton> levelCheckBoxes;

    /**
     * Binds the popup's controls and wires them: the all-levels box and the single-level boxes
     * exclude each other, the clear button resets every group to its all option, and the confirm
     * button turns the choices into filter values and runs a new filtered request.
     */
    private void bindOptionViews(View view) {
        platAllRadio = (RadioButton) view.findViewById(R.id.tv_plat_all);
        platWxRadio = (RadioButton) view.findViewById(R.id.tv_plat_wx);
        platQqRadio = (RadioButton) view.findViewById(R.id.tv_plat_qq);

        systemAllRadio = (RadioButton) view.findViewById(R.id.tv_system_all);
        systemAndroidRadio = (RadioButton) view.findViewById(R.id.tv_system_android);
        systemIosRadio = (RadioButton) view.findViewById(R.id.tv_system_ios);

        genderAllRadio = (RadioButton) view.findViewById(R.id.tv_gender_all);
        genderMaleRadio = (RadioButton) view.findViewById(R.id.tv_gender_male);
        genderFemaleRadio = (RadioButton) view.findViewById(R.id.tv_gender_female);

        levelAllCheck = (CheckBox) view.findViewById(R.id.tv_level_all);
        levelBronzeCheck = (CheckBox) view.findViewById(R.id.tv_level_bronze);
        levelSilverCheck = (CheckBox) view.findViewById(R.id.tv_level_silver);
        levelGoldCheck = (CheckBox) view.findViewById(R.id.tv_level_gold);
        levelPlatinumCheck = (CheckBox) view.findViewById(R.id.tv_level_platinum);
        levelDiamondCheck = (CheckBox) view.findViewById(R.id.tv_level_diamonds);
        levelShinyoCheck = (CheckBox) view.findViewById(R.id.tv_level_shinyo);
        levelKingCheck = (CheckBox) view.findViewById(R.id.tv_level_king);


        clearSelectedView = (TextView) view.findViewById(R.id.tv_clear_selected);
        sureSelectedView = (TextView) view.findViewById(R.id.tv_sure_selected);

        // Checking all levels unchecks every single level. The list it loops over is built just
        // below, which works because the listener only runs on a later user change.
        levelAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (CompoundButton cb : levelCheckBoxes) {
                        cb.setChecked(false);
                    }
                }
            }
        });

        levelCheckBoxes = new ArrayList<>();
        levelCheckBoxes.add(levelBronzeCheck);
        levelCheckBoxes.add(levelSilverCheck);
        levelCheckBoxes.add(levelGoldCheck);
        levelCheckBoxes.add(levelPlatinumCheck);
        levelCheckBoxes.add(levelDiamondCheck);
        levelCheckBoxes.add(levelShinyoCheck);
        levelCheckBoxes.add(levelKingCheck);
        // The reverse rule: checking any single level unchecks all levels. Unchecking does
        // nothing, so every box can end up unchecked, which the confirm step rejects.
        CompoundButton.OnCheckedChangeListener cbs = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    levelAllCheck.setChecked(false);
                }
            }
        };
        for (CompoundButton cb : levelCheckBoxes) {
            cb.setOnCheckedChangeListener(cbs);
        }

        clearSelectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the all-levels box already clears the singles through its listener; the
                // loop does it again directly.
                platAllRadio.setChecked(true);
                systemAllRadio.setChecked(true);
                genderAllRadio.setChecked(true);
                levelAllCheck.setChecked(true);
                for (CompoundButton cb : levelCheckBoxes) {
                    cb.setChecked(false);
                }
            }
        });
        sureSelectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each group's value is built by overriding in order, so the all option wins if
                // checked: platform is 0 for all, 1 for WeChat, 2 for QQ, and -1 when none is
                // checked, which stops the confirm with a toast asking for a choice.
                int platWx = platWxRadio.isChecked() ? 1 : -1;
                platWx = platQqRadio.isChecked() ? 2 : platWx;
                platWx = platAllRadio.isChecked() ? 0 : platWx;
                if (platWx == -1) {
                    Toast.makeText(getActivity(), "请选择一个平台选项", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Same scheme for the system: 0 all, 1 Android, 2 iOS, -1 none.
                int system = systemAndroidRadio.isChecked() ? 1 : -1;
                system = systemIosRadio.isChecked() ? 2 : system;
                system = systemAllRadio.isChecked() ? 0 : system;
                if (system == -1) {
                    Toast.makeText(getActivity(), "请选择一个系统选项", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Same scheme for gender: 0 all, 1 male, 2 female, -1 none.
                int gender = genderMaleRadio.isChecked() ? 1 : -1;
                gender = genderFemaleRadio.isChecked() ? 2 : gender;
                gender = genderAllRadio.isChecked() ? 0 : gender;
                if (gender == -1) {
                    Toast.makeText(getActivity(), "请选择一个性别选项", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Levels are sent as a comma-separated list of numbers 1 to 7. All levels gives
                // "1,2,3,4,5,6,7"; otherwise each checked level adds its number and a comma, so
                // bronze and gold give "1,3," with the trailing comma kept.
                StringBuilder levelBuilder = new StringBuilder();
                if (levelAllCheck.isChecked()) {
                    levelBuilder.append("1,2,3,4,5,6,7");
                } else {
                    if (levelBronzeCheck.isChecked()) {
                        levelBuilder.append("1").append(",");
                    }
                    if (levelSilverCheck.isChecked()) {
                        levelBuilder.append("2").append(",");
                    }
                    if (levelGoldCheck.isChecked()) {
                        levelBuilder.append("3").append(",");
                    }
                    if (levelPlatinumCheck.isChecked()) {
                        levelBuilder.append("4").append(",");
                    }
                    if (levelDiamondCheck.isChecked()) {
                        levelBuilder.append("5").append(",");
                    }
                    if (levelShinyoCheck.isChecked()) {
                        levelBuilder.append("6").append(",");
                    }
                    if (levelKingCheck.isChecked()) {
                        levelBuilder.append("7").append(",");
                    }
                }
                String levelFilter = levelBuilder.toString();
                levelBuilder.delete(0, levelBuilder.length());
                // Empty means neither all levels nor any single level is checked.
                if (TextUtils.isEmpty(levelFilter)) {
                    Toast.makeText(getActivity(), "请选择一个段位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The choices are stored before the request so later refreshes, retries and
                // loadCpList calls use the same filters.
                CpFragment.this.levelFilter = levelFilter;
                CpFragment.this.platformFilter = platWx;
                CpFragment.this.systemFilter = system;
                CpFragment.this.genderFilter = gender;
                showLoadingDialog();
                // This filtered request asks for page 0 with 20 items, while loadCpList asks for
                // page 1 with the same size. Only results the success filter accepts reach the
                // mapper and the handler below.
                subscriptions.add(kogApi.requestCpList(0, 20, platWx, system, gender, levelFilter).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    filter(ResultFilters.<CpList>successFilter()).
                    map(CpListMapper.getInstance()).
                    doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            hideLoadingDialog();
                            popupWindow.dismiss();
                        }
                    }).
                    subscribe(new Action1<CpList>() {
                        @Override
                        public void call(CpList cpList) {
                            // An empty result shows a search-specific empty state over the grid.
                            // Otherwise the list is emptied and the page handed to the adapter,
                            // which appends it and, if refreshing is set, also stops the swipe
                            // spinner.
                            if (cpList.isCpsEmpty()) {
                                progressRelativeLayout.showEmpty(
                                        R.drawable.progress_empty_icon,
                                        "搜索",
                                        "当前还没有人发布符合搜索条件的Cp信息",
                                        Arrays.asList(R.id.ll_header));
                            } else {
                                progressRelativeLayout.showContent();
                                CpFragment.this.cpList.clear();
                                adapter.onCpListLoaded(cpList);
                            }
                        }
                    }));
            }
        });
    }

    /**
     * Builds the API client from the application's base URL and data manager; it must run before
     * any request, and onCreateView calls it after the views are bound.
     */
    private void initApi() {
        kogApi = KogApi.create(AssistApplication.getBaseUrl(false),
                ((AssistApplication) getContext().getApplicationContext()).getDataManager());
    }


    /**
     * Loads the page named by cursor and appends it. Only successful results reach the adapter,
     * which sets hasMore and cursor again from the new page; failures go to listCallback.
     */
    void loadNextPage() {
        if (hasMore) {
            // Off until this page is in, so reaching the bottom again doesn't ask for it twice.
            hasMore = false;
            Map<String, String> params = null;
            try {
                // The cursor becomes the file part of a localhost http URL so URL can split off
                // its query; parseQuery then needs the cursor to contain '?' followed by key=value
                // pairs.
                URL url = new URL("http", "localhost", this.cursor);
                params = parseQuery(url);
                // Clearing the flag makes onCpListLoaded append this page to the list instead of
                // replacing it, and leave the swipe spinner alone.
                refreshing = false;

                // share makes the two subscriptions below use a single request, one taking the
                // success branch and one the failure branch.
                final Observable<Result<ApiResponse<CpList>>> cpListObservable =
                        kogApi.requestCpList(params).
                                subscribeOn(Schedulers.io()).
                                observeOn(AndroidSchedulers.mainThread()).share();
                subscriptions.
                        add(cpListObservable.
                                filter(ResultFilters.<CpList>successFilter()).
                                map(CpListMapper.getInstance()).doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                refreshLayout.setRefreshing(false);
                            }
                        }).
                                subscribe(adapter));
                // Results the success filter rejects go to listCallback, which replaces the grid
                // with an error state.
                subscriptions.add(cpListObservable.filter(NegatedFilter.negate(ResultFilters.<CpList>successFilter())).subscribe(listCallback));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views, sets up the grid, the swipe colours and listener, the paging scroll
        // listener and the adapter, then creates the API client; it starts no request itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_cp, container, false);
        ButterKnife.bind(this, rootView);
        rvCheckPlugin.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that adapter changes do not alter its own size.
        rvCheckPlugin.setHasFixedSize(true);
        // Two columns, with items laid out vertically in a staggered grid.
        rvCheckPlugin.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        refreshLayout.setColorSchemeResources(R.color.factory_00b7f5);
        refreshLayout.setOnRefreshListener(this);
        // Pauses Glide image loads while the grid moves, and asks for the next page when it
        // settles on the last item after a downward scroll.
        rvCheckPlugin.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the most recent scroll step; true only when that step had dy > 0.
            boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.
                        getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getContext()).resumeRequests();
                    // Each staggered column reports its own last visible position, so the largest
                    // is taken. With two columns reporting 18 and 19 and 20 items, 19 equals
                    // itemCount - 1 and, if the last step scrolled down, the next page is
                    // requested.
                    int[] lastVisiblePositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                    int lastVisiblePosition = findMaxPosition(lastVisiblePositions);
                    if (lastVisiblePosition == layoutManager.getItemCount() - 1 && scrolledDown) { //滑到了底部
                        loadNextPage();
                    }
                } else { //滑动中
                    // Image requests are paused while dragging or settling and resumed once idle.
                    Glide.with(getContext()).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A zero dy also clears the flag, so only a real downward step counts.
                if (dy > 0) { //往下滑
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
            }
        });
        rvCheckPlugin.setAdapter(adapter);
        initApi();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 取 StaggeredGridLayoutManager 各列最后可见位置中的最大值
    private int findMaxPosition(int[] positions) {
        // Starts from Integer.MIN_VALUE so any position beats it; an empty array returns that
        // value, which never matches an item index.
        int size = positions.length;
        int maxPosition = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            maxPosition = maxPosition > positions[i] ? maxPosition : positions[i];
        }
        return maxPosition;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 7000, from the find screen, is handled; on RESULT_OK onRefresh reloads the
        // list with the current filters.
        switch (requestCode) {
            case 7000:
                if (resultCode == Activity.RESULT_OK) {
                    onRefresh();
                    break;
                }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only records that the view exists; the first load is started from setUserVisibleHint.
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        super.setUserVisibleHint(isUserVisibleHint);
        userVisible = isUserVisibleHint;
        if (isUserVisibleHint && viewCreated && !this.dataRequested) {
            loadCpList();
            this.dataRequested = true;
        }
    }

    /**
     * Flags for setUserVisibleHint: viewCreated is set in onViewCreated, userVisible mirrors the
     * last hint, dataRequested marks that the first load has started.
     */
    private boolean viewCreated;
    private boolean userVisible;
    private boolean dataRequested;

    /**
     * String resources and views injected by ButterKnife.bind in onCreateView; they are null
     * before then.
     */
    @BindString(R.string.progressActivityEmptyTitlePlaceholder)
    String emptyTitlePlaceholder;
    @BindString(R.string.progressActivityEmptyContentPlaceholder)
    String emptyContentPlaceholder;
    @BindString(R.string.progressActivityServerErrorTitlePlaceholder)
    String serverErrorTitlePlaceholder;
    @BindString(R.string.progressActivityServerErrorContentPlaceholder)
    String serverErrorContentPlaceholder;
    @BindString(R.string.progressActivityErrorButton)
    String progressActivityErrorButton;
    @BindString(R.string.progressActivityErrorContentPlaceholder)
    String progressActivityErrorContentPlaceholder;
    @BindView(R.id.srl_check_plugin)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.progress_activity_layout)
    ProgressRelativeLayout progressRelativeLayout;
    @BindView(R.id.rv_check_plugin)
    RecyclerView rvCheckPlugin;

    /**
     * Current filters, starting with all levels and 0 (all) for platform, system and gender; the
     * popup's confirm replaces them.
     */
    private String levelFilter = "1,2,3,4,5,6,7";
    private int platformFilter = 0;
    private int systemFilter = 0;
    private int genderFilter = 0;

    @Override
    public void onRefresh() {
        refreshing = true;
        loadCpList();
    }

    /**
     * Requests the first page of 20 with the stored filters, split into success and failure
     * branches over one shared request. The full loading view appears only when not refreshing,
     * since a swipe already shows its own spinner.
     */
    private void loadCpList() {
        if (!refreshing) {
            progressRelativeLayout.showLoading(Arrays.asList(R.id.ll_header));
        }
        final Observable<Result<ApiResponse<CpList>>> cpListObservable =
                kogApi.requestCpList(1, 20, platformFilter, systemFilter, genderFilter, levelFilter)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).share();
        subscriptions.
                add(cpListObservable.
                        filter(ResultFilters.<CpList>successFilter()).
                        map(CpListMapper.getInstance()).
                        subscribe(adapter));
        subscriptions.add(cpListObservable.filter(NegatedFilter.negate(ResultFilters.<CpList>successFilter())).subscribe(listCallback));
    }

    /**
     * Receives results the success filter rejects. It is a raw Action1, so call casts its argument
     * back to the Result type before handling it.
     */
    private final Action1<Result<ApiResponse<CpList>>> listCallback = new Action1() {
        public void handleCpListResult( Result<ApiResponse<CpList>> result) {
            // Stopped in both branches so a failed refresh does not leave the spinner running.
            refreshLayout.setRefreshing(false);
            // isError is true when the call failed without an HTTP response, such as a network
            // error; that is logged and shown with the generic error text. Otherwise a response
            // came back, and its HTTP status code is logged and the server-error text shown.
            if (result.isError()) {
                Logger.error(result.error(), "Failed to get cp list");
                progressRelativeLayout.showError(
                        R.drawable.progress_error_icon,
                        progressActivityErrorButton,
                        progressActivityErrorContentPlaceholder,
                        progressActivityErrorButton,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying clears refreshing so loadCpList shows the full loading
                                // view again.
                                refreshing = false;
                                loadCpList();
                            }
                        },Arrays.asList(R.id.ll_header));

            } else {
                Logger.warn("Failed to get cp list. Server returned %d", result.response().code());
                progressRelativeLayout.showError(
                        R.drawable.progress_error_icon,
                        progressActivityErrorButton,
                        serverErrorContentPlaceholder,
                        progressActivityErrorButton,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshing = false;
                                loadCpList();
                            }
                        },Arrays.asList(R.id.ll_header));
            }
        }

        @Override
        public void call(Object o) {
            this.handleCpListResult((Result<ApiResponse < CpList >>) o);
        }
    };

    private Dialog loadingDialog;

    /**
     * Creates the loading dialog on the first call and reshows it afterwards; a dialog already
     * showing is left as it is.
     */
    @SuppressLint("NewApi")
    public void showLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (loadingDialog == null) {
                // Consumes search and home key events; other keys go to default handling, and back
                // cannot close it because the dialog is not cancelable.
                DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                };
                // The themed Builder constructor exists from API 11, so older platforms get the
                // default theme.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    loadingDialog = new AlertDialog.Builder(getActivity()).create();
                } else {
                    loadingDialog = new AlertDialog.Builder(getActivity(), R.style.loadDialog).create();
                }
                WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
                // Makes the dialog window 80% opaque.
                params.alpha = 0.80f;
                loadingDialog.getWindow().setAttributes(params);
                loadingDialog.setOnKeyListener(keylistener);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                // The content is set after show because an AlertDialog installs its own layout
                // when first shown, which would replace a view set earlier.
                loadingDialog.show();
                loadingDialog.setContentView(R.layout.common_loading_process_dialog_color);
            } else {
                loadingDialog.show();
            }
        }
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear unsubscribes every pending request, so their results stop being delivered, and
        // leaves the composite usable.
        subscriptions.clear();
        // Each dialog is dismissed and dropped, so the next show call would build it again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
        if (writeReasonDialog != null) {
            writeReasonDialog.dismiss();
            writeReasonDialog = null;
        }

        if (copyReportDialog != null) {
            copyReportDialog.dismiss();
            copyReportDialog = null;
        }
    }

    /**
     * Holds the views of one grid card and fills them from a CpInfo.
     */
    class CpViewHolder extends RecyclerView.ViewHolder {
        CardView  cardView;
        ImageView picView;
        TextView  descView;
        TextView  nameView;
        ImageView levelView;
        ImageView sexView;
        TextView  goodView;

        public CpViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cv_cp_container);
            picView = (ImageView) itemView.findViewById(R.id.iv_pic);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            levelView = (ImageView) itemView.findViewById(R.id.iv_level);
            sexView = (ImageView) itemView.findViewById(R.id.iv_sex);
            goodView = (TextView) itemView.findViewById(R.id.tv_good);
        }

        public void bind(CpInfo item) {
            nameView.setText(item.getNickName());
            // Level and sex are set as drawable levels, so the image shown is chosen by those
            // numbers within the drawable resource.
            levelView.setImageLevel(item.getLevel());
            sexView.setImageLevel(item.getSex());
            goodView.setText(item.getGoodAt());
            descView.setText(item.getIntro());
            // Glide ties the load to the activity and caches the downloaded original on disk; the
            // placeholder shows until the image arrives.
            Glide.with(getActivity()).load(item.getAvatar())
                    .centerCrop().placeholder(R.drawable.cp_item_default_background)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(picView);
            // The item is stored on the card and read back on click, because the holder and its
            // card are reused for other positions.
            cardView.setTag(item);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CpInfo cp = (CpInfo) v.getTag();
                    if (cp != null) {
                        showCopyReportDialog(cp);
                    }
                }
            });
        }

    }

    /**
     * One listener serves the copy/report dialog, the reason list and the write-reason dialog; it
     * finds the tapped control by comparing the view with the stored field references, so those
     * fields must hold the views of the current dialogs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == copyNicknameView) { //复制昵称
                // The dialog closes first; the copy happens only while the fragment is attached
                // and an entry is selected.
                copyReportDialog.dismiss();
                if (isAdded() && selectedCp != null) {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(selectedCp.getNickName());
                    ToastUtils.show(R.string.str_cp_toast_copy_nickname);
                }
            } else if (v == reportView) {  //点击举报
                // Opens the reason list, then closes the copy/report dialog.
                showReportDialog();
                copyReportDialog.dismiss();
            } else if (v == reasonView1 || v == reasonView2 || v == reasonView3 || v == reasonView4) {
                String reason = (String) ((TextView) v).getText();
                // The tapped option's own text is sent as the reason. The request is dropped if the
                // fragment is destroyed first.
                subscriptions.add(kogApi.reportCp(0, selectedCp.getId(), reason)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            // The Subscriber is raw, so onNext casts each result before handling
                            // it.
                            @Override
                            public void onStart() {
                                // onStart runs when subscribing, before the request, so the
                                // loading dialog shows during it.
                                showLoadingDialog();
                            }

                            @Override
                            public void onCompleted() {
                                // On completion the loading dialog and the reason list are closed.
                                hideLoadingDialog();
                                reportDialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {
                                handleReportResult((Result<ApiResponse<BaseData>>) o);
                            }

                            // A report counts as done only when the call succeeded, the HTTP
                            // status was successful and the body's result code is 0; every other
                            // outcome shows the failure toast. A 200 response with result code 3
                            // gives the failure toast.
                            public void handleReportResult(Result<ApiResponse<BaseData>> result) {
                                if (result.isError() || !result.response().isSuccessful()) {
                                    ToastUtils.show(R.string.stc_cp_toast_report_failed);
                                } else {
                                    ApiResponse<BaseData> response = result.response().body();
                                    if (response.getResultCode() == 0) {
                                        ToastUtils.show(R.string.stc_cp_toast_report_successful);
                                    } else {
                                        ToastUtils.show(R.string.stc_cp_toast_report_failed);
                                    }
                                }

                            }
                        }));
            } else if (v == reasonOtherView) {
                // Opens the free-text dialog and closes the reason list.
                showWriteReasonDialog();
                reportDialog.dismiss();
            } else if (v == cancelView) {
                writeReasonDialog.dismiss();
            } else if (v == sureView) {
                // Trimmed, so input of only spaces counts as empty and is refused with a toast.
                String reason = reasonEditText.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(getContext(), "请输入原因", Toast.LENGTH_SHORT).show();
                } else {
                    // Same report request and result handling as the listed reasons, with the
                    // typed text as the reason; completion closes the write-reason dialog instead
                    // of the list.
                    subscriptions.add(kogApi.reportCp(0, selectedCp.getId(), reason)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onStart() {
                                    showLoadingDialog();
                                }

                                @Override
                                public void onCompleted() {
                                    hideLoadingDialog();
                                    writeReasonDialog.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(Object o) {
                                    handleReportResult((Result<ApiResponse<BaseData>>) o);
                                }

                                public void handleReportResult(Result<ApiResponse<BaseData>> result) {
                                    if (result.isError() || !result.response().isSuccessful()) {
                                        ToastUtils.show(R.string.stc_cp_toast_report_failed);
                                    } else {
                                        ApiResponse<BaseData> response = result.response().body();
                                        if (response.getResultCode() == 0) {
                                            ToastUtils.show(R.string.stc_cp_toast_report_successful);
                                        } else {
                                            ToastUtils.show(R.string.stc_cp_toast_report_failed);
                                        }
                                    }

                                }
                            }));
                }
            }
        }
    };

    /**
     * Report dialogs and their views, built on first show and kept until onDestroy; clickListener
     * compares tapped views against these fields.
     */
    private Dialog reportDialog;
    private TextView reasonView1;
    private TextView reasonView2;
    private TextView reasonView3;
    private TextView reasonView4;
    private TextView reasonOtherView;

    private Dialog writeReasonDialog;
    private EditText reasonEditText;
    private TextView cancelView;
    private TextView sureView;
    private TextView nicknameView;
    private TextView platformOsView;
    private TextView copyNicknameView;
    private TextView reportView;
    private Dialog copyReportDialog;
    /**
     * Entry the open dialogs act on, set in showCopyReportDialog.
     */
    private CpInfo selectedCp;

    /**
     * Shows the reason list for selectedCp, building it once; the four fixed reasons send their
     * own text and the last option opens the free-text dialog, all through clickListener.
     */
    private void showReportDialog() {
        if (!isAdded() || selectedCp == null) {
            return;
        }
        if (reportDialog == null) {
            reportDialog = new Dialog(getActivity(), R.style.cp_dialog_style);
            View reportDialogView = View.inflate(getContext(), R.layout.cp_report_list_layout, null);
            reasonView1 = (TextView) reportDialogView.findViewById(R.id.tv_reason_1);
            reasonView1.setOnClickListener(clickListener);
            reasonView2 = (TextView) reportDialogView.findViewById(R.id.tv_reason_2);
            reasonView2.setOnClickListener(clickListener);
            reasonView3 = (TextView) reportDialogView.findViewById(R.id.tv_reason_3);
            reasonView3.setOnClickListener(clickListener);
            reasonView4 = (TextView) reportDialogView.findViewById(R.id.tv_reason_4);
            reasonView4.setOnClickListener(clickListener);
            reasonOtherView = (TextView) reportDialogView.findViewById(R.id.tv_reason_other);
            reasonOtherView.setOnClickListener(clickListener);

            reportDialog.setContentView(reportDialogView);
            reportDialog.setCanceledOnTouchOutside(true);
            reportDialog.setCancelable(true);
        }
        reportDialog.show();
    }

    /**
     * Shows the free-text reason dialog, building it once. The EditText keeps whatever text it
     * held, so earlier input is still there on the next opening.
     */
    private void showWriteReasonDialog() {
        if (!isAdded() || selectedCp == null) {
            return;
        }
        if (writeReasonDialog == null) {
            writeReasonDialog = new Dialog(getActivity(), R.style.cp_dialog_style);
            View writeReasonView = View.inflate(getContext(), R.layout.cp_write_reason_layout, null);
            reasonEditText = (EditText) writeReasonView.findViewById(R.id.et_write_reason);
            cancelView = (TextView) writeReasonView.findViewById(R.id.tv_cancel);
            sureView = (TextView) writeReasonView.findViewById(R.id.tv_sure);

            cancelView.setOnClickListener(clickListener);
            sureView.setOnClickListener(clickListener);
            writeReasonDialog.setContentView(writeReasonView);
            writeReasonDialog.setCanceledOnTouchOutside(true);
            writeReasonDialog.setCancelable(true);
        }

        writeReasonDialog.show();

    }

    /**
     * Adapter over the fragment's cpList that also implements Action1, so a mapped CpList can be
     * subscribed to it directly.
     */
    class CpAdapter extends RecyclerView.Adapter implements Action1 {
        private CpAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent,  int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
            bindItem((CpViewHolder) holder, position);
        }


        @Override
        public int getItemCount() {
            return cpList.size();
        }

        public CpViewHolder createItemHolder( ViewGroup parent,  int viewType) {
            // Inflates the card layout without attaching it; the RecyclerView attaches it itself.
            return new CpViewHolder(LayoutInflater.from(getActivity()).
                    inflate(R.layout.cp_fragment_adapter_item, parent, false));
        }

        /**
         * When refreshing, the old items are cleared and the grid notified first, so the new page
         * replaces them; otherwise the page is appended.
         */
        public void onCpListLoaded(CpList cpList) {
            if (refreshing) {
                CpFragment.this.cpList.clear();
                notifyDataSetChanged();
            }
            if (cpList.isCpsEmpty()) {
                // An empty page shows the empty state; when refreshing, the list was just cleared,
                // so the grid under it is empty too.
                progressRelativeLayout.showEmpty(
                        R.drawable.progress_empty_icon,
                        progressActivityErrorButton,
                        emptyTitlePlaceholder,
                        Arrays.asList(R.id.ll_header));
            } else {
                // hasMore and the cursor change only when the page has items; an empty page leaves
                // both as they were, hasMore being off while a next page is asked for.
                hasMore = cpList.getHasMore();
                cursor = cpList.getLoadMoreUrl();
                CpFragment.this.cpList.addAll(cpList.getCps());
                notifyDataSetChanged();
                progressRelativeLayout.showContent();
            }
            // Only refresh loads stop the swipe spinner here; page loads stop it in their own
            // completion callback.
            if (refreshing) {
                refreshLayout.setRefreshing(false);
            }
        }

        public void bindItem( CpViewHolder holder, int position) {
            // position must be within cpList; getItemCount returns its size, and each change to
            // the list is followed by a notify call, which keeps them in step.
            CpInfo item = cpList.get(position);
            holder.bind(item);
        }

        @Override
        public void call(Object cpList) {
            onCpListLoaded((CpList) cpList);
        }
    }
}
