/*
 * Static helpers for the SDK screens and server calls: resource lookups by name, input filtering
 * and e-mail checking, reading keys from the property.cfg asset, finding a local IPv4 address,
 * counting CPU cores and storing the last login kind in the lk_oversea_sdk_cfg preferences. The IP
 * and config helpers feed LKThirdRegister and LKOverseaConstant.getUrl, and loginTypeRember writes
 * what lastLoginType later reads.
 */
package com.lk.kakao.koreasdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LKUtils  {	
		
	/**
	 * 根据名称得到layout的id。如果得不到，返回0
	 * @param context
	 * @param name 资源名
	 * @return id
	 */
	public static int getResLayoutId(Context context, String name) {
		// getIdentifier returns 0 when no layout has that name.
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
	
	/**
	 * 根据名称获得style的id,进行样式的加载
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getResStyleId(Context context, String name){
		return context.getResources().getIdentifier(name, "style",context.getPackageName());
	}
	
	/**
	 * 根据名字获得drawable相对应的id
	 * @param context
	 * @param name
	 * 
	 * @return
	 */
	public static int getDrawableId(Context context, String name){
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	
	/**
	 * 功能获取string value
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getStringValue(Context context , String name){
		Resources resources = context.getResources();
		// A name with no string resource gives id 0, and getString then throws
		// Resources.NotFoundException to the caller.
		return resources.getString(resources.getIdentifier(name, "string", context.getPackageName()));
	}
		
	
	/**字符过滤**/
	public static String stringFilter(String input) throws PatternSyntaxException{
		String parten = "[^a-zA-Z0-9@_.-]";	
		Pattern p = Pattern.compile(parten);		
		Matcher m = p.matcher(input);		
		return m.replaceAll("").trim();
	}
	
	/**获得值**/
	public static int getDimenValue(Context context, String name){
		int pix = 0;
		try{
		Resources resources = context.getResources();		
		// A missing dimen gives id 0, whose lookup throws NotFoundException; it is caught and 0
		// pixels are returned.
		pix = resources.getDimensionPixelSize(resources.getIdentifier(name, "dimen", context.getPackageName()));
		}catch (Resources.NotFoundException e){
			e.printStackTrace();
		}
		return pix;
	}
	
	/**获得本地配置属性文件中的参数
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getPropertiesParameter(Context context,String key){
		String value="";
		// The asset is reopened and parsed on every call.
		try (java.io.InputStream in = context.getAssets().open("property.cfg")) {
			// 从assets中的property.cfg读取配置
            Properties props = new Properties();  
            props.load(in);
            // getProperty gives null for an absent key, so callers see null there but "" when the
            // file itself fails.
            value = props.getProperty(key);      
        } catch (Exception e) {  
            e.printStackTrace();  
            value="";
        }
		return value;
	}
	
	/**
	 * 验证邮箱地址是否正确
	 */
	public static boolean checkEmail(String email) {
		boolean flag = false;
		try {
			// 邮箱的正则表达式
			String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			// A null email throws inside matcher, is caught, and gives false.
			flag = matcher.matches();
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 根据当前的cpu得出cpu数量
	 * @return
	 */
	public static int getCoreSize(){
		FileFilter fileFilter = new FileFilter() {					//正则文件过滤	
			@Override
			public boolean accept(File pathname) {	
				// Counts entries named cpu followed by digits, such as cpu0 and cpu7, and skips
				// others such as cpufreq.
				if(Pattern.matches("cpu[0-9]+", pathname.getName())){
					return true;
				}
				return false;
			}
		};
		int core=1;
		try{
			// listFiles returns null when the path cannot be listed; the NullPointerException that
			// follows is caught and core keeps its starting 1.
			core = new File("/sys/devices/system/cpu/").listFiles(fileFilter).length;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only an empty listing gets here, since a failure above leaves core at 1.
		if(core<1){
			core = Runtime.getRuntime().availableProcessors();
		}
		return core>=1?core:1;
	}
	
	/**
	 * 获得用户的ip,为注册或者登录的时候准备的
	 * @param activity
	 * @return 可能为"" 未获取成功
	 */
	public static String getPhoneIp(Activity activity){
		// The activity is not used; the result is whatever getLocalIpAddress finds, possibly "".
		String ip ="";
		ip=getLocalIpAddress();
		return ip;
	}
	public static String intToIp(int ipaddr) {  
	    return (ipaddr & 0xFF) + "." +   ((ipaddr >> 8) & 0xFF) + "." +    ((ipaddr >> 16) & 0xFF) + "."+ ((ipaddr >> 24) & 0xFF );  
	}  
	
	/**
	 * 记住用户的登录类型
	 * @param activity
	 * @param remember
	 */
	public static void loginTypeRember(Activity activity, String remember){
		SharedPreferences sp = activity.getSharedPreferences("lk_oversea_sdk_cfg",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Set to true on every call, whatever kind is saved.
		editor.putBoolean("showItem", true);
		//类型为1且记住了密码时重置为0，否则，记住当前登录的模式
		if(remember.equals("1")){
			// When kind "1" arrives and remberpwd is true, "0" is stored instead; every other kind
			// is stored as given.
			if(sp.getBoolean("remberpwd", false)){
				editor.putString("loginType", "0");
			}else{
				editor.putString("loginType", remember);
			}
		}else{
			editor.putString("loginType", remember);
		}
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * 得到用户最后一次登录类型，0为初始值
	 * 
	 * @param activity
	 * @return
	 */
	public static int lastLoginType(Activity activity) {
		int loginType = 0;
		try {
			SharedPreferences sp = activity.getSharedPreferences(
					"lk_oversea_sdk_cfg", Activity.MODE_PRIVATE);
			// Kept as a String; text that is not a decimal int makes valueOf throw, and the catch
			// returns 0.
			loginType = Integer.valueOf(sp.getString("loginType", "0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginType;
	}
	
	public static String getLocalIpAddress() {
	    try {
	        // Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
	        // addresses are skipped and "" means none was found.
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {
	                	if(inetAddress instanceof Inet4Address ){
	                		return inetAddress.getHostAddress().toString();
	                	}
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        Log.e("here", ex.toString());
	    }
	    return "";
	}
        /**
	 * 运营平台Log显示
	 * 
	 */
	public static void SDKLog(String msg){
        // Logs at info level under one fixed tag.
        Log.i("LK_Platform", msg);
	}
}
