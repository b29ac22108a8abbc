/*
 * Modal dialog that asks the user to accept two terms by ticking two checkboxes, each with an
 * underlined link that opens ClauseDetails on the matching page. Ticking both, in either order,
 * dismisses it; unticking one clears its flag so the other alone cannot close it. Views are found
 * by tag in a layout looked up by name, and the context lives in a static field that the static
 * getResId also reads.
 */
package com.lk.kakao.koreasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class ClauseDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	/**
	 * Static, so each new dialog replaces it for every instance, and getResId resolves names
	 * against the context from the last constructor call.
	 */
	private static Context mContext;
	
	private TextView mServiceProtocolLink;
	private TextView mPorsonalProtocolLink;
	private CheckBox mServiceProtocol;
	private CheckBox mPersonalProtocol;
	
	// 是否选中
	private boolean mServiceAgree = false;
	/**
	 * Both flags start false for each dialog, so agreement is not carried from one instance to the
	 * next.
	 */
	private boolean mPersonalAgree = false;
	
	public ClauseDialog(Context context) {
		// The theme is looked up by the name clauseDialog; with no such style the id is 0 and
		// Dialog uses its default theme.
		super(context, context.getResources().getIdentifier("clauseDialog", "style", context.getPackageName()));
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 不允许点击外部关闭dialog
		setCanceledOnTouchOutside(false);
		
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 获取屏幕宽度
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		
		// Two fifths of screen width, e.g. 1080 pixels gives 432; the height wraps the content.
		final int width = screenWidth * 2 / 5;
		
		// 用于填充布局的标准ui
		LayoutInflater inflater = this.getLayoutInflater();
		
		View clauseView = inflater.inflate(getResId("lk_korea_clause", "layout"), null);
		
		// 服务条款checkbox,协议跳转,个人协议checkbox,协议跳转
		mServiceProtocol = ((CheckBox)clauseView.findViewWithTag("lk_korea_service_item"));
		// The casts require these tags to sit on a CheckBox and on TextViews in the layout.
		mServiceProtocolLink = ((TextView)clauseView.findViewWithTag("lk_korea_service_item_link"));
		mPersonalProtocol = ((CheckBox)clauseView.findViewWithTag("lk_korea_personal_item"));
		mPorsonalProtocolLink = ((TextView)clauseView.findViewWithTag("lk_korea_personal_item_link"));
		
		
		// Add underline to textview
		mServiceProtocolLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线  
	        
		// Link text comes from string resources, while the page each link opens is fixed in
		// onClick.
		mServiceProtocolLink.setText(mContext.getString(getResId("lk_kakao_service_link", "string")));
		
		// Add underline to textview	
		mPorsonalProtocolLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线   
	
		mPorsonalProtocolLink.setText(mContext.getString(getResId("lk_kakao_personal_link", "string")));
		// 服务条款checkbox，个人协议checkbox设置监听事件
		mServiceProtocol.setOnCheckedChangeListener(this);
		mPersonalProtocol.setOnCheckedChangeListener(this);
		
		// 服务协议跳转，个人协议跳转
		mServiceProtocolLink.setOnClickListener(this);
		mPorsonalProtocolLink.setOnClickListener(this);	
		
		this.setContentView(clauseView, new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));		
	}
	
	public void onClick(View v) {
		// Dispatches on the view's tag string; only the two link views register this listener.
		String tag = (String)v.getTag();
		Intent it = new Intent(mContext, ClauseDetails.class);
		if(tag.equals("lk_korea_service_item_link")){
			it.putExtra("url", "http://www.sdk-vendor.example/terms/service.html");
		}else if(tag.equals("lk_korea_personal_item_link")){
			it.putExtra("url", "http://www.sdk-vendor.example/terms/person.html");
		}
		// Opening a terms page neither ticks a box nor dismisses the dialog.
		mContext.startActivity(it);
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box sets only its own flag, then dismisses if the other is already true: ticking
		// personal first sets mPersonalAgree, and a later service tick finds it and closes.
		String tag = (String)buttonView.getTag();
		if(tag.equals("lk_korea_service_item")){
			if(isChecked){
				mServiceAgree = true;
				if(mPersonalAgree){
					dismiss();
				}
			}else if(!isChecked){
				mServiceAgree = false;
			}
		}else if(tag.equals("lk_korea_personal_item")){
			if(isChecked){
				mPersonalAgree = true;
				if(mServiceAgree){
					dismiss();
				}
			}else if(!isChecked){
				mPersonalAgree = false;
			}
		}
	}
	
	// 获取资源id
	private static int getResId(String name, String defType) {
		return mContext.getResources().getIdentifier(name, defType, mContext.getPackageName());
	}
}
