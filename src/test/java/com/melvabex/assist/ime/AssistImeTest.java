/*
 * Runs the AssistIME service under Robolectric and repeats by hand what the system does for a
 * keyboard. Setup builds the input view, puts it in an activity's window and shows the floating
 * popup. It then lays the container out at the keyboard's size and hands the service an input
 * connection from a real EditText holding 开黑 with the cursor at its end. The tests tap phrases,
 * switch tabs and pages, hold the delete key and drag the panel, then check the field's text and
 * the service's fields. The setup order matters: the popup must be showing and laid out before
 * list() can find pages, and the connection must be set before anything is committed.
 */
package com.melvabex.assist.ime;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;

import com.melvabex.assist.R;
import com.melvabex.assist.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistImeTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    AssistIME ime;
    EditText field;

    @Before
    public void startTheKeyboard() {
        startTheKeyboard(true);
    }

    void startTheKeyboard(boolean serverAnswers) {
        ime = Robolectric.buildService(AssistIME.class).create().get();
        // the server's lexicon may already be in when create() returns
        if (serverAnswers) ServerRule.waitFor(() -> "集合推塔".equals(ime.lexicon.getLexicon().getFieldDirector().getGoodWords().get(0)));
        View input = ime.onCreateInputView();
        assertTrue(input instanceof AssistIME.BlankView);
        // the system puts the input view in the keyboard's window, then shows the window
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(input);
        // Runs the posted show step directly, then drains the main looper so the popup is really
        // showing before the assertion.
        ime.showPopupRunnable.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ime.blankView != null && ime.popupWindow.isShowing());
        // Pages and rows appear only once the container is laid out, so relayout() must run before
        // list() is used.
        relayout();
        // the system hands the keyboard the focused field's connection
        field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("开黑");
        // The cursor sits at 2, the end of 开黑, so a committed phrase is appended: 开黑 plus 集合推塔
        // gives 开黑集合推塔.
        field.setSelection(2);
        InputConnection connection = field.onCreateInputConnection(new EditorInfo());
        // Setting this field by reflection makes the keyboard's commits and deletes land in field.
        ReflectionHelpers.setField(ime, "mStartedInputConnection", connection);
    }

    ListView list(int page, int id) {
        // Looks up a view by id inside the pager's child at index page; that child exists only
        // after relayout().
        return ((ViewGroup) ime.viewPager.getChildAt(page)).findViewById(id);
    }

    @Test
    public void theBundledLexiconIsUsedUntilTheServersArrives() {
        assertEquals("集合推塔", list(0, android.R.id.list).getAdapter().getItem(0));
        // With the server stopped, a new keyboard that skips the wait must show the bundled first
        // word 干得漂亮.
        serverRule.server.stop();
        startTheKeyboard(false);
        assertEquals("干得漂亮", list(0, android.R.id.list).getAdapter().getItem(0));
    }

    void relayout() {
        // EXACTLY specs at the keyboard's own size give a fixed layout. Tests call this again
        // after switching pages so the newly shown page gets laid out.
        ime.inputContainer.measure(View.MeasureSpec.makeMeasureSpec(ime.keyboardWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ime.keyboardHeight, View.MeasureSpec.EXACTLY));
        ime.inputContainer.layout(0, 0, ime.keyboardWidth, ime.keyboardHeight);
    }

    @Test
    public void aTapCommitsThePhraseAndTheTabsSwitchLists() {
        ListView words = list(0, android.R.id.list);
        // getView builds a new row; clicking it commits the phrase through the connection set in
        // setup.
        words.getAdapter().getView(0, null, words).performClick();
        assertEquals("开黑集合推塔", field.getText().toString());

        View page = ime.viewPager.getChildAt(0);
        ServerRule.click(page.findViewById(R.id.tv_director_upwind));
        // The director tab changes the contents of the same ListView, so the same adapter is read
        // again.
        assertEquals("别送了", words.getAdapter().getItem(0));

        // a tab with no words shows none
        ime.lexicon.getLexicon().getFieldDirector().getGoodWords().clear();
        ServerRule.click(page.findViewById(R.id.tv_director_downwind));
        assertEquals(0, words.getAdapter().getCount());
    }

    @Test
    public void sceneAndLocationTabsShowCategoriesAndTheirPhrases() {
        // the second page is built beside the first and gets its words once shown
        ServerRule.click(ime.viewPager.getChildAt(1).findViewById(R.id.tv_trashalk_scene));
        // The game_picky tab moves the pager to page 1; relayout then lays that page out so its
        // lists have rows.
        ServerRule.click(ime.slidingTabLayout.findViewById(R.id.game_picky));
        relayout();
        assertEquals(1, ime.viewPager.getCurrentItem());
        ListView categories = list(1, R.id.list_location);
        ListView phrases = list(1, android.R.id.list);
        assertEquals("不听指挥", categories.getAdapter().getItem(0).toString());
        assertEquals("听指挥，别乱冲", phrases.getAdapter().getItem(0));

        // Position 2 picks the third category, and the phrase list switches to that category's
        // first phrase.
        categories.performItemClick(null, 2, 2);
        assertEquals("别送了，猥琐发育", phrases.getAdapter().getItem(0));

        // The location tab switches both lists to location categories and their phrases.
        ServerRule.click(ime.viewPager.getChildAt(1).findViewById(R.id.tv_tv_trashalk_location));
        assertEquals("打野", categories.getAdapter().getItem(0).toString());
        assertEquals("打野来抓中", phrases.getAdapter().getItem(0));
    }

    @Test
    public void deleteRemovesOneCharacterAndALongPressRepeats() {
        field.setText("一二三四五六");
        field.setSelection(6);
        ServerRule.click(ime.wordDeleteView);
        assertEquals("一二三四五", field.getText().toString());

        // A long press starts repeated deletes; after 160 ms of main-looper time the text has gone
        // from 一二三四五 to 一二.
        ime.wordDeleteView.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(160));
        assertEquals("一二", field.getText().toString());
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP through repeatDeleteHelper stops the repeat. Another 200 ms then leaves the
        // text unchanged, which shows no delete is still scheduled.
        ime.repeatDeleteHelper.onTouch(ime.wordDeleteView, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("一二", field.getText().toString());
    }

    @Test
    public void thePanelFloatsAndDrags() {
        // Before any drag, the popup spans the full keyboard width.
        assertEquals(ime.keyboardWidth, ime.popupWindow.getWidth());

        // The popup is set to half the display in each direction, so the drag is tested on a panel
        // smaller than the screen.
        ime.popupWidth = ime.displayMetrics.widthPixels / 2;
        ime.popupHeight = ime.displayMetrics.heightPixels / 2;
        long now = SystemClock.uptimeMillis();
        View tab = ime.slidingTabLayout.findViewById(R.id.game_direct);
        // A down at (100, 300) followed by a move to (90, 250) gives deltas of -10 and -50, and
        // popupX and popupY end at exactly these values.
        ime.dragListener.onTouch(tab, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        ime.dragListener.onTouch(tab, MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 90, 250, 0));
        assertEquals(-10, ime.popupX);
        assertEquals(-50, ime.popupY);

    }
}
