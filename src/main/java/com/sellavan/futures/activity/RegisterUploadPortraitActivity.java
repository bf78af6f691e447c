/*
 * Offers a step after registration that either uploads a portrait or skips it. Views are looked up
 * in readExtras, then labelled in initViews and wired to this activity's doClick in initData, so
 * both later hooks need readExtras to have run. Each button opens the next screen and finishes
 * this one, so Back does not return here.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;

public class RegisterUploadPortraitActivity extends EmptyBaseActivity {
    private String activityTag = "Register_Upload_Portrait";

    private ImageView portraitImage;
    private TextView uploadButton;
    private TextView skipButton;

    @Override
    public final void initViews() {
        uploadButton.setText("上传头像");
        skipButton.setText("跳过  > >");
    }

    @Override
    public final void readExtras(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_upload_portrait);

        portraitImage = (ImageView) findViewById(R.id.iv_register_upload_portrait);
        uploadButton = (TextView) findViewById(R.id.tv_register_upload_portrait);
        skipButton = (TextView) findViewById(R.id.tv_register_upload_portrait_skip);
    }

    @Override
    public final void initData() {
        uploadButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void doClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_register_upload_portrait:
                intent = new Intent(this, ModifyPortraitActivity.class);
                intent.putExtra("Register_Upload_Portrait_Activity", activityTag);
                startActivity(intent);
                // Finishing right after starting the next screen drops this one from the back
                // stack, so Back from the portrait editor does not return to this step.
                finish();
                break;
            case R.id.tv_register_upload_portrait_skip:
                intent = new Intent(this, RegisterSuccessedActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
