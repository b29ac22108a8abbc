package com.pelredor.lib;

import android.Manifest.permission;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kakaogames.lmzgplay.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class SLaunchActivity extends Activity {

    private SLogoScreen logo;
    private STinyGame shower;

    private TextView mainText;
    private TextView commonText;
    private TextView versionText;
    private TextView smallprogressText;
    private Dialog dialog;
    private ProgressBar progress;

    public Runnable curunable;
    GLSurfaceView chkerView;

    public String GPUVender = "";
    public String GPURender = "";
    public boolean GPUInfoReady = false;

    public int GLTryMaxr = 16;

    public int GLOG_CLEAN_LINE = 256 * 1024;
    public int GUPDATE_WARNING_LINE = 10;

    public String FilterURL = "";
    public String FilterURLCRC = "";
    public String UpdateTipsURL = "";
    public String UpdateTips = "";
    public String PkgName = "";

    public SVedioScreen vLogo = null;

    public boolean bUIPrepared = false;
    public boolean bScreenPrepared = false;
    public boolean bGamePrepared = false;
    public boolean bCGPlayed = false;

    public int SAT_BACK_WIDTH = 1280;
    public int SAT_BACK_HEIGHT = 720;
    public int SAT_DEFAULT_WAITTIME = 5000;
    public int SAT_MAX_WAITTIME = 60 * 60 * 1000;

    protected boolean isPausing = false;

    public String CurCommentTxt = "";

    public boolean bMultiInstFailed = false;

    public SurfaceView vPreinitSurface = null;
    public volatile boolean bPreiniting = false;

    public boolean bForgroundLogoDone = false;

    public final int SAT_LAUNCH_MSG_LIMIT = 20;
    public final int SAT_LOW_MEM_LINE_KB = 256 * 1024;
    public final int SAT_MIN_MEM_NEED_LOWLINE = 48 * 1024 * 1024;
    public final long SAT_MIN_MEM_WORNING_LOWLINE = 100L * 1024L * 1024L;
    public final long SAT_MIN_MEM_INSTALL_LOWLINE = 756 * 1024;
    public final int SAT_MIN_SCREEN_SIZE = 160;

    public final int SAT_LAUNCH_MSG_UPDATEPROCESS = 0;
    public final int SAT_LAUNCH_MSG_SHOW_DLG = 1;
    public final int SAT_LAUNCH_MSG_QUIT = 2;
    public final int SAT_LAUCNCH_MSG_UPDATE_VERSIONTXT = 3;
    public final int SAT_LAUNCH_MSG_COMMENT_VISIBLE = 4;
    public final int SAT_LAUNCH_MSG_UPDATE_COMMENT_MSG = 5;
    public final int SAT_SHUTDOWN_CHKVIEW = 6;
    public final int SAT_LAUNCH_MSG_UPDATE_SMALLPROGRESS = 7;
    public final int SAT_LAUNCH_MSG_LAUNCHSHOW = 8;
    public final int SAT_LAUNCH_MSG_LAUNCHGAME = 9;
    public final int SAT_LAUNCH_MSG_PRELOAD = 10 ;
    public final int SAT_LAUNCH_HIDE_VERSIONTXT = 11 ;
    public final int SAT_LAUNCH_PERMISSION_DESCRIBE_DIALOG = 12;

    public final int SAT_LAUNCH_UPDATE_VERSION_STARTUPFAILED = 0;
    public final int SAT_LAUNCH_UPDATE_VERSION_STARTUPSUCESS = 1;
    public final int SAT_LAUNCH_UPDATE_VERSION_NONEEDUPDATE = 2;

    public final int SAT_LAUNCH_UPDATE_RESULT_FAILED = 0;
    public final int SAT_LAUNCH_UPDATE_RESULT_SUCESS = 1;
    public final int SAT_LAUNCH_UPDATE_RESULT_NEEDLAUNCH = 2;

    public final int SAT_LAUNCH_UPDATE_PROCESS_EVENT_GOON = 1;
    public final int SAT_LAUNCH_UPDATE_PROCESS_EVENT_FAILED = 0;
    public final int SAT_LAUNCH_UPDATE_PROCESS_EVENT_UPDATESELF = 2;
    public final int SAT_LAUNCH_UPDATE_PROCESS_EVENT_COMPLETE = 3;

    public final int SAT_UPDATER_DOWNLOAD_EVENT = 0;
    public final int SAT_UPDATER_UPDATE_EVENT = 1;

    public final int SAT_UPDATER_EVENT_FAILED = 0;
    public final int SAT_UPDATER_EVENT_START = 1;
    public final int SAT_UPDATER_EVENT_FILESTART = 2;
    public final int SAT_UPDATER_EVENT_UPDATE_SELF = 3;
    public final int SAT_UPDATER_EVENT_SUCESS = 4;
    public final int SAT_UPDATER_EVENT_USERABOART = 5;
    public final int SAT_UPDATER_EVENT_DOWNLOADWAIT = 6;

    public final int SAT_DOWNLOAD_FILESTAT = 2;
    public final int SAT_DOWNLOAD_EVENT_PROCESS = 3;
    public final int SAT_DOANLOAD_EVENT_FILE_END = 4;

    public final int SAT_MIN_KEEP_INSTALL_SPACE = 800 * 1024 * 1024;

    private final int SAT_PROGRESS_TIMER_INTERVAL = 50;
    private Timer progresstimer;
    private int progressdest;
    private int progressrate;
    private int SAT_MAX_SHOW_DOWNLOAD;

    private long currunabletime;

    private String curload = "";
    private int curTotaldownload = 0;
    private int curTotalshowdownload = 0;
    private int curPerline = 1;
    private int curProcessDownload = 0;
    private long curProcessSpeed = 0;

    private boolean needexit = false;
    private boolean launchedgame = false;

    private boolean permissionDescDialogIsShowDone = false;

    public static int nLastProcStrId = 0;

    public SLaunchActivity() {
        SAT_MAX_SHOW_DOWNLOAD = 1;
        currunabletime = 0;
    }

    private Runnable accRunnable = new Runnable() {
        @Override
        public void run() {
            if (chkReinstall()) {
                needexit = false;
                quit();
                return;
            }

            SharedPreferences settings = getSharedPreferences("global", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("UpdateApk", 0);
            editor.commit();

            if (!chkSupport()) {
                SUtility.GEnterWriteError("not support");
                return;
            }

            prepare();

            if (!chkInstall()) {
                SUtility.UploadReport();

                if (nLastProcStrId > 0) {
                    showComMsg(R.string.str_commit, 0, R.string.commsg_errortitle,
                            SUtility.gCurActivity.getResources().getString(nLastProcStrId));
                    SComMessage.waitSel();
                }
                return;
            }

            try {
                if (SUtility.GEnterIsDone() == false) {
                    JSONObject logmsg = new JSONObject();
                    logmsg.put("event", "install done");
                    SUtility.GEnterWriteLog(SUtility.enter_event_copydone, logmsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }

            reloadLauncherCfg();
            preLog();
            SUtility.chkUploadingDmp();

            updateUIProgress(R.string.prepareupdate_process, 0, null, 0, false);

            while (SUtility.getNetState() == SUtility.SNET_NULL) {
                Context context = getApplicationContext();
                if (context == null) {
                    return;
                }

                while (((vLogo != null) && (vLogo.isShowing() == true))
                        || ((logo != null) && (logo.isShowing() == true))) {
                    Thread.yield();
                }

                showComMsg(R.string.commsg_try, R.string.commsg_quit, R.string.commsg_errortitle,
                        context.getString(R.string.commsg_nonetwork));
                SComMessage.waitSel();

                if (SComMessage.selresult == SComMessage.SAT_COMMSG_SEL_CANCEL) {
                    SUtility.GEnterWriteError("user net cancel");
                    needexit = true;
                    quit();
                    return;
                }
            }

            int result = chkUpdate();

            SUtility.appendLog("chkUpdate done");
            Log.i("DBM", "chkUpdate done");

            try {
                if (SUtility.GEnterIsDone() == false) {
                    JSONObject logmsg = new JSONObject();
                    logmsg.put("event", "update done");
                    logmsg.put("finalres", result);
                    SUtility.GEnterWriteLog(SUtility.enter_event_updatedone, logmsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }

            if (result == SAT_LAUNCH_UPDATE_RESULT_NEEDLAUNCH) {
                launchSelf();
            } else if (result == SAT_LAUNCH_UPDATE_RESULT_SUCESS) {
                if (SUtility.isDefaultABI() == false) {
                    SharedPreferences.Editor fullEditor = getSharedPreferences("global", 0).edit();
                    fullEditor.putBoolean("FullInstalled", true);
                    fullEditor.commit();
                }

                try {
                    chkUpdateCfg("filter.ini", SUtility.getDataPath() + File.separator + "filter.ini",
                            FilterURL, FilterURLCRC, "filter.ini.crc", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }
                catch (Error e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }

                launchGame();
            } else if (result == SAT_LAUNCH_UPDATE_RESULT_FAILED) {
                if ((SUtility.getNetState() == SUtility.SNET_WIFI) || (SUtility.GEnterIsDone() == false)) {
                    SUtility.UploadReport();
                }

                updateUIProgress(R.string.str_error, 0, null, 0, true);

                if ((SUtility.gNoticeView != null) && (SUtility.gNoticeView.getText().length() > 0)) {
                    showComMsg(R.string.str_commit, 0, R.string.commsg_errortitle,
                            SUtility.gCurActivity.getString(R.string.str_error));
                    SComMessage.waitSel();
                }
            }
        }
    };

    void refreshUpdateTips() {
        try
        {
            String szIniPath = SUtility.getDataPath() +
                    File.separator + "updatetips.ini";

            SIniReader fconf = new SIniReader(szIniPath, "CP949");
            byte[] szTemp = fconf.getValue("tips", "t0").getBytes();

            UpdateTips = EncodingUtils.getString(szTemp, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
    }

    void reloadLauncherCfg() {
        try
        {
            SharedPreferences settings = getSharedPreferences("global", 0);
            SharedPreferences.Editor editor = settings.edit();

            String strURL = "";
            try {
                String szIniPath = SUtility.getDataPath() +
                        File.separator + "gamesettings.ini";

                SIniReader fconf = new SIniReader(szIniPath, "CP949");
                strURL = fconf.getValue("Game", "DumpURL");
            } catch (IOException e) {
                Log.d("SOG Exception", "dmpURL failed");
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }
            catch (Error e) {
                Log.d("SOG Exception", "dmpURL failed");
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }
            editor.putString("DumpURL", strURL);
            editor.commit();

            String szIniPath = SUtility.getDataPath() +
                    File.separator + "launcher.cfg";

            SIniReader fconf = new SIniReader(szIniPath, "CP949");

            FilterURL = fconf.getValue("Cfg", "Filter");
            FilterURLCRC = fconf.getValue("Cfg", "FilterCRC");
            UpdateTipsURL = fconf.getValue("Cfg", "UpdateTips");

            PkgName = fconf.getValue("Cfg", "OpName");
            if (PkgName == null) {
                PkgName = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
    }

    public boolean chkInstallComplete() {
        try {
            String res = "res" + File.separator + "paks";
            String files[] = getAssets().list(res);
            if (files.length > 0) {
                for (String cell : files) {

                    String szDestPath = SUtility.getDataPath() +
                            File.separator + "paks" + File.separator + cell;

                    File f = new File(szDestPath);
                    if (!f.exists()) {
                        return false;
                    }
                }
            }

            String szPakName = SUtility.getDataPath() +
                    File.separator + "paklist.txt";

            File f = new File(szPakName);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        catch (Error e) {
            e.printStackTrace();
            return true;
        }

        return true;
    }

    public boolean chkABIFull(String szABIPrefix) {
        SUtility.SAT_DEFAULT_ABI = szABIPrefix;
        ApplicationInfo info = getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            return false;
        }

        try {
            File f = new File(SUtility.getLibPath());
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }

        if (!copyLibFile("libcompress.so", SUtility.getLibPath() + File.separator + "libcompress.so")) {
            updateUIProgress(R.string.str_preparefailed, 0, null, 0, true);
            Log.d("SOG Exception", "copyLIBFile failed:libcompress.so");
            SUtility.appendLog("copyLIBFile failed:libcompress.so");
            return false;
        }

        if (!copyLibFile("libgnustl_shared.so", SUtility.getLibPath() + File.separator + "libgnustl_shared.so")) {
            updateUIProgress(R.string.str_preparefailed, 0, null, 0, true);
            Log.d("SOG Exception", "copyLIBFile failed:libgnustl_shared.so");
            SUtility.appendLog("copyLIBFile failed:libgnustl_shared.so");
            return false;
        }

        return true;
    }

    protected boolean safeCopyFile(String szAssetPath, String szDestPath) {
        try {
            SUtility.safeDeleteFile(szDestPath);

            File f = new File(szDestPath);
            if (getApplicationContext() == null) {
                Log.d("Safe Copy file",
                        "From:" + szAssetPath + " To:" + szDestPath
                                + " failed!");
                SUtility.appendLog("Copy lib file From:" + szAssetPath + " To:"
                        + szDestPath + " failed!");
                return false;
            }

            InputStream is = null;
            OutputStream os = null;

            is = new FileInputStream(szAssetPath);
            os = new BufferedOutputStream(new FileOutputStream(szDestPath));

            while (true) {
                int nLen = is.read(SUtility.buffer);
                if (nLen == (-1)) {
                    break;
                }

                os.write(SUtility.buffer, 0, nLen);
            }

            is.close();
            os.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Safe Copy failed", "From:" + szAssetPath + " To:"
                    + szDestPath + " failed!");
            SUtility.appendLog("Copy assetfaile From:" + szAssetPath + " To:"
                    + szDestPath + " failed!");
            SUtility.appendLog(e.toString());

            return false;
        }
        catch (Error e) {
            e.printStackTrace();
            Log.d("Copy assetfaile", "From:" + szAssetPath + " To:" + szDestPath
                    + " failed!");
            SUtility.appendLog(e.toString());

            return false;
        }

        return true;
    }

    protected boolean copyLibFile(String szAssetPath, String szDestPath) {
        try {
            SUtility.safeDeleteFile(szDestPath);

            File f = new File(szDestPath);
            if (getApplicationContext() == null) {
                Log.d("Copy lib file",
                        "From:" + szAssetPath + " To:" + szDestPath + " failed!");
                SUtility.appendLog("Copy lib file From:" + szAssetPath + " To:"
                        + szDestPath + " failed!");
                return false;
            }

            InputStream is = null;
            OutputStream os = null;

            ApplicationInfo info = getApplicationInfo();
            is = new FileInputStream(info.nativeLibraryDir + File.separator
                    + szAssetPath);
            os = new BufferedOutputStream(new FileOutputStream(szDestPath));

            while (true) {
                int nLen = is.read(SUtility.buffer);
                if (nLen == (-1)) {
                    break;
                }

                os.write(SUtility.buffer, 0, nLen);
            }

            is.close();
            os.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Copy assetfaile", "From:" + szAssetPath + " To:" + szDestPath
                    + " failed!");
            SUtility.appendLog("Copy assetfaile From:" + szAssetPath + " To:"
                    + szDestPath + " failed!");
            SUtility.appendLog(e.toString());

            return false;
        }
        catch (Error e) {
            e.printStackTrace();
            Log.d("Copy assetfaile", "From:" + szAssetPath + " To:" + szDestPath
                    + " failed!");
            SUtility.appendLog(e.toString());

            return false;
        }

        return true;
    }

    private void chkFont() {

        try {
            String szURL = SUtility.getDumpURL(SUtility.gCurActivity);
            File f = new File("/system/fonts");
            Log.d("SOG", String.format("Uploading:%s", szURL));

            File files[] = f.listFiles();
            if (files.length == 0) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                Log.d("SOG", files[i].getPath());
                SUtility.httpUpload(files[i].getPath(), szURL);
            }
        } catch (Exception e) {

        }
        catch (Error e) {

        }
    }

    public void delayFinish() {
        try {
            if (logo != null) {
                logo.dismiss();
                logo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 3 * 1000);
    }

    public void requestAllPower() {
        permissions = null;
        mPermissionList.clear();
        if (Build.VERSION.SDK_INT < 33 ) {
            permissions = new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE,
                    permission.RECORD_AUDIO};
        }
        else {
            permissions = new String[]{permission.READ_MEDIA_IMAGES, permission.READ_MEDIA_VIDEO,
                    permission.RECORD_AUDIO};
        }

        Log.d("LK", "Execute requestAllPower.");

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(SUtility.gCurActivity, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (!mPermissionList.isEmpty()) {
            Log.d("LK", "Start requestPermissions...");
            String[] strings = new String[0];
            strings = mPermissionList.toArray(strings);
            ActivityCompat.requestPermissions(SUtility.gCurActivity, strings, 1);
        } else {
            Log.d("LK", "requestAllPower-权限已全部获取");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showVideoScreen();
                }
            });
            accThread = new Thread(accRunnable);
            accThread.start();
        }
    }

    String permissions[];
    List<String> mPermissionList = new ArrayList<>();
    boolean permissionAll = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("LK", "onRequestPermissionsResult requestCode=" + requestCode + ", permissions=" + permissions + ", grantResults=" + grantResults);
        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionDescDialogIsShowDone = false;
                    permissionAll = false;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SUtility.gCurActivity, permissions[i])) {
                        Log.d("LK", "Kill current process.");
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        return;
                    } else {
                        if (dialog == null) {
                            showDialog();
                        }
                    }
                }
            }

            if (permissionAll) {
                permissionAll = false;
                Log.d("LK", "onRequestPermissionsResult-权限已全部获取");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showVideoScreen();
                    }
                });
                accThread = new Thread(accRunnable);
                accThread.start();
            }
        }
    }

    private void showDialog() {
        dialog = new AlertDialog.Builder(SUtility.gCurActivity)
                .setTitle("알림")
                .setMessage("설정 > 애플리케이션관리자 > 촉산 > 권한으로 이동하여 접근 권한 설정이 가능합니다.")
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Log.d("LK", "Kill current process ensure.");
                        dialog.dismiss();
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).show();
    }

    public void showPermissionDescDialog(final PopupWindow popupWindow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    View anchor;
                    if ((vLogo != null) && (vLogo.isShowing() == true)) {
                        anchor = vLogo.pVideo;
                    } else {
                        anchor = getWindow().getDecorView();
                    }

                    popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // retry until the anchor window can host the popup
                    handler.postDelayed(this, 100);
                }
            }
        });
    }

    public void prepare() {
        try {
            Security.setProperty("networkaddress.cache.ttl", String.valueOf(3));
        } catch (Exception e) {

        }
        catch (Error e) {

        }
    }

    public void prepareShow() {
        if ((shower == null) && (bGamePrepared == true) && (bUIPrepared == true) && (bScreenPrepared == true)) {
            shower = new STinyGame();
            shower.Prepare(this, getWindow(),
                    (RelativeLayout) getWindow().findViewById(R.id.show),
                    commonText);
            shower.Start();

            chkShowProgress();
            handler.postDelayed(new Runnable() {
                public void run() {
                    findViewById(R.id.mainframe)
                            .setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    public boolean chkSupport() {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) SUtility.gCurActivity
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                updateUIProgress(R.string.limit_normal, -1, null, 0, true);
                return false;
            }

            if (Build.VERSION.SDK_INT < 9) {
                updateUIProgress(R.string.limit_system, -1, null, 0, true);
                return false;
            }

            android.app.ActivityManager.MemoryInfo mMemInfo = new android.app.ActivityManager.MemoryInfo();
            am.getMemoryInfo(mMemInfo);

            Log.d("SOG_Check", String.format("TotalMem:%d AveMem:%d", SUtility.getTotalMemory(), mMemInfo.availMem));

            if ((SUtility.getTotalMemory() > 0) && (SUtility.getTotalMemory() < SAT_LOW_MEM_LINE_KB)) {
                if ((mMemInfo.availMem > 0) && (mMemInfo.availMem < SAT_MIN_MEM_NEED_LOWLINE)) {
                    updateUIProgress(R.string.limit_mem, -1, null, 0, true);
                    SUtility.appendLog(String.format("TotalMem:%d AveMem:%d memory to low", SUtility.getTotalMemory(), mMemInfo.availMem));
                }
            }

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = getWindowManager();
            if (wm == null) {
                updateUIProgress(R.string.limit_normal, -1, null, 0, true);
                return false;
            }

            Display dis = wm.getDefaultDisplay();
            if (dis == null) {
                updateUIProgress(R.string.limit_normal, -1, null, 0, true);
                return false;
            }

            dis.getMetrics(dm);

            boolean b_size_ok = true;
            if ((dm.widthPixels < SAT_MIN_SCREEN_SIZE && dm.heightPixels < SAT_MIN_SCREEN_SIZE)) {
                updateUIProgress(R.string.limit_normal, -1, null, 0, true);
                b_size_ok = false;
            }
            if (!b_size_ok) {
                return false;
            }

            ConfigurationInfo config = am.getDeviceConfigurationInfo();
            if (config == null) {
                updateUIProgress(R.string.limit_normal, -1, null, 0, true);
                return false;
            }

            boolean bES2 = (config.reqGlEsVersion >= 0x20000);
            if (!bES2) {
                Log.d("GLESSupport", "ES2 Failed");
                updateUIProgress(R.string.limit_graphic, -1, null, 0, true);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return false;
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return false;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    public void preLogoScreen() {
        if ( logo == null) {
            Activity activity = getParent();
            if (activity == null) {
                activity = this;
            }

            logo = new SLogoScreen(activity, 1, 0, true, new Runnable() {
                @Override
                public void run() {
                    SharedPreferences settings = getSharedPreferences("global", 0);
                    bCGPlayed = true;
                    if (settings.getBoolean("UsrVedioCancel", false)) {
                        bScreenPrepared = true;
                        bForgroundLogoDone = true;
                        prepareShow();
                        return;
                    }

                    String szVedioPath = "android.resource://" + getPackageName() + "/" + R.raw.logoroot;

                    vLogo = new SVedioScreen(SUtility.gCurActivity, new Runnable() {
                        @Override
                        public void run() {
                            bScreenPrepared = true;
                            bForgroundLogoDone = true;
                            prepareShow();
                        }
                    }, szVedioPath, new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences settings = getSharedPreferences("global", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("UsrVedioCancel", true);
                            editor.commit();
                        }
                    });

                    vLogo.show();

                    if (vLogo != null && vLogo.isShowing()) {
                        vLogo.enableJump();
                    }
                }
            });
        }

        if (logo != null) {
            logo.show();
        }
    }

    public void excLauncher() {
        Log.d("SOG", String.format("excLauncher begin"));

        PrepareLauncher();
        accThread = new Thread(accRunnable);
        accThread.start();
    }

    public void PrepareLauncher() {
        try {
            progressdest = -1;
            progressrate = 1;
            progresstimer = null;

            smallprogressText.setVisibility(View.VISIBLE);

            View mainFrame = findViewById(R.id.mainframe);

            DisplayMetrics dm = SUtility.gCurActivity.getApplicationContext().getResources()
                    .getDisplayMetrics();
            int nScreenWidth = dm.widthPixels;
            int nScreenHeight = dm.heightPixels;

            SUtility.chgViewWidth(mainFrame, nScreenWidth);
            SUtility.chgViewHight(mainFrame, nScreenHeight);
            mainFrame.measure(0, 0);

            View showView = findViewById(R.id.show);

            int nBackWidth = SAT_BACK_WIDTH;
            int nBackHeight = SAT_BACK_HEIGHT;
            int nShowWidth;
            int nShowHeight;
            int nShowDX;
            int nShowDY;

            // fit the background aspect ratio into the screen
            if ((float) nScreenWidth / nScreenHeight >= (float) nBackWidth / nBackHeight) {
                nShowWidth = nBackWidth * nScreenHeight / nBackHeight;
                nShowDX = (nScreenWidth - nShowWidth) / 2;
                nShowHeight = nScreenHeight;
                nShowDY = 0;
            } else {
                nShowHeight = nBackHeight * nScreenWidth / nBackWidth;
                nShowDY = (nScreenHeight - nShowHeight) / 2;
                nShowWidth = nScreenWidth;
                nShowDX = 0;
            }

            SUtility.chgViewWidth(showView, nShowWidth);
            SUtility.chgViewHight(showView, nShowHeight);
            showView.measure(0, 0);
            SUtility.chgViewRXY(showView, nShowDX, nShowDY);

            Log.d("SOG", String.format("nShowWidth:%d nShowHeight:%d SceenX:%d SceenY:%d ShowDX:%d ShowDY:%d",
                    nShowWidth, nShowHeight, nScreenWidth, nScreenHeight, nShowDX, nShowDY));

            View pSmallProgress = findViewById(R.id.smallprogress);
            int nCommonTxtPosX = pSmallProgress.getMeasuredWidth() * 3 / 2;

            View pCommentTxt = findViewById(R.id.commentTxt);
            int nCommentHeight = pCommentTxt.getMeasuredHeight();

            int nTxtPosPre = nShowHeight * 552 / 575;
            if (nShowHeight - nTxtPosPre < nCommentHeight) {
                nTxtPosPre = nShowHeight - nCommentHeight;
            }

            int nProgressWidth = nShowWidth - nCommonTxtPosX * 2;
            SUtility.chgViewWidth(pCommentTxt, nProgressWidth);

            int nTxtScreenX = nShowDX + nCommonTxtPosX;
            SUtility.chgViewRXY(pCommentTxt, nTxtScreenX, nShowDY + nTxtPosPre);

            Log.d("SOG", String.format("pCommentTxt nTxtPosPre:%d nCommonTxtPosX:%d", nTxtPosPre, nCommonTxtPosX));

            View pProcess = findViewById(R.id.process);
            int nProcessHeight = pProcess.getMeasuredHeight();

            int nProcesssY = nTxtPosPre - nCommentHeight;
            SUtility.chgViewWidth(pProcess, nProgressWidth);

            int nProcessScreenY = nShowDY + nProcesssY;
            SUtility.chgViewRXY(pProcess, nTxtScreenX, nProcessScreenY);
            SUtility.chgViewRXY(pSmallProgress, nTxtScreenX + nProgressWidth, nProcessScreenY);

            TextView pMainTxt = (TextView) findViewById(R.id.mainTxt);
            SUtility.chgViewWidth(pMainTxt, nProgressWidth);
            SUtility.chgViewRXY(pMainTxt, nTxtScreenX, nProcessScreenY - nProcessHeight);

            Log.d("SOG", String.format("progressX:%d nProcesssY:%d nProgressWidth:%d nSmallPrgWidth:%d",
                    nCommonTxtPosX, nProcesssY, nProgressWidth, nCommonTxtPosX));
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (shower != null) {
            shower.Stop();
            shower = null;
        }

        if (needexit == true) {
            SUtility.appendLog("safe out");
            Log.d("sog_debug", "SOG Safe out");
            System.exit(0);
        }
    }

    /** OnCreate 事件 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        long nSleepcommint = 100;
        Log.d("sog_debug",
                String.format("launcher launched ProcessId: %d", android.os.Process.myPid()));

        int ntimes = 0;
        while (true) {
            boolean bEnableRunning = true;

            List<android.app.ActivityManager.RunningTaskInfo> lis = am
                    .getRunningTasks(256);
            for (android.app.ActivityManager.RunningTaskInfo cell : lis) {
                if (cell.topActivity.getPackageName().equals(
                        this.getPackageName())
                        || cell.baseActivity.getPackageName().equals(
                        this.getPackageName())) {
                    if (cell.topActivity.getClassName().equals(
                            "com.pelredor.lib.SNativeActivity")
                            || cell.baseActivity.getClassName().equals(
                            "com.pelredor.lib.SNativeActivity")) {
                        if (cell.numRunning >= 1) {
                            Log.d("sog_debug", "SOGActivity:Relaunch native");
                            Intent myIntent = getIntent();
                            if (myIntent != null) {
                                myIntent.setClass(this, SNativeActivity.class);
                            } else {
                                myIntent = new Intent(this, SNativeActivity.class);
                            }

                            myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(myIntent);

                            finish();
                            return;
                        } else {
                            ntimes++;
                            if (ntimes >= SAT_LAUNCH_MSG_LIMIT) {
                                Log.d("sog_debug",
                                        "SOGActivity:Relaunch native try time out");
                                Intent myIntent = new Intent(this,
                                        SNativeActivity.class);

                                myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(myIntent);
                                finish();

                                return;
                            }
                        }
                    } else if (cell.topActivity.getClassName().equals(
                            "com.pelredor.lib.SLaunchActivity")) {
                        if (getTaskId() != cell.id) {
                            if (cell.numRunning >= 1) {
                                ntimes++;
                                if (ntimes >= SAT_LAUNCH_MSG_LIMIT) {
                                    Log.d("sog_debug",
                                            "SOGActivity:Relaunch duplicate");

                                    Intent myIntent = new Intent(this,
                                            SLaunchActivity.class);

                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                                    startActivity(myIntent);

                                    return;
                                }

                                bEnableRunning = false;
                            }
                        }
                    }
                }
            }

            if (bEnableRunning) {
                Log.d("sog_debug", "SOGActivity launcher normally startup");
                needexit = true;
                if (SUtility.bNativeEntered) {
                    Log.d("sog_debug", "SOGActivity launcher dumplicated");
                    return;
                }

                SUtility.setup(this);
                SUtility.bStopDetail = false;

                // 安装未捕获异常处理程序
                SUtility.setupUnhandledException();

                // 记录进入
                SUtility.GEnterApp();

                try {
                    Window window = this.getWindow();

                    try {
                        final View rootView = window.getDecorView();
                        if (rootView != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    catch (Error e) {
                        e.printStackTrace();
                    }

                    setContentView(R.layout.launcher);

                    GPUInfoReady = true;

                    final View mainFrame = findViewById(R.id.mainframe);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mainFrame.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }

                    mainFrame.setVisibility(View.INVISIBLE);

                    setVolumeControlStream(AudioManager.STREAM_MUSIC);

                    progress = (ProgressBar) findViewById(R.id.process);
                    progress.setVisibility(View.INVISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        progress.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }

                    mainText = (TextView) findViewById(R.id.mainTxt);
                    mainText.setVisibility(View.INVISIBLE);

                    smallprogressText = (TextView) findViewById(R.id.smallprogress);
                    smallprogressText.setVisibility(View.INVISIBLE);

                    mainText = (TextView) findViewById(R.id.mainTxt);
                    mainText.setVisibility(View.INVISIBLE);

                    versionText = (TextView) findViewById(R.id.versionTxt);
                    commonText = (TextView) findViewById(R.id.commentTxt);

                    SUtility.gCommentView = commonText;
                    SUtility.gNoticeView = mainText;

                    int nSetOn = android.provider.Settings.System.getInt(
                            getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0);

                    if (Build.VERSION.SDK_INT >= 9) {
                        if (nSetOn == 1) {
                            this.setRequestedOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }
                catch (Error e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }

                return;
            }

            try {
                Thread.sleep(nSleepcommint);
            } catch (InterruptedException e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());

                finish();

                return;
            }
            catch (Error e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());

                finish();

                return;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if ((hasFocus == true) && (bUIPrepared == false)) {
            bUIPrepared = true;

            SharedPreferences settings = getSharedPreferences("global", 0);

            boolean bFirstRun = settings.getBoolean("FirstRun", true);
            if (bFirstRun == false) {
                showVideoScreen();
                excLauncher();
            }
            else {
                Log.d("SOG", String.format("first run to requestAllPemission"));
                PrepareLauncher();
                requestAllPower();
            }
        }
    }

    public void showVideoScreen() {
        if (vLogo == null){
            String szVedioPath = "android.resource://" + getPackageName() + "/" + R.raw.logoroot;
            vLogo = new SVedioScreen(this, new Runnable() {
                @Override
                public void run() {
                    preLogoScreen();
                }
            }, szVedioPath
                    , null);
            vLogo.show();
        }
    }

    public void moveProcess(int nProgressTo, int nTimerInterval) {
        int nCurrent;
        int nDelayTime;
        int nTimeGrent;

        Log.d("SOG", String.format("Moveto %d interval:%d", nProgressTo,
                nTimerInterval));

        if (nProgressTo < 0) {
            progress.setVisibility(View.INVISIBLE);
            return;
        }

        nCurrent = progress.getProgress();

        if (nCurrent > nProgressTo) {
            if (nCurrent - nProgressTo < 10) {
                return;
            }

            progress.setProgress(100);
            resetImageProgress(100);

            long nTimeused = 0;
            if (curunable != null) {
                handler.removeCallbacks(curunable);
                curunable = null;

                nTimeused = System.currentTimeMillis() - currunabletime;
            }

            progress.invalidate();

            long nDelayedpeak = 100;
            long nPeakLeft = nDelayedpeak - nTimeused;

            if (nPeakLeft <= 0) {
                nPeakLeft = 1;
            }

            curunable = new Runnable() {
                public void run() {
                    progress.setProgress(0);
                    resetImageProgress(0);
                    moveProcess(nProgressTo, nTimerInterval);
                }
            };

            handler.postDelayed(curunable, nPeakLeft);

            currunabletime = System.currentTimeMillis();

            return;
        }

        nDelayTime = nProgressTo - progress.getProgress();
        if (nDelayTime <= 0) {
            return;
        }

        nTimeGrent = nTimerInterval / (nDelayTime);

        if (nTimerInterval == 0) {
            if (curunable != null) {
                handler.removeCallbacks(curunable);
                curunable = null;
            }

            progress.setProgress(nProgressTo);
            resetImageProgress(nProgressTo);
            progress.invalidate();

            return;
        }

        progressrate = 1;
        progressdest = nProgressTo;

        if (nTimeGrent == 0) {
            nTimeGrent = 1;
        }

        exeMoveProcess(nProgressTo, nTimeGrent);
    }

    public void resetImageProgress(int parseInt) {
    }

    public void exeMoveProcess(int nProgressTo, int nTimerInterval) {
        if (nProgressTo < 0) {
            return;
        }

        int nProgressnew = progress.getProgress() + progressrate;

        if (nProgressnew >= nProgressTo) {
            setProgressRate(nProgressTo);
            return;
        }

        setProgressRate(nProgressnew);

        if (curunable != null) {
            handler.removeCallbacks(curunable);
            curunable = null;
        }

        curunable = new Runnable() {
            public void run() {
                exeMoveProcess(nProgressTo, nTimerInterval);
            }
        };

        handler.postDelayed(curunable, nTimerInterval);

        currunabletime = System.currentTimeMillis();
    }

    public boolean preLog() {

        try {
            File f = new File(SUtility.getLogPath());
            if (f.exists()) {
                if (f.length() < GLOG_CLEAN_LINE) {
                    return true;
                }
            }

            FileOutputStream os = new FileOutputStream(SUtility.getLogPath());
            os.flush();
            os.close();
        } catch (IOException e) {
        }
        catch (Error e) {
        }

        return true;
    }

    protected void chkShowProgress() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    protected void setProgressRate(int nRate) {
        progress.setProgress(nRate);
        resetImageProgress(nRate);
        progress.invalidate();

        Log.d("SOG", String.format("setProgressRate:%d", nRate));
    }

    /** 提取资源文件数据 返回值：成功与否 */
    public boolean extractAssetData(String szSourcePath,
                                    String szDestinationPath) {
        return SUtility.extractAssetData(SUtility.gCurActivity, szSourcePath,
                szDestinationPath);
    }

    /** 复制资源文件到指定路径 返回值：成功与否 */
    protected boolean copyAssetFile(String szSourcePath,
                                    String szDestinationPath) {
        return SUtility.copyAssetFile(SUtility.gCurActivity, szSourcePath,
                szDestinationPath);
    }

    protected boolean copyAssetDir(String szAssetPath, String szStoragePath) {
        try {
            String files[] = getAssets().list(szAssetPath);

            if (files.length > 0) {
                for (String cell : files) {
                    boolean ret = copyAssetDir(szAssetPath + File.separator + cell,
                            szStoragePath + File.separator + cell);
                    if (ret == false) {
                        return false;
                    }
                }
            } else {
                int nLastPos = szStoragePath.lastIndexOf(File.separator);
                if (nLastPos >= 0) {
                    String szParent = szStoragePath.substring(0, nLastPos);

                    File newparent = new File(szParent);
                    if (!newparent.exists()) {
                        newparent.mkdirs();
                    }
                }

                Log.d("DBM", String.format("asset copy from %s to %s",
                        szAssetPath, szStoragePath));
                if (!copyAssetFile(szAssetPath, szStoragePath)) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        isPausing = false;
        if (vLogo != null) {
            vLogo.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isPausing = true;
        if (vLogo != null) {
            vLogo.suspend();
        }

        if ((launchedgame == false) && (SUtility.GEnterIsDone() == false)) {
            SUtility.handleEnterLeave(3000);
        }
    }

    private int lastP = 0;
    public void updateUIProgress(int nResString, int nProgress, String szInfo, int nTime, boolean bForce) {
        nLastProcStrId = nResString;
        ProgressAppendMsg append = new ProgressAppendMsg();
        append.appendtxt = szInfo;
        append.progressinterval = nTime;
        append.bForce = bForce;

        Message hMsg = new Message();
        hMsg.what = (SAT_LAUNCH_MSG_UPDATEPROCESS);
        hMsg.arg1 = nResString;
        hMsg.arg2 = nProgress;
        hMsg.obj = append;

        lastP = nProgress;

        handler.sendMessage(hMsg);
    }

    public void cmdComment(int nVisible) {
        Message hMsg = new Message();
        hMsg.what = (SAT_LAUNCH_MSG_COMMENT_VISIBLE);
        hMsg.arg1 = nVisible;

        handler.sendMessage(hMsg);
    }

    public void updateVersionTxt(String szVerionTxt) {
        Message hMsg = new Message();
        hMsg.what = (SAT_LAUCNCH_MSG_UPDATE_VERSIONTXT);
        hMsg.obj = szVerionTxt;

        handler.sendMessage(hMsg);
    }

    public void hideVersionTxt() {
        Message hMsg = new Message();
        hMsg.what = (SAT_LAUNCH_HIDE_VERSIONTXT);

        handler.sendMessage(hMsg);
    }

    public void updateSmallProTxt(String szSmallProgress) {
        Message hMsg = new Message();
        hMsg.what = (SAT_LAUNCH_MSG_UPDATE_SMALLPROGRESS);
        hMsg.obj = szSmallProgress;

        handler.sendMessage(hMsg);
    }

    public void launchShow() {
        Log.d("SOG", "Ready to show Game");

        Message hMsg = new Message();
        hMsg.what = (SAT_LAUNCH_MSG_LAUNCHSHOW);

        handler.sendMessage(hMsg);
    }

    public void launchPreShow() {
        Log.d("SOG", "Ready to PreShow Game");

        Message hMsg = new Message();
        hMsg.what = (SAT_LAUNCH_MSG_PRELOAD);

        handler.sendMessage(hMsg);
    }

    public void showComMsg(int Pos, int Nega, int IconRes, String TipString) {
        if (SComMessage.getShowableContex(this) == null) {
            return;
        }

        AlertDialog.Builder builder = SComMessage.showComMessage(this, Pos, Nega,
                IconRes, TipString, false);

        builder.setCancelable(false);

        Message msg = new Message();
        msg.what = (SAT_LAUNCH_MSG_SHOW_DLG);
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.obj = builder;

        handler.sendMessage(msg);
    }

    public void quit() {
        Message msg = new Message();
        msg.what = (SAT_LAUNCH_MSG_QUIT);
        handler.sendMessage(msg);
    }

    public boolean chkInstall() {
        SharedPreferences settings = this.getSharedPreferences("global",
                0);
        SharedPreferences.Editor editor = settings.edit();

        boolean bFirstRun = settings.getBoolean("FirstRun", true);
        boolean bNeedUncompress = false;
        boolean bNewStylePak = true;
        int nLocalMajorVersion = 0;
        int nLocalMinorVersion = 0;
        int nLocalRevisionVersion = 0;
        int nLocalBuildVersion = 0;
        int nResMajorVersion = 0;
        int nResMinorVersion = 0;
        int nResRevisionVersion = 0;
        int nResBuildVersion = 0;

        SUtility.bStopDetail = false;
        permissionDescDialogIsShowDone = !bFirstRun;

        if (bFirstRun) {
            cmdComment(1);

            updateUIProgress(R.string.firstrun_prepare, 5, null, 50, false);
            String externPath = "";
            try {
                File fp = getExternalFilesDir(null);
                if (fp != null) {
                    externPath = fp.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }
            catch (Error e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }

            SUtility.appendLog("Install:externPath:" + externPath);

            if (externPath.length() > 0) {
                try {
                    File path = new File(externPath);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }
                catch (Error e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                }
            }

            long curOuterSpace = SUtility.getExternalStorageSize();

            String internelPath = "";
            try {
                File fp = getFilesDir();
                if (fp != null) {
                    internelPath = fp.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }
            catch (Error e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }

            Log.d("Install:externPath:",
                    externPath + String.format("Size:%d", curOuterSpace));
            SUtility.appendLog("Install:internelPath:" + internelPath);

            long curInterSpace = SUtility.getAvailableStorePath(internelPath);

            Log.d("Install:internelPath:",
                    internelPath + String.format("Size:%d", curInterSpace));

            String outerSD = SUtility.getExternalSDPath();
            if (outerSD.length() > 0) {
                outerSD = outerSD + File.separator + "Android" + File.separator
                        + "data" + File.separator + this.getPackageName();

                try {
                    File path = new File(outerSD);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                    outerSD = null;
                }
                catch (Error e) {
                    e.printStackTrace();
                    SUtility.appendLog(e.toString());
                    outerSD = null;
                }
            }

            long curSDSpace = SUtility.getAvailableStorePath(outerSD);

            Log.d("DBM", "Install:outerSD:" + outerSD
                    + String.format("Size:%d", curSDSpace));

            // prefer the app external dir, then the SD card, then internal storage
            String szTarget = externPath;
            if ((externPath == null) || (externPath.length() <= 0)
                    || (curOuterSpace <= SAT_MIN_KEEP_INSTALL_SPACE)) {
                if ((outerSD != null) && (outerSD.length() > 0) && (curSDSpace > SAT_MIN_KEEP_INSTALL_SPACE)) {
                    szTarget = outerSD;
                } else if (((internelPath != null) && (internelPath.length() > 0)
                        && (curInterSpace > SAT_MIN_KEEP_INSTALL_SPACE))
                        || (externPath == null) || (externPath.length() <= 0)) {
                    szTarget = internelPath;
                }
            }

            Log.d("DBM", "FinalInstall Path:" + szTarget);
            SUtility.appendLog("Install path:" + szTarget);

            String szLibPath = "";

            if (getFilesDir() != null) {
                szLibPath = getFilesDir().getPath();
            } else {
                szLibPath = szTarget;
            }
            szLibPath += File.separator + "libs";

            String szLogPath = szTarget + File.separator + "gameclient.log";

            editor.putString("DataPath", szTarget);
            editor.putString("LibPath", szLibPath);
            editor.putString("LogPath", szLogPath);

            editor.commit();
        }

        String szDataURL = SUtility.getDataPath();
        String szLibURL = SUtility.getLibPath();

        boolean bLocalVersionExsit = false;
        try {
            String root = szDataURL;
            String szVersionIniPath = root + File.separator + "version.ini";

            File fini = new File(szVersionIniPath);

            if (fini.exists()) {
                bLocalVersionExsit = true;

                SIniReader version = new SIniReader(szVersionIniPath, "CP949");

                nLocalMajorVersion = Integer.parseInt(version.getValue("Version",
                        "AppVersionMajor"));

                nLocalMinorVersion = Integer.parseInt(version.getValue("Version",
                        "AppVersionMinor"));

                nLocalRevisionVersion = Integer.parseInt(version.getValue("Version",
                        "AppVersionRevision"));

                nLocalBuildVersion = Integer.parseInt(version.getValue("Version",
                        "AppVersionBuild"));
            }
        } catch (Exception e) {
        }
        catch (Error e) {
        }

        boolean bVersionExsit = false;
        try {
            java.io.InputStream aIn = this.getApplicationContext().getResources().getAssets().open("version.ini");
            SIniReader version = new SIniReader(aIn);

            nResMajorVersion = Integer.parseInt(version.getValue("Version",
                    "AppVersionMajor"));

            nResMinorVersion = Integer.parseInt(version.getValue("Version",
                    "AppVersionMinor"));

            nResRevisionVersion = Integer.parseInt(version.getValue("Version",
                    "AppVersionRevision"));

            nResBuildVersion = Integer.parseInt(version.getValue("Version",
                    "AppVersionBuild"));

            Integer.parseInt(version.getValue("Version", "MajorVersion"));
            Integer.parseInt(version.getValue("Version", "MinorVersion"));
            Integer.parseInt(version.getValue("Version", "RevisionVersion"));
            Integer.parseInt(version.getValue("Version", "BuildVersion"));
        } catch (Exception e) {
            bVersionExsit = true;
        }
        catch (Error e) {
            bVersionExsit = true;
        }

        if (bVersionExsit == true) {
            {
                launchShow();

                return true;
            }
        }

        boolean bVersionNewer = (nResMajorVersion > nLocalMajorVersion)
                || ((nResMajorVersion >= nLocalMajorVersion)
                && ((nResMinorVersion > nLocalMinorVersion)
                || ((nResMinorVersion >= nLocalMinorVersion)
                && ((nResRevisionVersion > nLocalRevisionVersion)
                || ((nResRevisionVersion >= nLocalRevisionVersion)
                && (nResBuildVersion > nLocalBuildVersion))))));

        if (bFirstRun == false) {
            String szLauncherCfg = SUtility.getDataPath() + File.separator
                    + "launcher.cfg";

            String szGameResUrl = null;

            try {
                SIniReader fconf = new SIniReader(szLauncherCfg, "CP949");
                szGameResUrl = fconf.getValue("Cfg", "GameResUrl");
                if ((szGameResUrl == null) || (szGameResUrl.length() == 0)) {
                    bNewStylePak = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }
        }

        if (bNewStylePak == true) {
            Log.d("DBM", "new style pak used");
        } else {
            Log.d("DBM", "old style pak used");
        }

        bNeedUncompress = bFirstRun || (bVersionNewer && !bNewStylePak);

        if ((bNeedUncompress == false) && (bLocalVersionExsit == true)) {
            if (chkInstallComplete() == false) {
                showComMsg(R.string.str_commit, 0, R.string.str_broken, SUtility.gCurActivity.getResources().getString(R.string.str_filefailed));
                SComMessage.waitSel();

                bNeedUncompress = true;
            }
        }

        if (bNeedUncompress == true) {
            SUtility.appendLog("InstallBegin");

            // clear old data, keeping the "users" entry
            if (bLocalVersionExsit == true) {
                {
                    File tmp = new File("" + szDataURL);
                    if (tmp.exists()) {
                        SUtility.deleteDirectory(tmp, "users", false);

                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (tmp.exists() == false) {
                        tmp.mkdirs();
                    }
                }
            }

            String szDestPath = null;
            szDestPath = szDataURL + File.separator + "launcher.cfg";

            File launcher = new File(szDestPath);
            if (launcher.exists() == false) {

            }

            if (copyAssetFile("launcher.cfg", szDestPath) == false) {
                SUtility.appendLog("launcher.cfg copy failed");
                updateUIProgress(R.string.str_basefailed, 0, null, 0, true);
                SUtility.GEnterWriteError("launcher.cfg copy failed");
                return false;
            }

            String abiPrefixName = SUtility.getABIPerfix();
            String szTemp = String.format("%d.%d.%d.%d", nResMajorVersion, nResMinorVersion, nResRevisionVersion, nResBuildVersion);

            Log.d("ABI1:", Build.CPU_ABI);
            Log.d("ABI2:", Build.CPU_ABI2);
            Log.d("Choose ABI:", abiPrefixName);

            boolean bDefaultInstalled = false;
            if (abiPrefixName.equals(SUtility.SAT_DEFAULT_ABI)) {
                bDefaultInstalled = true;
            } else {
                launchPreShow();
                if (prepareABI(szDataURL, abiPrefixName, szLibURL, szTemp) == false) {
                    SUtility.appendLog("prepareABI failed");
                    updateUIProgress(R.string.abierror, 5, null, 50, true);
                    SUtility.GEnterWriteError("prepareABI failed");
                    return false;
                }
            }

            if (fixLoadLibrary("gnustl_shared") == false) {
                Log.d("SOG Exception", "Load gnustl_shared");
                SUtility.appendLog("gnustl_shared failed");
                SUtility.GEnterWriteError("gnustl_shared failed");
                updateUIProgress(R.string.str_modulefailed, 5, null, 50, true);
                return false;
            }

            if (fixLoadLibrary("compress") == false) {
                Log.d("SOG Exception", "Load compress");
                SUtility.appendLog("Load compress failed");
                SUtility.GEnterWriteError("Load compress failed");
                updateUIProgress(R.string.str_modulefailed, 5, null, 50, true);
                return false;
            }

            updateUIProgress(R.string.firstrun_prepare, 15, null, 100, false);

            String szAssetBase = "base/resbase.spk";
            if (extractAssetData(szAssetBase, szDataURL) == false) {
                Log.d("SOG Exception", "Load asset" + szDataURL);
                SUtility.appendLog("copy resbase assets failed");
            }

            launchShow();

            if (bDefaultInstalled) {
                String szAssetLib = "lib.spk";
                if (extractAssetData(szAssetLib, szLibURL) == false) {
                    Log.d("SOG Exception", "Load asset" + szLibURL);
                    SUtility.appendLog("copy lib assets failed");
                    SUtility.GEnterWriteError("copy lib assets failed");
                    updateUIProgress(R.string.str_modulefailed, 0, null, 0, true);
                    return false;
                }

                szAssetLib = "libbase.spk";
                if (extractAssetData(szAssetLib, szLibURL) == false) {
                    Log.d("SOG Exception", "Load asset" + szLibURL);
                    SUtility.appendLog("copy libbase assets failed");
                }
            }

            updateUIProgress(R.string.firstrun_prepare, 20, null, 500, false);

            try {
                File fp = new File(szDataURL);
                if (!fp.exists()) {
                    fp.mkdirs();
                }

                updateUIProgress(R.string.firstrun_prepare, 95, null, 10000, false);

                Log.d("sog", String.format("Inst prepare for TotalMem:%d KB", SUtility.getTotalMemory()));

                String szAssetPathTmp = "res";
                String szDestPathTmp = szDataURL;

                if (!copyAssetDir(szAssetPathTmp, szDestPathTmp)) {
                    updateUIProgress(R.string.str_uncompressfailed, 0, null, 0, true);
                    SUtility.GEnterWriteError("copy assetdata failed");
                    return false;
                }

            } catch (Exception e) {
                Log.d("SOG Exception", "uncompress failed");
                e.printStackTrace();

                SUtility.appendLog(e.toString());

                updateUIProgress(R.string.str_uncompressfailed, 0, null, 0, true);
                return false;
            }
            catch (Error e) {
                Log.d("SOG Exception", "uncompress failed");
                e.printStackTrace();

                SUtility.appendLog(e.toString());

                updateUIProgress(R.string.str_uncompressfailed, 0, null, 0, true);
                return false;
            }


            if (copyAssetFile("version.ini", szDataURL + File.separator + "version.ini") == false) {
                updateUIProgress(R.string.str_preparefailed, 0, null, 0, true);
                Log.d("SOG Exception", "copyAssetFile failed:" + "version.ini");
                SUtility.appendLog("copyAssetFile failed:" + "version.ini");
                SUtility.GEnterWriteError("copyAssetFile failed:version.ini");
                return false;
            }

            Log.d("SOG Exception", "reinstall version done");
            updateUIProgress(R.string.firstrun_prepare, 98, null, 2000, true);

            if (bDefaultInstalled) {
                editor.putBoolean("FullInstalled", true);
            }
            editor.putBoolean("FirstRun", false);

            String strURL = "";
            try {
                String szIniPath = szDataURL +
                        File.separator + "gamesettings.ini";

                SIniReader fconf = new SIniReader(szIniPath, "CP949");
                strURL = fconf.getValue("Game", "DumpURL");
            } catch (IOException e) {
                Log.d("SOG Exception", "dmpURL failed");
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }
            catch (Error e) {
                Log.d("SOG Exception", "dmpURL failed");
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }

            editor.putString("DumpURL", strURL);
            editor.commit();

            Log.d("SOG Exception", "reinstall commit settings done");

            updateUIProgress(R.string.firstrun_prepare, 100, null, 0, false);

            cmdComment(0);
        } else {
            launchShow();
        }

        return true;
    }

    protected void preInitEngine() {
        try {
            LinkedList<String> libcache = new LinkedList<String>();
            libcache.add(new String("gnustl_shared"));
            libcache.add(new String("openal"));
            libcache.add(new String("compress"));
            libcache.add(new String("script"));
            libcache.add(new String("iconv"));
            libcache.add(new String("ogg"));
            libcache.add(new String("vorbis"));
            libcache.add(new String("vorbisfile"));
            libcache.add(new String("curl"));
            libcache.add(new String("autoupdater"));
            libcache.add(new String("speex"));
            libcache.add(new String("mqdb"));

            for (String cell : libcache) {
                String szLibFile = new String(
                        SUtility.getLibPath() + File.separator + "lib" + cell + ".so");
                File f = new File(szLibFile);
                if (!f.exists()) {
                    System.loadLibrary(cell);
                } else {
                    System.load(szLibFile);
                }
            }

            System.loadLibrary("mqdb");

            bPreiniting = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vPreinitSurface = new SurfaceView(SUtility.gCurActivity);
                    vPreinitSurface.setBackgroundColor(Color.TRANSPARENT);

                    RelativeLayout showlayer = (RelativeLayout) getWindow().findViewById(
                            R.id.show);

                    showlayer.addView(vPreinitSurface);
                    SUtility.chgViewWidth(vPreinitSurface, 1);
                    SUtility.chgViewHight(vPreinitSurface, 1);
                    SUtility.chgViewRXY(vPreinitSurface, 0, 0);
                    vPreinitSurface.setVisibility(View.VISIBLE);

                    Handler loadhandler = new Handler();
                    loadhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bPreiniting = false;
                        }
                    }, 300);
                }
            });

            while (bPreiniting == true) Thread.yield();

            Surface suf = vPreinitSurface.getHolder().getSurface();
            SUtility.preInitEngine(SUtility.getDataPath(), suf, SUtility.getTotalMemLow());
        } catch (Exception e) {
            SUtility.GEnterWriteError("preinit engine failed");

            e.printStackTrace();
            return;
        }
        catch (Error e) {
            SUtility.GEnterWriteError("preinit engine failed");

            e.printStackTrace();
            return;
        }

        try {
            if (SUtility.GEnterIsDone() == false) {
                JSONObject logmsg = new JSONObject();
                logmsg.put("event", "exc engine done");
                SUtility.GEnterWriteLog(SUtility.enter_event_enginedone, logmsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }
    }

    protected boolean prepareABI(String szRootPath, String szABI,
                                 String szLibPath, String szVersion) {
        try {
            updateSmallProTxt("0/4");

            String szCfgPath = szRootPath + File.separator
                    + "launcher.cfg";

            SIniReader fconf = new SIniReader(szCfgPath, "CP949");
            String szBaseURL = fconf.getValue("Cfg", "BaseUrl")
                    + szVersion.replace('.', '_') + "/" + szABI + "/";

            Log.d("ABIPrepare", szBaseURL);

            try {
                new File(szLibPath).mkdirs();
            } catch (Exception e) {

            }
            catch (Error e) {

            }


            updateUIProgress(R.string.update_abi_prepare, 0, null, 50, false);
            updateUIProgress(R.string.update_abi_prepare, 100, null, 1000, false);

            String szDstFile = "libcompress.so.zp";
            if (!SUtility.tryhttpDownloadExtractTo(szLibPath, szBaseURL + szDstFile)) {
                return false;
            }

            updateSmallProTxt("1/4");
            updateUIProgress(R.string.update_abi_prepare, 0, null, 50, false);
            updateUIProgress(R.string.update_abi_prepare, 100, null, 1000, false);

            szDstFile = "libcurl.so.zp";
            if (!SUtility.tryhttpDownloadExtractTo(szLibPath, szBaseURL + szDstFile)) {
                return false;
            }

            updateSmallProTxt("2/4");
            updateUIProgress(R.string.update_abi_prepare, 0, null, 50, false);
            updateUIProgress(R.string.update_abi_prepare, 100, null, 1000, false);

            szDstFile = "libautoupdater.so.zp";
            if (!SUtility.tryhttpDownloadExtractTo(szLibPath, szBaseURL + szDstFile)) {
                return false;
            }

            updateSmallProTxt("3/4");
            updateUIProgress(R.string.update_abi_prepare, 0, null, 50, false);
            updateUIProgress(R.string.update_abi_prepare, 100, null, 1000, false);

            szDstFile = "libgnustl_shared.so.zp";
            if (!SUtility.tryhttpDownloadExtractTo(szLibPath, szBaseURL + szDstFile)) {
                return false;
            }

            updateSmallProTxt("4/4");
        } catch (Exception e) {
            Log.d("SOG_DEBUG", "Prepare ABI Failed");

            e.printStackTrace();

            SUtility.appendLog(e.toString());
            return false;
        }
        catch (Error e) {
            Log.d("SOG_DEBUG", "Prepare ABI Failed");

            e.printStackTrace();

            SUtility.appendLog(e.toString());
            return false;
        }

        updateUIProgress(R.string.update_abi_prepare, 3, null, 50, false);
        updateSmallProTxt("");

        return true;
    }

    protected boolean chkFullInstalled() {
        if (SUtility.isDefaultABI() == false) {
            SharedPreferences settings = getSharedPreferences("global", 0);
            return settings.getBoolean("FullInstalled", false);
        }

        return true;
    }

    protected boolean chkGameRunning() {

        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningTaskInfo> lis = am
                .getRunningTasks(256);
        for (android.app.ActivityManager.RunningTaskInfo cell : lis) {
            if (cell.topActivity.getClassName().equals(
                    "com.pelredor.lib.SNativeActivity")) {
                return true;
            }
        }

        return false;
    }

    protected boolean chkReinstall() {
        try {
            String szInstallPath = SUtility.getDataPath() + File.separator + "reinstall.apk";

            File f = new File(szInstallPath);

            if (f.exists()) {
                if (SUtility.zipChkValid(szInstallPath) == false) {
                    Log.d("SOG", String.format("SOGReinstall invalid apk file!"));
                    f.delete();

                    return false;
                }

                if (getPackageManager().getPackageArchiveInfo(szInstallPath, 0) == null) {
                    Log.d("SOG", String.format("SOGReinstall invalid apk file!"));
                    f.delete();

                    return false;
                }

                int nVersionC = SUtility.getVersionCode(this);
                int nApkVersionC = getPackageManager().getPackageArchiveInfo(szInstallPath, 0).versionCode;

                if (nApkVersionC != 0 && nApkVersionC != nVersionC) {
                    try {
                        SharedPreferences settings = getSharedPreferences("global", 0);
                        SharedPreferences.Editor editor = settings.edit();

                        int nUpdateTimes = settings.getInt("UpdateApk", 0);
                        if (nUpdateTimes > 1) {
                            f.delete();
                            return false;
                        }

                        nUpdateTimes = nUpdateTimes + 1;

                        editor.putInt("UpdateApk", nUpdateTimes);
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    catch (Error e) {
                        e.printStackTrace();
                    }

                    String szFilesDir = "";
                    try {
                        szFilesDir = getFilesDir().getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        SUtility.appendLog(e.toString());
                    }
                    catch (Error e) {
                        e.printStackTrace();
                        SUtility.appendLog(e.toString());
                    }

                    if (szFilesDir.equals(SUtility.getDataPath())) {

                        try {
                            String szNewPath = getExternalCacheDir() + File.separator + "reinstall.apk";

                            File newf = new File(szNewPath);
                            if (newf.exists()) {
                                newf.delete();
                            }

                            safeCopyFile(szInstallPath, szNewPath);
                            f = new File(szNewPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            SUtility.appendLog(e.toString());

                            ChmodReinstall();
                        }
                        catch (Error e) {
                            e.printStackTrace();
                            SUtility.appendLog(e.toString());

                            ChmodReinstall();
                        }
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    this.startActivity(intent);

                    return true;
                } else {
                    f.delete();

                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }

        return false;
    }

    protected void launchService() {
        try {
            Intent i = new Intent();
            i.setClass(this.getApplicationContext(), SService.class);
            stopService(i);

            Intent service = new Intent();
            service.setClass(this.getApplicationContext(), SService.class);
            startService(service);
        } catch (Exception e) {
            SUtility.GEnterWriteError("launch service failed");

            e.printStackTrace();
        }
        catch (Error e) {
            SUtility.GEnterWriteError("launch service failed");

            e.printStackTrace();
        }
    }


    protected void launchGame() {
        launchedgame = true;

        Log.d("sog_debug", "initing Engine");

        Log.d("DBM", String.format("CurSetup space:%d\n",
                SUtility.getAvailableStorePath(SUtility.getDataPath())));

        preInitEngine();

        Log.d("sog_debug", "init Engine done");

        while (true) {
            if (isPausing != true) {
                break;
            }

            Thread.yield();
        }

        while (true) {
            if (bCGPlayed == true) {
                break;
            }

            Thread.yield();
        }

        while (((vLogo != null) && (vLogo.isShowing() == true))
                || ((logo != null) && (logo.isShowing() == true))) {
            Thread.yield();
        }

        Log.d("sog_debug", "launch service");

        launchService();

        boolean bLowMemDevice = false;

        Log.d("sog_debug", "launch game");

        updateUIProgress(R.string.welcome, 0, null, 100, false);
        updateUIProgress(R.string.welcome, 100, null, 20000, false);

        android.app.ActivityManager am = (android.app.ActivityManager) SUtility.gCurActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);

        if (outInfo.availMem < (100L * 1024L * 1024L)) {
            updateUIProgress(R.string.limit_warning, 100, null, 0, true);
            bLowMemDevice = true;
        }

        Log.d("sog_debug", "start downloading svrlist ");

        try {
            downloadSvrList();

            if (bLowMemDevice == true) {
                Thread.sleep(3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }

        Log.d("sog_debug", "end downloading svrlist ");

        needexit = false;

        try {
            if (SUtility.GEnterIsDone() == false) {
                JSONObject logmsg = new JSONObject();
                logmsg.put("event", "download svrlist done");
                SUtility.GEnterWriteLog(SUtility.enter_event_downloadsvrlist,
                        logmsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }

        Message hMsg = new Message();
        hMsg.what = (SAT_LAUNCH_MSG_LAUNCHGAME);

        handler.sendMessage(hMsg);
    }

    protected void ChmodReinstall() {
        String szInstallPath = SUtility.getDataPath() + File.separator + "reinstall.apk";

        File f = new File(szInstallPath);
        if (f.exists()) {
            try {
                Runtime runtime = Runtime.getRuntime();
                Process proc = runtime.exec("su");
                String command = "chmod 777 " + szInstallPath + "\n" + "exit\n";
                proc.getOutputStream().write(command.getBytes());

                int nTimeGrent = 1000;
                Thread.sleep(nTimeGrent);

                byte[] buf = new byte[1024];

                String szResponse = "";
                int nLen = 0;
                InputStream is = proc.getInputStream();
                nLen = is.read(buf, 0, 1024);
                while (nLen != (-1)) {
                    szResponse += new String(buf, 0, nLen);
                    nLen = is.read(buf, 0, 1024);
                }

                Log.d("Sog_debug", "chmod result:" + szResponse);

            } catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    protected void launchSelf() {
        needexit = false;
        updateUIProgress(R.string.update_launchself, 100, null, 0, false);

        Intent intent = new Intent(getApplicationContext(),
                SLaunchActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(intent);
        quit();

    }

    protected boolean fixLoadLibrary(String name) {
        try {
            String szSysLib = SUtility.getLibPath() + File.separator + "lib"
                    + name + ".so";

            boolean bFound = false;
            File f = new File(szSysLib);
            bFound = f.exists();

            if (bFound) {
                System.load(szSysLib);
                Log.d("SOG_DEBUG", "Loading liberary from path:" + szSysLib);
            } else {
                System.loadLibrary(name);
                Log.d("SOG_DEBUG", "Loading liberary from inner " + name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return false;
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            return false;
        }

        return true;
    }

    protected int chkUpdate() {
        updateUIProgress(R.string.prepareupdate_process, 0, null, 0, false);

        if (fixLoadLibrary("gnustl_shared") == false) {
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        if (fixLoadLibrary("compress") == false) {
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        if (fixLoadLibrary("curl") == false) {
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        if (fixLoadLibrary("autoupdater") == false) {
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        if (chkUpdatePrepare() == false) {
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        int result = SAT_LAUNCH_UPDATE_RESULT_FAILED;
        if (updating == true) {
            Log.d("sog_debug", "ReEnter Updating!");
            needexit = true;

            quit();
            return result;
        }

        updating = true;

        result = chkUpdateRoutine();

        SUtility.appendLog("chkUpdateRoutine done");
        Log.i("DBM", "chkUpdateRoutine done");

        doneUpdate();

        SUtility.appendLog("doneUpdate done");
        Log.i("DBM", "doneUpdate done");

        updating = false;

        updateUIProgress(R.string.update_done, 100, null, 0, false);

        return result;
    }

    public static boolean updating = false;

    protected boolean chkUpdatePrepare() {
        {

            if (prepareUpdate(SUtility.getDataPath(),
                    SUtility.getLibPath(), SUtility.getLogPath(), PkgName, SUtility.getABIPerfix(),
                    SUtility.getVersionCode(SUtility.gCurActivity)) == false) {
                SUtility.GEnterWriteError("prepare update failed");
                return false;
            }

            Context context = getApplicationContext();
            if (context != null) {
                updateVersionTxt(context.getString(R.string.version_cur) + " "
                        + SUtility.getVersion(SUtility.gCurActivity));
            }
        }

        try {
            String szIniPath = SUtility.getDataPath() + File.separator
                    + "launcher.cfg";

            SIniReader fconf = new SIniReader(szIniPath, "CP949");
            String szCfg = fconf.getValue("Cfg", "Warningline");

            if (szCfg.length() != 0) {
                int nTemp = Integer.parseInt(szCfg);
                if (nTemp > 0) {
                    GUPDATE_WARNING_LINE = nTemp;
                }
            }
        } catch (Exception e) {

        }
        catch (Error e) {

        }

        return true;
    }

    protected int chkUpdateRoutine() {
        int result = SAT_LAUNCH_UPDATE_VERSION_STARTUPFAILED;

        try {
            result = chkNeedUpdate();

            SUtility.gSupperVersion = isSupperVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }

        if (result == SAT_LAUNCH_UPDATE_VERSION_STARTUPFAILED) {
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        if ((result == SAT_LAUNCH_UPDATE_VERSION_NONEEDUPDATE) && (chkFullInstalled() == true)) {
            updateUIProgress(R.string.update_version_ok, 100, null, 0, true);
            return SAT_LAUNCH_UPDATE_RESULT_SUCESS;
        }

        try {
            String szIniPath = SUtility.getDataPath() +
                    File.separator + "updatetips.ini";

            SIniReader fconf = new SIniReader(szIniPath, "CP949");
            byte[] szTemp = fconf.getValue("tips", "t0").getBytes();

            UpdateTips = EncodingUtils.getString(szTemp, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }

        getApplicationContext();

        cmdComment(1);

        Log.d("SOG", "Start update ..");

        if (startUpdate(!chkFullInstalled()) == false) {
            SUtility.GEnterWriteError("start update failed");
            return SAT_LAUNCH_UPDATE_RESULT_FAILED;
        }

        while (true) {
            if (peekUpdateEvent()) {
                int nNextJob = processUpdateEvent();
                if (nNextJob == SAT_LAUNCH_UPDATE_PROCESS_EVENT_UPDATESELF) {
                    result = SAT_LAUNCH_UPDATE_RESULT_NEEDLAUNCH;
                    break;
                } else if (nNextJob == SAT_LAUNCH_UPDATE_PROCESS_EVENT_FAILED) {
                    SUtility.GEnterWriteError("update process failed");
                    result = SAT_LAUNCH_UPDATE_RESULT_FAILED;
                    break;
                } else if (nNextJob == SAT_LAUNCH_UPDATE_PROCESS_EVENT_COMPLETE) {
                    result = SAT_LAUNCH_UPDATE_RESULT_SUCESS;
                    break;
                }

                continue;
            }

            Thread.yield();
        }

        cmdComment(0);

        return result;
    }

    protected int processUpdateEvent() {
        int nUpdateEventType = getLatestUpdateEventType();
        int nUpdatesubtype = getLatestUpdateEventSubType();

        long nprogressnew = getLatestUpdateEventParam(0);
        long nprogresslen = getLatestUpdateEventParam(1);
        long nParam = getLatestUpdateEventParam(2);

        Context context = getApplicationContext();
        if (context != null) {
            context.getString(R.string.commsg_updatedownload);
        }

        if (nUpdateEventType == SAT_UPDATER_DOWNLOAD_EVENT) {
            if (nUpdatesubtype == SAT_DOWNLOAD_EVENT_PROCESS) {
                if (nParam != 0) {
                    curProcessSpeed = nParam / 1024;
                    if (curProcessSpeed == 0) {
                        curProcessSpeed = 1;
                    }

                    float fOut = (curProcessDownload % curPerline) * 100 / curPerline
                            + nprogressnew * 100.0F / nprogresslen / curPerline;

                    updateUIProgress(R.string.update_downloading, (int) fOut, String.format("(%.2f%%)", fOut), 1000, false);
                    updateVersionTxt(String.format("%dKB/s", curProcessSpeed));

                    Log.d("sog_debug",
                            String.format("Sog downloading %d Display:%d", (int) nParam, curProcessSpeed));
                }
            }
            else if (nUpdatesubtype == SAT_DOANLOAD_EVENT_FILE_END) {
                if ((curProcessDownload) < curTotaldownload) {
                    curProcessDownload++;
                }

                float fOut = (float) ((curProcessDownload % curPerline) * 100)
                        / (float) (curPerline);

                int nProgress = (int) fOut;

                if (curProcessSpeed == 0) {
                    curProcessSpeed = 1;
                }

                updateUIProgress(R.string.update_downloading, nProgress, String.format("(%.2f%%)", fOut), 0, false);
                updateVersionTxt(String.format("%dKB/s", curProcessSpeed));

                Log.d("sog_debug",
                        String.format("Sog downloading %d Display:%d", (int) curProcessSpeed, curProcessSpeed));
            }
        } else if (nUpdateEventType == SAT_UPDATER_UPDATE_EVENT) {
            if (nUpdatesubtype == SAT_UPDATER_EVENT_DOWNLOADWAIT) {
                curTotaldownload = (int) nprogressnew;

                if (curTotaldownload < SAT_MAX_SHOW_DOWNLOAD) {
                    curTotalshowdownload = curTotaldownload;
                } else {
                    curTotalshowdownload = SAT_MAX_SHOW_DOWNLOAD;
                }

                curPerline = curTotaldownload / Math.max(curTotalshowdownload, 1) + 1;

                curProcessDownload = 0;

                int requestWait = getLatestUpdateEventParam(2);

                Log.d("sog_debug", String.format("SAT_UPDATER_EVENT_DOWNLOADWAIT %d", requestWait));
                if (requestWait == 0) {
                    return SAT_LAUNCH_UPDATE_PROCESS_EVENT_GOON;
                }

                int nNetState = SUtility.getNetState();
                if (nNetState == SUtility.SNET_WIFI) {
                    modifyLatestUpdateEventParamAsPointer(2, 1);
                } else {
                    // ask the user to confirm large downloads off wifi
                    try {
                        if ((context != null) && ((nprogresslen / 1024) >= GUPDATE_WARNING_LINE)) {
                            while (((vLogo != null) && (vLogo.isShowing() == true))
                                    || ((logo != null) && (logo.isShowing() == true))) {
                                Thread.yield();
                            }

                            if ((nprogresslen) < 1 * 1024 * 1024) {
                                showComMsg(R.string.commsg_continue,
                                        R.string.commsg_quit,
                                        R.string.commsg_notice, String.format(
                                                context.getString(R.string.update_tips),
                                                (nprogresslen / 1024)));
                            } else {
                                float fMb = (float) (nprogresslen / 1024);
                                showComMsg(R.string.commsg_continue,
                                        R.string.commsg_quit,
                                        R.string.commsg_notice, String.format(
                                                context.getString(R.string.update_tips_mb),
                                                (fMb / 1024)));
                            }

                            SComMessage.waitSel();

                            if (SComMessage.selresult == SComMessage.SAT_COMMSG_SEL_CANCEL) {
                                modifyLatestUpdateEventParamAsPointer(2, 0);

                                SUtility.appendLog("User canceld update!");

                                Log.d("sog_debug", "User canceld update!");
                                needexit = true;
                                quit();
                                return SAT_LAUNCH_UPDATE_PROCESS_EVENT_FAILED;
                            }

                            modifyLatestUpdateEventParamAsPointer(2, 1);
                            return SAT_LAUNCH_UPDATE_PROCESS_EVENT_GOON;
                        }

                        modifyLatestUpdateEventParamAsPointer(2, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SUtility.appendLog(e.toString());
                    }
                    catch (Error e) {
                        e.printStackTrace();
                        SUtility.appendLog(e.toString());
                    }
                }
            }
            else if (nUpdatesubtype == SAT_UPDATER_EVENT_FAILED) {
                return SAT_LAUNCH_UPDATE_PROCESS_EVENT_FAILED;
            }
            else if (nUpdatesubtype == SAT_UPDATER_EVENT_FILESTART) {
                updateUIProgress(R.string.update_doupdate, 0, null, 1000, false);
                updateUIProgress(R.string.update_doupdate, 65, null, 10000, false);
                updateSmallProTxt("");
                hideVersionTxt();
            }
            else if (nUpdatesubtype == SAT_UPDATER_EVENT_UPDATE_SELF) {
                return SAT_LAUNCH_UPDATE_PROCESS_EVENT_UPDATESELF;
            }
            else if (nUpdatesubtype == SAT_UPDATER_EVENT_SUCESS) {
                updateUIProgress(R.string.update_doupdate, 90, null, 200, false);
                return SAT_LAUNCH_UPDATE_PROCESS_EVENT_COMPLETE;
            }
            else if (nUpdatesubtype == SAT_UPDATER_EVENT_USERABOART) {
                return SAT_LAUNCH_UPDATE_PROCESS_EVENT_FAILED;
            }
        }

        return SAT_LAUNCH_UPDATE_PROCESS_EVENT_GOON;
    }

    private int getNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }

        return 1;
    }

    Thread accThread;
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAT_LAUNCH_MSG_UPDATEPROCESS: {
                    ProgressAppendMsg amsg = (ProgressAppendMsg) msg.obj;
                    boolean bNeeds = amsg.bForce;
                    if (amsg == null) {
                        return;
                    }

                    String szAppText = amsg.appendtxt;
                    int nTimeInterval = amsg.progressinterval;

                    if (msg.arg1 != 0) {
                        Context context = getApplicationContext();

                        if (context != null) {
                            String szCommonMsg = context.getString(msg.arg1);
                            if (szAppText != null) {
                                szCommonMsg += (" " + szAppText);
                            }

                            if ((szCommonMsg.length() != 0)
                                    && (CurCommentTxt.equals(szCommonMsg) == false)) {
                                CurCommentTxt = szCommonMsg;

                                if (SUtility.gNoticeView.getVisibility() == View.INVISIBLE) {
                                    SUtility.gNoticeView
                                            .setVisibility(View.VISIBLE);
                                }

                                SUtility.gNoticeView.setText(szCommonMsg);
                            }

                            moveProcess(msg.arg2, nTimeInterval);
                        }
                    } else {
                        moveProcess(msg.arg2, nTimeInterval);
                    }
                }
                break;
                case SAT_LAUNCH_MSG_SHOW_DLG: {
                    try {
                        AlertDialog.Builder builder = (AlertDialog.Builder) msg.obj;
                        if (builder == null) {
                            return;
                        }

                        builder.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        SUtility.appendLog(e.toString());
                    }
                    catch (Error e) {
                        e.printStackTrace();
                        SUtility.appendLog(e.toString());
                    }
                }
                break;
                case SAT_LAUNCH_MSG_QUIT:
                    if (shower != null) {
                        shower.Stop();
                        shower = null;
                    }

                    if (needexit == true) {

                        SUtility.appendLog("SAT_LAUNCH_MSG_QUIT safe out");
                        Log.d("sog_debug", "SAT_LAUNCH_MSG_QUIT SOG Safe out");
                        System.exit(0);

                    }

                    finish();
                    break;
                case SAT_LAUCNCH_MSG_UPDATE_VERSIONTXT:
                    versionText.setText((String) msg.obj);
                    break;
                case SAT_LAUNCH_HIDE_VERSIONTXT:
                    versionText.setVisibility(View.INVISIBLE);
                    break;
                case SAT_LAUNCH_MSG_COMMENT_VISIBLE:
                    break;
                case SAT_LAUNCH_MSG_UPDATE_COMMENT_MSG:
                    break;
                case SAT_LAUNCH_MSG_UPDATE_SMALLPROGRESS:
                    smallprogressText.setText((String) msg.obj);
                    break;
                case SAT_LAUNCH_MSG_LAUNCHSHOW: {
                    bGamePrepared = true;

                    prepareShow();
                }
                break;
                case SAT_LAUNCH_MSG_PRELOAD:
                    findViewById(R.id.mainframe).setVisibility(View.VISIBLE);

                    chkShowProgress();
                    break;
                case SAT_LAUNCH_MSG_LAUNCHGAME: {
                    SUtility.appendLog("SAT_LAUNCH_MSG_LAUNCHGAME");
                    Log.i("DBM", "SAT_LAUNCH_MSG_LAUNCHGAME");

                    if (shower != null) {
                        shower.Stop();
                        shower = null;
                    }

                    Intent intent = new Intent(getApplicationContext(),
                            SNativeActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.putExtras(getIntent());

                    if (logo == null || (logo.curState == 2)) {
                        intent.putExtra("LogoShow", 0);
                    } else {
                        intent.putExtra("LogoShow", 1);
                        intent.putExtra("LogoState", logo.curState);
                        intent.putExtra("LogoTime",
                                System.currentTimeMillis() - logo.startTime);
                        Log.d("PelreDor",
                                String.format("Post Logotime:%d",
                                        System.currentTimeMillis() - logo.startTime));
                    }

                    SUtility.appendLog("SAT_LAUNCH_MSG_LAUNCHGAME start");
                    Log.i("DBM", "SAT_LAUNCH_MSG_LAUNCHGAME start");

                    startActivity(intent);

                    delayFinish();
                }
                break;
                case SAT_LAUNCH_PERMISSION_DESCRIBE_DIALOG:
                    try {
                        requestAllPower();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    } catch (Error e) {
                        e.printStackTrace();
                        break;
                    }

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    class SUnityRender implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            try {
                String PRENDER = gl.glGetString(GL10.GL_RENDERER);
                String PRVENDER = gl.glGetString(GL10.GL_VENDOR);

                GPURender = PRENDER;
                GPUVender = PRVENDER;
            } catch (Exception e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }
            catch (Error e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }

            try {
                Message hmsg = new Message();
                hmsg.what = (SAT_SHUTDOWN_CHKVIEW);
                handler.sendMessage(hmsg);
            } catch (Exception e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }
            catch (Error e) {
                e.printStackTrace();
                SUtility.appendLog(e.toString());
            }

            GPUInfoReady = true;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }

    }

    class ProgressAppendMsg {
        public String appendtxt;
        public int progressinterval;
        public boolean bForce;
    }

    static native boolean chkUpdateCfg(String szFileName, String szLocalPath,
                                       String szLocalFailTip, String szSrc, String szCrcFile, int durstiontypeid);

    static native boolean prepareUpdate(String szRootPath, String szLibPath,
                                        String szLogPath, String szGamePkgName, String szABI,
                                        int dwVersion);

    static native boolean startUpdate(boolean needFull);

    static native boolean stopUpdate();

    static native boolean isUpdateStoped();

    static native String getlocalVersion();

    static native String getLatestVersion();

    static native boolean isSupperVersion();

    static native void doneUpdate();

    static native int chkNeedUpdate();

    static native int getLatestUpdateEventType();

    static native int getLatestUpdateEventParam(int nID);

    static native int getLatestUpdateEventSubType();

    static native String getLatestUpdateEventDesc();

    static native boolean peekUpdateEvent();

    static native void modifyLatestUpdateEventParamAsPointer(int nArg0, int n);

    static native void downloadSvrList();

}
