package com.torlera.android.common.utils;

/**
 * The home lists' name for GridSpacingItemDecoration: (spanCount, spacing in px, includeEdge).
 */
public class SpacesItemDecoration extends GridSpacingItemDecoration {

    public SpacesItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
