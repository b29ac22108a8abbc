/*
 * Static utilities with no shared state: a background form POST for pre-pay data, splash display
 * from the channel_splash.png asset, a network check, and order-id generation. The rest are
 * lookups in the ok_config.cfg asset and the manifest meta-data, a toast helper and an MD5 hex
 * helper. Threading is up to the caller: prePayRequest calls its listener on its own worker
 * thread, while showChannelSplash needs a thread with a Looper.
 */
package com.taltevel.helper.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Helper {
	/**
	 * Receives the raw response body; it is called only after a 200 response, and from the worker
	 * thread.
	 */
	public interface PrePayListener {
		public void onPrePayFinish(String json);
	}
	
	public static void prePayRequest(final String prePayUrl, final PrePayInfo prePayInfo,
			final PrePayListener listener) {
		// A new thread is started on each call, so any view updates inside the listener have to be
		// posted to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPost httpPost = new HttpPost(prePayUrl);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The whole PrePayInfo travels as a single form field named data, holding its
                // toString() value and URL-encoded as UTF-8.
                NameValuePair dataParam = new BasicNameValuePair("data",
                		prePayInfo.toString());
                params.add(dataParam);
                try
                {
                    HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
                    httpPost.setEntity(httpentity); 
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    Logger.d("===" + httpResponse.getStatusLine().getStatusCode()); 
                    // Any other status returns without calling the listener, and exceptions are
                    // only logged, so a caller gets no callback when the request fails.
                    if(httpResponse.getStatusLine().getStatusCode() == 200)
                    {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        Logger.d("result=" + result); 
                        listener.onPrePayFinish(result);
                    } 
                    else
                    {
                    	return;
                    }
                } catch (Exception e){
                    Logger.d(e.toString()); 
                } 
             }
		}).start();
	}
	
	public static void showChannelSplash(Context context,long milliseconds){
		RelativeLayout relativeLayout = new RelativeLayout(context);
		AssetManager assetManager=context.getAssets();
		// try-with-resources closes the asset stream after BitmapDrawable has decoded it; if the
		// asset is missing, the layout gets no background but the dialog is still shown.
		try (InputStream is = assetManager.open("channel_splash.png")) {
			BitmapDrawable bd = new BitmapDrawable(is);
			relativeLayout.setBackground(bd);	
		} catch (IOException e) {
			Logger.w("IOException: not find channel_splash.png picture !");
		}
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(relativeLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
		// new Handler() binds to the calling thread's Looper, so the dismissal runs on that thread
		// after the delay; for example, 3000 shows the splash for about three seconds.
		new Handler().postDelayed(new Runnable(){    
			public void run() {    
				dialog.dismiss();
			} 
		}, milliseconds);
	}

	/**
	 * 加载开屏画面，返回横竖屏标识  横屏：0；竖屏：1；错误-1000
	 */
	public static int loadSplasView(Context context,View view){
		AssetManager assetManager=context.getAssets();
		try (InputStream is = assetManager.open("channel_splash.png")) {
			if (is == null) {
				return -1000;
			}
			BitmapFactory.Options opt = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			view.setBackground(bd);
			// outWidth and outHeight are filled by decodeStream; a 1920x1080 image gives 0, while
			// 1080x1920 or a square image gives 1.
			if (opt.outWidth > opt.outHeight) {
				return 0;
			}else{
				return 1;
			}
		} catch (IOException e) {
			Logger.w("IOException: not find channel_splash.png image");
			return -1000;
		}

	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		if (cm == null) { 
			return false; 
		}else{
			// Returns true as soon as any listed network is CONNECTED; a null array, or no
			// connected entry, gives false.
			NetworkInfo[] info = cm.getAllNetworkInfo(); 
			if (info != null) { 
				for (int i = 0; i < info.length; i++) { 
					if (info[i].getState() == NetworkInfo.State.CONNECTED) { 
						return true; 
					} 
				} 
			}
		}
		return false;
	}
	
	public static String getOrderId() {  
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());  
		String temp;  
		do {  
			// The 14 timestamp characters are followed by (int)((r*9+1)*1000) with r in [0,1),
			// which is 1000 to 9999, so one pass gives 18 characters; for example, r = 0.5 appends
			// 5500.
			temp = format.format(System.currentTimeMillis()) + String.valueOf((int)((Math.random()*9+1)*1000)); 
		} while (temp.length() < 18);  
		return temp;  
	}
	
	public static String getOKConfigContentByKey(Context context,String key) {
		String value = "";
		AssetManager assetManager=context.getApplicationContext().getAssets();  
		// Returns properties.getProperty(key), which is null when the file loads but lacks the
		// key; "" is returned only when the asset cannot be opened or read.
		try (InputStream inputStream = assetManager.open("ok_config.cfg")) {
			Properties properties = new Properties();
			properties.load(inputStream);
			return properties.getProperty(key);
		} catch (IOException e1) {
			Logger.e("Not find ok_config.cfg or not find " + key);
		}
		return value;
	}
	
	public static void showToast(final Activity activity,final String msg) { 
		// Posting through runOnUiThread lets callers on any thread show the toast.
		activity.runOnUiThread(new Runnable() { 
			public void run() {  
				Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);     
				toast.show();  
			} 
		}); 
	}
	
	public static String getMeteDataByKey(Context context,String key) {
		String value = "";
		try {
			ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
			if(applicationInfo.metaData != null) { 
				Object keyObject = applicationInfo.metaData.get(key); 
				if (keyObject != null) {
					value = keyObject.toString();
					// A leading "<a>" marker is dropped, so "<a>12345" becomes "12345"; a missing
					// key or absent meta-data leaves the result as "".
					if (value.startsWith("<a>")) {
						value = value.substring(3);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("Not find " + key + "in manifest.");
		}
		return value; 
	}
	public static class MD5 {  
		private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };  
		/**
		 * getMD5 and getHash give the same result: the lowercase hex MD5 of s, encoded with the
		 * platform default charset.
		 */
		public static final String getMD5(String s) {
			return getHash(s);
		}
		public static String getHash(String s) { 
			try { 
				MessageDigest digest = MessageDigest.getInstance("MD5"); 
				digest.update(s.getBytes());
				return toHexString(digest.digest());
			} 
			catch (NoSuchAlgorithmException e) { 
				e.printStackTrace(); } 
				// On NoSuchAlgorithmException the input string itself is returned, unhashed.
				return s; 
			} 
		public static String toHexString(byte[] bytes) {  
			StringBuilder md5StrBuff = new StringBuilder(32);
			for (int i = 0; i < bytes.length; i++) { 
				// Each byte becomes two lowercase hex digits, high nibble first; masking before
				// the shift keeps negative bytes in range, so (byte)0xFA gives 'f' then 'a'.
				md5StrBuff. append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4 ]).append(HEX_DIGITS[bytes[i] & 0x0f ]); 
			} 
			return md5StrBuff.toString(); 
		} 
	} 
}
