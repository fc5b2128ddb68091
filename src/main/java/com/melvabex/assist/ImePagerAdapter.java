/*
 * Supplies the two pages of the input method's pager, a director page and a trashalk page, each
 * inflated from its own layout and given the AssistIME service. When the pager changes its primary
 * page, the new page receives the service's lexicon through DictionaryListener.setDictionary.
 * currentPage remembers the last page so that a page is not handed the lexicon again while it
 * stays primary.
 */
package com.melvabex.assist;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvabex.assist.ime.AssistIME;
import com.melvabex.assist.ui.widget.IMEFieldDirectorLayout;
import com.melvabex.assist.ui.widget.IMETrashalkLayout;

public class ImePagerAdapter extends PagerAdapter {

    private final AssistIME inputMethodService;
    private DictionaryListener currentPage;

    public ImePagerAdapter(AssistIME assistIME) {
        inputMethodService = assistIME;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout item = null;

        Context context = container.getContext().getApplicationContext();

        if (position == 0) {
            final IMEFieldDirectorLayout directorLayout = (IMEFieldDirectorLayout)
                    View.inflate(context, R.layout.input_method_director_page, null);
            directorLayout.setInputMethodService(inputMethodService);
            container.addView(directorLayout);
            item = directorLayout;
        } else if (position == 1) {
            final IMETrashalkLayout trashalkLayout = (IMETrashalkLayout)
                    View.inflate(context, R.layout.input_method_trashalk_page, null);
            trashalkLayout.setInputMethodService(inputMethodService);
            container.addView(trashalkLayout);
            item = trashalkLayout;
        }

        // Positions other than 0 and 1 would yield null; a getCount of 2 keeps the pager from
        // asking for them.
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match test.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // This cast requires both page layouts to implement DictionaryListener.
        DictionaryListener show = (DictionaryListener) object;
        if (show != currentPage) {
            if (show != null) {
                show.setDictionary(inputMethodService.lexicon);
            }
            currentPage = show;
        }
    }
}
