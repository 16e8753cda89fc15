package com.torlera.android.common.adapter;

public interface SectionProvider<T> {
    /**
     * Maps a list position to its section and a section plus item back to a position.
     */
    int getSectionIndex(int position);
    int getSectionIndexOf(int section, T item);
}
