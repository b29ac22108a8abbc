/*
 * Collects order details into a string map for a payment request and adds an RSA-based sign before
 * the request URL is returned. The constructor fills the map from its arguments, the current User
 * fields and manifest meta-data. getPrePayUrl loads the asset config, computes the sign into the
 * map and returns the channel URL. getPrePayInfo returns the live map, so the sign is present only
 * after getPrePayUrl has run.
 */
package com.taltevel.helper.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taldatec.sdk.pay.google.utils.RSAEncrypt;
import android.util.Base64;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class PrePayInfoWithJava {

	private Context mContext;
	private HashMap<String, String> payInfo = new HashMap<String, String>();
	
	private String ucGatewayId;
	private String sign;
	private String signType;
	
	private String publicKey;
	
	public PrePayInfoWithJava(Context mContext, String productId, String productName, String productDesc, String chargeMoney, String chargeAmount, String cpSignType, String var, String attachCode, String expandInfo) {
		this.mContext = mContext;
		this.payInfo.put("userName", User.userId);
		this.payInfo.put("gameId", User.gameId);
		this.payInfo.put("cpId", Helper.getMeteDataByKey(mContext, "cpId"));
		this.payInfo.put("role", User.roleId);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		// Local time at construction, not at send time.
		String payMentTime = formatter.format(curDate);
		this.payInfo.put("payMentTime", payMentTime);
		this.payInfo.put("productId", productId);
		this.payInfo.put("attachCode",attachCode);
		this.payInfo.put("expandInfo",expandInfo);
		this.payInfo.put("gatewayId", User.serverId);
		this.payInfo.put("chargeMoney", chargeMoney);
		this.payInfo.put("chargeAmount", chargeAmount);
		this.payInfo.put("productName", productName);
		this.payInfo.put("productDesc", productDesc);
		this.payInfo.put("cpSignType", cpSignType);
		this.payInfo.put("var", var);
		String cpName = Helper.getMeteDataByKey(mContext, "cpName");
		this.payInfo.put("cpName", cpName);
		// For cpName "uc" the expandInfo value is also sent under the ucGatewayId key.
		if(cpName.equals("uc")){
			this.payInfo.put("ucGatewayId", expandInfo);
		}
		
		if(TextUtils.isEmpty(cpName)){
			throw new IllegalAccessError("not find mate-data cpName on AndroieManifest.xml !");
		}
		if(TextUtils.isEmpty(Helper.getMeteDataByKey(mContext, "cpId"))){
			throw new IllegalAccessError("not find mate-data cpId on AndroieManifest.xml !");
		}
	}

	public HashMap<String, String> getPrePayInfo(){
		return payInfo;
	}
	
	public String getPrePayUrl(String payChannel) {
		Properties conf = new Properties();
		try {
			conf.load(mContext.getAssets().open("ok_config.cfg"));
		} catch (IOException e) {
			Logger.e("not find ok_config.cfg file on assets dir !");
			e.printStackTrace();
		}
		String urlStr = "";
		try {
			publicKey = conf.getProperty("publicKey");
			// The sign is computed before the URL lookup; if publicKey is missing, getSign throws,
			// the catch returns an empty URL and no sign key is added.
			payInfo.put("sign", getSign());
			urlStr = conf.getProperty(payChannel);
		} catch (Exception e) {
			Logger.e("Exception: not find publicKey or " + payChannel + " on ok_config.cfg file !");
			urlStr = "";
		}
		return urlStr;
	}

	private String getSign() {
		if(TextUtils.isEmpty(publicKey)){
			throw new IllegalArgumentException("publicKey is empty, please check ok_config.cfg !");
		}
		Logger.d("publicKey:"+publicKey);
		// Only userName, cpId and gameId are covered, joined without separators; the NO_WRAP
		// Base64 output stays on one line.
		String msg = payInfo.get("userName") +  payInfo.get("cpId") + payInfo.get("gameId");
		try {
			RSAEncrypt rsa = new RSAEncrypt();
			rsa.loadPublicKey(publicKey);
			byte[] signByte = rsa.encrypt(rsa.getPublicKey(), msg.getBytes());
			sign = new String(Base64.encode(signByte, Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
	
}
