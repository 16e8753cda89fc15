/*
 * Each gesture is tracked one at a time. The down records where it started and which row is under
 * the finger, through startTouch. Later moves go through checkSwipeStart, which decides between a
 * swipe and a scroll. During a swipe the row's offset follows the finger, and on release the row
 * snaps open or closed. MenuAdapter wraps the caller's adapter so that every row it serves is a
 * SwipeRow holding the caller's view plus a menu built by the SwipeMenuCreator. Menu taps come
 * back through onMenuItemClick. The fields touchState, touchedRow and openRow are shared by all of
 * these steps.
 */
package com.torlera.android.common.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows can be swiped to the left to uncover a menu that the SwipeMenuCreator fills
 * for each row. Let go past half the menu's width, the row stays open; a tap on a menu item goes
 * to the OnMenuItemClickListener, and the row closes unless the listener returns true. Touching
 * another row closes the open one. A SwipeMenuAdapter or BaseSwipListAdapter can keep single rows
 * from swiping.
 */
public class SwipeMenuListView extends ListView {

    /**
     * touchState values: NONE means the gesture is not yet decided, SWIPE means the touched row
     * follows the finger, and SCROLL means the move was vertical, which rules out a swipe until
     * the next down.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Distance in pixels a finger must travel before a move counts as either a swipe or a scroll.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchState = TOUCH_NONE;
    /**
     * The row's offset at the down, so a swipe on an open row carries on from there. For example,
     * with a 200 px menu open and the finger moving 80 px right, the offset becomes 200 - (-80
     * reversed) = 120.
     */
    private float startOffset;
    private SwipeRow touchedRow;
    /**
     * The row left open by the last release. At most this one row is tracked as open, and it is
     * closed when a touch lands elsewhere.
     */
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null is passed through unwrapped; any other adapter is wrapped so that getView hands out
        // SwipeRows.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down arrives here before any child sees it, so the touch state is set up even when a
        // row child takes the touch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture away from the child, so the
                // following moves arrive in onTouchEvent.
                if (touchState == TOUCH_NONE && checkSwipeStart(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Also reached when no row child took the touch.
                if (touchedRow == null) {
                    startTouch(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_NONE && checkSwipeStart(ev)) {
                    // The list's own click and long press for this touch are called off.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (touchState == TOUCH_SWIPE) {
                    // Moving the finger left raises the offset. For example, with startOffset 0
                    // and the finger 50 px left of downX, the offset is 0 - (-50) = 50. setOffset
                    // then clamps it to the menu's width.
                    touchedRow.setOffset(startOffset - (ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    // The snap point is half the menu. With a 240 px menu, an offset above 120
                    // opens the row and anything up to 120 closes it.
                    if (touchedRow.getOffset() > touchedRow.getMenuWidth() / 2f) {
                        touchedRow.open();
                        openRow = touchedRow;
                    } else {
                        touchedRow.close();
                        if (openRow == touchedRow) {
                            openRow = null;
                        }
                    }
                    touchState = TOUCH_NONE;
                    touchedRow = null;
                    // Consuming the up keeps ListView from treating the end of a swipe as a click.
                    return true;
                }
                // A gesture that never swiped still resets its state and is left to ListView for
                // its click or scroll.
                touchState = TOUCH_NONE;
                touchedRow = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_NONE;
        int position = pointToPosition((int) downX, (int) downY);
        // pointToPosition gives an adapter position, and subtracting the first visible position
        // turns it into a child index.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // Only rows served by MenuAdapter are SwipeRows; any other child leaves touchedRow null,
        // so nothing swipes.
        touchedRow = child instanceof SwipeRow ? (SwipeRow) child : null;
        // A down on another row or on empty space closes the open row. A down on the open row
        // itself keeps it open, so it can be swiped shut or its menu tapped.
        if (openRow != null && openRow != touchedRow) {
            openRow.close();
            openRow = null;
        }
        startOffset = touchedRow == null ? 0 : touchedRow.getOffset();
    }

    /**
     * A move wider than the touch slop and more sideways than up or down starts a swipe on a row
     * that has a menu; a move up or down rules the swipe out for this touch.
     */
    private boolean checkSwipeStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Example with a slop of 16: dx 30 and dy 10 starts a swipe. dx 30 and dy 40 does not, and
        // because dy is past the slop, it marks a scroll.
        if (dx > touchSlop && dx > dy && touchedRow != null && touchedRow.canSwipe()) {
            touchState = TOUCH_SWIPE;
            if (getParent() != null) {
                // Stops parents from taking the sideways gesture away while the row is being
                // swiped.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        // After this, the TOUCH_NONE checks fail, so no swipe can start until the next down.
        if (dy > touchSlop) {
            touchState = TOUCH_SCROLL;
        }
        return false;
    }

    private void onMenuItemClick(SwipeRow row, int index) {
        boolean keepOpen = false;
        if (menuItemClickListener != null) {
            // The listener gets the row's adapter position, its menu, and the item's place within
            // that menu.
            keepOpen = menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
        if (!keepOpen) {
            row.close();
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    /**
     * Passes the caller's adapter through, putting each of its row views in a SwipeRow.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a SwipeRow is reused. Its inner content is what the caller's adapter receives
            // as convertView, so the caller can recycle its own view.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new SwipeRow(getContext());
            }
            // This runs on every getView, so a fresh menu is built each time and the row is
            // closed. A recycled row therefore never shows another item's open state.
            row.bind(position, content, createMenu(position), swipeEnabled(position));
            return row;
        }

        private SwipeMenu createMenu(int position) {
            if (menuCreator == null) {
                return null;
            }
            SwipeMenu menu = new SwipeMenu(getContext());
            // The view type is set before create is called, so the creator can build a different
            // menu for each view type.
            menu.setViewType(adapter.getItemViewType(position));
            menuCreator.create(menu);
            return menu;
        }

        private boolean swipeEnabled(int position) {
            // SwipeMenuAdapter is checked first, so an adapter that is both types is asked through
            // isSwipeEnabled.
            if (adapter instanceof SwipeMenuAdapter) {
                return ((SwipeMenuAdapter) adapter).isSwipeEnabled(position);
            }
            if (adapter instanceof BaseSwipListAdapter) {
                return ((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position);
            }
            // Plain adapters let every row swipe.
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the caller's adapter, so its notifyDataSetChanged refreshes this
            // list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * One list row: the caller's row view, with the menu laid out just beyond its right edge.
     * Both are shifted left by the offset, from 0 (closed) to the menu's width (open).
     */
    private class SwipeRow extends ViewGroup {
        /**
         * content, menu and position are read from outside the row: content by getView as
         * convertView, and menu and position by onMenuItemClick.
         */
        View content;
        SwipeMenu menu;
        int position;
        private final LinearLayout menuView;
        private boolean swipeEnabled;
        /**
         * Offset in pixels, kept between 0 and the menu's width.
         */
        private float offset;

        SwipeRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView);
        }

        void bind(int position, View content, SwipeMenu menu, boolean swipeEnabled) {
            this.position = position;
            this.menu = menu;
            this.swipeEnabled = swipeEnabled;
            // Views are swapped only when the caller's adapter returned a different view than the
            // one already held.
            if (this.content != content) {
                if (this.content != null) {
                    removeView(this.content);
                }
                // A view can have only one parent, so it is detached from wherever it was before.
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                this.content = content;
                addView(content, 0);
            }
            menuView.removeAllViews();
            if (menu != null) {
                List<SwipeMenuItem> items = menu.getItems();
                for (int i = 0; i < items.size(); i++) {
                    menuView.addView(createItemView(items.get(i), i));
                }
            }
            close();
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            // Each item keeps its own fixed width and fills the row's height.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            if (item.getIcon() != null) {
                ImageView iconView = new ImageView(getContext());
                iconView.setImageDrawable(item.getIcon());
                itemView.addView(iconView);
            }
            if (item.getTitle() != null) {
                TextView titleView = new TextView(getContext());
                titleView.setText(item.getTitle());
                titleView.setTextColor(0xFFFFFFFF);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                titleView.setGravity(Gravity.CENTER);
                itemView.addView(titleView);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(SwipeRow.this, index);
                }
            });
            return itemView;
        }

        boolean canSwipe() {
            // A row with no menu, or whose items add up to zero width, cannot swipe.
            return swipeEnabled && getMenuWidth() > 0;
        }

        int getMenuWidth() {
            int width = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.getItems()) {
                    width += item.getWidth();
                }
            }
            return width;
        }

        float getOffset() {
            return offset;
        }

        void setOffset(float offset) {
            // The offset is clamped to the menu's range. For example, with a 200 px menu, 250
            // becomes 200 and -30 becomes 0.
            this.offset = Math.max(0, Math.min(getMenuWidth(), offset));
            // Content and menu move together, so the menu slides in as the content slides out.
            content.setTranslationX(-this.offset);
            menuView.setTranslationX(-this.offset);
        }

        void open() {
            setOffset(getMenuWidth());
        }

        void close() {
            setOffset(0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams params = content.getLayoutParams();
            // A fixed positive layout height is used exactly. Anything else is measured as
            // unspecified, so the content takes its natural height.
            int contentHeightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
            int height = content.getMeasuredHeight();
            // The menu gets exactly the sum of its item widths and the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The menu sits just past the right edge, from width to width plus the menu's width,
            // and only comes into view through the translation.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * index is the item's place in the menu; true keeps the row open.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
