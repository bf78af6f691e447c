// Stand-in for fastjson's JSON facade under its shortened name com.a.a.a_2 (the app calls it so): delegates to com.alibaba.fastjson.JSON.
package com.a.a;

import com.alibaba.fastjson.JSON;

import java.util.List;

public final class a_2 {
	public static Object a(String text) { return JSON.parse(text); }
	public static <T> List<T> a(String text, Class<T> type) { return JSON.parseArray(text, type); }
	public static String a(Object o) { return JSON.toJSONString(o); }
}
