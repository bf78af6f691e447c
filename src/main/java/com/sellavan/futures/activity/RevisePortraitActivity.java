/*
 * Shows a confirmation screen with a fixed title and a message saying the portrait was set, and
 * closes when its confirm button is tapped. Views are found in readExtras, labelled in initViews
 * and wired in initData.
 */
package com.sellavan.futures.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;

public class RevisePortraitActivity extends EmptyBaseActivity {
    private TextView titleView;
    private ImageView backArrow;
    private TextView successText;
    private TextView confirmButton;

    @Override
    public final void initViews() {
        // With the back arrow hidden, the confirm button is left as the on-screen way to close
        // this screen.
        backArrow.setVisibility(View.GONE);
        titleView.setText("修改头像");
        successText.setText("恭喜你,头像设置成功");
    }

    @Override
    public final void readExtras(Bundle savedInstanceState) {
        setContentView(R.layout.activity_revise_portrait);

        titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        successText = (TextView) findViewById(R.id.set_portrait_success);
        confirmButton = (TextView) findViewById(R.id.tv_confirm_modify_portrait);
    }

    @Override
    public final void initData() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_modify_portrait:
                finish();
                break;
        }
    }
}
