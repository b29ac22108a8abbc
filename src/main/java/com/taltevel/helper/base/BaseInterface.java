/*
 * Gives platform bridges a shared entry layer: the game calls the public TALTEVEL methods, and the
 * final ones parse a JSON string into the static User fields before handing control to a protected
 * hook (onInit, createRole, enterGame, updatelevel) that a subclass fills in. Login, logout, pay
 * and exit are left wholly to subclasses, and the lifecycle methods are empty defaults for them to
 * override. Init also sets the log level from a bundled asset and starts the crash handler once
 * per instance. check sends an activation report over HTTP and records the outcome in a private
 * file or a preference, so later calls skip it.
 */
package com.taltevel.helper.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltevel.bean.PayParams;
import com.taltevel.helper.Listener;
import com.taltevel.helper.common.Utils;
import com.taltevel.helper.exception.CrashHandler;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common base for SDK bridges. Games call the TALTEVEL* methods. The final ones store state in the
 * static User fields and then call a protected hook that subclasses may override.
 */
public abstract class BaseInterface {
    public abstract void TALTEVELLogin(Activity activity, String params,
                                    Listener.LoginListener listener);

    public abstract void TALTEVELLogout(Activity activity, String params,
                                     Listener.LogoutListener listener);

    public abstract void TALTEVELPay(Activity activity, PayParams payParams,
                                  Listener.PayListener listener);

    public abstract void TALTEVELExit(Activity activity, Listener.ExitListener listener);

    /**
     * Guards CrashHandler setup so repeated TALTEVELInit calls on one instance set it up only
     * once; the flag is per instance, not static, so a second instance sets it up again.
     */
    private boolean mCrashHandlerInit = false;

    public final void TALTEVELInit(Activity activity, String params,
                                Listener.InitListener listener) {
        // Log mode is set first so the log lines that follow already obey print.mode; with a null
        // activity the current mode stays.
        if (activity != null)
            Logger.setLogMode(getPrintMode(activity));
        Logger.d("call init method -> params: " + params + "  listener: "
                + listener);
        String gameId = "";
        // A params string that is not a JSON object leaves gameId empty and User.gameId unchanged,
        // shows a toast, and still goes on to the crash handler and onInit; valid JSON without
        // gameId gives an empty string from optString.
        try {
            JSONObject json = new JSONObject(params);
            gameId = json.optString("gameId");
            User.gameId = gameId;
        } catch (JSONException e) {
            Logger.w("JSONException: not find gameId !");
            Helper.showToast(activity, "没有传入gameId， 请传入JSON格式的gameId参数");
        }

        if (!mCrashHandlerInit) {
            CrashHandler.getInstance().init(activity.getApplicationContext(), gameId,
                    String.valueOf(100201));
            mCrashHandlerInit = true;
        }

        // Called last, so the subclass sees User.gameId already set.
        onInit(activity, params, listener);
    }

    protected abstract void onInit(Activity activity, String params,
                                   Listener.InitListener listener);

    public final void TALTEVELCreateRole(String params) {
        Logger.d("call createRole method -> params: " + params);
        // optString returns an empty string for an absent key, so every field missing from params
        // is cleared; if params is not valid JSON, no User field changes, and createRole runs in
        // both cases.
        try {
            JSONObject json = new JSONObject(params);
            // User.userId is read from the userName key, not from a userId key.
            User.userId = json.optString("userName");
            User.serverId = json.optString("serverId");
            User.roleId = json.optString("roleId");
            User.roleName = json.optString("roleName");
            User.serverName = json.optString("serverName");
            User.createRoleTime = json.optString("createRoleTime");
            User.roleVip = json.optString("vipLevel");
        } catch (JSONException e) {
            Logger.e("createRole Exception !");
            e.printStackTrace();
        }
        createRole();
    }

    protected void createRole() {}

    public final void TALTEVELEnterGame(String params) {
        Logger.d("call enterGame method -> params: " + params);
        // Same rules as TALTEVELCreateRole: absent keys clear the stored value, malformed JSON leaves
        // User untouched, and the hook is called either way.
        try {
            JSONObject json = new JSONObject(params);
            User.userId = json.optString("userName");
            User.serverId = json.optString("serverId");
            User.roleId = json.optString("roleId");
            User.roleName = json.optString("roleName");
            User.roleLevel = json.optString("roleLevel");
            User.roleVip = json.optString("vipLevel");
            User.serverName = json.optString("serverName");
            User.roleUnion = json.optString("roleUnion");
            User.roleBalance = json.optString("roleBalance");
            User.createRoleTime = json.optString("createRoleTime");
        } catch (JSONException e) {
            Logger.e("enterGame Exception !");
            e.printStackTrace();
        }
        enterGame();
    }

    protected void enterGame() {}

    public final void TALTEVELUpdateLevel(String params) {
        Logger.d("call UpdateLevel -> params: " + params);
        try {
            // Only roleLevel is touched; an absent key stores an empty string.
            JSONObject json = new JSONObject(params);
            User.roleLevel = (json.optString("roleLevel"));
        } catch (JSONException e) {
            Logger.e("UpdateLevel Exception !");
            e.printStackTrace();
        }
        updatelevel();
    }

    protected void updatelevel() {}

    /*
     * 进入用户中心
     */
    public void TALTEVELUserCenter(Activity activity, String params) {
        // The default only logs the call; a subclass overrides it to act on it.
        Logger.d("call userCenter method -> params: " + params);
    }

    /*
     * 进入BBS
     */
    public void TALTEVELEnterBBS(Activity activity, String params) {
        Logger.d("call enterBBS method -> params: " + params);
    }

    /*
     * 邀请好友
     */
    public void TALTEVELInviteFriend(String params) {
        Logger.d("call inviteFriend method -> params: " + params);
    }

    /*
     * 获取设备识别ID
     */
    public final String getDeviceId(Activity activity) {
        // Final, so every subclass returns the id that Utils.id computes for the given activity.
        return Utils.id(activity);
    }

    public void onResume() {}

    public void onStart() {}

    public void onPause() {}

    public void onRestart() {}

    public void onNewIntent(Intent intent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onStop() {}

    public void onDestroy() {}

    public int getPrintMode(Context context) {
        // Reads ok_config.cfg from assets as a Java properties file; try-with-resources closes the
        // stream on every path.
        try (InputStream in = context.getAssets().open("ok_config.cfg")) {
            Properties p = new Properties();
            p.load(in);
            String mode = p.getProperty("print.mode");
            // An empty or absent print.mode gives 1, as does a missing asset or read failure;
            // print.mode=3 returns 3.
            return !TextUtils.isEmpty(mode) ? Integer.valueOf(mode) : 1;
        } catch (IOException e) {
            Logger.w("Not exist ok_config.cfg or not exist print.mode in ok_config.cfg, default is 1.");
            return 1;
        }
    }

    // 激活
    private static String mCheckUrl = "http://activate.example/tempSdkApi/activation.php";

    /**
     * 取得激活(Check)的路径，未配置 activate.url 时使用默认路径
     */
    private String getActivateUrl(Context context) {
        // Reads activate.url through Helper from the same OK config and falls back to mCheckUrl
        // when it is empty or unset.
        String value = Helper.getOKConfigContentByKey(context,
                "activate.url");
        if (TextUtils.isEmpty(value))
            return mCheckUrl;
        return value;
    }

    /**
     * 头回运行，向服务器发送信息
     */
    public final void check(final Context context, final String gameId) {

        // Two markers end the check early: the private file lk-check-config, written after an HTTP
        // 200, and the preference flag saved after a network failure; either one stops any further
        // report.
        if (context == null || context.getFileStreamPath("lk-check-config").exists()) {
            return;
        }

        if (getSharedPreferences(context)) {
            return;
        }

        Logger.d("null" + ":" + context);

        // The listener gets the report string from Utils.check; a null result posts nothing and
        // writes no marker, so the next check call tries again.
        Utils.check(context, -1161903906, null, new Utils.CheckListener() {

            @Override
            public void onFinish(String result) {
                if (result != null) {


                    // Adds gameid to the result; if the result is not a JSON object, the failure
                    // is only logged and the unmodified string is posted.
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        jsonObj.put("gameid", gameId);
                        result = jsonObj.toString();
                    } catch (Exception e) {
                        Logger.d("Check():json object error!");
                    }

                    try {
                        // 创建url资源
                        URL url = new URL(getActivateUrl(context));
                        // 建立http连接
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        // 设置允许输出
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        // 设置使用POST的方式发送
                        conn.setRequestMethod("POST");

                        // The body is the UTF-8 bytes of result, and Content-length is their byte
                        // count rather than the character count, so multibyte text is measured
                        // correctly.
                        byte[] mydata = result.getBytes("UTF-8");
                        conn.setRequestProperty("Content-length", "" + mydata.length);
                        conn.setRequestProperty("Content-Type", "text/plain");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        conn.setRequestProperty("Charset", "UTF-8");

                        OutputStream outStream = conn.getOutputStream();
                        outStream.write(mydata);
                        outStream.close();

                        int responseCode = conn.getResponseCode();
                        // Only HTTP 200 writes the file marker; any other status is just logged,
                        // so a later check call posts again.
                        if (HttpURLConnection.HTTP_OK == responseCode) {
                            Logger.d("upload check result successful!");
                            // 添加配置文件
                            try {
                                // Private file in app storage with the same name that
                                // getFileStreamPath tests at the start of check.
                                FileOutputStream outStream1 = context.openFileOutput("lk-check-config", Context.MODE_PRIVATE);
                                mydata = "init".getBytes("UTF-8");
                                outStream1.write(mydata);
                                outStream1.close();
                            } catch (Exception e1) {
                                Logger.d(e1.toString());
                            }

                        } else {
                            Logger.d("upload check result failed!" + responseCode);
                        }
                    } catch (MalformedURLException e) {
                        // A malformed URL or an I/O failure sets the preference flag instead, so
                        // getSharedPreferences returns true and later check calls stop before
                        // posting.
                        Logger.d("Check result MalformedURLException:"
                                + e.toString());
                        saveSharedPreferences(context);
                    } catch (IOException e) {
                        Logger.d("Check result IOException:" + e.toString());
                        saveSharedPreferences(context);
                    }

                }
            }
        });
    }

    /**
     * 写入保存配置文件 SharedPreferences
     */
    private void saveSharedPreferences(Context context) {
        // commit writes the flag synchronously before this method returns.
        SharedPreferences sp = context.getSharedPreferences("lk-check-config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("init", true);
        edit.commit();
    }

    /**
     * 读取配置文件 SharedPreferences
     */
    private boolean getSharedPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences("lk-check-config", Context.MODE_PRIVATE);
        // Returns false when the flag was never saved.
        boolean value = sp.getBoolean("init", false);
        return value;
    }

}
