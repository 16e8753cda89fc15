package com.torlera.android.common.adapter;

public interface SectionProvider<T> {
    /**
     * Maps a section index (the view type) to its layout, and a position plus its item to their
     * section index.
     */
    int getLayoutId(int sectionIndex);
    int getSectionIndexOf(int section, T item);
}
