/*
 * Shows an input-method panel with two tabs and two lists. The upper list holds category rows read
 * by reflection from a tactics class, and the lower list holds candidate strings for the picked
 * row. onFinishInflate binds the views, builds both adapters and marks the scene tab.
 * setDictionary then loads the rows and clicks the first one. A tab click runs selectView,
 * loadAnnotatedItems and selectFirstLocation. Each row click looks up its key in the matching part
 * of dictionary and refills shortcutAdapter. Which tab is selected is kept only in the tab views'
 * selected state, and each step reads it from there.
 */
package com.melvabex.assist.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvabex.assist.CandidateAdapter;
import com.melvabex.assist.DictionaryListener;
import com.melvabex.assist.Label;
import com.melvabex.assist.LexiconData;
import com.melvabex.assist.R;
import com.melvabex.assist.TacticsInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class IMETrashalkLayout extends RelativeLayout implements DictionaryListener {


    class ListItem {
        public final String label;
        public final int key;

        public ListItem(String label, int key) {
            this.label = label;
            this.key = key;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    InputMethodService inputMethodService;
    @BindView(android.R.id.list)
    ListView listView;
    @BindView(R.id.list_location)
    ListView locationListView;
    ArrayAdapter<ListItem> locationAdapter;
    /**
     * Backing list of locationAdapter. The item click handler reads rows from it by position, so
     * it must stay the list the adapter was built with.
     */
    ArrayList<ListItem> locations = new ArrayList<>(10);

    /**
     * Backing list of shortcutAdapter, holding the candidates of the row picked last.
     */
    ArrayList<String> shortcuts = new ArrayList<>(10);
    CandidateAdapter shortcutAdapter;
    @BindView(R.id.tv_trashalk_scene)
    TextView trashalkSceneTextView;
    @BindView(R.id.tv_tv_trashalk_location)
    TextView trashalkLocationTextView;
    @BindView(R.id.ll_bottom)
    ViewGroup bottomContainer;


    /**
     * Source of candidate strings, split into situation and position parts that match the two
     * tabs.
     */
    TacticsInfo dictionary;

    public IMETrashalkLayout(Context context) {
        super(context);
    }

    public IMETrashalkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMETrashalkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IMETrashalkLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void selectSceneTab() {
        selectView(trashalkSceneTextView);
    }

    /**
     * Checks row 0 and fires the list's item click listener for it, which loads that row's
     * candidates into the lower list. It expects the rows to be loaded already.
     */
    private void selectFirstLocation() {
        locationListView.setItemChecked(0, true);
        locationListView.performItemClick(null, 0, 0);
    }

    void loadAnnotatedItems() {
        Field[] fields = null;
        // Reads the tab state set by selectView. onFinishInflate marks the scene tab, so one
        // branch applies from the start.
        if (trashalkSceneTextView.isSelected()) {
            fields = TacticsInfo.SituationTactics.class.getDeclaredFields();
        } else if (trashalkLocationTextView.isSelected()) {
            fields = TacticsInfo.PositionTactics.class.getDeclaredFields();
        }
        List<ListItem> items = new ArrayList<>();
        for (Field field : fields) {
            Label label = field.getAnnotation(Label.class);
            if (label != null) {
                items.add(new ListItem(label.label(), label.index()));
            }
        }
        if (!items.isEmpty()) {
            locationAdapter.clear();
            locationAdapter.addAll(items);
            locationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes v the one selected, bold tab among the TextView children of bottomContainer: every
     * other one is deselected and set back to the default typeface. For example, clicking the
     * location tab leaves it bold and the scene tab plain, and loadAnnotatedItems and the row
     * click handler then read that state.
     */
    void selectView(View v) {
        if (!v.isSelected()) {
            v.setSelected(true);
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
        int childCount = bottomContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = bottomContainer.getChildAt(i);
            if (childAt instanceof TextView && childAt != v) {
                childAt.setSelected(false);
                TextView textView = (TextView) childAt;
                textView.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * Both tabs share this listener. Either click marks the tab, reloads its rows and fires the
     * first row, whose candidates load only once dictionary is set.
     */
    class ClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            selectView(v);
            if (v == trashalkSceneTextView) {
                loadAnnotatedItems();
                selectFirstLocation();
            } else if (v == trashalkLocationTextView) {
                loadAnnotatedItems();
                selectFirstLocation();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        locationAdapter = new ArrayAdapter<ListItem>(getContext(), R.layout.input_method_location_textview, locations);


        locationListView.setAdapter(locationAdapter);
        // Looks up the clicked row's key in the part of dictionary for the selected tab and
        // replaces the candidates with the result. A null result leaves the current candidates in
        // place.
        locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // dictionary is null until setDictionary runs. A tab click before that only
                // switches the tab and its rows.
                ListItem listItem = locations.get(i);
                List<String> strings = null;
                if (dictionary == null) {
                    return;
                } else if (trashalkSceneTextView.isSelected()) {
                    strings = dictionary.getSituation().getByType(listItem.key);
                } else if (trashalkLocationTextView.isSelected()) {
                    strings = dictionary.getPosition().getByType(listItem.key);
                }
                if (strings != null) {
                    shortcutAdapter.clear();
                    shortcutAdapter.addAll(strings);
                    shortcutAdapter.notifyDataSetChanged();
                }
            }
        });

        // Assigned after the click handler above that uses it. No row click is fired during
        // onFinishInflate, so the handler finds it set.
        shortcutAdapter = new CandidateAdapter(getContext(), R.layout.input_method_shortcut_textview, shortcuts);
        listView.setAdapter(shortcutAdapter);

        // Only marks the scene tab. Rows load on setDictionary or on a tab click.
        selectSceneTab();
        ClickListener clickListener = new ClickListener();
        trashalkSceneTextView.setOnClickListener(clickListener);
        trashalkLocationTextView.setOnClickListener(clickListener);
    }


    @Override
    public void setDictionary(LexiconData lexicon) {
        dictionary = lexicon.getLexicon().getTrashalk();
        loadAnnotatedItems();
        selectFirstLocation();
    }

    /**
     * Needs onFinishInflate to have run, since shortcutAdapter is created there. The service is
     * handed on to that adapter.
     */
    public void setInputMethodService(InputMethodService inputMethodService) {
        this.inputMethodService = inputMethodService;
        shortcutAdapter.setInputMethodService(inputMethodService);
    }
}
