/*
 * Supplies a marker view for each index; SELECT_VIEW_INDEX asks for the selected-state view.
 */
package com.torlera.android.common.map;

import android.view.View;

public interface ClusterAdapter {

	public static final int SELECT_VIEW_INDEX = -5;

	View getView(int clusterItemindex);
}
