/*
 * A facility row made of a text label and a CheckBox, inflated into this LinearLayout. The
 * two-argument constructor reads the label from the first attribute of the HouseSetView styleable
 * and shows it. setContent replaces the label only when it is given non-empty text. The
 * one-argument constructor passes null attrs to the two-argument one.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.AppResources;
import com.torlera.android.R;

/**
 * 设施View
 * 
 */
public class HouseSetView extends LinearLayout {
	
	private TextView contentText;
	private CheckBox checkBox;
	private String title;
	
	public HouseSetView(Context context) {
		this(context, null);
	}
	
	public HouseSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray styleables = context.obtainStyledAttributes(attrs, AppResources.Styleable.HouseSetView);
		
		// first attribute of the HouseSetView styleable holds the content text
		title = styleables.getString(0);
		// The TypedArray is recycled straight after the single read, before inflation.
		styleables.recycle();
		LayoutInflater.from(context).inflate(
				R.layout.activity_houseliveset, this, true);
		
		contentText = (TextView) findViewById(R.id.content);
		checkBox = (CheckBox) findViewById(R.id.mcheckbox);
		contentText.setText(title);
		
		// This sets the same title again, but only when it is non-empty.
		setContent(title);
	}
	
	public HouseSetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public void setContent(String content) {
		// Null or empty text is ignored, so the label set from the attributes stays in place.
		if (!TextUtils.isEmpty(content)) {
			this.contentText.setText(content);
		}
	}

}
