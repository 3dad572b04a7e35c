/*
 * Orders cities by their sort letters, treating missing letters as "#" and placing "#" after every
 * other value.
 */
package com.fenrito.mobile.shenzhen.utils;

import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;

import java.util.Comparator;

/**
 * 按拼音首字母（sortLetters）排序城市，"#"排在字母之后
 */
public class PinyinComparator implements Comparator<HotCityBean> {

	public int compare(HotCityBean o1, HotCityBean o2) {
		String s1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String s2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		} else if ("#".equals(s1)) {
			return 1;
		} else if ("#".equals(s2)) {
			return -1;
		}
		// Other values compare in string order, so a city under B follows one under A.
		return s1.compareTo(s2);
	}
}
