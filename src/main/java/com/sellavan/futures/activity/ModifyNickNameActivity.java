/*
 * Shows a fixed confirmation that the nickname was set, with the back arrow hidden so the confirm
 * button is the on-screen way to close it.
 */
package com.sellavan.futures.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;

/**
 * 修改昵称页面
 */
public class ModifyNickNameActivity extends EmptyBaseActivity {
	
	/**返回箭头*/
	private ImageView backArrow;
	/**标题文本框*/
	private TextView titleText;
	/**提交文本框*/
	private TextView confirmText;
	/**提示语句文本框*/
	private TextView successText;

	@Override
	public void initViews() {
		backArrow.setVisibility(View.GONE);
		titleText.setText("修改昵称");
		successText.setText("恭喜你,昵称设置成功");
	}

	@Override
	public void readExtras(Bundle savedInstanceSate) {
		setContentView(R.layout.activity_modify_nick_name);
		backArrow = (ImageView) this.findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleText = (TextView) this.findViewById(R.id.tv_title_view_top_blue_bar);
		confirmText = (TextView) this.findViewById(R.id.tv_confirm_midify_nickname);
		successText = (TextView) this.findViewById(R.id.set_success);
	}

	@Override
	public void initData() {
		confirmText.setOnClickListener(this);
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm_midify_nickname: //完成
			// Requests the right-to-left slide animations for this transition and then closes the
			// page; nothing is saved or returned here.
			overridePendingTransition(R.anim.anim_translate_right_to_left_enter, R.anim.anim_translate_right_to_left_exit);
			finish();
			break;
		}
	}

}
