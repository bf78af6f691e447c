/*
 * Shows the web page named by the "url" extra in a WebView, with the "title" extra as its heading.
 * Before loading, the cache, form data and history are cleared and caching is turned off, so the
 * page is fetched fresh each time. JavaScript and DOM storage are enabled, and a
 * ServiceAgreementJsBridge is exposed to page scripts as "simulatedfutures". The back key steps
 * back through the WebView's history and closes the activity only when there is nothing left to go
 * back to.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sellavan.common.StringUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.application.MyApplication;

@SuppressLint("SetJavaScriptEnabled")
public class ServiceAgreementActivity extends Activity {
	private View.OnClickListener clickListener = new ServiceAgreementClickListener(this);
	private ImageView backButton;
	private TextView titleText;
	private WebView webView;
	ProgressBar progressBar;
	private WebViewClient webViewClient = new ServiceAgreementWebViewClient(this);
	private WebChromeClient webChromeClient = new ServiceAgreementChromeClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		MyApplication.getInstance().addActivity(this);// 将当前activity加入到应用的activity列表中
		
		backButton = (ImageView) findViewById(R.id.activity_service_agreement_top_bar_back_button);
		titleText = (TextView) findViewById(R.id.activity_service_agreement_top_bar_title_text);
		webView = (WebView) findViewById(R.id.activity_service_agreement_layout_web_view);
		progressBar = (ProgressBar) findViewById(R.id.activity_service_agreement_layout_progress_bar);
		
		Intent intent = this.getIntent();		
		
		webView.clearCache(true);// 清空缓存
		webView.clearFormData();// 清空自动完成缓存
		webView.clearHistory();// 清空浏览历史记录
		WebSettings settings = webView.getSettings();
		// LOAD_NO_CACHE together with the clears above means no earlier copy of the page or its
		// form input is reused.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 无缓存
		settings.setJavaScriptEnabled(true);// 启用JavaScript支持
		settings.setDomStorageEnabled(true);// 开启Local Storeage支持
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		// Page scripts reach the bridge through the global name "simulatedfutures", so renaming it
		// would break those scripts.
		webView.addJavascriptInterface(new ServiceAgreementJsBridge(this, this), "simulatedfutures");
		
		//加载网页界面
		String url = intent.getStringExtra("url");
		// Without a url extra nothing is loaded and the WebView stays blank.
		if (!StringUtils.isNullOrEmpty(url)) {
			webView.loadUrl(url);
		}
		
		//修改抬头
		String title = intent.getStringExtra("title");
		// Without a title extra the heading keeps the text set in the layout.
		if (!StringUtils.isNullOrEmpty(title)) {
			titleText.setText(title);
		}
		
		//为各个控件设置点击监听器
		backButton.setOnClickListener(clickListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}
			
			// Returning true consumes the back key in both cases, so the default back handling
			// never runs.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
