/*
 * Groups the value objects reported back from initialisation, login and payment. Init, Login and
 * Payment each render themselves as a JSON string through toString and log that string at debug
 * level. Login nests its ExtParam as an object under "extPara". Init flags default to music on and
 * every UI feature off, and each constructor changes only a subset of them.
 */
package com.taltevel.helper.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {

	public static class Init{

		/**
		 * Reported in every Init JSON whichever constructor was used.
		 */
		public static final int versionCode = 100201;
		private boolean isMusic = true;
		private boolean hasLogoutUI = false;
		private boolean hasExitUI = false;
		private boolean hasUserCenter = false;
		private boolean hasBBS = false;



		/**
		 * Only the exact value 1 turns a flag on; 0, 2 or any other value leaves it false.
		 */
		public Init(int hasUserCenter, int hasBBS) {
            if (hasUserCenter == 1) {
                this.hasUserCenter = true;
            }
            if (hasBBS == 1) {
                this.hasBBS = true;
            }
		}
		
		public Init(boolean isMusic) {
			this.isMusic = isMusic;
		}

		/**
		 * Leaves isMusic at its default true and the user-center and BBS flags false.
		 */
		public Init(boolean hasLogoutUI, boolean hasExitUI) {
			this.hasLogoutUI = hasLogoutUI;
			this.hasExitUI = hasExitUI;
		}

		public boolean isMusic() {
			return isMusic;
		}
		
		public boolean isHasLogoutUI() {
			return hasLogoutUI;
		}
		public void setHasLogoutUI(boolean hasLogoutUI) {
			this.hasLogoutUI = hasLogoutUI;
		}
		public boolean isHasExitUI() {
			return hasExitUI;
		}
		public void setHasExitUI(boolean hasExitUI) {
			this.hasExitUI = hasExitUI;
		}

		public boolean isHasUserCenter() {
			return hasUserCenter;
		}

		public void setHasUserCenter(boolean hasUserCenter) {
			this.hasUserCenter = hasUserCenter;
		}

        public boolean isHasBBS() {
            return hasBBS;
        }

		@Override
		public String toString() {
			JSONObject json = new JSONObject();
			try {
				json.put("versionCode", versionCode);
				json.put("isMusic", isMusic);
				json.put("hasLogoutUI", hasLogoutUI);
				json.put("hasExitUI", hasExitUI);
				json.put("hasUserCenter", hasUserCenter);
				json.put("hasBBS", hasBBS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String jsonStr = json.toString();
			// Logs on every call, so each toString adds a debug line through Logger.
			Logger.d("Init : "+jsonStr);
			return jsonStr;
		}

	}
	
	public static class Login{

		private String userId = "";
		private String token = "";
		private ExtParam extPara;
		
		public Login(String userId, String token) {
			super();
			this.userId = userId;
			this.token = token;
			
			// A fresh ExtParam has a null userName and the unknown user type.
			this.extPara = new ExtParam();
		}
		
		public Login(String userId, String token, ExtParam extPara) {
			super();
			this.extPara = extPara;
			this.userId = userId;
			this.token = token;
		}

		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		
		public ExtParam getExtPara() {
			return extPara;
		}
		public void setExtPara(ExtParam extPara) {
			this.extPara = extPara;
		}

		@Override
		public String toString() {
			JSONObject json = new JSONObject();
            String jsonStr = "";
            try {
                json.put("userId", userId);
                json.put("token", token);
                // Nested as a JSON object rather than a string; if a put throws, the catch returns
                // an empty string instead of partial JSON.
                json.put("extPara", extPara.toJSONObject());
                jsonStr = json.toString();
                Logger.d("Login : " + jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
			return  jsonStr;
		}
		
		
	}

	public static class ExtParam{
		
		public interface UserType{
			String TYPE_GOOGLE = "google";
			String TYPE_FACEBOOK = "facebook";
			String TYPE_KAKAO = "kakao";
			String TYPE_PLAYFUN = "playfun";
			String TYPE_VISTOR = "vistor";
			String TYPE_UNKOWN = "unkown";
		}

		private String userName;
		/**
		 * Defaults to the unknown type until set, so every serialised ExtParam carries a userType.
		 */
		private String userType = UserType.TYPE_UNKOWN;
		
		public ExtParam() {
		}
		
		public ExtParam(String userName, String userType) {
			super();
			this.userName = userName;
			this.userType = userType;
		}

		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getUserType() {
			return userType;
		}
		public void setUserType(String userType) {
			this.userType = userType;
		}

		public JSONObject toJSONObject(){
			JSONObject json = new JSONObject();
			try {
				// JSONObject.put with a null value removes the key, so an ExtParam with no
				// userName yields only {"userType":"unkown"}.
				json.put("userName", userName);
				json.put("userType",userType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
	}
	
	public static class Payment{
		
		/**
		 * Kept as a string defaulting to "0"; nothing checks that it is numeric.
		 */
		private String amount = "0";
		private String productId = "";
		private String orderId = "";
		
		
		/**
		 * Amount and orderId keep their defaults until their setters are called.
		 */
		public Payment(String productId) {
			super();
			this.productId = productId;
		}
		
		public Payment() {
			super();
		}
		
		public String getAmount() {
			return amount;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public String getProductId() {
			return productId;
		}
		public void setProductId(String productId) {
			this.productId = productId;
		}
		public String getOrderId() {
			return orderId;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		@Override
		public String toString() {
			JSONObject json = new JSONObject();
			
			try {
				json.put("amount", amount);
				json.put("productId", productId);
				json.put("orderId", orderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String jsonStr = json.toString();
			
			Logger.d("Payment : "+jsonStr);
			
			return jsonStr;
		}
		
		
		
	}
}
