/*
 * Shared settings for the account server calls: login-kind codes, two fixed XML-RPC endpoints that
 * getUrl picks between or overrides from configuration, the remote method names passed as
 * requestMethod, and result codes. getUrl reads the property.cfg asset on each call.
 */
package com.lk.kakao.koreasdk;

import android.app.Activity;

public class LKOverseaConstant {
	
	/**目前登录进入的类型**/
	public static int LK_REGISTER_LOGIN = 1;
	/**
	 * Login kinds 1 to 3 are public and not final, so any code can reassign them at runtime.
	 */
	public static int LK_VISITOR_LOGIN = 2;

	public static int LK_THIRD_LOGIN = 3;
	
	/** 测试地址**/
	public static final String HOST_URL_TEST = "http://203.0.113.10:8085/overseamid/xmlRpcServerServlet";
	
	/** 正式地址**/	
	public static final String HOST_URL_OFFICIAL = "http://203.0.113.20:8085/overseamid/xmlRpcServerServlet";	
		
	/**
	 * 根据properties文件中是否是debug来选择测试地址或者正式地址；
	 * @return
	 */
	public static String getUrl(Activity activity) {
		// A server named by property.cfg's xmlrpc.url takes the place of both fixed addresses.
		String server = LKUtils.getPropertiesParameter(activity, "xmlrpc.url");
		// A null from an absent key and an empty value both fall through to the debug check.
		if (server != null && server.length() > 0) {
			return server;
		}
		// getPropertiesParameter returns "" when the file cannot be read, which leads to the
		// official address.
		String isDebug = LKUtils.getPropertiesParameter(activity, "debug");
		// Only the exact lowercase "true" picks the test address; "TRUE", "1" or an absent key
		// pick the official one.
		String url = 
				"true".equals(isDebug) ? HOST_URL_TEST
				:HOST_URL_OFFICIAL;
		return url;
	}

	// google，facebook授权注册类型
	public static int GOOGLE_LOGIN_REGISTER_TYPE =10;
	public static int FACEBOOK_LOGIN_REGISTER_TYPE =12;

	public static int KAKAO_LOGIN_REGISTER_TYPE = 12;
	
	/** 注册接口*/
	public final static String  REGISTER_USER="overseamid.registerUser";
	
	/** 登录接口*/
	public final static String  USER_LOGIN="overseamid.login";
	
	/**第一个应用启动进行注册登录**/
	public final static String LOGIN_USER = "overseamid.regLoginKakao";
	/**绑定账号**/
	public final static String BIND_ACCOUNT = "overseamid.bindPassportName";
	/**查找绑定账号**/
	public final static String  FIND_BIND_ACCOUNT= "overseamid.getBindPassportById";
	/**查找历史账户***/
	public final static String  HISTORY_ACCOUNT_REQUEST= "overseamid.getAccountById";
	/**发送邮件***/
	public final static String  SEND_EMAIL = "overseamid.sendMailUpdatePwd";
	/**修改密码***/
	public final static String MODIFY_PWD="overseamid.updatePassportPwd";
	/**注销账号***/
	public final static String LOGOUT_ACCOUNT = "overseamid.cancelPassport";
		
	/** 数据查询失败**/
	public static final int FAIL = -1;
	/** 数据查询成功**/
	public static final int SUCCESS = 1;
	/** 取消**/
	public static final int CANCEL = 2;
	
}
