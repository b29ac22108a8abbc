/*
 * Helpers built on HttpURLConnection. They post a map of form fields to a pre-pay URL on a worker
 * thread and hand back the JSON reply, and they read values from the ok_config.cfg asset or the
 * app's manifest meta-data. serializeParams builds the request body that prePayRequestWithJava
 * sends, and PrePayListener receives the parsed reply.
 */
package com.taltevel.helper.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class HeplerWithJava {
	private static final String URL_ENCODING = "utf-8";
	public interface ScanLoginListener{
		public void ScanLoginFinish(String json);
	}
	
	public interface ScanPayListener{
		public void ScanPayFinish(String json);
	}
	
	public interface ScanLoginOKListener{
		public void ScanLoginOKFinish(String json);
	}
	
	public interface PrePayListener {
		public void onPrePayFinish(String json);
	}
	private static String serializeParams(
			Map<String, String> reqParams) {
		// Writes key=value& for each entry in the map's iteration order; only values are
		// URL-encoded, null values become empty, and a trailing & remains, so {a="x y"} gives
		// "a=x+y&".
		StringBuffer params = new StringBuffer();
		for (Map.Entry<String, String> element : reqParams
				.entrySet()) {
			params.append(element.getKey());
			params.append("=");
			String value = element.getValue();
			if (value == null) {
				value = "";
			}
			try {
				params.append(URLEncoder.encode(value, URL_ENCODING));
			} catch(Exception e) {
				e.printStackTrace();
			}
			params.append("&");
		}
		String reqParamsStr = params.toString();
		Logger.d("reqParams:" + reqParamsStr);
		return reqParamsStr;
	}

	public static void prePayRequestWithJava(	final String prePayUrl,final Map<String, String> map,final PrePayListener listener ) {
		new Thread(new Runnable()
		{
			public void run() {
				try {
					URL urlString = new URL(prePayUrl);
					HttpURLConnection conn = (HttpURLConnection) urlString.openConnection();
					// Timeouts are 15 s to connect and 10 s per read.
					conn.setReadTimeout(10000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded;charset=" + URL_ENCODING);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					String json = serializeParams(map);
					Logger.i("POST");
					Logger.i("POST URL : " + prePayUrl);
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream()); 
					// The body bytes are UTF-8, matching the charset declared in Content-Type.
					dos.write(json.getBytes(URL_ENCODING));
					dos.flush();
					int responsecode = conn.getResponseCode();
					Logger.i("The responseCode is: " + responsecode);
					InputStream is = null;
					// Only HTTP 200 reads the body and calls the listener; any other code just
					// disconnects, and no callback follows.
					if(responsecode == HttpURLConnection.HTTP_OK)
					{ 
						is = conn.getInputStream(); 
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int length;
						// Reads 1 KB chunks until read returns -1 (or 0), collecting the whole
						// body before decoding it as UTF-8.
						while ((length = is.read(buffer)) > 0) 
						{
							baos.write(buffer, 0, length);
						}
						byte[] data = baos.toByteArray();
						json = new String(data, URL_ENCODING);
						// The body must be a JSON object; otherwise JSONException is caught below
						// and the listener is not called. The listener gets the re-serialized
						// object, on this worker thread.
						JSONObject jo = new JSONObject(json);
						Logger.i(jo.toString());
						listener.onPrePayFinish(jo.toString());
						
						
					}
					conn.disconnect();
					// no response stream is opened for non-200 responses
					if (is != null) {
						is.close();
					}
					dos.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public static String getOKConfigContentByKey(Context context,String key) {
		String value = "";
		AssetManager assetManager=context.getApplicationContext().getAssets();  
		try (InputStream inputStream = assetManager.open("ok_config.cfg")) {
			Properties properties = new Properties();
			properties.load(inputStream);
			// Gives null when the file is readable but lacks the key; "" is returned only when the
			// asset cannot be opened or read.
			return properties.getProperty(key);
		} catch (IOException e1) {
			Logger.e("Not find ok_config.cfg or not find " + key);
		}
		return value;
	}

	public static String getMeteDataByKey(Context context,String key) {
		String value = "";
		try {
			ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
			if(applicationInfo.metaData != null) { 
				Object keyObject = applicationInfo.metaData.get(key); 
				if (keyObject != null) {
					value = keyObject.toString();
					// A leading "<a>" marker is stripped; with no meta-data or no such key, the
					// result stays "".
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
	
}
