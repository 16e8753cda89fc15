/*
 * Converts Chinese text through pinyin4j into toneless uppercase pinyin, either as full syllables
 * or as one letter per character. Both conversions write into one static StringBuilder that each
 * call clears first, so a result is fixed only once toString has copied it.
 */
package com.torlera.android.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Tool used to convert Chinese to Pinyin.
 */
public class PinyinUtils {
	/**
	 * Created lazily by getUpperCaseFormat and reused for every character lookup.
	 */
	private static HanyuPinyinOutputFormat outputFormat;
	private static StringBuilder builder;

	public static String getPinyin(String sentence) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String chcharPatternPattern="^[\u4E00-\u9FA5A-Za-z_]+$";
		Pattern pattern_hz=Pattern.compile(chcharPatternPattern);
		// Only the first character of the untrimmed input is tested. Text starting with a Han
		// character, a Latin letter or an underscore is converted, anything else returns an empty
		// string, and empty input makes substring throw.
		Matcher m = pattern_hz.matcher(sentence.substring(0, 1));
		boolean flag=false;
		flag = m.find();
		if(!flag)  return "";
		char[] input = sentence.trim().toCharArray();

		StringBuilder output = getSharedBuilder();

		try {
			int i = 0;
			for (char curchar : input) {
				// i moves in step with curchar, so both name the same character. Han characters
				// become their first listed reading, so 北京 gives BEIJING, and other characters are
				// copied unchanged.
				if (java.lang.Character.toString(input[i++]).matches(
						"[\\u4E00-\\u9FA5]+")) {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							curchar, getUpperCaseFormat());
					output.append(temp[0]);
				} else
					output.append(java.lang.Character.toString(curchar));
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}

		return output.toString();
	}

	private static StringBuilder getSharedBuilder() {
		StringBuilder sharedBuilder = null;
		if (builder == null) {
			builder = new StringBuilder();
			sharedBuilder = builder;
		} else {
			builder.setLength(0);
			sharedBuilder = builder;
		}
		return sharedBuilder;
	}

	public static String getInitials(String sentence){
		StringBuilder output = getSharedBuilder();
		char[] input = sentence.toCharArray();

		try {
			for (char curchar : input) {
				// Any character above 128 is reduced to the first letter of its first reading, so
				// 北京 gives BJ; ASCII passes through.
				if (curchar > 128) {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							curchar, getUpperCaseFormat());
					output.append(temp[0].charAt(0));
				} else
					output.append(curchar);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}

		return output.toString();
	}

	private static HanyuPinyinOutputFormat getUpperCaseFormat(){
		if(outputFormat == null){
			outputFormat = new HanyuPinyinOutputFormat();
			outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
			outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		}
		return outputFormat;
	}

	/**
	 * Returns the first letter of getInitials, or an empty string for empty input.
	 */
	public static String getFirstInitial(String text) {
		String py = PinyinUtils.getInitials(text);
		return py.length() >= 1 ? py.substring(0, 1) : "";
	}

	/**
	 * Cities sort by their pinyin initials, e.g. "北京" gives "BJ".
	 */
	public static String getSortKey(String text) {
		return getInitials(text);
	}

}
