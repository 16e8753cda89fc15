/*
 * Static builders that wrap a string in a SpannableString and style part of it. They shrink
 * subtitle lines, color a slice found by offset, search or regex, set a text size, or make parts
 * clickable so they open rule pages through AgreementNavigator. Several find their slice with
 * indexOf on the final text, so the searched string must appear there; otherwise the start is -1
 * and setSpan throws. Clickable spans only respond when the TextView showing them has a movement
 * method such as LinkMovementMethod.
 */
package com.torlera.android.common.helperlmp;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.torlera.android.R;
import com.torlera.android.common.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanHelper {

	/**
	 * The half-size span starts at str1.length(), which is the newline, so only the second line
	 * shrinks. For example, "AB", "c" and "d" give "AB\ncd" with 0.5 scale on 2..5.
	 */
	public static SpannableString createSmallMultiSubtitleText(String str1,String str2,String str3) {
		String str = str1.concat("\n").concat(str2).concat(str3);
		SpannableString span = new SpannableString(str);
		span.setSpan(new RelativeSizeSpan(0.5f), str1.length(), span.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString createAgreementSpan() {
		// The offsets are fixed character positions in this literal. 7 falls just after the
		// 7-character lead phrase, 7..14 covers 《接待者规则》, and 14 onwards covers the second rule
		// title plus the closing punctuation. Editing the text means recounting them.
		SpannableString span = new SpannableString("我已阅读并同意《接待者规则》、《服务资源及内容发布规则》。");
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#32c42b")), 7, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ClickableSpan() {
			// The empty updateDrawState stops ClickableSpan from applying its default link color
			// and underline, so the green foreground span stays visible. The same holds for the
			// other clickable spans here.
			@Override public void updateDrawState(TextPaint pa){}
			@Override public void onClick(View widget) {
				AgreementNavigator.openReceiverRules(widget.getContext());
			}
		}, 7,14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ClickableSpan() {
			@Override public void updateDrawState(TextPaint pa){}
			@Override public void onClick(View widget) {
				AgreementNavigator.openServiceResourceRules(widget.getContext());
			}
		}, 14, span.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return span;
	}

	public static SpannableString createTravelAgreementSpan(Resources resources) {
		String str = resources.getString(R.string.travel_service_agreement);
		String replaceContent = resources.getString(R.string.order_terms_,str);
		// Finds where the agreement name landed in the formatted sentence. The order_terms_ string
		// must contain its argument, or s is -1.
		int s = replaceContent.indexOf(str);

		SpannableString span = new SpannableString(replaceContent);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#1cbe10")), s, s+str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new ClickableSpan() {
			@Override public void updateDrawState(TextPaint pa){}

			@Override public void onClick(View widget) {
				AgreementNavigator.openTouristRules(widget.getContext());
			}
		}, s,s+str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return span;
	}
	/**
	 * Shrinks everything before and after the first occurrence of highlightString to 0.7, so the
	 * highlight stands out by staying at full size.
	 */
	public static SpannableString createHighlightedText(Resources res, int resId, String highlightString) {
		String str = res.getString(resId,highlightString);
		int s = str.indexOf(highlightString);

		SpannableString span = new SpannableString(str);
		span.setSpan(new RelativeSizeSpan(0.7f), 0, s, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new RelativeSizeSpan(0.7f), s+ highlightString.length(), str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString createColoredFormattedText(String frontStr,Resources resources,int resId,String colorCode){
		String str2 = resources.getString(resId, frontStr);
		int s = str2.indexOf(frontStr);
		SpannableString span2 = new SpannableString(str2);
		span2.setSpan(new ForegroundColorSpan(Color.parseColor(colorCode)), s, frontStr.length() + s, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span2;
	}

	/**
	 * Same split as createSmallMultiSubtitleText, with a single content part.
	 */
	public static SpannableString createSmallSubtitleText(String ruleTitle, String ruleContent) {
		String allContent = ruleTitle.concat("\n").concat(ruleContent);
		SpannableString span = new SpannableString(allContent);
		span.setSpan(new RelativeSizeSpan(0.5f), ruleTitle.length(), allContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString createOrangeLeadText(String content) {
		String str = "在";
		// s is 1, the length of the prefix. So content "ABC" gives "在ABC" with orange on 1..4,
		// covering only the content.
		int s = str.length();
		SpannableString spannableString = new SpannableString(str.concat(content));
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fe9500")), s, content.length() + s, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public static SpannableString createColoredText(String str, String colorCode) {
		SpannableString span = new SpannableString(str);
		span.setSpan(new ForegroundColorSpan(Color.parseColor(colorCode)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	/**
	 * start and end are raw offsets and must satisfy 0 <= start <= end <= str.length(), or setSpan
	 * throws.
	 */
	public static SpannableString createColoredRangeText(String str, String colorCode,int start, int end) {
		SpannableString span = new SpannableString(str);
		span.setSpan(new ForegroundColorSpan(Color.parseColor(colorCode)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	/**
	 * Only the first occurrence of matchString is colored.
	 */
	public static SpannableString createColoredMatchText(String allString, String matchString, String colorCode) {
		int index = allString.indexOf(matchString);
		SpannableString span = new SpannableString(allString);
		span.setSpan(new ForegroundColorSpan(Color.parseColor(colorCode)), index, matchString.length() + index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}


	public static SpannableString createRegexColoredText(String content, String ref, String colorCode) {
		SpannableString span = new SpannableString(content);
		int colorInt = Color.parseColor(colorCode);
		// ref is passed through StringUtils.removeSpecialChars before being compiled as a regular
		// expression.
		String pattern = StringUtils.removeSpecialChars(ref);
		int len = pattern.length() ;
		Pattern p= Pattern.compile(pattern);
		Matcher m= p.matcher(content);

		while (m.find())
		{
			int iPos = m.start();

			// A new span object is needed for each match, because setting the same span again
			// moves it instead of adding a second one.
			ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(colorInt);
			// The end uses the pattern's length rather than m.end(). The two agree only when the
			// pattern matches its own text literally.
			span.setSpan(colorSpan1, iPos, iPos + len,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return span;
	}

	public static SpannableString createSizedText(int size, String content) {
		SpannableString span = new SpannableString(content);
		// The true flag makes size a dip value rather than pixels.
		span.setSpan(new AbsoluteSizeSpan(size,true), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * "在" followed by the address in orange, as StringSpanHelper.getSightAdd builds it.
	 */
	public static SpannableString formatAddress(String address) {
		return StringSpanHelper.getSightAdd(address);
	}
}
