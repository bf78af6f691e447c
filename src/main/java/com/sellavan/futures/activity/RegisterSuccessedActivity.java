/*
 * Shows a post-registration screen with two text links, one to the task center and one to personal
 * details for real-name verification. Either link starts its screen and then finishes this one, so
 * back navigation skips it.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;

/**
 * 用户注册成功页面
 */

public class RegisterSuccessedActivity extends EmptyBaseActivity {

    private TextView receivePointsText, realNameText;

    @Override
    public final void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_successed);
        // 去领取积分
        receivePointsText = (TextView) findViewById(R.id.tv_register_receive_points);
        // 实名认证
        realNameText = (TextView) findViewById(R.id.tv_register_real_name_authentication);
    }

    @Override
    public final void initData() {
        // The link texts are set in code, not taken from the layout.
        receivePointsText.setText("去领取积分");
        realNameText.setText("去实名认证");
    }

    @Override
    public final void initListener() {
        // 领取积分
        receivePointsText.setOnClickListener(this);
        // 实名认证
        realNameText.setOnClickListener(this);
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_receive_points:
                // Finishing after the start keeps this screen out of the back stack.
                Intent taskIntent = new Intent(this, TaskCenterActivity.class);
                startActivity(taskIntent);
                finish();
                break;
            case R.id.tv_register_real_name_authentication:
                Intent realNameIntent = new Intent(this, PersonalDetailActivity.class);
                startActivity(realNameIntent);
                finish();
                break;
        }
    }
}
