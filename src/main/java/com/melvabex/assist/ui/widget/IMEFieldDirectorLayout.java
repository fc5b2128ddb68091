/*
 * Shows a list of words from the dictionary's field-director word lists, with two tabs: downwind
 * for good words and upwind for bad words. onFinishInflate binds the views, creates the list
 * adapter and selects the downwind tab. setDictionary, called through DictionaryListener, stores
 * the word lists and fills the list for whichever tab is selected. Tab clicks switch which list is
 * shown. setInputMethodService must come after inflation, because it hands the service to the
 * adapter created there.
 */
package com.melvabex.assist.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvabex.assist.CandidateAdapter;
import com.melvabex.assist.DictionaryListener;
import com.melvabex.assist.LexiconData;
import com.melvabex.assist.R;
import com.melvabex.assist.WordLists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMEFieldDirectorLayout extends RelativeLayout implements DictionaryListener {
    /**
     * Null until setDictionary runs. The click handler checks this before using it.
     */
    WordLists dictionary;
    @BindView(android.R.id.list)
    ListView listView;
    CandidateAdapter adapter;
    @BindView(R.id.ll_bottom)
    ViewGroup bottomContainer;
    @BindView(R.id.tv_director_downwind)
    TextView directorDownWindTextView;
    @BindView(R.id.tv_director_upwind)
    TextView directorUpWindTextView;
    InputMethodService inputMethodService;

    public IMEFieldDirectorLayout(Context context) {
        super(context);
    }

    public IMEFieldDirectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMEFieldDirectorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(21)
    public IMEFieldDirectorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // The list starts empty, and 10 is only the starting capacity of the backing ArrayList.
        this.adapter = new CandidateAdapter(this.getContext(), R.layout.input_method_shortcut_textview, new ArrayList<String>(10));
        this.listView.setAdapter(this.adapter);
        DirectorClickListener clickListener = new DirectorClickListener();
        // The downwind tab starts selected, so the first setDictionary shows the good words.
        clickListener.selectTab(this.directorDownWindTextView);
        this.directorDownWindTextView.setOnClickListener(clickListener);
        this.directorUpWindTextView.setOnClickListener(clickListener);
    }

    @Override
    public void setDictionary(LexiconData dictionaryData) {
        this.dictionary = dictionaryData.getLexicon().getFieldDirector();
        // If neither tab is selected, candidates stays empty.
        List candidates = Collections.EMPTY_LIST;
        if (this.directorDownWindTextView.isSelected()) {
            candidates = this.dictionary.getGoodWords();
        } else if (this.directorUpWindTextView.isSelected()) {
            candidates = this.dictionary.getBadWords();
        }

        // An empty word list leaves the adapter showing whatever it already had. In contrast, a
        // tab click clears the adapter and then adds the new list, even an empty one.
        if (!candidates.isEmpty()) {
            this.adapter.clear();
            this.adapter.addAll(candidates);
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * adapter is created in onFinishInflate, so calling this before inflation throws on the null
     * adapter.
     */
    public void setInputMethodService(InputMethodService service) {
        this.inputMethodService = service;
        this.adapter.setInputMethodService(this.inputMethodService);
    }

    class DirectorClickListener implements OnClickListener {
        private DirectorClickListener() {
        }

        /**
         * The tab is made bold and selected, then every other TextView child of bottomContainer is
         * deselected and set to the normal typeface. Children that are not TextViews are skipped,
         * and a tab outside bottomContainer would not be reset.
         */
        void selectTab(View view) {
            int childCount;
            int ix;
            if (!view.isSelected()) {
                view.setSelected(true);
                if (view instanceof TextView) {
                    ((TextView)view).setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            childCount = IMEFieldDirectorLayout.this.bottomContainer.getChildCount();

            for(ix = 0; ix < childCount; ++ix) {
                View child = IMEFieldDirectorLayout.this.bottomContainer.getChildAt(ix);
                if (child instanceof TextView && child != view) {
                    child.setSelected(false);
                    ((TextView)child).setTypeface(Typeface.DEFAULT);
                }
            }

        }

        @Override
        public void onClick(View v) {
            this.selectTab(v);
            if (v == IMEFieldDirectorLayout.this.directorDownWindTextView) {
                // dictionary is null until setDictionary runs. Clicks before that only switch the
                // tab. A tab with no words shows an empty list.
                if (IMEFieldDirectorLayout.this.dictionary != null) {
                    IMEFieldDirectorLayout.this.adapter.clear();
                    IMEFieldDirectorLayout.this.adapter.addAll(IMEFieldDirectorLayout.this.dictionary.getGoodWords());
                    IMEFieldDirectorLayout.this.adapter.notifyDataSetChanged();
                }
            } else if (v == IMEFieldDirectorLayout.this.directorUpWindTextView && IMEFieldDirectorLayout.this.dictionary != null) {
                IMEFieldDirectorLayout.this.adapter.clear();
                IMEFieldDirectorLayout.this.adapter.addAll(IMEFieldDirectorLayout.this.dictionary.getBadWords());
                IMEFieldDirectorLayout.this.adapter.notifyDataSetChanged();
            }

        }
    }
}
