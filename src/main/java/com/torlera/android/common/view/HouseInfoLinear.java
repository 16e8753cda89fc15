/*
 * A bare LinearLayout subclass whose only constructor is protected and passes a null Context to
 * its parent.
 */
package com.torlera.android.common.view;

import android.widget.LinearLayout;

public class HouseInfoLinear extends LinearLayout {

	protected HouseInfoLinear() {
		super(null);
	}

}
