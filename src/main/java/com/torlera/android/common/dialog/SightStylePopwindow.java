/*
 * Shows a popup of category chips and reports which one the user picks. addList builds one view
 * per category from HomeSceneryTypeAdapter and places them in a DynamicGroup. Each chip is wired
 * back to this class's onClick, as are the close and "more" buttons. onClick tells the two kinds
 * apart by tag: a view that carries a tag is treated as a chip and goes through onItemClick.
 * onItemClick checks the chosen chip, notifies the SelectItemLestener, then dismisses the popup.
 * The adapter holds the item list and the selected index, and the chip views mirror that state
 * through setSelectIndex.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.torlera.android.R;
import com.torlera.android.common.adapter.HomeSceneryTypeAdapter;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.utils.CommonPopup;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DynamicGroup;
import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;

import java.util.List;

public class SightStylePopwindow extends CommonPopup implements View.OnClickListener {
    private View viewLayout;
    /**
     * Holds both the category list and the selected index; the chips in dynamic_layout are built
     * from it, so its positions match the child indices.
     */
    private HomeSceneryTypeAdapter hotCityAdapter;
    private DynamicGroup dynamic_layout;
    private SelectItemLestener<ChoiceCateType> listener;
    private View hot_more;
    private View.OnClickListener moreListener;

    public SightStylePopwindow(Activity context) {
        // The popup is created at full width; content sizing is left to the inflated layout.
        super(context, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public SightStylePopwindow(Activity context, boolean goneMore) {
        super(context, WindowManager.LayoutParams.MATCH_PARENT);
        // goneMore reads hot_more, so onCreateView must already have assigned it by the time this
        // runs.
        if (goneMore) {
            goneMore();
        }
    }

    public SelectItemLestener<ChoiceCateType> getListener() {
        return listener;
    }

    public void setListener(SelectItemLestener<ChoiceCateType> listener) {
        this.listener = listener;
    }

    public View.OnClickListener getMoreListener() {
        return moreListener;
    }

    public void setMoreListener(View.OnClickListener moreListener) {
        this.moreListener = moreListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        viewLayout = inflater.inflate(R.layout.popup_sight_style, null);
        // A tap that lands on the root layout itself, rather than on a child that takes the click,
        // dismisses the popup.
        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The close and "more" views get no tag, so onClick handles them in its switch by id.
        viewLayout.findViewById(R.id.close).setOnClickListener(this);
        hot_more = viewLayout.findViewById(R.id.hot_more);
        hot_more.setOnClickListener(this);
        hotCityAdapter = new HomeSceneryTypeAdapter(getContext());
        dynamic_layout = (DynamicGroup) viewLayout.findViewById(R.id.dynamic_layout);
        // Each chip sizes to its own text.
        dynamic_layout.setChildViewSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return viewLayout;
    }

    public void goneMore() {
        hot_more.setVisibility(View.GONE);
    }

    /**
     * The adapter is cleared and existing child views are removed from dynamic_layout before the
     * new list is added, so calling this again replaces the chips.
     */
    public void addList(List<ChoiceCateType> list) {
        // The adapter is emptied only when it has items, so a first call simply fills it.
        if (hotCityAdapter.getCount() > 0) {
            hotCityAdapter.clear();
        }
        hotCityAdapter.addAll(list);
        // After removeAllViews, child index i is the same as list index i, which setSelectIndex
        // and onItemClick rely on.
        dynamic_layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Passing a null convertView makes getView inflate a fresh view for every chip;
            // nothing is recycled.
            dynamic_layout.addView(hotCityAdapter.getView(i, null, null));
            // Registers this popup as the click listener for chip i and ties it to position i;
            // onClick later reads the position back from the view's tag.
            ViewUtils.setClick(dynamic_layout.getChildAt(i), R.id.dynamic_layout, null, i, this);
        }
    }

    @Override
    public void onClick(View v) {
        Object o = v.getTag();
        if (o != null) {
            // Any tagged view is cast to ViewUtils.HomePosition, so only chips may carry a tag
            // here.
            ViewUtils.HomePosition p = (ViewUtils.HomePosition) o;
            onItemClick(v, p.position);
        } else {
            switch (v.getId()) {
                case R.id.close:
                    this.dismiss();
                    break;
                case R.id.hot_more:
                    // The outside "more" listener runs first, and the popup is dismissed
                    // afterwards whether or not a listener is set.
                    if (moreListener != null) {
                        moreListener.onClick(v);
                    }
                    dismiss();
                    break;
            }
        }
    }

    public void setSelectIndex(int selectIndex) {
        // Every child must contain a CheckBox with id city. For example, setSelectIndex(2) checks
        // child 2 and unchecks all the others.
        hotCityAdapter.setSelectIndex(selectIndex);
        for (int i = 0; i < dynamic_layout.getChildCount(); i++) {
            CheckBox city = (CheckBox) dynamic_layout.getChildAt(i).findViewById(R.id.city);
            city.setChecked(selectIndex == i ? true : false);
        }
    }

    public ChoiceCateType getItem(int position) {
        return hotCityAdapter.getItem(position);
    }

    public ChoiceCateType getSelectItem() {
        // Returns the item at whatever select index the adapter currently stores; setSelectIndex
        // is what updates that index.
        return hotCityAdapter.getItem(hotCityAdapter.getSelectIndex());
    }

    public void onItemClick(View view, int position) {
        // An empty adapter ignores the click, so there is no item lookup and no dismissal.
        if (hotCityAdapter.getCount() == 0)
            return;
        // The check mark is updated before the listener runs, so the listener sees the new
        // selection.
        setSelectIndex(position);
        if (listener != null) {
            listener.onItemClick(position, hotCityAdapter.getItem(position), view);
        }
        this.dismiss();
    }
}
