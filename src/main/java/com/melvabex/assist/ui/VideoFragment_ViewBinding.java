/*
 * Connects VideoFragment to its inflated layout. The constructor finds the progress layout, list
 * and swipe-refresh views by id and reads four error strings into the fragment. unbind() nulls the
 * three view fields once.
 */
package com.melvabex.assist.ui;

import android.support.annotation.CallSuper;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import com.melvabex.assist.R;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  @UiThread
  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    target.progressRelativeLayout = Utils.findRequiredViewAsType(source, R.id.progress_activity_layout, "field 'progressRelativeLayout'", ProgressRelativeLayout.class);
    target.videoListView = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'videoListView'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_check_plugin, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The strings are read through the resources of the inflated view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.progressActivityErrorButton = res.getString(R.string.progressActivityErrorButton);
    target.progressActivityErrorContentPlaceholder = res.getString(R.string.progressActivityErrorContentPlaceholder);
    target.serverErrorTitlePlaceholder = res.getString(R.string.progressActivityServerErrorTitlePlaceholder);
    target.serverErrorContentPlaceholder = res.getString(R.string.progressActivityServerErrorContentPlaceholder);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // A second unbind() throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the four strings stay set on the fragment.
    target.progressRelativeLayout = null;
    target.videoListView = null;
    target.swipeRefreshLayout = null;
  }
}
