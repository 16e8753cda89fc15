/*
 * Fixes the view holder type of RecyclerListAdapter to BaseViewHolder and passes either a layout
 * resource or a section provider straight to the parent constructor.
 */
package com.torlera.android.common.adapter;

import android.content.Context;

public abstract class BaseListAdapter2<T> extends RecyclerListAdapter<T, BaseViewHolder> {

  public BaseListAdapter2(Context context, int layout) {
    super(context, layout);
  }

  protected BaseListAdapter2(Context context, SectionProvider<T> sectionProvider) {
    super(context, sectionProvider);
  }
}
