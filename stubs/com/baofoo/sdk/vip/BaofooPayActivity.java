// Stand-in for the Baofoo payment SDK (not served by any registry). Billing: no payment can be made here,
// so it closes at once and answers "not paid" (PAY_RESULT other than "1").
package com.baofoo.sdk.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaofooPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("PAY_RESULT", "0").putExtra("PAY_MESSAGE", "未支付"));
        finish();
    }
}
