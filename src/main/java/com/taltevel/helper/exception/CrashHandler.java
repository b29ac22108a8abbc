/*
 * Installs itself as the process-wide uncaught exception handler and turns a Java throwable or a
 * native crash into two crash reports before passing control back to the handler installed
 * earlier. For a Java crash, handleException first writes a key=value text report to a file in the
 * cache directory. It uploads that file as a multipart POST on a thread it waits for, and then
 * deletes it. It then posts a second, form-encoded report of device fields with the crash title
 * and content in Base64. A native crash arrives through onNativeCrashed, which starts
 * CrashHandlerProxy or falls back to submitException; both build the same two reports from a
 * logcat dump. init must run before any crash so that mContext is set, and mGameId and
 * mContextVersion are set only by the three-argument init.
 */
package com.taltevel.helper.exception;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.taltevel.helper.common.Utils;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Crash type codes for collectInfo: TYPE_JAVA means the content is a Throwable and TYPE_JNI
     * means it is a logcat string; any other value adds no crashType or crashContent fields.
     */
    public static final int TYPE_JAVA = -1;
    public static final int TYPE_JNI = -2;

    /**
     * Created eagerly when the class loads, so the native library load in the constructor also
     * happens at that point.
     */
    private static CrashHandler mInstance = new CrashHandler();
    /**
     * Fallback target for report file uploads, used by getUploadCrashUrl when the config has no
     * "upload.crash.url" value.
     */
    private static String mSubmitUrl = "http://upload.sdk.example/uploadLog";
    private String mGameId;
    private Context mContext;
    private String mContextVersion;
    /**
     * Handler that was the default before init; uncaughtException forwards every crash to it after
     * reporting.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Endpoint for the form-encoded field report that saveAndRequestServer sends.
     */
    private static final String mCrashInterfaceUrl = "http://crash.sdk.example:6080/crashInterfaceServlet";
    /**
     * Set as a side effect of getDeviceInfo and put into report file names; it is null until
     * getDeviceInfo has run.
     */
    private String mDeviceId;
    
    /**
     * Becomes true only after System.loadLibrary succeeds, and gates jniInit so the native method
     * is never called without its library.
     */
    private boolean SoLoadSucc = false;


    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
        if (SoLoadSucc == false) {
            try {
                // A missing library throws UnsatisfiedLinkError, which is an Error rather than an
                // Exception, hence the multi-catch; if it fails, only Java crashes are reported.
                System.loadLibrary("CrashHandler");
                SoLoadSucc = true;
            } catch (Exception | UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        return mInstance;
    }
 

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Context context) {
        mContext = context;
        // A second init keeps the handler found first, so this one never hands on to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        
        if (SoLoadSucc) {
            // Without the loaded library this native call would throw UnsatisfiedLinkError, so it
            // runs only when the load succeeded.
            jniInit();
        }
    }
    
    /**
     * Installs the handler first, then stores mGameId, which picks the file name prefix and is
     * sent as gameId, and mContextVersion, which adds an SDKVersion line to file reports.
     */
    public void init(Context context, String gameId, String contextVersion) {
        init(context);
        
        mGameId = gameId;
        mContextVersion = contextVersion;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Both reports are built and the file upload finishes on the crashing thread before the
        // earlier handler gets control.
        handleException(ex);
        if (null != mDefaultHandler) {
            // Puts the earlier handler back as the default, so this handler is uninstalled after
            // its first crash.
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     * 
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    public boolean handleException(Throwable ex) {
        // A null throwable produces no report and returns false.
        if (ex == null) {
            return false;
        }

        // 开始上传错误信息
        submitInformation(mContext, ex);

        // 收集错误信息
        collectInfo(mContext, TYPE_JAVA, ex);

        return true;
    }

    /**
     * Gathers device, app and user fields into a map, adds the crash type and content as Base64,
     * and hands the map to saveAndRequestServer.
     */
    private void collectInfo(Context ctx, int crashType, Object crashContent) {
        HashMap<String, String> kvs = new HashMap<String, String>();

        kvs.put("operSystem", "Android");
        kvs.put("operSystemVersion", android.os.Build.VERSION.RELEASE);
        kvs.put("equipId", Utils.id(ctx));
        kvs.put("cpuType", android.os.Build.CPU_ABI);
        kvs.put("equipMentVersion", android.os.Build.MODEL);
        kvs.put("gameId", mGameId);
        kvs.put("gameVersion", DeviceUtils.getAppVersion(ctx));
        kvs.put("gamePackageName", ctx.getPackageName());
        kvs.put("passportName", User.userId);
        kvs.put("networkType", DeviceUtils.getNetworkType(ctx));

        // Timestamp in the device locale at second precision, sent as plain text in crashTime.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date curDate = new Date();
        String crashTime = formatter.format(curDate);

        kvs.put("crashTime", crashTime);
        if (crashType == TYPE_JNI) {
            String logcat = (String)crashContent;
            try {
                // For native crashes the title is the fixed text "Native Crash", and the content
                // is the logcat dump.
                kvs.put("crashType", Base64.encodeToString("Native Crash".getBytes("utf-8"), Base64.DEFAULT));
                kvs.put("crashContent", Base64.encodeToString(logcat.getBytes("utf-8"), Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (crashType == TYPE_JAVA) {
            Throwable ex = (Throwable)crashContent;
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            // Also prints the trace to standard error; only printWriter feeds the report.
            ex.printStackTrace();

            // After the full trace, each cause's own trace is appended in turn, each followed by
            // CRLF, until getCause returns null.
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                printWriter.append("\r\n");
                cause = cause.getCause();
            }
            printWriter.close();
            String result = stringWriter.toString();

            // Class.toString prefixes "class ", so a NullPointerException with message "x" gives
            // "class java.lang.NullPointerException: x", and a null message gives ": null".
            String crashTitle = ex.getClass() + ": " + ex.getMessage();
            try {
                // Base64.DEFAULT inserts line breaks every 76 output characters and at the end, so
                // the encoded values contain newlines.
                kvs.put("crashType", Base64.encodeToString(crashTitle.getBytes("utf-8"), Base64.DEFAULT));
                kvs.put("crashContent", Base64.encodeToString(result.getBytes("utf-8"), Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }        
        // If UTF-8 encoding threw, crashType and crashContent are missing and the rest of the
        // fields are still sent.
        saveAndRequestServer(ctx, kvs);
    }
    /**
     * Copies the map into name-value pairs in HashMap iteration order; requestServer returns at
     * once while the POST runs on its own thread.
     */
    private void saveAndRequestServer(final Context ctx,final HashMap<String, String> kvs) {
        Iterator<String> it = kvs.keySet().iterator();
        ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        while (it.hasNext()) {
            String key = it.next();
            postData.add(new BasicNameValuePair(key, kvs.get(key)));
        }
        UpdateLog.requestServer(mCrashInterfaceUrl, postData);
    }

    /**
     * Builds the device map for file reports; Time is epoch milliseconds as a decimal string, and
     * PhoneModel is BRAND and PRODUCT joined with no separator.
     */
    public HashMap<String, String> getDeviceInfo(Context ctx) {
        HashMap<String, String> infos = new HashMap<String, String>();

        // 包名
        infos.put("ApplicationPackageName", ctx.getPackageName());
        // Version
        String versionName = DeviceUtils.getAppVersion(ctx);
        infos.put("ApplicationVersion", versionName);
        // Name
        String name = DeviceUtils.getAppName(ctx);
        infos.put("ApplicationName", name);
        // 当前时间
        Date now = new Date();
        Long longTime = now.getTime();
        String str = longTime.toString();
        infos.put("Time", str);
        // 手机型号
        infos.put("PhoneModel",
                android.os.Build.BRAND + android.os.Build.PRODUCT);
        // Android版本号
        infos.put("PhoneOs", android.os.Build.VERSION.RELEASE);
        // 设备ID
        try {
            // Caches the id in mDeviceId, which saveInfoToLocal later puts in the file name; if
            // the lookup throws, PhoneUnique is left out.
            mDeviceId = Utils.id(ctx);
            infos.put("PhoneUnique", mDeviceId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        infos.put("PhoneCpu", Build.CPU_ABI);

        return infos;
    }

    /**
     * 收集java层运行错误信息
     * 
     * @param throwable
     */
    private void submitInformation(Context ctx, Throwable throwable) {
        // 收集设备参数信息
        HashMap<String, String> infos = getDeviceInfo(ctx);
        // Writes one "key=value\r\n" line per device field in HashMap order; a null message
        // becomes the text "null" in CrashReason.
        StringBuffer sb = new StringBuffer();

        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\r\n");
        }

        String exceptionMsg = throwable.getMessage();
        sb.append("CrashReason=" + exceptionMsg + "\r\n");

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        throwable.printStackTrace();

        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            printWriter.append("\r\n");
            cause = cause.getCause();
        }
        printWriter.close();
        String logString = writer.toString();
        sb.append("ErrorLog=" + logString + "\r\n");
        // The SDKVersion line appears only after the three-argument init has set a version.
        if(mContextVersion!=null)
            sb.append("SDKVersion=" + mContextVersion + "\r\n");
        saveInfoToLocal(ctx, infos, sb.toString());
    }
    
    /**
     * 收集jni运行错误信息
     * 
     * @param exceptionMsg
     */
    private void submitException(Context ctx, String exceptionMsg) {
        // 收集设备参数信息
        HashMap<String, String> infos = getDeviceInfo(ctx);
        StringBuffer sb = new StringBuffer();

        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\r\n");
        }

        // Native reports use a fixed reason, and the logcat dump becomes the ErrorLog value.
        sb.append("CrashReason=" + "Native Crash\r\n");
        sb.append("ErrorLog=" + exceptionMsg + "\r\n");
        if(mContextVersion!=null)
            sb.append("SDKVersion=" + mContextVersion + "\r\n");

        saveInfoToLocal(ctx, infos, sb.toString());
    }

    /**
     * Writes the report text as UTF-8 to a uniquely timestamped file in the cache directory, then
     * uploads it synchronously.
     */
    private void saveInfoToLocal(Context ctx, HashMap<String, String> infos, String content) {
        FileOutputStream os;
        String fileName = "";
        // With mGameId "g1", package "com.a", version "1.0", device "d" and time 1000, the name is
        // "g1_com.a_1.0_d_1000.txt"; a null or empty game id puts the application name in front
        // instead.
        if (mGameId != null && mGameId.length() > 0)
            fileName = mGameId + "_" + infos.get("ApplicationPackageName") + "_" + infos.get("ApplicationVersion") + "_" + mDeviceId + "_" + String.valueOf(System.currentTimeMillis()) + ".txt";
        else 
            fileName = infos.get("ApplicationName") + "_" + infos.get("ApplicationPackageName") + "_" + infos.get("ApplicationVersion") + "_" + mDeviceId + "_" + String.valueOf(System.currentTimeMillis()) + ".txt";
    
        {
            try {
                // The buginfor subdirectory is created on first use; mkdirs failure surfaces as
                // FileNotFoundException below.
                File dir = new File(ctx.getCacheDir() + "/buginfor");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                os = new FileOutputStream(dir + "/" + fileName);
                OutputStreamWriter writer = new OutputStreamWriter(os,"utf-8");
                writer.write(content);

                writer.close();
                os.close();

                // Upload starts only after the file is fully written and closed; any IO error is
                // printed and the upload is skipped.
                createHttpRequest(dir.getAbsolutePath() + "/" + fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void createHttpRequest(final String content) {

        // Network I/O runs off the calling thread because the crash may be on the main thread,
        // where Android rejects network calls; join then blocks for up to the upload's connect and
        // read timeouts.
        Thread upload = new Thread(new Runnable() {

            @Override
            public void run() {
                uploadFile(new File(content));
            }
        });
        upload.start();
        // The default handler ends the process next, so the report goes out first.
        try {
            upload.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
    
    /**
     * A non-empty "upload.crash.url" config value overrides mSubmitUrl; a null or empty value
     * falls back to it.
     */
    private String getUploadCrashUrl(Context context) {
        String uploadUrl = Helper.getOKConfigContentByKey(context, "upload.crash.url");
        if (TextUtils.isEmpty(uploadUrl))
            uploadUrl = mSubmitUrl;
        return uploadUrl;
    }

    private void uploadFile(File bugFile) {
        Log.d("CrashHandler", "开始上传文件：" + bugFile.getName());
        UpdateLog.Response response;
        try {
            Map<String, String> fileInfo = new HashMap<String, String>();
            fileInfo.put("key",  "file");
            // Sends one text field, key="file", ahead of the file part; the part is named after
            // the file's name only.
            response = UpdateLog.uploadFile(getUploadCrashUrl(mContext), fileInfo, bugFile.getName(), bugFile);
            
            Log.d("CrashHandler", "上传文件状态：" + response.statusCode);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CrashHandler", "开始上传文件出错："+e.toString());
        }
        
        // The file is deleted whether the upload succeeded, failed or threw.
        if(bugFile != null){
            bugFile.delete();
        }
    }    

    /**
     * Runs logcat to dump the last 300 lines at every priority in threadtime format, and reads its
     * output in 10 KB chunks until end of stream; an IOException yields an empty string.
     */
    private static String getLogcat() {
        ProcessBuilder cmd;
        String result = "";

        try {
            String[] args = { "logcat", "-d", "-t", "300", "-v", "threadtime", "*:V" };
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            InputStream log = process.getInputStream();
            byte[] buf = new byte[10240];
            int readLen = 0;
            while ((readLen = log.read(buf)) > 0) {
                sb.append(new String(buf, 0, readLen));
            }

            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Static entry point for native crashes; it starts CrashHandlerProxy in a new task, which a
     * non-Activity context requires, and if that throws it reports on the current thread instead,
     * swallowing any further failure.
     */
    public static void onNativeCrashed() {
        Log.d("CrashHandler", "onNativeCrashed!");
        try {
            Intent intent = new Intent();
            intent.setClass(mInstance.mContext, CrashHandlerProxy.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mInstance.mContext.startActivity(intent);
        } catch (Exception e) {
            try {
                mInstance.submitException(mInstance.mContext);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Public so CrashHandlerProxy can call it; it writes and uploads the text report, then posts
     * the field report, reading logcat separately for each.
     */
    public void submitException(Context ctx) {
        Log.d("CrashHandler", "jni crash!");
        mInstance.submitException(ctx, getLogcat());
        collectInfo(mContext, TYPE_JNI, getLogcat());
    }

    private native void jniInit();

}
