/*
 * Connects the game to a third-party channel SDK reached through a single PluginInterface
 * instance. Static lifecycle hooks forward activity events to that instance. The init, login,
 * logout, pay, exit and user center calls go to it as well, usually with SUtility.gCurActivity as
 * the activity. SDK callbacks report back by passing script strings such as OnSdkEvent.Notify(...)
 * to SUtility.excFromUIThread. Static state ties the calls together: gSDKInited gates onResume and
 * onPause, gUserId and gToken hold the logged-in user, and mLoginActivity and mLoginOptions keep
 * the last login request so a failed login can be retried. feedback dispatches JSON commands sent
 * by the game, including starting and stopping location updates.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taltevel.bean.PayParams;
import com.taltevel.channel.PlatformState;
import com.taltevel.channel.external.ExternalListener;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SSDK {
	public static String Language = "CP949";
	public static boolean gSDKInited = false;
	/**
	 * Main-looper handler, created again on each login failure with code -1 to schedule the
	 * delayed retry.
	 */
	public static Handler gSDKHandler;
	/**
	 * Set together with gToken from the login success payload, and cleared to null when the SDK
	 * reports a logout or an account switch.
	 */
	public static String gUserId;
	public static String gToken;
	/**
	 * Read once when the class loads, so every method here talks to the same stored plugin
	 * reference.
	 */
	private static PluginInterface mPluginInterface = PluginInterface.getInstance();
	public static String TAG = "DBM";
	/**
	 * Keeps the listener registered by the EnableLocation command so the disable branch can pass
	 * that same object to removeUpdates.
	 */
	private static LocationListener gLocationListener;

	public static boolean onCreate(Bundle savedInstanceState) {
		// Returns true when the platform state accepted SUtility.gCurActivity, and false only when
		// that call throws an Exception or an Error.
		try {
			PlatformState.getInstance().onCreate(SUtility.gCurActivity);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void onConfigChged(Configuration config) {
	}

	public static void onResume() {
		// As in every wrapper here, both Exception and Error are caught and only printed, so a
		// failing SDK call never propagates into the caller's lifecycle method.
		try {
			// Only forward to the SDK once it has been initialized
			if (gSDKInited) {
				mPluginInterface.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

	}
	public static void onPause() {
		try {
			// Mirrors onResume: nothing is forwarded until init has set gSDKInited.
			if (gSDKInited) {
                mPluginInterface.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	public static void onStop() {
        // Unlike onResume and onPause, this is forwarded whether or not init has run.
        try {
			mPluginInterface.onStop();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

	}

	public static void onStart() {
        try {
            mPluginInterface.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
			try {
                mPluginInterface.onActivityResult(requestCode,resultCode,data);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

	}
	public static void onSaveInstanceState(Bundle savedState) {
	}
	
	public static void onNewIntent(Intent intent) {
		try {
            mPluginInterface.onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
	}
	public static void onDestroy() {
		 try {
             mPluginInterface.onDestroy();
		 } catch (Exception e) {
		 e.printStackTrace();
		 } catch (Error e) {
		 e.printStackTrace();
		 }
	}
	public static void onRestart() {
		 try {
             mPluginInterface.onRestart();
		 } catch (Exception e) {
		 e.printStackTrace();
		 } catch (Error e) {
		 e.printStackTrace();
		 }

	}

	public static void init(Activity activity, final String option) {
		// Initializes with SUtility.gCurActivity and wraps option as the gameId of a one-key JSON
		// config, so option "1001" becomes {"gameId":"1001"}.
		try {
            // Set before the SDK call and never reset, even if TALTEVELInit throws or reports
            // failure; onResume and onPause rely on it.
            gSDKInited = true;
            //初始化
            JSONObject obj = new JSONObject();
            obj.put("gameId",option);
            String gameConfig = obj.toString();
            // Init success and failure are only logged. An account switch or logout coming from
            // the SDK drops the stored credentials and tells the game through OnSdkEvent.Leave().
            mPluginInterface.TALTEVELInit(SUtility.gCurActivity, gameConfig, new Listener.InitListener() {

				@Override
				public void onSwitchAccountSuccess(String accountInfo) {
					Log.i(TAG, "onSwitchAccountSuccess:"+accountInfo);
					// Credentials are cleared before the script call, in the same order as the
					// logout path below.
					gToken = null;
					gUserId = null;
					SUtility.excFromUIThread("OnSdkEvent.Leave()");
				}

				@Override
				public void onSwitchAccountFailed(int code) {
					Log.i(TAG, "onSwitchAccountFailed:"+code);
				}

				@Override
				public void onLogoutSuccess() {
					Log.i(TAG, "onLogoutSuccess");
					gToken = null;
					gUserId = null;
					SUtility.excFromUIThread("OnSdkEvent.Leave()");
				}

				@Override
				public void onInitSuccess(String token) {
					Log.i(TAG, "onInitSuccess:"+token);
				}

				@Override
				public void onInitFailed() {
					Log.i(TAG, "onInitFailed:");
				}
			});
			Log.d(TAG, "SDK Initing...");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stored by login so the delayed retry in onloginFailed can repeat the same request with the
	 * same activity and options.
	 */
	public static Activity mLoginActivity = null;
	public static String mLoginOptions = "";

	public static void login(Activity activity, String options) {
		try {
			Log.d("lk", "login....");
			SUtility.nativeLog("SDKLog: Request login");
	            mLoginActivity = activity;
	            mLoginOptions = options;
	            // Passes the shared mLoginCallback rather than a new listener, so first attempts
	            // and retries end in the same handlers.
	            mPluginInterface.TALTEVELLogin(activity, options, mLoginCallback);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public static void logout(String option) {
		try {
            // This listener only logs. gUserId and gToken are cleared in the init listener's
            // onLogoutSuccess instead.
            mPluginInterface.TALTEVELLogout(SUtility.gCurActivity, option, new Listener.LogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    Log.d(TAG, "onLogoutSuccess:");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
	}

	public static void setAuth(String userId, String authToken) {
		Log.d("lk", "setAuth 111");
	}

	public static void enterBBS(String param) {
	}

	public static void pay(String productName, String productPrice,
			String virtualCoinName, String virtualCoinRadio, String eParam,
			String iapConfig, String productCount, String iapType,
			String thirdPartyChannelUrl) {

        try {
			// The total is price times count as ints, so "6" and "3" give 18 and PayParams
			// receives "18". A non-numeric or empty string throws NumberFormatException, which the
			// catch below prints, so no payment starts and the game gets no pay event.
			int count_result = Integer.parseInt(productPrice) * Integer.parseInt(productCount);
			// The argument order differs from pay's own parameters: iapConfig comes before eParam
			// here.
			PayParams payParams = new PayParams(productPrice, virtualCoinName, virtualCoinRadio, iapConfig, eParam, String.format("%d",count_result));

			// Each of the three outcomes maps to one OnSdkEvent script call without arguments.
			mPluginInterface.TALTEVELPay(SUtility.gCurActivity, payParams, new Listener.PayListener() {
				@Override
				public void onPaySuccess(String s) {
					Log.i(TAG, "onPaySuccess:");
					SUtility.excFromUIThread(String.format("OnSdkEvent.PaySucess()"));
				}

				@Override
				public void onPayFailed() {
					Log.i(TAG, "onPayFailed:");
					SUtility.excFromUIThread(String.format("OnSdkEvent.PayFailed()"));
				}

				@Override
				public void onPayCancel() {
					Log.i(TAG, "onPayCancel:");
					SUtility.excFromUIThread(String.format("OnSdkEvent.PayCancel()"));
				}
			});
		} catch (Exception e) {
		    e.printStackTrace();
		} catch (Error e) {
		    e.printStackTrace();
		}
	}

	public static int deinit() {
		// Returns 1 once the exit request was handed to the plugin without throwing, and 0
		// otherwise. The user's choice comes through the listener, and only a confirmed exit
		// reaches the game, as UserExit.
		try {
            mPluginInterface.TALTEVELExit(SUtility.gCurActivity, new Listener.ExitListener() {
                @Override
                public void onExitSuccess() {
                    Log.i(TAG, "onExitSuccess:");
                    SUtility.excFromUIThread(String.format("OnSdkEvent.UserExit()"));
                }

                @Override
                public void onExitCancel() {
                    Log.i("LK_Platform", "onExitCancel:");
                }
            });
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return 0;
	}

	public static void userCenter(String options) {
		try {
            mPluginInterface.TALTEVELUserCenter(SUtility.gCurActivity,options);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
	}

    /**
     * Shared by login and by the delayed retry, so every login attempt reports through these same
     * three handlers.
     */
    public static Listener.LoginListener mLoginCallback = new Listener.LoginListener() {
        //处理登陆成功后的业务逻辑
        @Override
        public void onLoginSuccess(String s) {
            Log.d("lk","onLoginSuccess");
            SUtility.nativeLog("SDKLog: LoginFinish");
            JSONObject jsonResData = null;
            try {
                // Expects a JSON object with string fields userId and token. If either is missing,
                // getString throws, the stored credentials stay unchanged and the game receives no
                // Notify event.
                jsonResData = new JSONObject(s);
                String uid = jsonResData.getString("userId");
                String token = jsonResData.getString("token");
                gUserId = uid;
                gToken = token;
                // Both values go out as one quoted key=value pair, so uid 42 and token abc give
                // OnSdkEvent.Notify('42=abc').
                SUtility.excFromUIThread(String.format("OnSdkEvent.Notify('%s=%s')",uid,token));

            } catch (JSONException e) {
                Log.d("lk","onLoginSuccess " + e.toString());
                e.printStackTrace();
            }
        }
        //处理登陆取消后的逻辑
        @Override
        public void onLoginCancel() {
            Log.i(TAG, "onLoginCancel:");
            SUtility.excFromUIThread(String.format("OnSdkEvent.LoginCancel()"));
        }

        @Override
        public void onloginFailed(int code,String msg) {
            Log.d("lk","onloginFailed:" + code);
            // On -1 retry the login after 3 seconds
            if (code == -1)
            {
                try {
                    // A new main-looper Handler replaces gSDKHandler on every -1 failure, so the
                    // retry runs on the UI thread whichever thread reported the failure.
                    gSDKHandler = new Handler(Looper.getMainLooper());
                    gSDKHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SUtility.nativeLog("SDKLog: Try reconnect login");
                            // Reuses the activity and options from the last login call. Before any
                            // login call these are still null and the empty string.
                            mPluginInterface.TALTEVELLogin(mLoginActivity, mLoginOptions,
                                    mLoginCallback);
                        }
                    }, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Reached for every code, including -1, so the game hears of each failure even while a
            // retry is pending. For example, code 5 yields OnSdkEvent.LoginFailedResult([[5]]).
            SUtility.excFromUIThread(String.format("OnSdkEvent.LoginFailedResult([[%d]])",code));
        }
    };

    //处理配置渠道相关
    public static void feedback(String msg){
        // msg must be a JSON object with a Cmd field. Each branch reads its own fields with
        // optString, which gives an empty string for an absent field. A Cmd matching no branch
        // does nothing, and unparseable msg ends in the catch at the bottom.
        try {
            JSONObject jsonObj = new JSONObject(msg);
            String cmd = jsonObj.optString("Cmd");
            Log.d(TAG,cmd);
            if (cmd.equals("TriggerWeb")) {
                Log.d(TAG,"TriggerWeb");
                // An absent URL gives an empty Uri. If no activity handles the intent,
                // startActivity throws and the outer catch sends LocationFailed.
                String targetUrl = jsonObj.optString("URL");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(targetUrl);
                intent.setData(content_url);
                SUtility.gCurActivity.startActivity(intent);
            } else if (cmd.equals("ScreenOn")) {
                // On is parsed as an int, so 1 enables the screen wake setting and any other
                // number disables it. A missing or non-numeric value throws before either call.
                int nOn  = Integer.parseInt(jsonObj.optString("On"));
                if(nOn == 1){
                    Log.d(TAG,"ScreenOn");
                    SUtility.screenWakeOn(true);
                }else{
                    Log.d(TAG,"ScreenOff");
                    SUtility.screenWakeOn(false);
                }
            } else if (cmd.equals("AccSensorOn")) {
                // The current activity is cast to SNativeActivity. Any other activity type throws
                // ClassCastException, which the outer catch handles.
                int nOn  = Integer.parseInt(jsonObj.optString("On"));
                if(nOn == 1){
                    Log.d(TAG,"AccSensorOn");
                    ((SNativeActivity) SUtility.gCurActivity).reqAccSensor(true);
                }else{
                    Log.d(TAG,"AccSensorOff");
                    ((SNativeActivity) SUtility.gCurActivity).reqAccSensor(false);
                }
            } else if (cmd.equals("ClearBackground")) {
                SUtility.clearBackground();
            } else if (cmd.equals("BackGroundUpload")) {
                String targetUrl = jsonObj.optString("URLPath");
                SUtility.backgroundUploadTo(jsonObj.optString("FilePath"), targetUrl,false);
            } else if (cmd.equals("ReportByType")) {
                SUtility.UploadReportByType(jsonObj.optString("Type"),true);
            } else if (cmd.equals("EnterGame")) {
                Log.d(TAG,"EnterGame");
                // EnterGame, CreateRole and UpdateLevel forward the whole original JSON string
                // rather than parsed fields, so the plugin sees every key the game sent.
                mPluginInterface.TALTEVELEnterGame(msg);
            } else if (cmd.equals("CreateRole")) {
                Log.d(TAG,"CreateRole");
                mPluginInterface.TALTEVELCreateRole(msg);
            } else if (cmd.equals("UpdateLevel")) {
                Log.d(TAG,"UpdateLevel");
                mPluginInterface.TALTEVELUpdateLevel(msg);
            } else if(cmd.equals("showPopUp")){
                Log.d(TAG,"showPopUp");
                String key = jsonObj.optString("key");
                mPluginInterface.showPopUpWindow(key);
            } else if(cmd.equals("ShowFriends")){
                Log.d(TAG,"ShowFriends");
                String ext = jsonObj.optString("ext");
                // Only a successful invite reaches the game. Gift results and invite failure are
                // just logged.
                mPluginInterface.showFriends(ext, new ExternalListener.InviteAndSendGiftsListener() {
                    @Override
                    public void onInviteSuccess() {
                        Log.d(TAG, "onInviteSuccess");
                        SUtility.excFromUIThread("OnSdkEvent.FriendsInvitedSucess()");
                    }

                    @Override
                    public void onSendGiftsSuccess() {
                        Log.d(TAG, "onSendGiftsSuccess");
                    }

                    @Override
                    public void onInviteFailed() {
                        Log.d(TAG, "onInviteFailed");
                    }

                    @Override
                    public void onSendGiftsFailed() {
                        Log.d(TAG, "onSendGiftsFailed");
                    }
                });
            } else if(cmd.equals("showClause")){ //展示条约
                Log.d(TAG,"showClause");
                mPluginInterface.showClause(SUtility.gCurActivity);
            } else if(cmd.equals("EnableService")){ //禁用，启用渠道
                Log.d(TAG,"EnableService");
                String status = jsonObj.optString("enable");
                boolean enable;
                // Only an exact "0" disables the service. An absent field yields an empty string
                // and so enables it.
                if(status != null && status.equals("0")){
                    enable = false;
                }else{
                    enable = true;
                }
                mPluginInterface.enableService(SUtility.gCurActivity, enable);
            } else if(cmd.equals("getInviteFriendsCount")){
                Log.d(TAG,"getInviteFriendsCount");
                mPluginInterface.getInviteFriendsCount(SUtility.gCurActivity, new ExternalListener.GetInviteFriendsCountListener() {
                    @Override
                    public void getFriendsCountSuccess(String s) {
                        Log.d(TAG, "getFriendsCountSuccess:" + s);
                        // The count text is embedded verbatim between [[ and ]], so "3" gives
                        // OnSdkEvent.onGetInviteFriendsCount([[3]]).
                        SUtility.excFromUIThread(String.format("OnSdkEvent.onGetInviteFriendsCount([[%s]])",s));
                    }

                    @Override
                    public void getFriendsCountFailed() {
                        Log.d(TAG, "getFriendsCountFailed:");
                    }
                });
            } else if(cmd.equals("UnRegister")){ //注销逻辑
                Log.d(TAG,"UnRegister");
                mPluginInterface.unregister(new ExternalListener.UnRegisterListener() {

                    @Override
                    public void onUnRegisterSuccess() {
                        try {
                            // Captures the current call stack as text and sends it to the game
                            // ahead of the result. A failure here is caught locally, so
                            // onUnRegisterResult(1) is still sent.
                            String msg = Log.getStackTraceString(new Throwable());
                            if (msg == null) {
                                msg = "null";
                            }
                            msg = "stackTraceString: \n" + msg;
                            Log.i(TAG, msg);
                            SUtility.excFromUIThread(String.format("OnSdkEvent.saveStackTraceString(%s)",msg));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                        Log.i(TAG, "onUnRegisterSuccess");
                        SUtility.excFromUIThread("OnSdkEvent.onUnRegisterResult(1)");
                    }

                    @Override
                    public void onUnRegisterFailed() {
                        try {
                            // Same sequence as the success path, but it ends with result 0.
                            String msg = Log.getStackTraceString(new Throwable());
                            if (msg == null) {
                                msg = "null";
                            }
                            msg = "stackTraceString: \n" + msg;
                            Log.i(TAG, msg);
                            SUtility.excFromUIThread(String.format("OnSdkEvent.saveStackTraceString(%s)",msg));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                        Log.i(TAG, "onUnRegisterFailed");
                        SUtility.excFromUIThread("OnSdkEvent.onUnRegisterResult(0)");
                    }
                });
            } else if(cmd.equals("EnableLocation")){
                String enable = jsonObj.optString("Enable");
                String type = jsonObj.optString("Type");
                // Interval and Offset are parsed as ints only on the enable path. Missing or
                // non-numeric values throw NumberFormatException, which the outer catch turns into
                // a LocationFailed event.
                String minTime = jsonObj.optString("Interval");
                String minDistance = jsonObj.optString("Offset");
                if(enable.equals("1")){
                    Log.d(TAG,"EnableLocation");
                    //原生的Location定位
                    if (SUtility.gLocationManager != null) {
                        return;
                    }
                    SUtility.gLocationManager = (LocationManager) SUtility.gCurActivity.getSystemService(Context.LOCATION_SERVICE);
                    // Fall back to the other provider when the requested one is disabled
                    if (type.equals(LocationManager.GPS_PROVIDER) && !SUtility.gLocationManager.isProviderEnabled(type)) {
                        type = LocationManager.NETWORK_PROVIDER;
                    } else if (type.equals(LocationManager.NETWORK_PROVIDER) && !SUtility.gLocationManager.isProviderEnabled(type)) {
                        type = LocationManager.GPS_PROVIDER;
                    }
                    // Only one switch is made: Type gps with GPS off becomes network, and if
                    // network is off too it is still requested. Interval is the minimum
                    // milliseconds and Offset the minimum metres between updates, and callbacks
                    // run on the main looper.
                    SUtility.gLocationManager.requestLocationUpdates(type, Integer.parseInt(minTime), Integer.parseInt(minDistance),
                            gLocationListener = new LocationListener() {
                                @Override public void onLocationChanged(Location location)
                                {
                                    // Locale.US keeps the decimal separator a dot, so latitude
                                    // 37.5 prints as 37.500000 whatever the device locale.
                                    SUtility.excFromUIThread(String.format(java.util.Locale.US,
                                            "OnPlayerEvent.LocationChged(%f,%f,%f)",
                                            (float)location.getLatitude(),
                                            (float)location.getLongitude(),
                                            (float)location.getAltitude()));
                                }
                                @Override public void onStatusChanged(String provider, int status, Bundle extras)
                                {
                                    SUtility.excFromUIThread(String.format(
                                            "OnPlayerEvent.LocationStatusChged( '%s' , %d )",
                                            provider, status));
                                }

                                @Override public void onProviderEnabled(String provider)
                                {
                                    SUtility.excFromUIThread("OnPlayerEvent.LocationEnabled(1)");
                                }

                                @Override public void onProviderDisabled(String provider)
                                {
                                    SUtility.excFromUIThread("OnPlayerEvent.LocationEnabled(0)");
                                }
                            },Looper.getMainLooper());
                }else{
                    Log.d(TAG,"DisableLocation");
                    // Disabling when location was never enabled returns without touching the
                    // listener.
                    if (SUtility.gLocationManager == null) {
                        return;
                    }
                    // The updates stop, and dropping the reference lets the next enable register
                    // again.
                    SUtility.gLocationManager.removeUpdates(gLocationListener);
                    SUtility.gLocationManager = null;
                }
            }
        } catch (Exception e) {
            // Sent for any Exception from any command, not only location ones, for example
            // malformed JSON or a non-numeric On value.
            SUtility.excFromUIThread("OnPlayerEvent.LocationFailed()");
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

}
