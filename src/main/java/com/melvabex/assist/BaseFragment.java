package com.melvabex.assist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reports a page view whenever the visibility hint changes after the view exists.
 */
public class BaseFragment extends Fragment {

    /**
     * Stays true once set; nothing resets it.
     */
    private boolean viewCreated = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints can arrive before onViewCreated, and those are not tracked. Once the view exists,
        // a page is tracked each time it is shown; a page being hidden is not.
        if (viewCreated && isVisibleToUser){
            EventTracker.trackPageResume(getClass().getSimpleName());
        }
    }
}
