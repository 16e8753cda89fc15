/*
 * Labels every cell, whatever its month, with its day of month over the fixed word title,
 * shrinking the day number rather than the second line.
 */
package com.torlera.android.common.date_selector.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;

public class SampleDecorator implements CalendarCellDecorator {
	

	@Override
	public void decorate(CalendarCellView cellView, MonthCellDescriptor cell) {
		// Date.getDate() is deprecated and gives the day of month in the default time zone.
		final String dayString = Integer.toString(cell.getDate().getDate());
		SpannableString ss = new SpannableString(dayString + "\ntitle");
		ss.setSpan(new RelativeSizeSpan(0.5f), 0, dayString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		cellView.setText(ss);
	}

}
