// Stand-in for fastjson's JSONException under its shortened name com.a.a.d_2; e.b(..) reports parse errors with it.
package com.a.a;

public class d_2 extends com.alibaba.fastjson.JSONException {
	public d_2(String message, Throwable cause) { super(message, cause); }
}
