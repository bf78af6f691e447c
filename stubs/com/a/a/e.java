// Stand-in for fastjson's JSONObject under its shortened name com.a.a.e (the app calls it so): thin wrapper over com.alibaba.fastjson.
package com.a.a;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class e extends JSONObject {
	public e() {}
	e(Map<String, Object> map) { super(map); }

	static e wrap(JSONObject o) { return o == null || o instanceof e ? (e) o : new e(o.getInnerMap()); }

	public static e b(String text) {
		try { return wrap(JSON.parseObject(text)); } catch (JSONException x) { throw new d_2(x.getMessage(), x); }
	}
	public Object a(String key, Object value) { return put(key, value); }
	public e d(String key) { return wrap(getJSONObject(key)); }
	public b_2 e(String key) { return b_2.wrap(getJSONArray(key)); }
	public int f(String key) { return getIntValue(key); }
	public Double g(String key) { return getDouble(key); }
	public double h(String key) { return getDoubleValue(key); }
	public String i(String key) { return getString(key); }
	public String a() { return toJSONString(); }
}
