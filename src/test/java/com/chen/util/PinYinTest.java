package com.chen.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinYinTest {
	@Test
	public void searchCodeOfDishNameComesFromShippedPinyinData() {
		// 宫保鸡丁 -> gbjd; letters, digits and signs stay as they are
		assertEquals("gbjd", PinYin.getPinYin("宫保鸡丁"));
		assertEquals("A1hsr(d)", PinYin.getPinYin("A1红烧肉(大)"));
		assertEquals("lcy", PinYin.getPinYin("绿茶饮"));
	}
}
