/*
 * Supplies the view that MarkerOverlayManager renders into a marker icon for a given integer id.
 */
package com.torlera.android.common.map;

import android.view.View;

public interface MarkerViewProvider {
    View getView(int id);
}
