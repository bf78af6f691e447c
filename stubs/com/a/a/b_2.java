// Stand-in for fastjson's JSONArray under its shortened name com.a.a.b_2 (the app calls it so): thin wrapper over com.alibaba.fastjson.
package com.a.a;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class b_2 extends JSONArray {
	public b_2() {}
	b_2(List<Object> list) { super(list); }

	static b_2 wrap(JSONArray a) { return a == null || a instanceof b_2 ? (b_2) a : new b_2(a); }

	public e a(int index) { return e.wrap(getJSONObject(index)); }
	public String b(int index) { return getString(index); }
	public static b_2 c(String text) { return wrap(JSON.parseArray(text)); }
}
