/*
 * Demo screen that drives the PluginInterface singleton. onCreate inflates a layout named "test"
 * and wires its tagged buttons to onClick. It then logs the signing-certificate hashes of a fixed
 * package and initializes the plugin with a game id. Each button tag selects one plugin call, and
 * most callbacks write their result into the responseText field. The back key and the exit button
 * share one exit listener, and activity lifecycle events and results are forwarded to the plugin
 * after the superclass handles them.
 */
package com.taltevel.helper.test;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.taltevel.bean.PayParams;
import com.taltevel.channel.PlatformState;
import com.taltevel.channel.PlatformStateExt;
import com.taltevel.channel.external.ExternalListener;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "demo";
	/**
	 * mInputAmount is read only by the buy branch; mOutputResponse is the single display that
	 * init, login, unregister and exit callbacks overwrite.
	 */
	private EditText mInputAmount,mOutputResponse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is resolved by name at runtime rather than through a generated R constant, so
		// a layout called "test" must exist in this package's resources.
		int resourceId = getResources().getIdentifier("test", "layout", getPackageName());
		View v = LayoutInflater.from(this).inflate(resourceId, null);
		setContentView(v);
		// initView must run before TALTEVELInit, because the init callbacks write to mOutputResponse,
		// which initView assigns.
		initView(v);
		
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String packageName = "com.kakaogames.lmzgplay";
			// GET_SIGNATURES fills packageInfo.signatures; if the package is not installed,
			// NameNotFoundException is caught below and only logged, so startup continues to the
			// plugin init.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures) {
				// Each certificate is hashed on its own with the "SHA" (SHA-1) digest, using a
				// fresh MessageDigest per signature so the hashes do not mix.
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());
				// Base64 flag 0 is DEFAULT, so each logged hash ends with a newline; the result is
				// only written to the log and not kept.
				Log.e("hash key", new String(Base64.encode(messageDigest.digest(), 0)));
			}

		}catch (PackageManager.NameNotFoundException e1) {
			Log.e("name not found", e1.toString());
		}catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		}catch (Exception e){
			Log.e("exception", e.toString());
		}
		// PlatformState receives the activity before the plugin init call below.
		PlatformState.getInstance().onCreate(this);

		// The init config is a JSON string carrying only gameId; this listener is where the
		// activity reacts to init, account-switch and logout events that the plugin raises later.
		PluginInterface.getInstance().TALTEVELInit(this, "{\"gameId\":\"182\"}",new Listener.InitListener(){

			@Override
			public void onInitFailed() {
				Log.d(TAG, "onInitFailed");
			}
			
			@Override
			public void onInitSuccess(String info) {
				Log.d(TAG, "onInitSuccess=" + info);
				mOutputResponse.setText(info);
			}

			@Override
			public void onSwitchAccountSuccess(String info) {
				Log.d(TAG, "onSwitchAccountSuccess=" + info);
				mOutputResponse.setText(info);
				// One JSON object is reused. TALTEVELCreateRole gets the first five fields, and
				// TALTEVELEnterGame gets those five plus four more. If info has no "userId",
				// getString throws and neither call is made.
				JSONObject jsonObj = new JSONObject();
			    try {
			    	JSONObject json = new JSONObject(info);
			    	String userId = json.getString("userId");
					jsonObj.put("userName", userId);
					jsonObj.put("roleId", "324132145");
					jsonObj.put("roleName", "?????");
					jsonObj.put("serverId", "1231542");
					jsonObj.put("serverName", "?????");
					PluginInterface.getInstance().TALTEVELCreateRole(jsonObj.toString());
					
					jsonObj.put("roleLevel", "3");
					jsonObj.put("vipLevel", "5");
					jsonObj.put("roleUnion", "");
					jsonObj.put("roleBalance", "");
					PluginInterface.getInstance().TALTEVELEnterGame(jsonObj.toString());
				}catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onLogoutSuccess() {
				Log.d(TAG, "onLogoutSuccess=");
				mOutputResponse.setText("onLogoutSuccess");
			}

			@Override
			public void onSwitchAccountFailed(int errorCode) {
				Log.d(TAG, "onSwitchAccountSuccess=" + errorCode);
				mOutputResponse.setText(String.valueOf(errorCode));
			}
		});
	}
	
	private void initView(View view){
		// Buttons are found by tag, and onClick dispatches on the same tag strings, so a tag
		// renamed in the layout must be renamed in both places.
		view.findViewWithTag("loginButton").setOnClickListener(this);
		view.findViewWithTag("buyButton").setOnClickListener(this);
		view.findViewWithTag("unregisterButton").setOnClickListener(this);
		view.findViewWithTag("userCenterButton").setOnClickListener(this);
		view.findViewWithTag("showFriendsButton").setOnClickListener(this);
		view.findViewWithTag("logoutButton").setOnClickListener(this);
		view.findViewWithTag("shareButton").setOnClickListener(this);
		view.findViewWithTag("clauseButton").setOnClickListener(this);
		view.findViewWithTag("exitButton").setOnClickListener(this);
		
		mInputAmount = (EditText)view.findViewWithTag("lk_pay_amount");
		
		mOutputResponse = (EditText)view.findViewWithTag("responseText");
		
	}
	
	@Override
	public void onClick(View v) {
		
		// The tag string is the only dispatch key; a tag matching none of the branches below, or
		// the empty tag, does nothing.
		String tag = (String) v.getTag();
		Log.d(TAG,"-------------click tag="+tag);
		if(tag.equals("loginButton")){
			// Login passes an empty extra string and reports through the three LoginListener
			// callbacks.
			PluginInterface.getInstance().TALTEVELLogin(this, "",new Listener.LoginListener(){
				@Override
				public void onLoginSuccess(final String info) {
					Log.d(TAG, "onLoginSuccess=" + info);
					mOutputResponse.setText(info);
					// The second update is posted to the main looper, so it runs on the UI thread
					// after the current callback returns.
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run() {
							mOutputResponse.setText(info);
						}
					});
				}
				
				@Override
				public void onloginFailed(int errorCode, String info) {
					Log.d(TAG, "onLoginSuccess=" + errorCode);
					mOutputResponse.setText(String.valueOf(errorCode));
				}
				
				@Override
				public void onLoginCancel() {
					Log.d(TAG, "onLoginCancel");
					
				}
			});
		}else if(tag.equals("buyButton")){
			String amount = "";
			if(!TextUtils.isEmpty(mInputAmount.getText().toString())){
				amount = mInputAmount.getText().toString();
			}
			
			JSONObject jsonObj = new JSONObject();

			try {
				jsonObj.put("goodsNum", "10");
				jsonObj.put("productDesc", "???");
				jsonObj.put("roleLevel", "3");
			}catch (JSONException e) {
				e.printStackTrace();
			}
			// The static User fields are set before TALTEVELPay is called, so they hold these values
			// during the pay call.
			User.userId = "12345";
			User.serverId = "336688";
			// PayParams gets six fixed string arguments; the log line below prints whichever of
			// them getAmount returns.
			PayParams params = new PayParams("5500", "customeInfo", "200다이아", "lmzg_200", "5500", "1");
			Log.i("lk_pay", params.getAmount());
			PluginInterface.getInstance().TALTEVELPay(this, params,new Listener.PayListener(){
				@Override
				public void onPaySuccess(String info) {
					Log.i("LK_Platform", "onPaySuccess:");
				}
				
				@Override
				public void onPayFailed() {
					Log.i("LK_Platform", "onPayFailed:");
				}
				
				@Override
				public void onPayCancel() {
					Log.i("LK_Platform", "onPayCancel:");
				}
			});
		}else if(tag.equals("unregisterButton")){
			// Both unregister outcomes replace the display text with the callback name.
			PluginInterface.getInstance().unregister(new ExternalListener.UnRegisterListener(){
				@Override
				public void onUnRegisterSuccess() {
					mOutputResponse.setText("onUnRegisterSuccess");					
				}

				@Override
				public void onUnRegisterFailed() {
					mOutputResponse.setText("onUnRegisterFailed");
				}
			});
		}else if(tag.equals("userCenterButton")){
			// This pop-up goes through PlatformStateExt instead of PluginInterface, keyed by a
			// fixed string.
			PlatformStateExt.getInstance().showPopUp(this, "sszj_google_login");
		}else if(tag.equals("showFriendsButton")){
			// Friend and gift results are only written through Logger, not to the display.
			PluginInterface.getInstance().showFriends("", new ExternalListener.InviteAndSendGiftsListener() {
				
				@Override
				public void onSendGiftsSuccess() {
					Logger.d("onSendGiftsSuccess");
				}
				
				@Override
				public void onSendGiftsFailed() {
					Logger.d("onSendGiftsFailed");
				}
				
				@Override
				public void onInviteSuccess() {
					Logger.d("onInviteSuccess");
				}
				
				@Override
				public void onInviteFailed() {
					Logger.d("onInviteFailed");
				}
			});
		}else if(tag.equals("logoutButton")){
			PluginInterface.getInstance().TALTEVELLogout(this, "", new Listener.LogoutListener(){
				@Override
				public void onLogoutSuccess() {
					Log.d(TAG, "onLogoutSuccess");
					mOutputResponse.setText("");			
				}

			});
		}else if(tag.equals("shareButton")){
			// The share button asks for the invite-friends count; the returned JSON is only
			// logged.
			PluginInterface.getInstance().getInviteFriendsCount(this, new ExternalListener.GetInviteFriendsCountListener() {
				@Override
				public void getFriendsCountSuccess(String json) {
					Logger.d("getFriendsCountSuccess:"+json);
				}
				
				@Override
				public void getFriendsCountFailed() {
					Logger.d("getFriendsCountFailed:");
				}
			});
		}else if(tag.equals("clauseButton")){
			PluginInterface.getInstance().showClause(this);
		}else if(tag.equals("exitButton")){
			// Passes the shared mExitListener, the same instance the back key uses.
			PluginInterface.getInstance().TALTEVELExit(this, mExitListener);
		}else if(tag.equals("")){
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount() == 0 limits this to the first key-down event, so holding back does not
		// call TALTEVELExit repeatedly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
			Log.i(TAG, " click back key");
			PluginInterface.getInstance().TALTEVELExit(this, mExitListener);
        }
		// Falls through to super, so the default back-key handling still runs after TALTEVELExit.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * This field initializer runs during construction, before onCreate; its callbacks touch
	 * mOutputResponse only when the plugin later invokes them.
	 */
	Listener.ExitListener mExitListener = new Listener.ExitListener(){

		@Override
		public void onExitSuccess() {
			Log.d(TAG, "exit sueccess !");
			mOutputResponse.setText("onExitSuccess");
		}

		@Override
		public void onExitCancel() {
			Log.d(TAG, "exit cancel !");
			mOutputResponse.setText("onExitCancel");			
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the plugin unfiltered, whatever its requestCode.
		PluginInterface.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onResume() {
        // Each lifecycle override calls super first and then the plugin method of the same name.
        super.onResume();
        PluginInterface.getInstance().onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        PluginInterface.getInstance().onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
        PluginInterface.getInstance().onStop();
    }
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // The new intent is only handed to the plugin; setIntent is not called, so getIntent()
        // still returns the intent that started the activity.
        PluginInterface.getInstance().onNewIntent(newIntent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginInterface.getInstance().onDestroy();
    }

}
