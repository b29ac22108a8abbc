/*
 * Activity that shows one terms page. It reads the "url" extra, inflates a layout looked up by
 * name, and finds its WebView and close button by view tag. It sizes the content to 70% of screen
 * width and 90% of height, then loads the page; the close button and the back key both end it.
 */
package com.lk.kakao.koreasdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.taltevel.helper.utils.Logger;

public class ClauseDetails extends Activity implements View.OnClickListener{
	
	// 用于显示条款
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; a window feature requested after content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		String url = this.getIntent().getStringExtra("url");
		
		// 获取屏幕的宽度和高度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		int winHeight = dm.heightPixels;
		int winWidth = dm.widthPixels;
		
		// Integer math: a 1080 × 1920 screen gives 756 × 1728 pixels.
		int width = winWidth * 7 / 10;
		int height = winHeight * 9 / 10;
		
		// 用于填充布局的标准ui
		LayoutInflater inflater = this.getLayoutInflater();
		
		View clauseView = inflater.inflate(getResId("lk_korea_clause_details", "layout"), null);
		
		// findViewWithTag returns null when no view carries the tag, so the layout must set these
		// exact tag strings.
		mWebView = ((WebView)clauseView.findViewWithTag("lk_korea_clause_details"));
		
		View closeBtn = clauseView.findViewWithTag("lk_kakao_close");
		closeBtn.setOnClickListener(this);
		
		this.setContentView(clauseView, new RelativeLayout.LayoutParams(width, height));
		
		showRegulations(url, mWebView);
	}
	
	private void showRegulations(String url , WebView webView) {
		// UTF-8 is the fallback when the page declares no encoding; zoom is off and text is drawn
		// one step smaller.
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(false);
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		try {
			webView.loadUrl(url); 
		} catch (Exception e) {
			Logger.d("Show clause details Exception："+e.getMessage());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity and the event still goes on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		// Only the close button registers this listener, so any click here means close.
		finish();
	}
	
	private int getResId(String name, String defType) {
		return this.getResources().getIdentifier(name, defType, this.getPackageName());
	}
}
