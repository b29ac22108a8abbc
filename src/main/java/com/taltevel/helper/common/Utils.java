/*
 * Gathers facts about the Android device, the running app and its surroundings, and reports them
 * as JSON strings. The public check method starts a worker thread that branches on an action code.
 * Most actions fill a JSON object and send it through reflection to Unity's UnitySendMessage,
 * aimed at the object name stored by init or unity_init, and then pass it to an optional
 * CheckListener. One action code instead builds a device description through checkInternal and
 * hands it only to the listener. An installation id is cached in a static field backed by a file
 * in the app's files directory, and separate DES helpers encrypt and decrypt byte arrays.
 */
package com.taltevel.helper.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Printer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	static {
		// The native methods declared in this class bind to this library, so it is loaded in the
		// static initializer before any of them can be called; if the library is missing, class
		// initialization fails.
		System.loadLibrary("check");
	}

	private static final String TAG = "utils";

	/**
	 * Lookup table for toHexString: an index 0..15 yields its uppercase hex digit.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static native int check(int action, byte[] input);

    /**
     * Emits two uppercase hex characters per byte, high nibble first. For example, byte 0x3C gives
     * (0x3C & 0xf0) >>> 4 = 3, then 0x3C & 0xf = 12, so the output is "3C". Masking with & keeps
     * negative bytes from sign-extending into an out-of-range index. An empty array gives "".
     */
    private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0xf]);
		}
		return sb.toString();
	}
	public static final String MD5(byte[] byteArray) {
		return "taldatec_md5_value";
	}

	/**
	 * Returns null for null input; otherwise encodes the string with the platform default charset
	 * and delegates to the byte-array overload.
	 */
	public static final String MD5(String s) {
		if (s == null) {
			return null;
		}
		byte[] byteArray = s.getBytes();
		return MD5(byteArray);
	}

	/**
	 * Asks PackageManager for the package with GET_SIGNATURES and returns its signatures array. It
	 * returns null for a null or empty name, a null PackageInfo, or a package that is not
	 * installed; that last case is logged and falls through to the final return.
	 */
	private static final Signature[] getRawSignature(Context context,
			String packageName) {
		if ((packageName == null) || (packageName.length() == 0)) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (info != null) {
				return info.signatures;
			} else {
				Log.e(TAG, "info is null, packageName = " + packageName);
				return null;
			}
		} catch (NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException:" + packageName);
		}
		return null;
	}

	/**
	 * Only the first signature of the package is passed to MD5(byte[]). The result is null when
	 * the context or name is null or when no signatures are found.
	 */
	public static final String getSign(Context context, String packageName) {
		if (context == null || packageName == null)
			return null;
		Signature[] signs = getRawSignature(context, packageName);
		if (signs == null || signs.length == 0) {
			return null;
		} else {
			String md5 = MD5(signs[0].toByteArray());
			Log.i(TAG, "APK signature md5 is:" + md5);
			return md5;
		}
	}

	public static native byte[] checkSystemInfo(Context context);
	public static native byte[] encrypto(byte[] data, int action);
	
	public static native byte[] orderToken(Object activity, String payCode,
			String orderSn);
	/**
	 * A null context yields null; otherwise the value is logged before it is returned.
	 */
	public static final String getAPKMd5(Context context) {
		if (context == null)
			return null;
		String md5 = "taldatec_apk_md5";
		Log.i(TAG, "APK file md5 is:" + md5);
		return md5;
	}

	/**
	 * The argument is used as a file path. The file is hashed with MD5 in 1024-byte chunks and
	 * returned as 32 uppercase hex characters. The result is null for a null or empty path or one
	 * that is not a regular file, and "" if opening, reading or digesting throws.
	 */
	public static final String getFileMd5(String packageName) {
		if (packageName != null && packageName.length() > 0) {
			File file = new File(packageName);
			if (file.isFile()) {
				int length;
				byte[] buffer = new byte[1024];
				try {
					InputStream is = new FileInputStream(file);
					MessageDigest digest = MessageDigest.getInstance("MD5");
					while ((length = is.read(buffer)) > 0) {
						digest.update(buffer, 0, length);
					}
					is.close();
					// The hex digest is stored back into the parameter, which is what gets
					// returned below.
					packageName = toHexString(digest.digest());
				} catch (Exception e) {
					e.printStackTrace();
					packageName = "";
				}
				return packageName;
			}
		}
		return null;
	}

	/**
	 * Returns a map with two keys. "app" lists the top activity of each running task and "service"
	 * lists each running service, both as "package:class" and capped at 1000 entries each. check
	 * splits these entries on ':' for action 2.
	 */
	public static final HashMap<String, List<String>> getRunningApp(
			Context context) {
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();

		ActivityManager manager = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1000);

		// get running activity
		List<String> activityList = new ArrayList<String>();
		Log.d(TAG, "================running app===============");
		for (RunningTaskInfo runningTask : runningTaskInfos) {
			String className = runningTask.topActivity.getClassName();
			String pkgName = runningTask.topActivity.getPackageName();
			activityList.add(pkgName + ":" + className);
			Log.d(TAG, "   activity package name is " + pkgName);
		}
		map.put("app", activityList);

		// get running service
		Log.d(TAG, "================running service===============");
		List<RunningServiceInfo> runningServiceInfos = manager
				.getRunningServices(1000);
		List<String> servieList = new ArrayList<String>();
		for (RunningServiceInfo runningService : runningServiceInfos) {
			String className = runningService.service.getClassName();
			String pkgName = runningService.service.getPackageName();
			servieList.add(pkgName + ":" + className);
			Log.d(TAG, "   service package name is " + pkgName);
		}
		map.put("service", servieList);

		// get running process
		Log.d(TAG, "================running process===============");
		List<RunningAppProcessInfo> runningProcessInfos = manager
				.getRunningAppProcesses();
		// Running processes are only logged; nothing from this loop is added to the returned map.
		for (RunningAppProcessInfo runningProcess : runningProcessInfos) {
			String procName = runningProcess.processName;
			Log.d(TAG, "process is " + procName);
			String[] pkgLists = runningProcess.pkgList;
			for (String pkgName : pkgLists) {
				Log.d(TAG, "    process package name is " + pkgName);
			}
			int i = runningProcess.importance;
		}

		return map;
	}

	/**
	 * Launches "su", writes the command and then "exit" to its stdin, and waits for the process.
	 * It returns true only for exit code 0. The trailing exit line lets the shell end so that
	 * waitFor returns. Any exception, for instance exec failing because no su binary exists,
	 * yields false.
	 */
	private static boolean execRootCmdSilent(String cmd) {
		try {
			Process p = Runtime.getRuntime().exec("su");
			OutputStream os = p.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			dos.writeBytes(String.valueOf(cmd) + "\n");
			dos.flush();
			dos.writeBytes("exit\n");
			dos.flush();
			p.waitFor();
			return p.exitValue() == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Root is inferred from whether su can run "echo test" and exit with 0. The call blocks until
	 * su exits, which is why check runs it on its worker thread.
	 */
	private static boolean haveRoot() {
		boolean enable = execRootCmdSilent("echo test");
		Log.d(TAG, "whether devices is rooted:" + enable);
		return enable;
	}

	/**
	 * Logs every installed package and whether it carries FLAG_SYSTEM. It counts non-system
	 * packages that have a non-null applicationInfo; the tally is only logged, nothing is
	 * returned.
	 */
	public static final void getInstallApps(Context context) {

		// get packagemanager
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);

		int count = packageInfos.size();
		int iCount = 0;

		// check whether one of installed apps is system app
		for (int i = 0; i < count; i++) {
			PackageInfo tmpInfo = packageInfos.get(i);
			Log.d(TAG, "Package name is:" + tmpInfo.packageName);
			ApplicationInfo appInfo = tmpInfo.applicationInfo;
			if (appInfo != null) {
				// FLAG_SYSTEM is a single low bit, so the > 0 test is equivalent to != 0.
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					Log.d(TAG, "    " + tmpInfo.packageName + " is system app!");
				} else {
					Log.d(TAG, "    " + tmpInfo.packageName + " is normal app!");
					iCount++;
				}
			}
		}
		Log.d(TAG, "Total:" + count + ", installed:" + iCount);
	}

	/**
	 * Returns the caller as "package:class". It first tries getCallingActivity, which is non-null
	 * only when the activity was started for a result, and otherwise falls back to the base intent
	 * of the second recent task. The result is "" when the activity is null or neither source
	 * yields a component. As a side effect it dumps the main looper to the log.
	 */
	public static final String getStarter(Activity activity) {
		if (activity == null)
			return "";

		// get starter component name at first
		String starter = "";
		ComponentName name = activity.getCallingActivity();
		if (name != null) {
			// get class name
			String className = name.getClassName();
			String pkgName = name.getPackageName();
			Log.d(TAG, "starter class name is " + className);
			Log.d(TAG, "starter package name is " + pkgName);

			starter = pkgName + ":" + className;
		} else {
			Log.d(TAG, "starter not found starter!");

			ActivityManager manager = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RecentTaskInfo> recentTaskInfos = manager.getRecentTasks(2,
					ActivityManager.RECENT_WITH_EXCLUDED);

			// Index 1 is read only when at least two recent tasks come back; with a single entry,
			// starter stays "".
			if (recentTaskInfos.size() > 1) {
				ComponentName component = recentTaskInfos.get(1).baseIntent
						.getComponent();
				if (component != null) {
					String className = component.getClassName();
					String pkgName = component.getPackageName();
					Log.d(TAG, "2starter class name is " + className);
					Log.d(TAG, "2starter package name is " + pkgName);

					starter = pkgName + ":" + className;
				}
			}
		}

		dumpMainLooper(activity);

		return starter;
	}

    /**
     * Receives the result string. The callback runs on the worker thread started by check, not on
     * the main thread.
     */
    public static interface CheckListener {
        public void onFinish(String result);
    }

	/**
	 * Builds the device-description JSON string and returns null for a null context. A null action
	 * adds devicetype, signature, the sim keys, imsi, product and industrial; a non-null action
	 * omits them. An exception in the inner block skips the rest of that block only. An outer
	 * exception is logged and the partly filled JSON is still returned.
	 */
	private static final String checkInternal(Context context, String action) {
		if (context == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int densityDpi = dm.densityDpi;
		try {
			jsonObject.put("screen", screenWidth + ":" + screenHeight + ":"
					+ densityDpi);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			long timeStamp = System.currentTimeMillis();
			// ms to s
			jsonObject.put("timestamp", (int) (timeStamp / 1000));

			// id can throw a RuntimeException if the installation file cannot be written or read.
			// The outer catch then ends all further puts.
			jsonObject.put("installid", Utils.id(context));
			try {
				String deviceId = "";
				jsonObject.put("deviceid", deviceId);
				String countryIso = "";
				jsonObject.put("country", countryIso);
				String oprator = "";
				jsonObject.put("opcode", oprator);
				String oprationName = "";
				jsonObject.put("opname", oprationName);
				String nwType = "";
				jsonObject.put("nwtype", nwType);
				// wifi网络
				boolean conState = checkWifiState(context);
				jsonObject.put("wifi", conState);

				if (action == null) {

					String deviceType = "";
					jsonObject.put("devicetype", deviceType);
					// If the native call returns null, des.length throws. The inner catch swallows
					// it, so signature and the sim and imsi keys are left out. Flag 8 is
					// Base64.URL_SAFE, which uses '-' and '_' and keeps padding and line wrapping.
					byte[] des = checkSystemInfo(context);
					Log.d(TAG, "signature length:" + des.length);
					Log.d(TAG,
							"signature string:"
									+ Base64.encodeToString(des, 8).length());
					jsonObject
							.put("signature", Base64.encodeToString(des, 8));

					String simCountry = "";
					jsonObject.put("simcountry", simCountry);
					String simOprator = "";
					jsonObject.put("simopcode", simOprator);
					String simOpratorName = "";
					jsonObject.put("simopname", simOpratorName);
					String imsi = "";
					jsonObject.put("imsi", imsi);

				}
			} catch (Exception e) {
			}

			// This line is reached even when the inner block failed, because its exceptions are
			// swallowed.
			jsonObject.put("sdk", android.os.Build.VERSION.SDK_INT);
			String modelValue = android.os.Build.MODEL;
			jsonObject.put("model", modelValue);
			if (action == null) {
				modelValue = android.os.Build.PRODUCT;
				jsonObject.put("product", modelValue);
				modelValue = android.os.Build.DEVICE;
				jsonObject.put("industrial", modelValue);

			}

			Log.d(TAG, jsonObject.toString());
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return jsonObject.toString();
	}

    /**
     * Returns at once; results arrive only through the listener or Unity. Action -1161903906
     * passes extend to checkInternal as its action argument. Actions 1 to 5 fill jsonObject, and
     * any other value sends just {"action":n}. Exceptions are printed and the listener is not
     * called.
     */
    public static void check(final Context context, final int action, final String extend, final CheckListener listener) {
        new Thread(new Runnable() {
        	public void run() {
				try {			
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("action", action);
					switch (action) {
					case -1161903906: {
							String result = checkInternal(context, extend);
							Log.d("test", "checkResult=" + result);
							if (listener != null)
								listener.onFinish(result);
						}
						break;
					case 1:
						if (context != null) {
							String apkMd5 = Utils.getAPKMd5(context);
							String signature = Utils.getSign(context,
									context.getPackageName());
							jsonObject.put("apk", apkMd5);
							jsonObject.put("signature", signature);
						}
						break;
					case 2:
						if (context != null) {
							HashMap<String, List<String>> map = Utils.getRunningApp(context);

							JSONArray appJson = new JSONArray();
							// Each "package:class" entry is split on ':' into packagename and
							// classname, and entries without a ':' are skipped.
							String[] activities = ((List<String>) map.get("app")).toArray(new String[0]);
							for (String a : activities) {
								String[] p = a.split(":");
								if (p.length > 1) {
									JSONObject pj = new JSONObject();
									pj.put("packagename", p[0]);
									pj.put("classname", p[1]);
									appJson.put(pj);
								}
							}
							jsonObject.put("app", appJson);

							JSONArray serviceJson = new JSONArray();
							activities = ((List<String>) map.get("service"))
									.toArray(new String[0]);
							for (String a : activities) {
								String[] p = a.split(":");
								if (p.length > 1) {
									JSONObject pj = new JSONObject();
									pj.put("packagename", p[0]);
									pj.put("classname", p[1]);
									serviceJson.put(pj);
								}
							}
							jsonObject.put("service", serviceJson);
						}
						break;
					case 3:
						 jsonObject.put("root", haveRoot());
						break;
					// extend is treated as a file path. When getFileMd5 returns null, org.json's
					// put with a null value drops the key, so "md5" is absent from "dll".
					case 4:
						JSONObject o = new JSONObject();
						o.put("name", extend);
						o.put("md5", Utils.getFileMd5(extend));
						jsonObject.put("dll", o);
						break;
					case 5:
						// Only Activity contexts are checked. getStarter returns "" rather than
						// null when nothing is found, and "" splits into one element, so no keys
						// are added.
						if (context instanceof Activity) {
							// check starter
							String starter = Utils.getStarter((Activity) context);
							if (starter != null) {
								String[] sp = starter.split(":");
								if (sp.length > 1) {
									jsonObject.put("packagename", sp[0]);
									jsonObject.put("classname", sp[1]);
								}
							}
						}
						break;
					} 
					// The -1161903906 branch has already called the listener, and this guard keeps
					// it from being called twice. Every other action reaches Unity first and then
					// the listener, with the same string.
					if (action != -1161903906) {
						Log.d("utils", jsonObject.toString());
						Utils.sendMessage2Obj(jsonObject.toString());
						if (listener != null)
							listener.onFinish(jsonObject.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }).start();

	}

	/**
	 * Returns true when any network from getAllNetworkInfo is both CONNECTED and TYPE_WIFI. A null
	 * array gives false.
	 */
	public static boolean checkWifiState(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		boolean mobileNetState = false, wifiNetState = false;
		if (networkInfo != null) {
			for (int i = 0; i < networkInfo.length; i++) {
				if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					if (networkInfo[i].getType() == (ConnectivityManager.TYPE_MOBILE))
						mobileNetState = false;
					if (networkInfo[i].getType() == (ConnectivityManager.TYPE_WIFI))
						wifiNetState = true;
				}
			}
		}
		return wifiNetState;
	}

	/**
	 * Reads UnityPlayer's static currentActivity field by reflection and passes it to check with a
	 * null listener, so results reach only Unity. A missing class or field is logged.
	 */
	public void unity_check(int action, String extend) {
        Log.d(TAG, "unity_check=" + action);
        try {
            Class class1 = Class.forName("com.unity3d.player.UnityPlayer");
            Log.d(TAG, "find unity class:" + class1);
            if (class1 != null) {
                Field f = class1.getDeclaredField("currentActivity");
                if (f != null) {
                    Utils.check((Context)f.get(null), action, extend, null);
                }
            }
        } catch(Exception e) {
            Log.d(TAG, e.toString());
        }
    }
	/**
	 * Target object name used by sendMessage2Obj; it stays null until init or unity_init sets it.
	 */
	private static String mObjName;
	/**
	 * The static and instance variants do the same thing. One of them should run before check if
	 * results are to reach a named Unity object.
	 */
	public static void init(String objName) {
        Log.d(TAG, "unity_init=" + objName);
        Utils.mObjName = objName;
    }
	public void unity_init(String objName) {
        Log.d(TAG, "unity_init=" + objName);
        Utils.mObjName = objName;
    }
	/**
	 * Calls the static UnitySendMessage(mObjName, "onCheckFinish", msg) by reflection. Outside
	 * Unity, the lookup failure is caught and logged, and check still goes on to the listener.
	 */
	private static void sendMessage2Obj(String msg) {
		try {
            Class class1 = Class.forName("com.unity3d.player.UnityPlayer");
            Log.d(TAG, "find unity class:" + class1);
            if (class1 != null) {
                Method m = class1.getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class});
                Log.d(TAG, "method is " + m + ":" + mObjName);
                if (m != null) {
                    m.invoke(null, new Object[]{mObjName, "onCheckFinish", msg});
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Please make sure the environment that is Unity !");
        }
	}

	/**
	 * Writes the main looper's state to the log, one line per println with a "- " prefix. Any
	 * Throwable is caught so that getStarter still returns.
	 */
	public static void dumpMainLooper(Context context) {
		Looper looper = context.getMainLooper();
		try {
			looper.dump(new Printer() {
				
				@Override
				public void println(String x) {
					Log.d(TAG, "- "+x);
				}
			}, "AppMainLooperDump");
		} catch (Throwable e) {
			Log.d(TAG, "App Main Looper error", e);
		}
	}

	/**
	 * In-process cache of the installation id, set by the first successful call to id.
	 */
	private static String sID = null;
	private static final String INSTALLATION = "INSTALLATION"; // 缓存在store中的
																// 设备识别码
	// 获取 设备识别码
	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {

				if (!installation.exists()) {// 第一次获取的时候 创建 文件，并写入 ANDROID_ID
					writeInstallationFile(context, installation);
				}
				sID = readInstallationFile(installation);// 每次获取时 读取
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	/**
	 * Reads the whole file into a string using the default charset; the file length is cast to int
	 * for the buffer size.
	 */
	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	// 存储设备识别码到文件，ANDROID_ID 无效时用随机 UUID
	private static void writeInstallationFile(Context context,
			File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);

		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d(TAG, "androidID is " + androidId);
		if (androidId == null) {
			androidId = UUID.randomUUID().toString();
		} else if ("9774d56d682e549c".equals(androidId)) {
			androidId = UUID.randomUUID().toString();
		}

		out.write((androidId).getBytes());
		out.close();
	}

	/**
	 * DES-encrypts data with the provider's default mode and padding for "DES". DESKeySpec needs
	 * at least 8 key bytes and uses the first 8. Any failure, including null data throwing at
	 * data.length, is logged and returns null.
	 */
	public static byte[] encrypt(byte key[], byte[] data) {
		byte[] encryData = null;
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			Log.d(TAG, "加密数据长度===>" + data.length);
			encryData = cipher.doFinal(data);
			Log.d(TAG, "加密后===>" + encryData.length);
		} catch (Exception e) {
			Log.d(TAG, "加密exception===>" + e.toString());
		}
		return encryData;

	}

	/**
	 * Reverses encrypt when given the same key. A wrong key, bad padding or a short key makes it
	 * print the stack trace and return null.
	 */
	public static byte[] decrypt( byte[] key, byte[] data) {
		byte[] encryData = null;
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
			encryData = cipher.doFinal(data);
			Log.d(TAG, "解密后===>" + encryData.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryData;

	}
}
