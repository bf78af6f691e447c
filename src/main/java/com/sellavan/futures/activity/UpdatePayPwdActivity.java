/*
 * Hosts two tabs in a TabHost, one for changing and one for resetting the pay password, switched
 * by a RadioGroup rather than by the tab indicators. Each tab's views are inflated inside a
 * TabContentFactory and stored into the fields of its controller object, which also supplies the
 * inflater and the click listeners wired there. The reset tab also decrypts the stored phone
 * number and shows it masked. The update tab is selected first, and onRadioChecked maps each radio
 * id to a tab tag.
 */
package com.sellavan.futures.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.sellavan.common.CryptoUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.account.PayPasswordController;
import com.sellavan.futures.account.ResetPayPasswordView;
import com.sellavan.futures.base.EmptyBaseActivity;

public class UpdatePayPwdActivity extends EmptyBaseActivity {
	private ImageView leftArrowView;
	private RadioGroup tabGroup;
	
	private LayoutInflater inflater;
	private TabHost tabHost;
	/**
	 * Reused for both tabs; each newTabSpec call replaces it after the previous spec has been
	 * added.
	 */
	private TabHost.TabSpec tabSpec;
	
	private PayPasswordController updatePwdTab;
	private ResetPayPasswordView resetPwdTab;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_pay_pwd);
		inflater = LayoutInflater.from(this);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is required before addTab when the TabHost is not inside a TabActivity.
		tabHost.setup();
		
		tabSpec = tabHost.newTabSpec("update");
		updatePwdTab = new PayPasswordController(this, inflater);
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				// Views go into the controller's own fields; the submit listener set below also
				// belongs to that controller.
				updatePwdTab.rootView = updatePwdTab.inflater.inflate(R.layout.tab_update_pay_password, null);
				updatePwdTab.oldPwdInput = (EditText) ViewUtils.findViewCached(updatePwdTab.rootView
						, R.id.et_current_password_tab_update_pay_password);
				updatePwdTab.newPwdInput = (EditText) ViewUtils.findViewCached(updatePwdTab.rootView
						, R.id.et_new_password_tab_update_pay_password);
				updatePwdTab.confirmPwdInput = (EditText) ViewUtils.findViewCached(updatePwdTab.rootView
						, R.id.et_ensure_password_tab_update_pay_password);
				updatePwdTab.resultView = (TextView) ViewUtils.findViewCached(updatePwdTab.rootView
						, R.id.tv_ok_tab_update_pay_password);
				updatePwdTab.resultView.setOnClickListener(updatePwdTab.submitClickListener);
				MiscUtils.disableSelectionMenu(updatePwdTab.oldPwdInput);
				MiscUtils.disableSelectionMenu(updatePwdTab.newPwdInput);
				MiscUtils.disableSelectionMenu(updatePwdTab.confirmPwdInput);
				return updatePwdTab.rootView;
			}
		});
		tabSpec.setIndicator("update");
		tabHost.addTab(tabSpec);
		
		tabSpec = tabHost.newTabSpec("reset");
		resetPwdTab = new ResetPayPasswordView(this, inflater);
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				resetPwdTab.rootView = resetPwdTab.inflater.inflate(R.layout.tab_reset_pay_password, null);
				resetPwdTab.titleView = (TextView) ViewUtils.findViewCached(resetPwdTab.rootView
						, R.id.tv_phone_number_tab_reset_pay_password);
				resetPwdTab.verifyCodeButton = (TextView) ViewUtils.findViewCached(resetPwdTab.rootView
						, R.id.tv_get_verify_code_tab_reset_pay_password);
				resetPwdTab.verifyCodeInput = (EditText) ViewUtils.findViewCached(resetPwdTab.rootView
						, R.id.et_verify_code_tab_reset_pay_password);
				resetPwdTab.newPasswordInput = (EditText) ViewUtils.findViewCached(resetPwdTab.rootView
						, R.id.et_new_password_tab_reset_pay_password);
				resetPwdTab.confirmPasswordInput = (EditText) ViewUtils.findViewCached(resetPwdTab.rootView
						, R.id.et_ensure_password_tab_reset_pay_password);
				resetPwdTab.tipView = (TextView) ViewUtils.findViewCached(resetPwdTab.rootView
						, R.id.tv_ok_tab_reset_pay_password);
				try {
					// The stored number is decrypted with decryptDes and masked from 3 to 7 by
					// replaceRange; any exception is logged and the title is left unset.
					resetPwdTab.phoneNumber = CryptoUtils.decryptDes(resetPwdTab.dialogHelper.getUserMobilePhone());
					resetPwdTab.titleView.setText("手机号码：" + CryptoUtils.replaceRange(resetPwdTab.phoneNumber, 3, 7, "*"));
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
				// The confirm view and the code button share one clickListener.
				resetPwdTab.tipView.setOnClickListener(resetPwdTab.clickListener);
				resetPwdTab.verifyCodeButton.setOnClickListener(resetPwdTab.clickListener);
				// Only the new and confirm password fields lose the selection menu here; the
				// verify code field keeps it.
				MiscUtils.disableSelectionMenu(resetPwdTab.newPasswordInput);
				MiscUtils.disableSelectionMenu(resetPwdTab.confirmPasswordInput);
				return resetPwdTab.rootView;
			}
		});
		tabSpec.setIndicator("reset");
		tabHost.addTab(tabSpec);
		
		// Starts on the update tab.
		tabHost.setCurrentTabByTag("update");
		leftArrowView = (ImageView) findViewById(R.id.img_left_arrow_activity_update_pay_pwd);
		tabGroup = (RadioGroup) findViewById(R.id.rg_setting_activity_update_pay_pwd);
	}
	
	@Override
	public void initListener() {
		leftArrowView.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_activity_update_pay_pwd:
			finish();
			break;
		}
	}
	
	/**
	 * Tags must match those given to newTabSpec; an unknown id leaves the current tab unchanged.
	 */
	@Override
	public void onRadioChecked(int checkedId) {
		switch (checkedId) {
		case R.id.rb_update_activity_update_pay_pwd:
			tabHost.setCurrentTabByTag("update");
			break;
		case R.id.rb_reset_activity_update_pay_pwd:
			tabHost.setCurrentTabByTag("reset");
			break;
		}
	}
	
}
