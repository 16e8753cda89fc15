/*
 * Builds SpannableString values for TextViews: colored, resized or clickable ranges inside fixed
 * phrases, formatted string resources or caller text. Each method creates a new span-bearing
 * string and returns it without keeping state. Ranges come from indexOf on formatted text, from
 * fixed character offsets into literal phrases, or from regex matches. Clickable ranges open rule
 * pages through WebViewHelper with the tapped view's context, and they react to taps only when the
 * TextView showing them has a link movement method.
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

/**
 * 设置文本spant
 */
public class StringSpanHelper {

    /**
     * 设置指定颜色显示
     */
    public static SpannableString getOrderTerms(Resources resources) {
        // The rule title is inserted into the order-terms format, and its first occurrence in the
        // result gives start; the title must appear in the formatted text, or start is -1 and
        // setSpan throws IndexOutOfBoundsException.
        String str_rule = resources.getString(R.string.travel_service_agreement);
        String str = resources.getString(R.string.order_terms_, str_rule);
        int start = str.indexOf(str_rule);
        SpannableString span = new SpannableString(str);
        // Color and click handler cover the same range, from start to start plus the title length.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#1cbe10")), start, start + str_rule.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            // An empty updateDrawState stops ClickableSpan from applying its default link color
            // and underline, so the foreground color set above shows instead.
            @Override
            public void updateDrawState(TextPaint ds) {

            }

            @Override
            public void onClick(View widget) {
                // Opens the tourist-rule page.
                WebViewHelper.gotoRuleGuide(widget.getContext());
            }
        }, start, start + str_rule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }


    public static SpannableString getSightAdd(String key) {
        // The one-character prefix shifts the key: for key "ABC" the text is "在ABC" and indexes 1
        // to 4 are colored.
        String hint = "在";
        SpannableString orderspan = new SpannableString(hint + key);
        orderspan.setSpan(new ForegroundColorSpan(Color.parseColor("#fe9500")), hint.length(), hint.length() + key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return orderspan;
    }


    public static SpannableString getAgreerule() {
        // The offsets below count characters of this 29-character literal: 7 is the first
        // book-title mark and 14 is the comma after the first title, so changing the wording means
        // recomputing 7 and 14.
        SpannableString span = new SpannableString("我已阅读并同意《接待者规则》、《服务资源及内容发布规则》。");
        // Color runs from index 7 through the closing full stop.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#32c42b")), 7, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // First clickable covers indexes 7 to 14, the bracketed receiver-rule title.
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {

            }

            @Override
            public void onClick(View widget) {
                WebViewHelper.gotoReceiver(widget.getContext());
            }
        }, 7, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Second clickable covers 14 to the end, which is the comma, the second bracketed title
        // and the full stop, and opens the service-resource rule page.
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {

            }

            @Override
            public void onClick(View widget) {
                WebViewHelper.gotoServiceReceiver(widget.getContext());
            }
        }, 14, span.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString getTerraceRule() {
        // The bracketed title starts at index 6 of this 12-character literal, so the clickable
        // covers 6 to 12; no color span is set, and the empty updateDrawState leaves it drawn like
        // the rest of the text.
        SpannableString span = new SpannableString("完成视为同意《注册协议》");
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {

            }

            @Override
            public void onClick(View widget) {
            }
        }, 6, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString getReleaseVehicle() {
        // Same two titles as getAgreerule without the leading phrase: indexes 0 to 7 open the
        // receiver rules, and 7 to the end (22) open the service-resource rules.
        SpannableString span = new SpannableString("《接待者规则》、《服务资源及内容发布规则》。");
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {

            }

            @Override
            public void onClick(View widget) {
                WebViewHelper.gotoReceiver(widget.getContext());
            }
        }, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {

            }

            @Override
            public void onClick(View widget) {
                WebViewHelper.gotoServiceReceiver(widget.getContext());
            }
        }, 7, span.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;

    }

    public static SpannableString setColor(String key, String color) {
        SpannableString orderspan = new SpannableString(key);
        // Colors the whole key; Color.parseColor throws IllegalArgumentException for an
        // unrecognized color string, here and in the other methods.
        orderspan.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, orderspan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return orderspan;
    }

    public static SpannableString setStypeText(int stype, String text) {
        SpannableString orderspan = new SpannableString(text);
        // The true flag makes stype a size in dp rather than pixels, applied to the whole text.
        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(stype, true);
        orderspan.setSpan(textSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return orderspan;
    }

    public static SpannableString setColor(String key, String color, int start, int end) {
        SpannableString orderspan = new SpannableString(key);
        // start and end must lie within key with start not after end, otherwise setSpan throws
        // IndexOutOfBoundsException.
        orderspan.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return orderspan;
    }

    /**
     * 设置指定颜色显示
     */
    public static SpannableString getHintColor(String pt1, Resources resources, int resoureContentid, String color) {
        // Colors only the first occurrence of pt1 in the formatted resource; pt1 must appear there
        // for start to be valid.
        String str = resources.getString(resoureContentid, pt1);
        int start = str.indexOf(pt1);
        SpannableString span = new SpannableString(str);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start + pt1.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString getColor(String value, String rider_price, String color) {
        // Example: value "¥120/天" with rider_price "120" gives start 1 and colors indexes 1 to 4;
        // later occurrences stay uncolored.
        int start = value.indexOf(rider_price);
        SpannableString colorspan = new SpannableString(value);
        colorspan.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start + rider_price.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return colorspan;
    }

    /**
     * 换行后的文本以一半大小显示
     */
    public static SpannableString dateTextFormat(String pt1, String pt2, String pt3) {
        // For pt1 "18", pt2 "06" and pt3 "月" the text is "18\n06月"; the half-size span runs from
        // 2, the newline, to 6, so only pt1 keeps full size.
        String key = pt1.concat("\n").concat(pt2).concat(pt3);
        SpannableString span = new SpannableString(key);
        span.setSpan(new RelativeSizeSpan(0.5f), pt1.length(), key.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 换行后的文本以一半大小显示
     */
    public static SpannableString dateTextFormat(String pt1, String pt2) {
        String key = pt1.concat("\n").concat(pt2);
        SpannableString span = new SpannableString(key);
        // As in the three-part form, everything from the newline onward is half size.
        span.setSpan(new RelativeSizeSpan(0.5f), pt1.length(), key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 设置价格单位小字体
     */
    public static SpannableString getPriceSize(Resources resource, int resoureContentid, String price) {
        // Finds the first occurrence of price in the formatted text and shrinks what comes before
        // and after it to 0.7, leaving price at full size; for "¥99起" with price "99", indexes 0
        // to 1 and 3 to 4 are shrunk.
        String text = resource.getString(resoureContentid, price);
        int start = text.indexOf(price);
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(0.7f), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.7f), start + price.length(), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 在文章中设置指定关键字颜色
     */
    public static SpannableString getCommontTextStype(String text, String strKey, String red) {
        SpannableString spannableString = new SpannableString(text);
        int color = Color.parseColor(red);
        // key comes from StringUtils.fromeString and is compiled as a regular expression, so any
        // characters with regex meaning in it act as pattern syntax.
        String key = StringUtils.fromeString(strKey);
        int keyL = key.length();
        Pattern mpattern = Pattern.compile(key);
        Matcher mmatcher = mpattern.matcher(text);
        // Every match is colored, not just the first: for text "abcab" and key "ab", spans cover 0
        // to 2 and 3 to 5.
        while (mmatcher.find()) {
            final int start = mmatcher.start();
            // The span length is key's own length, not the length of the match.
            spannableString.setSpan(new ForegroundColorSpan(color), start, (start + keyL), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
