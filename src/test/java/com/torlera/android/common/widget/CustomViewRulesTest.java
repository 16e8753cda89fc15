/*
 * Builds each of the app's custom widgets on a bare Robolectric activity, lays it out at a fixed
 * size with exact measure specs, and feeds it synthetic touch events or direct calls. Each test
 * records what the widget's listener reports in a list or counter. It then compares that record
 * with the exact sequence expected, so a listener that fires too often or too seldom fails. The
 * styleable test builds no view and only pins attribute indices.
 */
package com.torlera.android.common.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.torlera.android.R;
import com.torlera.android.common.LettterBarList.LetterBarListView;
import com.torlera.android.common.view.PickerView;
import com.torlera.android.common.widget.rangebar.RangeBar;
import com.torlera.android.common.widget.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the app's own widgets: a list asks for more only at its end, a switch reports its
 * changes, the letter bar reports the touched entry, the picker chooses the item dragged to the
 * middle, the range bar's thumbs pick tick indices, and TextArrowView's attributes keep the
 * positions it reads them at.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomViewRulesTest {

    /**
     * setUp runs before each test, so each one gets a fresh host; the widgets take it as their
     * context but are never added to its window.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * EXACTLY specs force the given size whatever the view would ask for. layout then places the
     * view at the origin, so the touch coordinates below are view-local.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Sends one single-pointer event whose down time and event time are both now, with meta state
     * 0. It recycles the event afterwards because MotionEvent.obtain takes it from a pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Returns count labels, from item 0 to item count-1.
     */
    private static List<String> items(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add("item " + i);
        }
        return list;
    }

    @Test
    public void loadMoreListAsksForMoreOnlyAtItsEndAndOnceUntilComplete() {
        LoadMoreListView list = new LoadMoreListView(activity);
        // The counter is a one-element array so that the anonymous listener can increment it.
        final int[] asked = {0};
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                asked[0]++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items(100)));
        layout(list, 480, 800);
        assertEquals("the end is not in view", 0, asked[0]);

        // Jumping to the last of the 100 items and laying out again brings the end into view,
        // which asks for one page.
        list.setSelection(99);
        layout(list, 480, 800);
        assertEquals(1, asked[0]);

        // The end is still in view, but the first page has not been marked complete, so the count
        // must stay at 1.
        list.requestLayout();
        layout(list, 480, 800);
        assertEquals("no second request while the page loads", 1, asked[0]);

        // onLoadMoreComplete re-arms the list, so the next layout at the end asks again and the
        // count becomes 2.
        list.onLoadMoreComplete();
        list.requestLayout();
        layout(list, 480, 800);
        assertEquals(2, asked[0]);

        // setCanLoadMore(false) together with loadComplete marks the data as finished, so the
        // later layout must leave the count at 2.
        list.setCanLoadMore(false);
        list.loadComplete();
        list.requestLayout();
        layout(list, 480, 800);
        assertEquals("no request once everything is loaded", 2, asked[0]);
    }

    @Test
    public void switchButtonTogglesOnClickAndReportsEachChange() {
        SwitchButton switchButton = new SwitchButton(activity);
        final List<Boolean> reported = new ArrayList<>();
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reported.add(isChecked);
            }
        });
        // A click toggles the switch from unchecked to checked and reports true.
        switchButton.performClick();
        assertTrue(switchButton.isChecked());
        // The second setChecked(false) changes nothing, so it must not report; the expected list
        // holds just one false.
        switchButton.setChecked(false);
        switchButton.setChecked(false);
        assertFalse(switchButton.isChecked());
        assertEquals(Arrays.asList(true, false), reported);
    }

    @Test
    public void letterBarReportsEachNewlyTouchedEntry() {
        LetterBarListView letterBar = new LetterBarListView(activity);
        final List<String> reported = new ArrayList<>();
        letterBar.setOnTouchingLetterChangedListener(new LetterBarListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                reported.add(s);
            }
        });
        // 30 entries in 300 px: 10 px each.
        layout(letterBar, 40, 300);
        // At 10 px per entry, y values of 5, 35 and 299 fall in entries 0, 3 and 29. y 38 is still
        // in entry 3, so that move reports nothing, and the up adds nothing either.
        touch(letterBar, MotionEvent.ACTION_DOWN, 20, 5);
        touch(letterBar, MotionEvent.ACTION_MOVE, 20, 35);
        touch(letterBar, MotionEvent.ACTION_MOVE, 20, 38);
        touch(letterBar, MotionEvent.ACTION_MOVE, 20, 299);
        touch(letterBar, MotionEvent.ACTION_UP, 20, 299);
        assertEquals(Arrays.asList("推荐", "A", "#"), reported);
    }

    @Test
    public void pickerChoosesTheItemDraggedToTheMiddle() {
        PickerView picker = new PickerView(activity);
        final List<String> reported = new ArrayList<>();
        picker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                reported.add(text);
            }
        });
        picker.setData(Arrays.asList("a", "b", "c", "d", "e"));
        // With no touch yet, the first item of the data is current.
        assertEquals("a", picker.getCurrentItem());

        // Five rows in 500 px: dragging up by 200 px moves two items on.
        layout(picker, 200, 500);
        // The drag is split into a move of 100 px and an up a further 100 px. The whole drag
        // yields a single report, c.
        touch(picker, MotionEvent.ACTION_DOWN, 100, 250);
        touch(picker, MotionEvent.ACTION_MOVE, 100, 150);
        touch(picker, MotionEvent.ACTION_UP, 100, 50);
        assertEquals("c", picker.getCurrentItem());
        assertEquals(2, picker.getCurrentIndex());

        // Far past the first item, the first stays chosen.
        touch(picker, MotionEvent.ACTION_DOWN, 100, 0);
        // A 2000 px downward drag from c would run about twenty rows before the first item; the
        // index is held at 0 and reported once, as a.
        touch(picker, MotionEvent.ACTION_MOVE, 100, 2000);
        touch(picker, MotionEvent.ACTION_UP, 100, 2000);
        assertEquals(0, picker.getCurrentIndex());
        // Only the two drags report; setData and the starting state add nothing.
        assertEquals(Arrays.asList("c", "a"), reported);
    }

    @Test
    public void rangeBarThumbsSnapToTicksAndNeverCross() {
        RangeBar rangeBar = new RangeBar(activity);
        final List<String> reported = new ArrayList<>();
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeBarChanged(RangeBar bar, int leftIndex, int rightIndex) {
                reported.add(leftIndex + "-" + rightIndex);
            }
        });
        // Six labels give six ticks, indices 0 to 5, with five gaps between them.
        rangeBar.setTickCount(new String[]{"0", "100", "200", "300", "400", "不限"});
        layout(rangeBar, 600, 60);
        // The thumbs start on ticks 1 and 3. The reversed request for 4 and 2 appears nowhere in
        // the expected reports, and the thumbs are still on 1 and 3 when touched.
        rangeBar.setSelectedRange(1, 3);
        rangeBar.setSelectedRange(4, 2);

        // The test places tick i at radius + i·spacing, with the ends inset by a 12 dp radius. At
        // density 1, for example, that is 12 px, and each gap is (600 − 24) / 5 = 115.2 px.
        float radius = 12 * activity.getResources().getDisplayMetrics().density;
        float spacing = (600 - 2 * radius) / 5;
        // The right thumb, on tick 3, is let go nearer to tick 4 than to tick 5.
        touch(rangeBar, MotionEvent.ACTION_DOWN, radius + 3 * spacing, 10);
        // 3.6 gaps lies 0.4 from tick 4 and 0.6 from tick 3, so on release the thumb snaps to 4
        // and 1-4 is reported.
        touch(rangeBar, MotionEvent.ACTION_MOVE, radius + 3.6f * spacing, 10);
        touch(rangeBar, MotionEvent.ACTION_UP, radius + 3.6f * spacing, 10);
        // The left thumb, on tick 1, is pulled beyond the right one and stops there.
        touch(rangeBar, MotionEvent.ACTION_DOWN, radius + spacing, 10);
        // 590 px is beyond the right thumb on tick 4. The left thumb stops on that tick and
        // reports 4-4, so the thumbs may meet but not cross.
        touch(rangeBar, MotionEvent.ACTION_MOVE, 590, 10);
        touch(rangeBar, MotionEvent.ACTION_UP, 590, 10);
        assertEquals(Arrays.asList("1-3", "1-4", "4-4"), reported);
    }

    @Test
    public void textArrowStyleKeepsThePositionsTextArrowViewReads() {
        // Each constant is the index at which that attribute's value is read from the
        // TextArrowStyle array; if any index moves, the test fails.
        assertEquals(0, R.styleable.TextArrowStyle_titleColor);
        assertEquals(1, R.styleable.TextArrowStyle_contentColor);
        assertEquals(2, R.styleable.TextArrowStyle_titleText);
        assertEquals(3, R.styleable.TextArrowStyle_contentHint);
        assertEquals(4, R.styleable.TextArrowStyle_bottomHint);
        assertEquals(5, R.styleable.TextArrowStyle_image);
        assertEquals(6, R.styleable.TextArrowStyle_imageVisible);
        assertEquals(7, R.styleable.TextArrowStyle_arrowVisible);
        assertEquals(8, R.styleable.TextArrowStyle_bottomVisible);
        assertEquals(9, R.styleable.TextArrowStyle_dividerVisible);
    }
}
