/*
 * Shows food categories as chips, each with a border drawable and text color made by a
 * RandomStrokeFactory. Styles sit in a list parallel to the items, indexed by position, and may
 * hold null gaps that getStyle fills when a row is bound. Once made, a style is kept, so a row
 * looks the same on every rebind. addItem and removeAt keep the two lists aligned, while items
 * added through addChoice get their style lazily.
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

public class FoodTypeAdapter extends BaseListAdapter<ChoiceCateType> {
  private RandomStrokeFactory styleFactory;
  private List<CateStyle> styles;
  /**
   * When false, every bound row hides its close icon. When true, the icon keeps the layout's own
   * visibility.
   */
  private boolean showClose;

  public FoodTypeAdapter(Context context, boolean showClose) {
    super(context, R.layout.activity_foodtype_item);
    this.showClose = showClose;
    styleFactory = new RandomStrokeFactory();
    styles = new ArrayList<>();
  }

  // Reuses the cached style for a position, or creates and caches a new one.
  private CateStyle getStyle(int position) {
    CateStyle style = null;
    // A position past the end, or a null slot, means no style exists for it yet.
    if (styles.size() > position) {
      style = styles.get(position);
    }

    if (style == null) {
      style = new CateStyle();
      style.background = styleFactory.createBorderDrawable();
      style.textColor = styleFactory.getStrokeColor();
      // Pads with nulls so that set() can write at position. For example, with size 2 and position
      // 4, three nulls are added and slot 4 then gets the style.
      while (styles.size() <= position) {
        styles.add(null);
      }
      styles.set(position, style);
    }

    return style;
  }

  @Override
  public void removeAt(int position) {
    // Removing the style along with its item shifts later styles down with their items, so each
    // item keeps its colors.
    if (styles!=null&&styles.size()>position) {
      styles.remove(position);
    }

    super.removeAt(position);
  }

  @Override
  protected void bindView(int position, ViewHolder holder, ChoiceCateType item) {
    CateStyle style = getStyle(position);

    TextView textView = (TextView) holder.findView(R.id.tv_item);
    textView.setText(item.getType());
    textView.setTextColor(style.textColor);
    // Each row shares its cached drawable, so the same GradientDrawable instance is set again on
    // every rebind.
    textView.setBackgroundDrawable(style.background);
    if (!showClose) {
      View closeIcon = holder.findView(R.id.icon_close);
      if (closeIcon.getVisibility() != View.GONE) {
        closeIcon.setVisibility(View.GONE);
      }
    }
  }

  public void addItem(CateStyle style, ChoiceCateType item){
    // Pads styles up to the current item count first, so the new style lands at the same index as
    // the new item. For example, with 3 items and 1 style, two nulls are added and the style goes
    // to index 3.
    while (styles.size() < getItems().size()) {
      styles.add(null);
    }
    styles.add(style);
    super.add(item);
  }

  public CateStyle getStyleAt(int position) {
    // Returns null both for a position past the styles list and for a slot that getStyle has not
    // filled yet.
    return styles.size()>position?styles.get(position):null;
  }

  /**
   * Adds a type whose style is made when its row is first bound.
   */
  public void addChoice(ChoiceCateType item) {
    add(item);
  }

  /**
   * The types held, in order.
   */
  public List<ChoiceCateType> getStyles() {
    return getItems();
  }

  /**
   * Pairs a drawable with a text color for one chip. The fields are package-private and are set by
   * getStyle or by whoever builds the style passed to addItem.
   */
  public static class CateStyle {
    GradientDrawable background;
    int textColor;
  }

}
