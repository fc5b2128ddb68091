/*
 * Holds integer constants in three groups: layout ids, an attribute array with indexes into it,
 * and view ids. Nothing here computes or checks the values; they are used exactly as written. The
 * only internal link is between the ProgressActivity array and its index constants, which must
 * agree in position for a lookup to read the intended entry.
 */
package com.melvabex.assist;

public final class ResourceIds {

    /**
     * Nine layouts: empty, error and loading views for the frame, linear and relative variants.
     */
    public static final class LayoutIds {
        /**
         * The nine values run consecutively, in the same order as the names listed here.
         */
        public static final int progress_frame_layout_empty_view = 2130968681;
        public static final int progress_frame_layout_error_view = 2130968682;
        public static final int progress_frame_layout_loading_view = 2130968683;
        public static final int progress_linear_layout_empty_view = 2130968684;
        public static final int progress_linear_layout_error_view = 2130968685;
        public static final int progress_linear_layout_loading_view = 2130968686;
        public static final int progress_relative_layout_empty_view = 2130968687;
        public static final int progress_relative_layout_error_view = 2130968688;
        public static final int progress_relative_layout_loading_view = 2130968689;
    }

    public static final class ProgressActivityStyleable {
        /**
         * Twenty entries in a fixed order. Each index constant below names one position, so
         * reordering or resizing the array changes what every index refers to.
         */
        public static final int[] ProgressActivity = { 2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240 };

        /**
         * The indexes cover 0 through 19 exactly once each. For example, loadingProgressBarWidth
         * is 0 and errorBackgroundColor is 19, the last slot. They are listed by name, not by
         * value.
         */
        public static final int ProgressActivity_emptyBackgroundColor = 10;

        public static final int ProgressActivity_emptyContentTextColor = 9;
        public static final int ProgressActivity_emptyContentTextSize = 7;
        public static final int ProgressActivity_emptyImageHeight = 5;
        public static final int ProgressActivity_emptyImageWidth = 4;
        public static final int ProgressActivity_emptyTitleTextColor = 8;
        public static final int ProgressActivity_emptyTitleTextSize = 6;
        public static final int ProgressActivity_errorBackgroundColor = 19;
        public static final int ProgressActivity_errorButtonBackgroundColor = 18;
        public static final int ProgressActivity_errorButtonTextColor = 17;
        public static final int ProgressActivity_errorContentTextColor = 16;
        public static final int ProgressActivity_errorContentTextSize = 14;
        public static final int ProgressActivity_errorImageHeight = 12;
        public static final int ProgressActivity_errorImageWidth = 11;
        public static final int ProgressActivity_errorTitleTextColor = 15;
        public static final int ProgressActivity_errorTitleTextSize = 13;
        public static final int ProgressActivity_loadingBackgroundColor = 3;
        public static final int ProgressActivity_loadingProgressBarColor = 2;
        public static final int ProgressActivity_loadingProgressBarHeight = 1;
        public static final int ProgressActivity_loadingProgressBarWidth = 0;
    }

    /**
     * Fourteen distinct values forming one unbroken run, lowest for frame_layout_empty and highest
     * for relative_layout_progress. Because no two match, a lookup by one id cannot return
     * another's view.
     */
    public static final class ViewIds {
        public static final int button_retry = 2131689842;
        public static final int frame_layout_empty = 2131689837;
        public static final int frame_layout_error = 2131689841;
        public static final int frame_layout_progress = 2131689843;
        public static final int image_icon = 2131689838;
        public static final int linear_layout_empty = 2131689845;
        public static final int linear_layout_error = 2131689846;
        public static final int linear_layout_progress = 2131689847;
        public static final int progress_bar_loading = 2131689844;
        public static final int relative_layout_empty = 2131689848;
        public static final int relative_layout_error = 2131689849;
        public static final int relative_layout_progress = 2131689850;
        public static final int text_content = 2131689840;
        public static final int text_title = 2131689839;
    }

}
