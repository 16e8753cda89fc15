/*
 * Shows category tags, each with a border background and text colour from RandomStrokeFactory. The
 * styles list runs parallel to the items by index and is padded with nulls, so a tag keeps its
 * look across rebinds. getStyle fills missing entries lazily, removeAt removes the matching style,
 * and addItem lets a caller supply the style for a new item.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.RandomStrokeFactory;
import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;

import java.util.ArrayList;
import java.util.List;

public class SceneryTypeAdapter extends BaseListAdapter<ChoiceCateType> {
    private boolean showClose;
    private RandomStrokeFactory drawablePool;
    private List<TypeStyle> styles;

    /**
     * showClose false hides each row's close icon in bindView.
     */
    public SceneryTypeAdapter(Context context, boolean showClose) {
        super(context, R.layout.item_scenery_type);
        this.showClose = showClose;
        drawablePool = new RandomStrokeFactory();
        styles = new ArrayList<TypeStyle>();
    }

    /**
     * Returns the cached style, or makes a new random one and stores it at this position.
     */
    private TypeStyle getStyle(int position) {
        TypeStyle style = null;
        if (styles.size() > position)
            style = styles.get(position);
        if (style == null) {
            style = new TypeStyle();
            style.background = drawablePool.createBorderDrawable();
            style.textColor = drawablePool.getStrokeColor();
            while (styles.size() <= position)
                styles.add(null);
            styles.set(position, style);
        }
        return style;
    }

    /**
     * Removes the style at the same index first, so later styles stay lined up with their items.
     */
    @Override
    public void removeAt(int position) {
        if (styles != null && styles.size() > position)
            styles.remove(position);
        super.removeAt(position);
    }

    @Override
    protected void bindView(int position, ViewHolder viewHolder,
                            ChoiceCateType data) {
        // The style comes from the cache, so a tag keeps the same colours each time its row is
        // bound.
        TypeStyle style = getStyle(position);
        TextView tvItem = (TextView) viewHolder.findView(R.id.tv_item);
        tvItem.setText(data.getType());
        tvItem.setTextColor(style.textColor);
        tvItem.setBackgroundDrawable(style.background);

        if (!showClose) {
            View closeView = viewHolder.findView(R.id.icon_close);
            if (closeView.getVisibility() != View.GONE) {
                closeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pads styles with nulls up to the item count, then appends the given style at the index the
     * new item takes. For example, with 3 items and 1 style, two nulls are added and the style
     * lands at index 3, next to the new item.
     */
    public void addItem(TypeStyle style, ChoiceCateType obj) {
        while (styles.size() < getItems().size())
            styles.add(null);
        styles.add(style);
        super.add(obj);
    }

    /**
     * Returns null for positions never bound or added with a style, and for positions whose style
     * was padded with null.
     */
    public TypeStyle getStyleAt(int position) {
        return styles.size() > position ? styles.get(position) : null;
    }

    public static class TypeStyle {
        int textColor;
        GradientDrawable background;
    }
}
