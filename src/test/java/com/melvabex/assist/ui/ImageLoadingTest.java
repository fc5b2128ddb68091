/*
 * Checks that pictures fetched from the test server replace their placeholders. It first checks a
 * video thumbnail on the home list, then an avatar on the cp grid after one card has been seeded.
 * Each step waits for the server to log the request, then for the view's drawable to be one that
 * Glide produces, as loaded() defines it.
 */
package com.melvabex.assist.ui;

import android.widget.ImageView;
import android.widget.ListView;

import com.melvabex.assist.R;
import com.melvabex.assist.ServerRule;
import com.melvabex.assist.ui.cp.CpFragment;
import com.melvabex.library.video.view.YYVideoPlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void thumbnailsAndCardPicturesComeFromTheServerThroughGlide() {
        // Seeds one card, so the cp grid ends up with exactly one child.
        serverRule.seedCp("device-1", "玩家1", 1, 1, 1, 1);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ServerRule.waitFor(() -> serverRule.server.requested().contains("/media/thumb.png"));
        final ListView list = activity.findViewById(R.id.video_list);
        // Child 1 is the first video row, because child 0 of the list is the header.
        ServerRule.waitFor(() -> list.getChildCount() > 1
                && loaded(((YYVideoPlayerView) list.getChildAt(1).findViewById(R.id.video_player)).thumbImageView.getDrawable()));

        ServerRule.click(activity.findViewById(R.id.rb_cp));
        CpFragment cp = (CpFragment) activity.getSupportFragmentManager().getFragments().get(2);
        // Only the prefix of the avatar path is matched.
        ServerRule.waitFor(() -> serverRule.server.requested().stream().anyMatch(path -> path.startsWith("/avatars/1-")));
        final android.support.v7.widget.RecyclerView grid = cp.getView().findViewById(R.id.rv_check_plugin);
        ServerRule.waitFor(() -> grid.getChildCount() == 1
                && loaded(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_pic)).getDrawable()));
    }

    /** The server's picture, not the placeholder: Glide's own drawable, or its cross-fade to it. */
    static boolean loaded(android.graphics.drawable.Drawable drawable) {
        return drawable instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
                || drawable instanceof android.graphics.drawable.TransitionDrawable;
    }
}
