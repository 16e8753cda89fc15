/*
 * A full-width popup that lists category styles as checkable views in a DynamicGroup.
 * CateTypeAdapter builds the child views and holds the selected position. The popup adds those
 * views to the group itself and keeps their check boxes in step with the selection. A tagged child
 * click selects the item, reports it to selectListener and dismisses. Untagged clicks go to the
 * close and more buttons. Fields set in createContentView must exist before any setter runs.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torlera.android.R;
import com.torlera.android.common.adapter.CateTypeAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.utils.PopupWindowBase;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DynamicGroup;
import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;

import java.util.List;

public class StylePopup extends PopupWindowBase implements View.OnClickListener {

    private CateTypeAdapter styleAdapter;
    private View.OnClickListener moreListener;
    private ItemClickListener<ChoiceCateType> selectListener;
    private View rootView;
    private DynamicGroup styleGroup;
    private View moreView;

    public StylePopup(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.popup_sight_style, null);
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.close).setOnClickListener(this);
        moreView = rootView.findViewById(R.id.hot_more);
        moreView.setOnClickListener(this);

        styleAdapter = new CateTypeAdapter(getActivity());
        styleGroup = (DynamicGroup) rootView.findViewById(R.id.dynamic_layout);
        styleGroup.setChildSize(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        return rootView;
    }

    public void setSelectedPosition(int position) {
        styleAdapter.setSelectedPosition(position);
        // Only the child at position is checked and every other child is cleared. A position
        // outside the range, such as -1, leaves all of them unchecked.
        for (int i = 0; i < styleGroup.getChildCount(); i++) {
            View v = styleGroup.getChildAt(i);
            CheckBox cb = (CheckBox) v.findViewById(R.id.city);
            cb.setChecked(position == i);
        }
    }

    public void setMoreListener(View.OnClickListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Returns early while the adapter is empty. Otherwise the selection is updated, then the
     * listener is called, then the popup is dismissed, so the listener sees the new selection.
     */
    public void selectItem(View v, int i) {
        if (styleAdapter.getCount() == 0)
            return;
        setSelectedPosition(i);
        if (selectListener != null)
            selectListener.onItemClick(i, styleAdapter.getItem(i), v);
        dismiss();
    }

    public void setSelectListener(ItemClickListener<ChoiceCateType> selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Earlier child views are removed before the new ones are added. Each child gets a tag holding
     * its index, so onClick can tell items from buttons.
     */
    public void setStyles(List<ChoiceCateType> styles) {
        if (styleAdapter.getCount() > 0)
            styleAdapter.clear();
        styleAdapter.addAll(styles);
        styleGroup.removeAllViews();
        for (int i = 0; i < styles.size(); i++) {
            // A null convertView makes the adapter build a fresh view for each row. These views
            // live in the group and aren't recycled.
            styleGroup.addView(styleAdapter.getView(i, null, null));
            ViewUtils.bindClickWithTag(styleGroup.getChildAt(i), R.id.dynamic_layout, null, i, this);
        }
    }

    public void hideMoreView() {
        moreView.setVisibility(View.GONE);
    }

    public ChoiceCateType getSelectedStyle() {
        return styleAdapter.getItem(styleAdapter.getSelectedPosition());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // item views carry a tag holding their index
        if (tag != null) {
            ViewUtils.ViewTag viewTag = (ViewUtils.ViewTag) tag;
            // subIndex is the loop index i given to bindClickWithTag in setStyles.
            selectItem(v, viewTag.subIndex);
        } else {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.hot_more:
                    if (moreListener != null)
                        moreListener.onClick(v);
                    dismiss();
                    break;
            }
        }
    }
}
