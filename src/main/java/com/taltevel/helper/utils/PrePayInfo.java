/*
 * Builds a signed, Base64-encoded JSON order payload and the request URL for a chosen pay channel.
 * The constructor snapshots the current User fields and the manifest channel code. getPrePayUrl
 * reads the asset config and stores the signing key, and toString then signs and encodes the
 * payload, so getPrePayUrl must run first.
 */
package com.taltevel.helper.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.util.Properties;

import org.json.JSONObject;

public class PrePayInfo {

	private Context mContext;

	private final String USERNAME = "userName"; // 用户名, = userId
	private final String ORDERIDCLIENT = "orderidClient"; // String 定单号
	private final String CHARGEMONEY = "chargeMoney"; // 支付金额
	private final String GATEWAYID = "gatewayId"; // String 游戏服务器ID
	private final String GAMEID = "gameId"; // 游戏ID
	private final String CUSTOMINFO = "customInfo"; // 游戏方自定义信息
	private final String PLATNAME = "platName";
	private final String SIGN = "sign";

	private String signKey;
	private String userName; // 用户名, = userId
	private String orderidClient; // String 定单号
	private String chargeMoney; // 支付金额
	private String gatewayId; // String 游戏服务器ID
	private String gameId; // 游戏ID
	private String customInfo; // 游戏方自定义信息
	private String channelCode;

	/**
	 * User values are copied here, so later changes to User do not reach this order.
	 */
	public PrePayInfo(Context context, String customInfo, String chargeMoney,
			String orderidClient) {
		this.mContext = context;
		this.userName = User.userId;
		this.orderidClient = orderidClient;
		this.chargeMoney = chargeMoney;
		this.gatewayId = User.serverId;
		this.gameId = User.gameId;
		this.customInfo = customInfo;
		this.channelCode = Helper.getMeteDataByKey(context, "channelCode");
		if (TextUtils.isEmpty(channelCode)) {
			throw new IllegalAccessError(
					"not find mate-data channelCode on AndroieManifest.xml !");
		}
	}

	public String getPrePayUrl(String payChannel) {
		Properties conf = new Properties();
		try {
			// Re-read on every call; if loading fails, conf stays empty and both lookups below
			// return null rather than throwing.
			conf.load(mContext.getAssets().open("ok_config.cfg"));
		} catch (IOException e) {
			Logger.e("not find ok_config.cfg file on assets dir !");
			e.printStackTrace();
		}
		String urlStr = "";
		try {
			signKey = conf.getProperty("sign.key");
			urlStr = conf.getProperty(payChannel);
		} catch (Exception e) {
			Logger.e("Exception: not find sign.key or " + payChannel
					+ " on ok_config.cfg file !");
			urlStr = "";
		}
		return urlStr;
	}

	private String getSign() {
		if(TextUtils.isEmpty(signKey)){
			throw new IllegalArgumentException("sign.key is empty, please check ok_config.cfg !");
		}
		// Fields are joined without separators, e.g. userName "u1", orderidClient "o9",
		// chargeMoney "100" and gatewayId "0" hash as "u1o91000" followed by the key; a null field
		// contributes the text "null".
		String signStr = Helper.MD5.getMD5(userName + orderidClient
				+ chargeMoney + gatewayId + signKey);
		return signStr;
	}

	@Override
	public String toString() {
		String httpStr = "";
		JSONObject params = new JSONObject();
		try {
			params.put(USERNAME, userName);
			params.put(ORDERIDCLIENT, orderidClient);
			params.put(GATEWAYID, gatewayId);
			params.put(GAMEID, gameId);
			params.put(CUSTOMINFO, customInfo);
			params.put(CHARGEMONEY, chargeMoney);
			params.put(PLATNAME, channelCode);
			params.put(SIGN, getSign());

			Logger.d("prePayInfo=" + params.toString());
			// If getSign throws because getPrePayUrl was not called, the catch leaves httpStr
			// empty; Base64.DEFAULT wraps long output and ends it with a newline.
			httpStr = Base64.encodeToString(params.toString().getBytes("utf-8"),
					Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpStr;
	}
}
