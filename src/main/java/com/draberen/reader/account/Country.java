/*
 * Holds one country entry parsed from a comma-separated description and derives its pinyin
 * initials and section letter. It orders entries by pinyin with a Chinese-locale collator. The
 * list adapter reads firstInSection and sectionLetter to draw section headers.
 */
package com.draberen.reader.account;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

public class Country implements Serializable, Comparable {

	private static final Collator collator = Collator.getInstance(Locale.CHINA);

	/**
	 * 在一个区域的第一个
	 */
	public boolean firstInSection;
	/**
	 * 分组的index
	 */
	public int groupIndex = -1;
	/**
	 * 汉语的拼音
	 */
	public String pinyin;
	/**
	 * 汉语拼音的首字母
	 */
	public String pinyinInitials;

	/**
	 * 所属区域
	 */
	public String sectionLetter;

	/**
	 * 国名
	 */
	public String name;

	public String code;

	public Country() {
		this.name = null;
		this.code = null;
		this.pinyin = null;
		this.pinyinInitials = null;
		this.sectionLetter = null;

	}
	/**
	 * Needs at least three comma-separated fields (name, code, pinyin), or indexing throws; a null
	 * or empty description leaves every field null.
	 */
	public Country(String countryDescription) {
		if (!TextUtils.isEmpty(countryDescription)) {
			String[] counties = countryDescription.split(",");
			name = counties[0];
			code = counties[1];
			pinyin = counties[2];
			this.pinyinInitials = toInitials(this.pinyin);
			this.sectionLetter = pinyin.substring(0, 1);
		}
	}

	/**
	 * Takes the first char of each space-separated word, so "zhong guo" gives "ZG"; a null input
	 * or an empty word stops at the caught exception and returns what was built so far.
	 */
	public static String toInitials(String pinyin) {
		StringBuilder strBuilder = new StringBuilder();
		try {
			String[] words = pinyin.split(" ");
			for (String word : words) {
				char[] chars = word.toCharArray();
				strBuilder.append(chars[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strBuilder.toString().toUpperCase();
	}

	@Override
	public int compareTo(Object another) {
		if (another instanceof Country) {
			return collator.compare(this.pinyin, ((Country) another).pinyin);
		} else {
			return 0;
		}
	}
}
