/*
 * Sends account registration and login calls to the XML-RPC server from LKOverseaConstant.getUrl.
 * Each request carries positional parameters built from the account, password, two generated keys,
 * the user id, the device id from Utils.id and a local IPv4 address. Both methods wait on the
 * network call and return the server's string, or "" on any failure.
 */
package com.lk.kakao.koreasdk;

import android.app.Activity;

import com.base.Crypto;
import com.taldatec.util.Base64;
import com.taltevel.helper.common.Utils;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;

import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;

public class LKThirdRegister {

	/**
	 * @param userId 用户id
	 * @param account 账号
	 * @param pwd 密码
	 * @param loginType 登录类型
	 * @param requestMethod 调用的接口
	 * @return 请求结果，失败时为空字符串
	 */
	public static String requestThirdRegister(final Activity activity,String userId,String account, final String pwd, final int loginType,
			String requestMethod) {
		// Stays "" when any step throws, including a non-numeric userId or a reply that is not a
		// String.
		String result = "";
		try {
			// 设置要调用的接口和路径
			String url = LKOverseaConstant.getUrl(activity);
			String method = requestMethod;
			// 定义参数
			Vector params = new Vector();
			// The server reads these by position, so their order must match the remote method's
			// parameter list.
			params.addElement(account); // 账号
			params.addElement(pwd); // 密码
			params.addElement(Base64.encodeBytes(Crypto.generateKey(activity, Helper.MD5.getMD5("111111"), String.valueOf(System.currentTimeMillis())), 8)); // 加密key
			params.addElement(loginType); // 登录类型
			// Integer.valueOf throws NumberFormatException for a userId that is not a decimal int;
			// the catch turns that into "".
			params.addElement(Integer.valueOf(userId)); // 用户id
			params.addElement(Utils.id(activity)); // 每台手机唯一的机器码
			// 获取不到ip时使用默认ip
			if(LKUtils.getPhoneIp(activity).equals("")){
				params.addElement("203.0.113.30"); // 用户ip
			}else{
				params.addElement(LKUtils.getPhoneIp(activity)); // 用户ip
			}
			params.addElement(Base64.encodeBytes(Crypto.generateKey(activity, account, String.valueOf(System.currentTimeMillis())), 8));
			// Appends the servlet path only when it is missing, so a bare host from xmlrpc.url
			// reaches the same servlet as the fixed addresses.
			XmlRpcClient server = new XmlRpcClient(url.endsWith("/xmlRpcServerServlet") ? url : url + "/xmlRpcServerServlet");
			result = (String) server.execute(method, params);
			Logger.d("requestThirdRegister result="+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 注册登录
	 * @param userId 用户id
	 * @param account 游戏输入的账号
	 * @param pwd 游戏输入的密码
	 * @param requestMethod 调用的接口
	 * @return 请求结果，失败时为空字符串
	 */
	public static String loginRegister(final Activity activity,String userId,String account, final String pwd,
			String requestMethod) {
		String result = "";
		try {
			// 设置要调用的接口和路径
			String url = LKOverseaConstant.getUrl(activity);
			String method = requestMethod;
			// 定义参数
			Vector params = new Vector();
			// Unlike requestThirdRegister, there is no loginType and the second key comes before
			// the ip.
			params.addElement(account); // 账号
			params.addElement(pwd); // 密码
			params.addElement(Base64.encodeBytes(Crypto.generateKey(activity, Helper.MD5.getMD5("111111"), String.valueOf(System.currentTimeMillis())), 8)); // 加密key
			params.addElement(Integer.valueOf(userId)); // 用户id
			params.addElement(Utils.id(activity)); // 每台手机唯一的机器码
			params.addElement(Base64.encodeBytes(Crypto.generateKey(activity, account, String.valueOf(System.currentTimeMillis())), 8));
			// 获取不到ip时使用默认ip
			if(LKUtils.getPhoneIp(activity).equals("")){
				params.addElement("203.0.113.30"); // 用户ip
			}else{
				params.addElement(LKUtils.getPhoneIp(activity)); // 用户ip
			}
			
			// The url is used as getUrl returns it, with no servlet path appended.
			XmlRpcClient server = new XmlRpcClient(url);
			result = (String) server.execute(method, params);
			Logger.d("requestThirdRegister result="+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
}
