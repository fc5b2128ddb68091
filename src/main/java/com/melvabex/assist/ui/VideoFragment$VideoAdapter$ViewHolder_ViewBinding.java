/*
 * Connects a video row's holder to its views and disconnects it again. The constructor finds the
 * title, player, like checkbox and browse-count views in the row by id and stores them in the
 * holder's fields. unbind() clears those fields.
 */
package com.melvabex.assist.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvabex.assist.R;
import com.melvabex.library.video.view.YYVideoPlayerView;

public class VideoFragment$VideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being bound. unbind() sets it to null, which is how a second unbind() is
   * detected.
   */
  private VideoFragment.VideoAdapter.ViewHolder target;

  @UiThread
  public VideoFragment$VideoAdapter$ViewHolder_ViewBinding(VideoFragment.VideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row or
    // belongs to a view of another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.videoPlayerView = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayerView'",
        YYVideoPlayerView.class);
    target.thumbUp = Utils.findRequiredViewAsType(source, R.id.thumb_up, "field 'thumbUp'", CheckBox.class);
    target.browse = Utils.findRequiredViewAsType(source, R.id.browse, "field 'browse'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment.VideoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.videoPlayerView = null;
    target.thumbUp = null;
    target.browse = null;
  }
}
