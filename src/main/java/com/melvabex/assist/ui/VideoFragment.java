/*
 * Shows a pull-to-refresh, paged list of videos of one type, fetched with Retrofit and RxJava.
 * onCreateView binds the views, wires up the list, builds the API client and starts the first
 * load. loadVideoList then either replaces the adapter's items (refresh) or appends the next page
 * (load more). Between calls, `page` carries the next page number, and `loadingMore` keeps
 * scroll-triggered loads from overlapping. Each row's holder plays its video once a cached play
 * URL is ready, and reports plays and likes back through the fragment. List and config requests
 * are held in one CompositeSubscription, which is cleared when the fragment is destroyed.
 */
package com.melvabex.assist.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import com.melvabex.assist.AssistApplication;
import com.melvabex.assist.BaseFragment;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.melvabex.assist.NegatedFilter;
import com.melvabex.assist.R;
import com.melvabex.assist.ResultFilters;
import com.melvabex.assist.ShareInfo;
import com.melvabex.assist.ApiResponse;
import com.melvabex.assist.VideoItem;
import com.melvabex.assist.VideoPage;
import com.melvabex.assist.VideoPageMapper;
import com.melvabex.assist.VideoCacheHelper;
import com.melvabex.assist.Logger;
import com.melvabex.assist.PlayUrl;
import com.melvabex.assist.data.api.KogApi;
import com.melvabex.assist.ui.webview.AccountWebviewActivity;
import com.melvabex.library.video.view.YYVideoPlayerView;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VideoFragment extends BaseFragment {
    @BindView(R.id.progress_activity_layout)
    ProgressRelativeLayout progressRelativeLayout;
    @BindView(R.id.video_list)
    ListView videoListView;
    @BindView(R.id.srl_check_plugin)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindString(R.string.progressActivityErrorButton)
    String progressActivityErrorButton;
    @BindString(R.string.progressActivityErrorContentPlaceholder)
    String progressActivityErrorContentPlaceholder;
    @BindString(R.string.progressActivityServerErrorTitlePlaceholder)
    String serverErrorTitlePlaceholder;
    @BindString(R.string.progressActivityServerErrorContentPlaceholder)
    String serverErrorContentPlaceholder;

    /**
     * Built in initFields(); until then the field is null.
     */
    KogApi api;
    VideoAdapter adapter;

    /**
     * Latest share settings from getConfig(). It stays null until a config response succeeds, and
     * the header click does nothing while it is null or has no lottery URL.
     */
    ShareInfo config;
    /**
     * Footer row with a tinted spinner, added to the list only while a next page is loading.
     */
    ViewGroup loadMoreView;
    /**
     * True from the moment a scroll starts a next-page load until that load succeeds or fails, so
     * the same bottom position cannot start a second load.
     */
    boolean loadingMore;
    /**
     * Page number sent with the next request. It is reset to 0 for a refresh or retry, and
     * replaced by the response's next-page value after each success.
     */
    int page;
    /**
     * Whether the list was idle at its last scroll-state change; a next page is requested only
     * while idle.
     */
    boolean idle = true;
    /**
     * Item count last reported by onScroll, which counts the header and any footer rows as well as
     * videos.
     */
    int totalItemCount;
    /**
     * Video category taken from the arguments and sent with every list request.
     */
    int videoType;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Example: newInstance(2) stores 2 under "video_type", and initFields reads it back, falling
     * back to 1 when the key is absent.
     */
    public static VideoFragment newInstance(int videoType) {
        Bundle args = new Bundle(1);
        args.putInt("video_type", videoType);
        return newInstance(args);
    }

    public static VideoFragment newInstance(Bundle args) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initFields() {
        api = KogApi.create(AssistApplication.getBaseUrl(false),
                ((AssistApplication)getContext().getApplicationContext()).getDataManager());
        videoType = getArguments().getInt("video_type", 1);
    }

    /**
     * Reports a play (type 0) or a like (type 1) for a video id. The request runs on an io thread,
     * and successful results pass the filter but are not used. The subscription is not kept in
     * subscriptions.
     */
    private void requestPlayAndLike(int id, int type) {
        api.requestPlayAndLikeNumber(id, type)
                .filter(ResultFilters.successFilter())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void initViews(View view) {
        // A swipe refresh always reloads from page 0 with refresh set.
        final boolean refresh = true;
        swipeRefreshLayout.setColorSchemeResources(R.color.factory_00b7f5);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadVideoList(refresh);
            }
        });
        adapter = new VideoAdapter(getContext(), 0, this, new VideoAdapter.OnLikeListener() {
            @Override
            public void onAction(int id, int action) {
                requestPlayAndLike(id, action);
            }
        });
        loadMoreView = (ViewGroup) View.inflate(getContext(), R.layout.layout_account_custom_load_more, null);
        ProgressBar loadProgress = (ProgressBar) loadMoreView.findViewById(R.id.load_progress_bar);
        // Tints the footer spinner with the same colour as the swipe indicator.
        loadProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.factory_00b7f5), PorterDuff.Mode.SRC_IN);
        // The header takes list position 0, so adapter items start at position 1.
        View headerView = View.inflate(getContext(), R.layout.fragment_skin_lottery_item, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareInfo share = config;
                if (share != null && share.getLotteryPageUrl() != null) {
                    AccountWebviewActivity.launch(VideoFragment.this.getContext(), share.getLotteryPageUrl(), share.getSharUrl());
                }
            }
        });
        videoListView.addHeaderView(headerView);
        videoListView.setAdapter(adapter);
        videoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                VideoFragment.this.totalItemCount = totalItemCount;
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    idle = true;
                    // Glide image loads are paused while the list moves and resumed once it
                    // settles, so thumbnails are not fetched for rows scrolling past.
                    Glide.with(getContext()).resumeRequests();
                } else {
                    Glide.with(getContext()).pauseRequests();
                    idle = false;
                }

                int position = view.getLastVisiblePosition();

                // Example: with the header and 10 videos, onScroll reports 11 items. When the list
                // is idle and the last visible position is 10, the next page is requested. The
                // footer is added first so its spinner shows at once.
                if (!loadingMore && idle && position == totalItemCount - 1) {
                    loadingMore = true;
                    videoListView.addFooterView(loadMoreView);
                    loadVideoList(false);
                }
            }
        });
    }

    /**
     * @param refresh true stands for refresh, false then load more
     */
    private void loadVideoList(final boolean refresh) {
        // A swipe already shows its own spinner, so only a refresh started another way calls showLoading().
        if (refresh && !swipeRefreshLayout.isRefreshing()) {
            progressRelativeLayout.showLoading();
        }
        // share() lets the success and failure subscriptions below use one network call instead of
        // each starting its own. Results are delivered on the main thread, so both subscriptions
        // can touch views.
        Observable<Result<ApiResponse<VideoPage>>> call = api.requestVideoList(page, videoType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .share();
        // Success path: the response is mapped to a VideoPage before the adapter is updated.
        subscriptions.add(call.filter(ResultFilters.successFilter())
                .map(VideoPageMapper.getInstance())
                .subscribe(new Action1<VideoPage>() {
                    @Override
                    public void call(VideoPage videoPage) {
                        // On refresh, the old items are cleared with notifications off, so the
                        // list is redrawn once, by addAll, instead of blanking first.
                        if (refresh && adapter.getCount() > 0) {
                            adapter.setNotifyOnChange(false);
                            adapter.clear();
                        }
                        // After a load succeeds, page holds the next-page value from the response,
                        // which the following load-more sends.
                        page = videoPage.getNextPage();
                        adapter.setNotifyOnChange(true);
                        adapter.addAll(videoPage.getVideos());
                        if (refresh) {
                            progressRelativeLayout.showContent();
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // Clearing the flag and removing the footer lets the next scroll to
                            // the bottom fetch again.
                            loadingMore = false;
                            videoListView.removeFooterView(loadMoreView);
                        }
                    }
                })
        );
        // Failure path: every result the success filter rejects, whether a transport error or a
        // non-success server response.
        subscriptions.add(call.filter(NegatedFilter.negate(ResultFilters.successFilter()))
                .subscribe(new Action1<Result<ApiResponse<VideoPage>>>() {
                    @Override
                    public void call(Result<ApiResponse<VideoPage>> result) {
                        // Stops the swipe spinner whichever kind of load failed.
                        swipeRefreshLayout.setRefreshing(false);
                        // A failed next page ends its load, so a later one can start.
                        if (!refresh) {
                            loadingMore = false;
                            videoListView.removeFooterView(loadMoreView);
                        }
                        // isError() means no HTTP response arrived. Otherwise the server did
                        // answer, and its status code is logged.
                        if (result.isError()) {
                            Logger.error(result.error(), "Failed to get video list");
                            progressRelativeLayout.showError(R.drawable.progress_error_icon, progressActivityErrorButton, progressActivityErrorContentPlaceholder, progressActivityErrorButton, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The retry reloads from the first page, as a refresh does.
                                    page = 0;
                                    loadVideoList(true);
                                }
                            });
                        } else {
                            Logger.info("Failed to get video list. Server returned %d", result.response().code());
                            // Both error screens offer the same retry.
                            progressRelativeLayout.showError(R.drawable.progress_error_icon, serverErrorTitlePlaceholder, serverErrorContentPlaceholder, progressActivityErrorButton, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    page = 0;
                                    loadVideoList(true);
                                }
                            });
                        }
                    }
                })
        );
        // Config is fetched again with every list load, and only successful responses update
        // config.
        subscriptions.add(api
                .getConfig()
                .filter(ResultFilters.successFilter())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<ApiResponse<ShareInfo>>>() {
                    @Override
                    public void call(Result<ApiResponse<ShareInfo>> result) {
                        // Replaces config on the main thread, where the header click reads it.
                        config = result.response().body().getData();
                    }
                }));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view must be focusable and focused to receive key events through the listener
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On release of the back key the player decides: if backPress() returns true the
                // key is consumed, otherwise normal back handling goes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return YYVideoPlayerView.backPress();
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: views must be bound before initViews uses them, and initFields must
        // build api before loadVideoList calls it.
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        initFields();
        loadVideoList(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the held list and config requests so their callbacks no longer touch the
        // fragment's views.
        subscriptions.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every player when the fragment is paused.
        YYVideoPlayerView.releaseAllVideos();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Adapter of VideoItems with a single row layout. It passes the like listener on to each row's
     * holder.
     */
    static class VideoAdapter extends ArrayAdapter<VideoItem> {

        private final LayoutInflater inflater;
        private final VideoFragment fragment;
        private OnLikeListener listener;

        /**
         * Format for the play-count label, read once here and shared by every holder.
         */
        final String browseFormat;

        /**
         * Row action callback; holders send action 0 for a play and 1 for a like.
         */
        interface OnLikeListener {
            void onAction(int id, int action);
        }

        /**
         * resource is passed as 0, because rows are inflated in createView rather than by
         * ArrayAdapter's default view code.
         */
        public VideoAdapter(@NonNull Context context, @LayoutRes int resource, VideoFragment fragment, OnLikeListener mListener) {
            super(context, resource);
            this.inflater = LayoutInflater.from(context);
            this.fragment = fragment;
            this.listener = mListener;
            this.browseFormat = context.getResources().getString(R.string.main_home_video_browse);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row and its holder when one is given. A holder is created and bound to
         * the row's views only once per inflated row and kept in the row's tag. It is then rebound
         * to the item at position on every call.
         */
        private View createView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_video_item, parent, false);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(getContext(), this, this.listener);
                ButterKnife.bind(holder, view);
                view.setTag(holder);
            }
            holder.bind(getItem(position));
            return view;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return createView(position, convertView, parent);
        }

        /**
         * State for one list row. Because rows are recycled, video is replaced on each bind, and
         * the callbacks act on whatever item the row shows at that time.
         */
        class ViewHolder implements VideoCacheHelper.Callback, YYVideoPlayerView.OnStartClickListener {
            @BindView(R.id.title)
            TextView title;
            @BindView(R.id.video_player)
            YYVideoPlayerView videoPlayerView;
            @BindView(R.id.thumb_up)
            CheckBox thumbUp;
            @BindView(R.id.browse)
            TextView browse;

            final Context context;
            VideoItem video;
            final String browseFormat;
            OnLikeListener listener;

            ViewHolder(Context context, VideoAdapter adapter, OnLikeListener mListener) {
                // Keeps the application context, which is what Glide and the cache helper receive.
                this.context = context.getApplicationContext();
                this.listener = mListener;
                this.browseFormat = adapter.browseFormat;
            }

            /**
             * Sets every view and listener anew, since a recycled row still carries the previous
             * item's state.
             */
            void bind(final VideoItem video) {
                this.video = video;

                title.setText(video.getTitle());
                thumbUp.setText(String.valueOf(video.getLikeNum()));
                browse.setText(String.format(browseFormat, video.getPlayNum()));

                videoPlayerView.setUpTitled(video.getUrl());
                videoPlayerView.setOnStartClickListener(this);

                // A liked video shows checked and disabled, so each item can be liked only once.
                thumbUp.setChecked(video.isSelected());
                thumbUp.setEnabled(!video.isSelected());
                thumbUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Updates the local count at once (for example 5 shows as 6), then reports
                        // action 1. The count is not re-read from the server.
                        video.setLikeNum(video.getLikeNum() + 1);
                        video.setSelected(true);
                        thumbUp.setEnabled(false);
                        thumbUp.setText(String.valueOf(video.getLikeNum()));
                        if (listener != null)
                            listener.onAction(video.getId(), 1);
                    }
                });

                // Loads the thumbnail into the player's thumbnail view; SOURCE caches the original
                // download on disk.
                Glide.with(context)
                        .load(video.getThumbPic())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(videoPlayerView.thumbImageView);
            }

            @Override
            public void onStartClick() {
                // Tags the player with the URL and shows the normal UI before asking the cache
                // helper for a playable URL. Playback starts only in onCacheReady.
                videoPlayerView.setTag(video.getUrl());
                videoPlayerView.setNormalUi();
                VideoCacheHelper.request(context, video.getUrl(), this);
            }

            @Override
            public void onCacheReady(PlayUrl url) {
                // Ends the helper's current request before playing the ready URL. It then counts
                // the play locally (for example 12 plays become 13 in the label) and reports
                // action 0.
                VideoCacheHelper.finish();
                videoPlayerView.hideControls();
                videoPlayerView.setVideoUrl(url.getUrl());
                video.setPlayNum(video.getPlayNum() + 1);
                browse.setText(String.format(browseFormat, video.getPlayNum()));
                if (listener != null)
                    listener.onAction(video.getId(), 0);
            }

            @Override
            public void onCacheFailed(String url, String reason) {
                VideoCacheHelper.finish();
                // On failure the player returns to its idle UI and nothing is reported.
                videoPlayerView.setIdleUi();
            }
        }
    }
}
