package com.pelredor.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakaogames.lmzgplay.R;
import com.taltevel.helper.Listener;
import com.lk.plugin.scan.Scan;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tool.voice.VoiceManager;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Only static members; most methods catch Exception and Error themselves and fall back to a
 * default such as 0, "" or false instead of throwing.
 */
public class SUtility
{
	/**
	 * Runs an external command and collects its merged standard output and error as one string.
	 */
	public static class SCMDExecute
	{
		/**
		 * Synchronized on the instance, but every caller shown here creates a new SCMDExecute, so
		 * separate calls do not wait on each other. When workdirectory is null no process is
		 * started and the empty result is returned. When a directory is given, stderr is merged
		 * into stdout, the output is read in 1024-byte chunks and each chunk is decoded with the
		 * platform charset. On failure the exception is printed and whatever was read up to that
		 * point is returned.
		 */
		public synchronized String run(String[] cmd, String workdirectory) throws IOException
		{
			String result="";
			try
			{
				ProcessBuilder builder = new ProcessBuilder(cmd);
				InputStream in = null;
				// set working directory
				if (workdirectory != null) {builder.directory(new File(workdirectory)); builder.redirectErrorStream(true); in = builder.start().getInputStream(); byte[] re = new byte[1024]; int count; while ((count = in.read(re, 0, 1024)) != -1){result = result + new String(re, 0, count);} }
				// The stream is closed only after end of stream; the exit code of the process is
				// not read.
				if (in != null) {in.close();}
			}
			catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
			return result;
		}
	}
	
	/**
	 * Set by setup and used by almost every method; before setup those methods fail, either inside
	 * their own catch blocks or with a NullPointerException that reaches the caller.
	 */
	public static Activity gCurActivity;
	
	/**
	 * Step codes sent as the "step" field by GEnterWriteLog, from first start (0) through all done
	 * (9). gEnterCurStep keeps the last step written so that handleEnterLeave can report it.
	 */
	public static int enter_event_start=0;
	public static int enter_event_copydone=1;
	public static int enter_event_updatedone=2;
	public static int enter_event_enginedone=3;
	public static int enter_event_downloadsvrlist=4;
	public static int enter_event_sdkinit=5;
	public static int enter_event_userpoint=6;
	public static int enter_event_sdklogin=7;
	public static int enter_event_sdklogincb=8;
	public static int enter_event_alldone=9;
	public static int gEnterCurStep=0;
	
	/**
	 * Exposed as 1 or 0 by isSuperVersion.
	 */
	public static boolean gSupperVersion=false;
	public static boolean bEngineInitPre=false;
	/**
	 * Base URLs for step events and error reports, filled in by setup with one trailing slash
	 * removed. While a URL is empty the matching posts are skipped, but records stay queued in
	 * SharedPreferences.
	 */
	public static String gUpCmdURL ="";
	public static String gErrCmdURL ="";
	
	/**
	 * Created in setup and used for every asynchronous post; each post is started from a Runnable
	 * handed to runOnUiThread.
	 */
	public static AsyncHttpClient gCmdClient;
	/**
	 * Set to true by the leave-report thread when it finishes; handleEnterLeave polls it to decide
	 * when to stop waiting.
	 */
	public static boolean bLeaveSended;
	
	
	public static TextView gNoticeView;
	public static TextView gCommentView;
	
	/**
	 * Last bitmap loaded by loadGBitmap; freeGBitmap drops the reference.
	 */
	public static Bitmap gUtilityBitmap;
	
	public static LocationManager gLocationManager;
	
	/**
	 * -1 means the system brightness has not been captured yet; setup reads it once per process.
	 * DefaultBrightness uses the same 0-255 scale that setScreenBrightness takes.
	 */
	public static int UserBrightness=-1; 
	public static int DefaultBrightness=200;
	/**
	 * Battery percent, raw temperature extra and status extra, changed only by
	 * refreshBatteryStatus; until it runs they hold these defaults.
	 */
	public static int gbatteryP=100;
	public static int gbatteryTemperature=0;
	public static int gbatteryStatus=5;
	
	/**
	 * Return values of impGetNetState and getNetState. gNetState starts as SNET_UNKNOWN, and while
	 * it holds that value getNetState queries the system instead of using it.
	 */
	public static int SNET_NULL=0;
	public static int SNET_WIFI=1;
	public static int SNET_MOBILE=2;
	public static int SNET_UNKNOWN=-1;
	public static int gNetState=SNET_UNKNOWN;
	public static PowerManager.WakeLock gWakeLock = null;//锁屏唤醒
	/**
	 * Memory available at setup time, in KB; getUsedMem measures against it.
	 */
	public static int gMem=0;
	
	public static boolean bNativeEntered=false;

	/**
	 * When true, ImpUpdateDetailText ignores every update; setup sets it back to false.
	 */
	public static boolean bStopDetail=false;
	
	/**
	 * Epoch milliseconds before which non-forced detail-text updates are dropped.
	 */
	public static long nTipsWaitTime=0;

	
	/**
	 * Loads an image relative to the data folder. When GifDecoder.read returns 0 for the stream,
	 * the decoder is advanced and its frame is copied into a mutable ARGB_8888 bitmap. Any other
	 * result opens the file again and decodes it with BitmapFactory. The result is stored in
	 * gUtilityBitmap, so if loading throws, the bitmap from an earlier call, or null, is returned.
	 */
	public static Bitmap loadGBitmap(String src)
	{
		try
		{
			String path=getDataPath() + File.separator + src;
			FileInputStream fis = new FileInputStream(path);
			GifDecoder gd=new GifDecoder();
			if (gd.read(fis, 0)==0)
			{
				gd.advance();
				gUtilityBitmap = gd.getNextFrame().copy(Bitmap.Config.ARGB_8888,true);
			}
			else
			{
				gUtilityBitmap=BitmapFactory.decodeStream(new FileInputStream(path));				
			}
		}
		catch(Exception e){e.printStackTrace();}
		return gUtilityBitmap;
	}
	public static void freeGBitmap()
	{
		gUtilityBitmap=null;
	}

	/**
	 * Shows a status line in gCommentView and protects it from being replaced for nWaitTime ms.
	 * Example: a call at t=10000 with nWaitTime 2000 sets the guard to 12000. A non-forced call at
	 * 11000 is then dropped, while a call at 12500, or any call with bForce, replaces the text.
	 * Since it sets a TextView, it belongs on the UI thread.
	 */
	public static void ImpUpdateDetailText(String str, long nWaitTime, boolean bForce)
	{
		try
		{
			if (bStopDetail)
			{
				return;
			}
			if (gCommentView==null)
			{
				return;
			}
			if (System.currentTimeMillis()< nTipsWaitTime && !bForce)
			{
				return;
			}
			
			gCommentView.setText(str);
			nTipsWaitTime=System.currentTimeMillis()+nWaitTime;
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	}
	
	public static boolean setup(Activity host)
	{
		// load url
		gCurActivity=host;
		bStopDetail=false;
		nTipsWaitTime=0;
		
		try
		{
			// The URLs are cleared first so that a key missing from the config leaves them empty
			// instead of keeping values from an earlier setup.
			gUpCmdURL ="";
			gErrCmdURL ="";
			String szIniPath="launcher.cfg";
			InputStream asgIn=gCurActivity.getResources().getAssets().open(szIniPath);
			SIniReader reader=new SIniReader(asgIn);
			String url=reader.getValue("Cfg", "DeviceUrl");
			if(url!=null&&url.length()!=0)
			{
				if(url.endsWith("/"))
				{
					gUpCmdURL=url.substring(0,url.length()-1);
				}
				else
				{
					gUpCmdURL=url;
				}
			}

			
			url=reader.getValue("Cfg", "ErrorUrl");
			if(url!=null&&url.length()!=0)
			{
				if(url.endsWith("/"))
				{
					gErrCmdURL=url.substring(0,url.length()-1);
				}
				else
				{
					gErrCmdURL=url;
				}
			}
			
			gCmdClient=new AsyncHttpClient();
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		
		// Only the first setup in a process reads the setting; later calls keep that first value.
		if(UserBrightness==-1)
		{
			UserBrightness =getScreenBrightness();
		}
		
		try
		{
			ActivityManager am = (ActivityManager)gCurActivity.getSystemService(Activity.ACTIVITY_SERVICE); 
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();   
			am.getMemoryInfo(info);
			gMem=(int) (info.availMem >> 10);
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		
		return true;
	}
	/**
	 * Installs a process-wide handler that prints the trace, appends the message to the log file,
	 * writes a device report including installed apps through dumpError(false), and then passes
	 * the throwable to the handler that was installed before. Does nothing when setup has not
	 * stored an activity.
	 */
	public static void setupUnhandledException()
	{
		if (gCurActivity==null)
		{
			return;
		}
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
	    {
			@Override
			public void uncaughtException(Thread t, java.lang.Throwable e)
			{
				// The cause's trace is printed when there is one, otherwise the trace of the
				// throwable itself.
				Throwable cause=e.getCause();
				if (cause != null)
				{
					cause.printStackTrace();
				}
				else
				{
					e.printStackTrace();
				}

				appendLog("UnhandledException:"+e.toString());
				Log.d("SOG", "UnhandledException:"+e.toString());
				
				// The report is written on the crashing thread before the earlier handler runs, so
				// it is on disk by then.
				dumpError(false);
				if (previous != null)
				{
					previous.uncaughtException(t, e);
				}
			}
	     });
	}
	
	/**
	 * Prefers the app-specific external files folder and falls back to the internal files folder
	 * when the first is null or throws. Returns "" only when both fail.
	 */
	public static String getSafeSavePath()
	{
		String szPath="";
		try
		{
			File fTp=gCurActivity.getExternalFilesDir(null);
			if (fTp != null)
			{
				szPath= fTp.getPath();
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		if (szPath.length() > 0)
		{
			return szPath;
		}
		try{
		szPath= gCurActivity.getFilesDir().getPath();
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return szPath;
	}

	/**
	 * Reads the "enterdone" flag that GEnterDone or GEnterApp sets; false on a fresh install. Mode
	 * 0 is MODE_PRIVATE.
	 */
	public static boolean GEnterIsDone()
	{return gCurActivity.getApplicationContext().getSharedPreferences("global", 0).getBoolean("enterdone",false);}
	/**
	 * Install date written by GEnterApp in yyyy-MM-dd form, or "" before the first launch has been
	 * recorded.
	 */
	public static String GEnterInstDate()
	{return gCurActivity.getApplicationContext().getSharedPreferences("global", 0).getString("install_date", "");}
	/**
	 * Random UUID written together with the install date and sent as "guid" by GEnterWriteLog; the
	 * key "install_kay" must match the one GEnterApp writes.
	 */
	public static String GEnterInstKey()
	{return gCurActivity.getApplicationContext().getSharedPreferences("global", 0).getString("install_kay", "");}
	
	/**
	 * Resends queued step records from "entercmd" one at a time. Only the first map entry is
	 * posted before the loop breaks. On success that entry is removed and the method calls itself
	 * for the next one, so the queue drains as a chain and stops at the first failure. Nothing is
	 * sent while gUpCmdURL is empty, and gCmdClient must already exist from setup.
	 */
	public static synchronized void GEnterChkDoneUpload()
	{
		SharedPreferences cmdPref = gCurActivity.getApplicationContext().getSharedPreferences("entercmd", 0);
		Map<String,?> keys = cmdPref.getAll();
		if (keys.size() > 0)
		{
			for(Map.Entry<String,?> entry : keys.entrySet())
			{
				final String szKey =entry.getKey();
				// Entries are read back with getString, which matches how GEnterModifyCmd stores
				// them.
				final String szVal =cmdPref.getString(szKey, "");
				
				if (gUpCmdURL == null || gUpCmdURL.length()==0)
				{
					break;
				}
				gCurActivity.runOnUiThread(new Runnable(){
					public void run()
					{ 
						RequestParams params = new RequestParams();
						params.add("data", szVal);
						gCmdClient.post(gUpCmdURL, params,  new AsyncHttpResponseHandler(){
						    @Override
						    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
						    {
						    	GEnterModifyCmd(szKey,szVal,true);
						    	Log.d("DBM", String.format("Async send request %s : %s sucess", szKey,szVal));
						    	// The next send starts from the success callback, not from inside
						    	// this call, so the stack does not grow with the length of the
						    	// queue.
						    	GEnterChkDoneUpload();
						    }
						    @Override
						    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
						    {
						    	Log.d("DBM", String.format("Async send request %s : %s failed", szKey,szVal));
						    }
						});
					}
					});
				// Keeps exactly one record in flight.
				break;
			}
		}

	}
	

	
	/**
	 * Same one-at-a-time chain as GEnterChkDoneUpload, but for error records in "entererr", posted
	 * to gErrCmdURL, with building the request wrapped in a try block.
	 */
	public static synchronized void GEnterChkDoneUploadErr()
	{
		SharedPreferences errPref = gCurActivity.getApplicationContext().getSharedPreferences("entererr", 0);
		Map<String,?> keys = errPref.getAll();
		if (keys.size() > 0)
		{
			for(Map.Entry<String,?> entry : keys.entrySet())
			{
				final String szKey =entry.getKey();
				final String szVal =errPref.getString(szKey, "");
				
				if (gErrCmdURL == null || gErrCmdURL.length()==0)
				{
					break;
				}
				
				gCurActivity.runOnUiThread(new Runnable(){
					public void run()
					{ 
						try
						{
							RequestParams params = new RequestParams();
							params.add("data", szVal);
							gCmdClient.post(gErrCmdURL, params,  new AsyncHttpResponseHandler(){
							    @Override
							    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
							    {
							    	GEnterModifyErr(szKey,szVal,true);
							    	Log.d("DBM", String.format("Async send request %s : %s sucess", szKey,szVal));
							    	GEnterChkDoneUploadErr();
							    }
							    @Override
							    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
							    {
							    	Log.d("DBM", String.format("Async send request %s : %s failed", szKey,szVal));
							    }
							});
						}
						catch (Error e){e.printStackTrace();} catch (Exception e){e.printStackTrace();}
					}
					});
				break;
			}
		}

	}

	/**
	 * Reports that the user is leaving and blocks the caller for at most nMaxWaitTime ms. Returns
	 * at once without a network. The record is queued in "entererr" while the flow is not done, so
	 * it survives if the wait times out. A new thread posts it synchronously, uploads the report
	 * zip synchronously, removes the queued record and sets bLeaveSended. requestDestroy passes
	 * 6000, so its exit follows within about six seconds even if the thread is still busy.
	 */
	public static void handleEnterLeave(long nMaxWaitTime)
	{
		try
		{
			if (getNetState() == SNET_NULL)
			{
				return;
			}
			try
			{
				JSONObject json=new JSONObject();
				// Carries the last step GEnterWriteLog recorded; for example it reads "leave
				// device step=7" after the SDK login step.
				json.put("msg", String.format("leave device step=%d",gEnterCurStep));
				json.put("lasterr", "0");
				json.put("type", "1");
				
				Date nDate = new Date();
				String szDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nDate);
				json.put("time",szDate);
				json.put("uid", getMac());
				
				final String str=json.toString();
				Log.d("DBM", str);
				
				
				String szKey=null;
				if (!GEnterIsDone())
				{
					szKey = UUID.randomUUID().toString();
				}
				if(szKey!=null)
				{
					GEnterModifyErr(szKey,str,false);
				}
				
				
				final String szKey1 = szKey;
				if (gErrCmdURL != null && gErrCmdURL.length()>0)
				{
					bLeaveSended=false;
					
					long nStartTime=System.currentTimeMillis();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try
							{
								
								HttpPost httpRequest=new HttpPost(gErrCmdURL);
								List<NameValuePair>params=new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("data", str));
								HttpEntity entity=new UrlEncodedFormEntity(params,"UTF-8");
					
								httpRequest.setEntity(entity);
								
								HttpClient httpClient=new DefaultHttpClient();
								HttpResponse httpResponse=httpClient.execute(httpRequest);
								if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
								{
									Log.d("DBM", "leave post done");
								}
								else
								{
									Log.d("DBM", "leave post failed");
									
								}
							}
							catch (Error e) {e.printStackTrace();}
							catch (Exception e){e.printStackTrace();}
							
							// Runs on this background thread with bAsync false, so the device
							// report is written without the installed app list.
							UploadReportByType("report", false);
							

							// The queued copy is removed after the attempt whether the post
							// answered 200, another status or threw.
							if (szKey1!=null)
							{
								GEnterModifyErr(szKey1,str,true);
							}
							
							bLeaveSended=true;
						}
					}).start();
					
					
					// Spins with Thread.yield instead of joining, and stops when the thread sets
					// the flag or when nMaxWaitTime has passed since the thread was started.
					while (!bLeaveSended)
					{
						if (System.currentTimeMillis() - nStartTime < nMaxWaitTime)
						{
							Thread.yield();
						}
						else
						{
							break;
						}
					}
				}

			}
			catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
			Log.d("DBM", "leave log done");
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	}

	/**
	 * time is in seconds since the epoch and is multiplied by 1000 for Date; 0 means no time and
	 * gives "". For example, format "HH" with time 3600 gives the hour one hour after the epoch in
	 * the device time zone.
	 */
	public static String formatData(String format, long time)
	{
		if (time == 0)
		{
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(new Date(time*1000)).toString();
	}
	/**
	 * Finishes the enter flow only once. The all-done step is logged before the flag is set,
	 * because GEnterWriteLog returns early once the flag is set and would otherwise drop that
	 * event.
	 */
	public static void GEnterDone()
	{
		try
		{
			if (!GEnterIsDone())
			{
				JSONObject json=new JSONObject();
				json.put("event", "all done");
				GEnterWriteLog(enter_event_alldone, json);
				SharedPreferences globalPref = gCurActivity.getApplicationContext().getSharedPreferences("global", 0);
				SharedPreferences.Editor globalPrefEditor = globalPref.edit();
				globalPrefEditor.putBoolean("enterdone",true);
				globalPrefEditor.commit();
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	}
	/**
	 * Starts the enter flow at launch. Builds with a version code at or below 30046 are marked
	 * done at once. When the flow is done, the method only retries queued step and error records.
	 * Otherwise it records the install date and key on the first run and logs a start event with
	 * package, device id, version, model, OS release, brand, product and local IPv4 address.
	 */
	public static void GEnterApp()
	{
		try
		{
			if (getVersionCodeImp() <= 30046)
			{
				SharedPreferences globalPref = gCurActivity.getApplicationContext().getSharedPreferences("global", 0);
				SharedPreferences.Editor globalPrefEditor = globalPref.edit();
				globalPrefEditor.putBoolean("enterdone",true);
				globalPrefEditor.commit();
			}
			if (GEnterIsDone())
			{
				GEnterChkDoneUpload();
				GEnterChkDoneUploadErr();
				return;
			}
			SharedPreferences globalPref = gCurActivity.getApplicationContext().getSharedPreferences("global", 0);
			String szInstallDate=globalPref.getString("install_date","");
			// An empty date means the first run; the date and a new install key are saved together
			// in one commit.
			if (szInstallDate.length()==0)
			{
				Date nDate = new Date();
				szInstallDate = new SimpleDateFormat("yyyy-MM-dd").format(nDate);
				SharedPreferences.Editor globalPrefEditor = globalPref.edit();
				globalPrefEditor.putString("install_date",szInstallDate);
				globalPrefEditor.putString("install_kay", UUID.randomUUID().toString());
				globalPrefEditor.commit();
			}
			JSONObject json=new JSONObject();
			json.put("event", "start installed");
			json.put("pak", getPackageName());
			json.put("uid", getMac());
			json.put("ver", getVersionName());
			json.put("model",android.os.Build.MODEL);            
			json.put("os", android.os.Build.VERSION.RELEASE);
			
			json.put("brand", android.os.Build.BRAND);
			json.put("product", android.os.Build.PRODUCT);
			json.put("ip", getLocalIP());
			
			GEnterWriteLog(enter_event_start, json);
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}

		return;
	} 
	
	/**
	 * Adds (bDel false) or removes (bDel true) one record in "entererr". It is static
	 * synchronized, so it locks on the class like the other synchronized methods here. commit
	 * writes synchronously, so the change is on disk when this returns.
	 */
	public static synchronized void GEnterModifyErr(String szKey, String szVal,boolean bDel)
	{
		try
		{
		SharedPreferences.Editor cmdPrefEditor = gCurActivity.getApplicationContext().getSharedPreferences("entererr", 0).edit();
		if (bDel)
		{
			cmdPrefEditor.remove(szKey);
		}
		else
		{
			cmdPrefEditor.putString(szKey,szVal);
		}
		cmdPrefEditor.commit();
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	}
	/**
	 * Same as GEnterModifyErr, for step records in "entercmd".
	 */
	public static synchronized void GEnterModifyCmd(String szKey, String szVal,boolean bDel)
	{
		try
		{
		SharedPreferences.Editor cmdPrefEditor = gCurActivity.getApplicationContext().getSharedPreferences("entercmd", 0).edit();
		if (bDel)
		{
			cmdPrefEditor.remove(szKey);
		}
		else
		{
			cmdPrefEditor.putString(szKey,szVal);
		}
		cmdPrefEditor.commit();
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	}
	/**
	 * Records an error with type 0.
	 */
	public static void GEnterWriteError(String szMsg)
	{
		GEnterWriteError(szMsg,0);
	}
	/**
	 * Builds an error record and posts it to gErrCmdURL. A copy is queued for resending only while
	 * the flow is not done; after that, a failed post is not retried. A successful post removes
	 * the queued copy, if there is one. When gErrCmdURL is empty the method returns before posting
	 * and leaves the copy for GEnterChkDoneUploadErr.
	 */
	public static void GEnterWriteError(String szMsg,int type)
	{
		try
		{
		JSONObject json=new JSONObject();
		json.put("msg", szMsg);
		json.put("lasterr", "0");
		// The type is sent as a decimal string, so 3 becomes "3".
		json.put("type", String.format("%d",type));
		
		Date nDate = new Date();
		String szDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nDate);
		json.put("time",szDate);
		json.put("uid", getMac());
		
		final String str=json.toString();
		Log.d("DBM", str);
		
		
		String szKey=null;
		if (!GEnterIsDone())
		{
			szKey = UUID.randomUUID().toString();
		}
		if(szKey!=null)
		{
			GEnterModifyErr(szKey,str,false);
		}
		
		
		final String szKey1 = szKey;
		if (gErrCmdURL == null || gErrCmdURL.length()==0)
		{
			return;
		}
		
		gCurActivity.runOnUiThread(new Runnable(){
			public void run()
			{ 
				try
				{
					RequestParams params = new RequestParams();
					params.add("data", str);
					gCmdClient.post(gErrCmdURL, params,  new AsyncHttpResponseHandler(){
					    @Override
					    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
					    {
					    	Log.d("DBM", String.format("Async send request: %s sucess", str));

					    	if (szKey1!=null)
					    	{
					    		GEnterModifyErr(szKey1,str,true);
					    	}
					    }
					    @Override
					    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
					    {
					    	Log.d("DBM", String.format("Async send request: %s failed", str));
					    }
					});
				}
				catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
			}
			});
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}

	}
	/**
	 * Records one enter step and does nothing once the flow is done. It adds time, free bytes on
	 * the data folder (when set), network state, the getTotalMemory value, the low-memory flag,
	 * platform "0", device id, install key and step to json, which changes the caller's object. It
	 * then updates gEnterCurStep, queues the record in "entercmd" and posts it. A success removes
	 * the queued copy; a failure leaves it for GEnterChkDoneUpload.
	 */
	public static void GEnterWriteLog(int nStep,JSONObject json)
	{
		try
		{
		if (GEnterIsDone())
		{
			return;
		}
		
		Date nDate = new Date();
		String szDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nDate);
		json.put("time",szDate);
		
		String szLibRoot = getDataPath();
		if (szLibRoot.length() > 0)
		{
			json.put("disk", getAvailableStorePath(szLibRoot));
		}
		json.put("net", getNetState());
		
		ActivityManager am = (ActivityManager)gCurActivity.getSystemService(Activity.ACTIVITY_SERVICE); 
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();   
		am.getMemoryInfo(info);   

		json.put("memleft", SUtility.getTotalMemory());
		json.put("islow", String.valueOf(info.lowMemory));
		json.put("plat", "0");
		json.put("uid", getMac());
		json.put("guid", GEnterInstKey());
		json.put("step", String.format("%d",nStep));
		
		gEnterCurStep = nStep;
		final String str=json.toString();
		Log.d("DBM", str);
		
		
		// The record is queued before the URL check, so it is kept even when no upload URL is
		// configured.
		final String szKey = UUID.randomUUID().toString();
		GEnterModifyCmd(szKey,str,false);
		
		if (gUpCmdURL == null || gUpCmdURL.length()==0)
		{
			return;
		}
		
		gCurActivity.runOnUiThread(new Runnable(){
			public void run()
			{ 
				RequestParams params = new RequestParams();
				params.add("data", str);
				gCmdClient.post(gUpCmdURL, params,  new AsyncHttpResponseHandler(){
				    @Override
				    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
				    {
				    	GEnterModifyCmd(szKey,str,true);
				    	Log.d("DBM", String.format("Async send request %s : %s sucess", szKey,str));
				    }
				    @Override
				    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
				    {
				    	Log.d("DBM", String.format("Async send request %s : %s failed", szKey,str));
				    }
				});
			}
			});
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}

	}
	/**
	 * Epoch milliseconds of the last sdkLogin or sdkPay call; 0 until one happens.
	 */
	public static long gLastSDKTime=0;
	/**
	 * True for 1500 ms after the last login or pay call: a check 1000 ms later returns true, one
	 * 1600 ms later returns false.
	 */
	public static boolean IsSdkOpNearby()
	{
		if(System.currentTimeMillis()-gLastSDKTime<1500)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	

	
	/**
	 * Asks the platform to kill other apps' background processes. Larger importance values mean
	 * less important, so the test selects visible processes and everything less important than
	 * them. Each package in such a process, other than this app's own, is passed to
	 * killBackgroundProcesses. That call needs the KILL_BACKGROUND_PROCESSES permission and acts
	 * only on the package's background processes.
	 */
	public static void clearBackground()
	{
		try
		{
			Log.d("SOG", "Clear background process");
			
			ActivityManager manager =(ActivityManager)gCurActivity.getSystemService(Activity.ACTIVITY_SERVICE);  
	        List<ActivityManager.RunningAppProcessInfo>  pres = manager.getRunningAppProcesses();
	        if (pres != null)
	        {
	        	for(int i=0;i<pres.size();i++)
	        	{
	        		ActivityManager.RunningAppProcessInfo pinfo=pres.get(i);
	        		if (pinfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
	        		{
                        String[] rpkgs=pinfo.pkgList;
                        for (int k=0;k<rpkgs.length;k++)
                        {
                        	if (!getPackageName().equals(rpkgs[k]))
                        	{
                        		Log.d("MQSDK", "Background Killing:"+rpkgs[k]);
                        		manager.killBackgroundProcesses(rpkgs[k]);
                        	}
                        }
	        		}
	        	}
	        }
		}
		catch (Exception e){e.printStackTrace();}


	}

	
	/**
	 * Returns gSupperVersion as an int for callers that expect 1 or 0.
	 */
	public static int isSuperVersion()
	{
		return gSupperVersion?1:0;
	}
	/**
	 * Reads every file entry and compares the CRC-32 of its bytes with the value stored in the
	 * entry. getCrc is read before the data, and it gives -1 when the CRC is not yet known, so
	 * such entries, and any entry with CRC 0, are read but not checked. Returns false on the first
	 * mismatch or on any read error, otherwise true; an archive with no file entries counts as
	 * valid.
	 */
	public static boolean zipChkValid(String szPath)
	{
		try
		{
		ZipInputStream in = new ZipInputStream(new FileInputStream(new File(szPath)));
		ZipEntry entry = null;
		while ((entry = in.getNextEntry()) != null)
		{
			if (entry.isDirectory())
			{
				continue;
			}
			long nCrc=entry.getCrc();
			CRC32 crc=new CRC32();
			int count = 0;
			byte[] data = new byte[4096];
			while ((count = in.read(data)) != -1)
			{
				crc.update(data, 0, count);
			}
			if (nCrc > 0)
			{
				if (nCrc != crc.getValue())
				{
					return false;
				}
			}
		}
		in.close();
		}
		catch (Exception e){e.printStackTrace(); return false;} catch (Error e){e.printStackTrace(); return false;}
		return true;
	}

	/**
	 * Places v at (x, y) from the top left of a RelativeLayout parent by replacing its layout
	 * params with new WRAP_CONTENT ones, so any size or rules it had before are dropped.
	 */
	public static void moveView(View v,int x,int y)
	{
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		params.leftMargin=x;
		params.topMargin=y;
		v.setLayoutParams(params); 
	}
	
	/**
	 * Changes only the width; calling setLayoutParams again is what makes the view request a new
	 * layout.
	 */
	public static void chgViewWidth(View v,int nWidth)
	{
		LayoutParams lp=v.getLayoutParams();
		lp.width=nWidth;
		v.setLayoutParams(lp);
	}
	
	/**
	 * Returns the width stored in the params, which can be MATCH_PARENT (-1) or WRAP_CONTENT (-2)
	 * instead of a pixel count.
	 */
	public static int getLayoutWidth(View v)
	{
		LayoutParams lp=v.getLayoutParams();
		return lp.width;
	}
	/**
	 * Height counterpart; the same negative constants can come back.
	 */
	public static int getLayoutHeight(View v)
	{
		LayoutParams lp=v.getLayoutParams();
		return lp.height;
	}
	//修改view的高度
	public static void chgViewHight(View v,int nHight)
	{
		LayoutParams lp=v.getLayoutParams();
		lp.height=nHight;
		v.setLayoutParams(lp);
	}
	/**
	 * The chgViewR helpers cast to RelativeLayout.LayoutParams, so v must sit in a RelativeLayout;
	 * otherwise a ClassCastException reaches the caller. This one sets the top margin to an
	 * absolute value.
	 */
	public static void chgViewRY(View v,int nY)
	{
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)v.getLayoutParams();
		lp.topMargin=nY;
		v.setLayoutParams(lp);
	}
	
	/**
	 * Moves the left margin by a delta: a margin of 40 with nDAddx -15 becomes 25.
	 */
	public static void chgViewRDX(View v,int nDAddx)
	{
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)v.getLayoutParams();
		lp.leftMargin=lp.leftMargin+nDAddx;
		v.setLayoutParams(lp);
	}
	public static void chgViewRDY(View v,int nDAddy)
	{
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)v.getLayoutParams();
		lp.topMargin=lp.topMargin+nDAddy;
		v.setLayoutParams(lp);
	}
	/**
	 * Applies the two deltas as two separate layout updates.
	 */
	public static void chgViewRDXY(View v,int nDAddx,int nDAddy)
	{
		chgViewRDX(v,nDAddx);
		chgViewRDY(v,nDAddy);
	}
	
	public static void chgViewRX(View v,int nX)
	{
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)v.getLayoutParams();
		lp.leftMargin=nX;
		v.setLayoutParams(lp);
	}
	
	/**
	 * Sets both margins absolutely in a single update.
	 */
	public static void chgViewRXY(View v,int nX,int nY)
	{
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)v.getLayoutParams();
		lp.topMargin=nY;
		lp.leftMargin=nX;
		v.setLayoutParams(lp);
	}
	
	/**
	 * Initialises the SDK through SSDK, then logs the SDK-init step if the flow is not done. The
	 * SSDK call is outside the try block, so its exceptions reach the caller.
	 */
	public static void sdkInit(String appinfo)
	{
		SSDK.init(gCurActivity,appinfo);
		
		try
		{
			if (!GEnterIsDone())
			{
				JSONObject json=new JSONObject();
				json.put("event", "SDK Init");
				GEnterWriteLog(enter_event_sdkinit, json);
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	}

	/**
	 * Starts the SDK login, stamps gLastSDKTime for IsSdkOpNearby, and logs the login step while
	 * the flow is not done.
	 */
	public static void sdkLogin(String info)
	{
		Log.e("lk", "sdkLogin===1");
		SSDK.login(gCurActivity,info);
		Log.e("lk", "sdkLogin===2");
		try
		{
			gLastSDKTime=System.currentTimeMillis();
			if (!GEnterIsDone())
			{
				JSONObject json=new JSONObject();
				json.put("event", "SDK Login");
				GEnterWriteLog(enter_event_sdklogin, json);
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	}
	
	public static void sdkLogout(String info)
	{
		SSDK.logout(info);
	}
	public static void sdkSetAuth(String account, String sign)
	{
		SSDK.setAuth(account,sign);	
	}

	/**
	 * The time is stamped before the pay call, so IsSdkOpNearby already reports true while the
	 * call runs.
	 */
	public static void sdkPay(String product, String price, String currency, String uid, String currentuser, String roleId, String server, String platform, String callback)
	{
		gLastSDKTime=System.currentTimeMillis();
		SSDK.pay(product, price, currency, uid,currentuser, roleId,server,platform,callback);
	}

	public static void sdkUserCenter(String strInfo)
	{
		SSDK.userCenter(strInfo);
	}

	public static void sdkEnterBBS(String strInfo)
	{
		SSDK.enterBBS(strInfo);
	}
	/**
	 * Passes an activity result to EasyImage and reports the outcome to the engine as a script
	 * call. On a picker error it sends PickImageRes(0,''). On success the picked file is reported
	 * where it is if gImagePickPath is empty; otherwise it is copied to that path and the path of
	 * the copy is reported, for example "OnCoreEvent.PickImageRes(1,'/data/x/head.png')".
	 */
	public static void defaultHandleActivityResult(final int requestCode, final int resultCode, Intent data)
	{
		try
		{
		EasyImage.handleActivityResult(requestCode, resultCode, data, gCurActivity,new DefaultCallback() 
		{
		    @Override
		    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type)
		    {
		    	
		    	Log.d("DBM", "Image pick failed");
		    	String str=String.format("OnCoreEvent.PickImageRes(%d,'%s')",0,"");
		    	excFromUIThread(str);
		    }

		    @Override
		    public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type)
		    {
		    	String path=gImagePickPath;
		    	if (path.length()==0)
		    	{
		    		path=imageFile.getPath();
		    	}
		    	else
		    	{
		    		safeCopyFile(imageFile.getPath(),path);
		    	}
		    	
		    	Log.d("DBM", String.format("Image picked %s",path));
		    	String str=String.format("OnCoreEvent.PickImageRes(%d,'%s')",1,path);
		    	excFromUIThread(str);
		    }
		});
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}

	}
	
	/**
	 * Target path for the next picked image, set by the PickImage command; "" means the picked
	 * file is reported in place.
	 */
	public static String gImagePickPath="";
	/**
	 * Handles JSON commands from the engine by their "Cmd" field. Returns true for
	 * ResetVoiceParam, Scan, PickImage, SaveImageToAlbum and UserPoint. Returns false for
	 * EnterGame, CreateRole, ErrorPoint, NotifyMsg, any other command, and any parse failure.
	 * optString gives "" for missing keys, so a record without Cmd matches no branch.
	 */
	public static boolean defaultFeedback(String info)
	{
		try
		{
			JSONObject json=new JSONObject(info);
			String cmd=json.optString("Cmd");
			
			if (cmd.equals("ResetVoiceParam"))
			{
				Log.d("DBM", "ResetVoiceParam");
				VoiceManager vm=VoiceManager.getInstance();
				if (vm==null)
				{
					return true;
				}
				// Unique is true unless the field is exactly "0"; a missing field gives "" and
				// therefore true.
				vm.InitVoice_1(json.optString("GameID"), json.optString("UserID"), json.optString("URL"), !json.optString("Unique").equals("0"));
				return true;
			}
			else if(cmd.equals("Scan"))
			{
				Log.d("DBM", "Scan");
				String szCustom=json.optString("CustomInfo");
				//这里判断是否需要调用登录
				String szneedLogin="NO";
				// Login is marked as needed when either the user id or the token is set, not only
				// when both are.
				if(SSDK.gUserId !=null ||SSDK.gToken !=null)
				{
					szneedLogin="YES";
				}
				// The result comes back as OnPlayerEvent.OnScanRes(1) on success and OnScanRes(0)
				// on cancel.
				Scan.getInstance().startScanAndRequestServer(gCurActivity, szCustom, szneedLogin, SSDK.gUserId, SSDK.gToken,new Listener.GameListener() {
					
					@Override
					public void gameSuccess() {
						String str=String.format("OnPlayerEvent.OnScanRes(%d)",1);
				    	excFromUIThread(str);
					}
					
					@Override
					public void gameCancel() {
						String str=String.format("OnPlayerEvent.OnScanRes(%d)",0);
				    	excFromUIThread(str);
					}
				});
				return true;
			}
			else if (cmd.equals("PickImage"))
			{
				String source=json.optString("Source");
				String path=json.optString("Path");
				Log.d("DBM", "PickImage");
				
				// Stored before the chooser opens so that defaultHandleActivityResult can copy the
				// picked image to this path.
				gImagePickPath=path;
				
				gCurActivity.runOnUiThread(new Runnable(){
				public void run() { 
				// Uses request code 0 and takes the chooser title from the pick string resource.
				EasyImage.openChooserWithGallery(gCurActivity, gCurActivity.getString(R.string.pick), 0); 
				}
				});
				return true;
			}
			else if(cmd.equals("SaveImageToAlbum"))
			{
				String path=json.optString("Path");
				Log.d("DBM", "SaveImageToAlbum");
				
				
				try
				{
					File file = new File(path);
					// Inserts the image into the media store; the scanner broadcast that follows
					// is sent whether or not the insert succeeded.
					String uri = MediaStore.Images.Media.insertImage(gCurActivity.getApplicationContext().getContentResolver(), path, file.getName(),null);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				gCurActivity.sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+path)));
				return true;
			}
			else if(cmd.equals("EnterGame"))
			{
				Log.d("DBM", "Default EnterGame");
				if(!GEnterIsDone())
				{
					GEnterDone();
				}
				// Marks the flow done and still returns false.
				return false;
			}
			else if(cmd.equals("UserPoint"))
			{
				Log.d("DBM", "Default UserPoint");
				String subtype=json.optString("Subtype");
				
				try
				{
					if (!GEnterIsDone())
					{
						JSONObject jsonTp=new JSONObject();
						jsonTp.put("event", "userpoint");
						jsonTp.put("subtype", subtype);
						GEnterWriteLog(enter_event_userpoint, jsonTp);
					}
				}
				catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}

				return true;
			}
			else if(cmd.equals("CreateRole"))
			{
				Log.d("DBM", "Default CreateRole");
				return false;
			}
			else if(cmd.equals("ErrorPoint"))
			{
				Log.d("DBM", "Default ErrorPoint");
				String msg=json.optString("Msg");
				String stype=json.optString("Type");
				String nodoit=json.optString("NoEnter");
				
				int type=0;
				if(stype!=null && stype.length()>0)
				{
					// A Type that is not numeric throws NumberFormatException; the outer catch
					// then returns false and nothing is written.
					type=Integer.parseInt(stype);
				}
				
				
				// Error points are recorded only before the flow is done, unless NoEnter is "1".
				if(!GEnterIsDone() || (nodoit!=null && nodoit.equals("1")))
				{
					GEnterWriteError(msg,type);
				}
				
				return false;
			}
			else if(cmd.equals("NotifyMsg"))
			{
				Log.d("DBM", "Default NotifyMsg");
				String title=json.optString("Title");
				String content=json.optString("Content");
				
				// Posts the notice with delay 0L and then falls through to the final return false.
				SService.notification(title,content,0L);
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return false;
	}
	
	/**
	 * Runs the local handler first and then forwards the same JSON to SSDK.feedback, whatever the
	 * local handler returned.
	 */
	public static void sdkFeedback(String info)
	{
		defaultFeedback(info);
		SSDK.feedback(info);
	}
	

	public static int sdkDeinit()
	{
		return SSDK.deinit();
	}

	
	/**
	 * Blocking GET that returns the body with its lines joined without separators, or null on any
	 * failure. HttpURLConnection.getInputStream throws for status 400 and above, so those
	 * responses also give null. On the main thread the platform throws
	 * NetworkOnMainThreadException, which is caught the same way.
	 */
	public static String executeHttpGet(String url)
	{
		String result = null;
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			conn = (HttpURLConnection) realUrl.openConnection();
			in = new InputStreamReader(conn.getInputStream());
			BufferedReader buf = new BufferedReader(in);
			String line = null;
			StringBuffer buffer = new StringBuffer();
			while ((line = buf.readLine()) != null) {
				buffer.append(line);
			}
			
			result = buffer.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e){e.printStackTrace(); }
		
		finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Runs httpUploadTo on a new thread and returns true straight away; the upload's result is not
	 * passed back.
	 */
	public static boolean backgroundUploadTo(final String szPath, final String szURL, final boolean bDel)
	{
		Thread  bkThread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				httpUploadTo(szPath, szURL, bDel);
				
			}
		});
		bkThread.start();
		return true;
	}
	/**
	 * Sends the file as the raw body of an HTTP PUT with content type application/octet-stream.
	 * Status 200 through 204 counts as success, and the response or error body is printed to
	 * standard output. The file is deleted only when bDel is set and the upload succeeded. A
	 * non-HTTP URL, or any error while sending, returns false.
	 */
	public static boolean httpUploadTo(String szPath,String szURL,boolean bDel)
	{	
		URLConnection con = null;
		try
		{
			File tf=new File(szPath);
			URL url = new URL(szURL);
			con = url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			if( con instanceof HttpURLConnection ) 
			{
				((HttpURLConnection)con).setRequestMethod("PUT");
				((HttpURLConnection)con).setRequestProperty("Content-type","application/octet-stream");
			}
			else
			{
				return false;
			}
			((HttpURLConnection)con).connect();
						
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			
			DataInputStream in = new DataInputStream(new FileInputStream(tf));
			byte[] data = new byte[4096];
			int count = 0;
			while ((count = in.read(data)) != -1)
			{
				out.write(data, 0, count);
			}
			in.close();
			out.close();
		}
		catch (Exception e){e.printStackTrace(); if (con!=null){((HttpURLConnection)con).disconnect();} return false;} catch (Error e){e.printStackTrace();return false;}
			
		boolean bRes=false;
		InputStream his=null;
		int rc=0;
		try {   
			rc=((HttpURLConnection)con).getResponseCode();
		    // HTTP_OK is 200 and HTTP_NO_CONTENT is 204, so 201 passes and 206 does not.
		    if (rc >= HttpURLConnection.HTTP_OK  && rc <= HttpURLConnection.HTTP_NO_CONTENT)  
		    {
		    	his=((HttpURLConnection)con).getInputStream();
		    	bRes=true;
		    }
		    else
		    {
		    	Log.d("DBM", String.format("Http send error,res:%d", rc));  
		    	his=((HttpURLConnection)con).getErrorStream();
		    }
		    if(his!=null)
		    {
		    	BufferedReader bis=new BufferedReader(new InputStreamReader(his));
		    	String s="";
		    	while((s = bis.readLine()) != null)
		    	{
		    		System.out.println(s);
		    	}
		    }
		} 
		catch(Exception e){e.printStackTrace();return false;} catch (Error e){e.printStackTrace(); return false;}
		((HttpURLConnection)con).disconnect();
		if(bDel && bRes)
		{
			File tf=new File(szPath);
			tf.delete();
		}
		return bRes;
	}
	
	public static boolean httpUpload(String szPath,String szDirURL)
	{
		Log.d("DBM", String.format("Http uploading path:%s to %s", szPath,szDirURL));
		try
		{
			File tf=new File(szPath);
			String szRealUrl=szDirURL;
			if(szRealUrl.endsWith("/")==false)
			{
				szRealUrl=szRealUrl+"/";
			}
			szRealUrl=szRealUrl+tf.getName();
			return httpUploadTo(szPath,szRealUrl,false);
		}
		catch (Exception e){e.printStackTrace(); return false;} catch (Error e){e.printStackTrace();return false;}
	}
	
	/**
	 * Copies szSrc to szDst through a 1 MiB buffer after removing any existing destination with
	 * safeDeleteFile. On any error it returns false and appends the failure to the log file.
	 */
	public static boolean safeCopyFile(String szSrc,String szDst)
    {
		try
		{
	        FileInputStream fis = null;
	        BufferedOutputStream bos = null;
	        safeDeleteFile(szDst);
		if (gCurActivity.getApplicationContext() == null)
		{
		Log.d("Safe Copy file", "From:" + szSrc  + " To:"+szDst+" failed!");
		appendLog("Copy lib file From:" + szSrc  + " To:"+szDst+" failed!");
		return false;
		}

		fis = new FileInputStream(szSrc);
		bos = new BufferedOutputStream(new FileOutputStream(szDst));
		int count = 0;
		byte[] data = new byte[1048576];
		while ((count = fis.read(data)) != -1)
		{
			bos.write(data, 0, count);
		}
		fis.close();
		bos.close();
		}
		catch(Exception e)
		{
				e.printStackTrace();
				Log.d("Safe Copy failed", "From:" + szSrc  + " To:"+szDst+" failed!");
				appendLog("Copy assetfaile From:" + szSrc  + " To:"+szDst+" failed!");
				appendLog(e.toString());
		 return false;
		}
		catch (Error e){e.printStackTrace();
			Log.d("Copy assetfaile", "From:" + szSrc  + " To:"+szDst+" failed!");
			appendLog(e.toString());
			return false;
		}
		return true;
    }
	
	
	/**
	 * Blocking GET of szURL written into outFile through a DefaultHttpClient whose connection
	 * manager is shut down in finally. Any exception returns false and is logged with both
	 * locations.
	 */
	public static boolean httpDownload(File outFile, String szURL)
	{
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        OutputStream out = null;
	        try
	        {
	        	HttpGet get = new HttpGet(szURL);
	        	HttpResponse response = httpClient.execute(get);
	        	InputStream in = response.getEntity().getContent();
	        	out = new FileOutputStream(outFile);
	        	byte[] buffer = new byte[4096];
	        	int len = 0;
	        	while ((len = in.read(buffer)) != -1)
	        	{
	        		out.write(buffer, 0, len);
	        	}
	        	out.flush();
	        }
	        catch (MalformedURLException e)
	        {
	        	e.printStackTrace();
		        Log.d("SOG_DEBUG", "Failed download from " + szURL+ " to "+ outFile.getPath());  
	        	return false;
	        }
	        catch (IOException e)
	        {
	        	Log.d("SOG_DEBUG", "Failed download from " + szURL+ " to "+ outFile.getPath());
	        	e.printStackTrace();
	        	return false;
	        }
	        catch (Exception e){e.printStackTrace(); Log.d("SOG_DEBUG", "Failed download from " + szURL+ " to "+ outFile.getPath());return false;} catch (Error e){Log.d("SOG_DEBUG", "Failed download from " + szURL+ " to "+ outFile.getPath());e.printStackTrace();return false;}
	        finally
	        {
	        	try
	        	{
	        		httpClient.getConnectionManager().shutdown();
	        		if (out != null)
	        		{
	        			out.close();
	        		}
	        	}
	        	catch (IOException e)
	        	{
	        		Log.d("SOG_DEBUG", "Failed download from " + szURL+ " to "+ outFile.getPath());
	        		e.printStackTrace();
	        	}
	        	catch (Exception e){e.printStackTrace(); Log.d("SOG_DEBUG", "Failed download from " + szURL+ " to "+ outFile.getPath());}
	        	catch (Error e){Log.d("SOG_DEBUG", "Failed download from " + szURL+ " to "+ outFile.getPath());e.printStackTrace();}

	        }
	        return true;
	}
	
	/**
	 * Tries download and extraction up to SAT_DOWNLOAD_TRYTIMES (20) times in a row, with no pause
	 * between attempts.
	 */
	public static boolean tryhttpDownloadExtractTo(String szDir, String szFile)
	{
		for (int i=0;i<SAT_DOWNLOAD_TRYTIMES;i++)
		{
			if (httpDownloadExtractTo(szDir, szFile))
			{
				return true;
			}
			Log.d("SOG_DEBUG", "Retrying httpDownload failed from " + szFile+ " to "+ szDir);
		}
		return false;
	}
	/**
	 * Downloads a zip into a file named tmp inside szDir, extracts it into szDir with
	 * unnZipFolder, and deletes the temp file on each return path shown. An archive that produces
	 * zero files counts as a failure, as does any exception.
	 */
	public static boolean httpDownloadExtractTo(String szDir,String szFile)
	{
		try
		{
			Log.d("HTTPDownload", szFile);
			String szTmpPath = szDir + File.separator + "tmp";
			File tf=new File(szTmpPath);
			if (tf.exists())
			{
				safeDeleteFile(tf.getPath());
			}
			tf.createNewFile();
			
			if (!httpDownload(tf, szFile))
			{
				Log.d("SOG_DEBUG", "httpDownload failed from " + szFile+ " to "+ szDir);
				safeDeleteFile(szTmpPath);
				return false;
			}
			Log.d("Extract", szDir);
			if (unnZipFolder(tf, szDir)==0)
			{
				Log.d("SOG_DEBUG", "unnZipFolder failed from " + szFile+ " to "+ szDir);
				safeDeleteFile(szTmpPath);
				return false;
			}
			safeDeleteFile(szTmpPath);
			
			return true;
		}
		catch (MalformedURLException e){Log.d("SOG_DEBUG", "unnZipFolder failed from " + szFile+ " to "+ szDir);e.printStackTrace();return false;}
		catch (Exception e){Log.d("SOG_DEBUG", "unnZipFolder failed from " + szFile+ " to "+ szDir);e.printStackTrace();return false;}
		catch (Error e){Log.d("SOG_DEBUG", "unnZipFolder failed from " + szFile+ " to "+ szDir);e.printStackTrace();return false;}
	}
	/**
	 * Cache for getABIPerfix; "" means it has not been computed yet.
	 */
	public static String CurABI="";

	/**
	 * Picks the ABI name used as a prefix. CPU_ABI is used if chkABIInLaw accepts it, otherwise
	 * CPU_ABI2 if accepted, otherwise CPU_ABI anyway. An armeabi-v7a result with no "neon" in
	 * /proc/cpuinfo becomes "armeabi-v7a-noneon". The value is computed once per process.
	 */
	public static String getABIPerfix()
	{

		if(CurABI.length()==0)
		{
			String abi=Build.CPU_ABI;
			if (chkABIInLaw(Build.CPU_ABI))
			{
				abi=Build.CPU_ABI;
			}
			else if(chkABIInLaw(Build.CPU_ABI2))
			{
				abi=Build.CPU_ABI2;
			}
			else
			{
				abi=Build.CPU_ABI;
			}
			if (abi.equals("armeabi-v7a") && !isNeonSupport())
			{
				abi=abi + "-noneon";
			}
			
			CurABI=abi;
		}
		return CurABI;
	}
	/**
	 * Accepts any name without "armeabi", such as "arm64-v8a" or "x86". Among names that contain
	 * it, only exactly "armeabi" and "armeabi-v7a" pass, so "armeabi-v7a-hard" is rejected.
	 */
	public static boolean chkABIInLaw(String abi)
	{
		if (abi.contains("armeabi")==false)
		{
			return true;
		}
		else if (abi.equals("armeabi-v7a")||abi.equals("armeabi"))
		{
			return true;
		}
		return false;
	}
	/**
	 * Compares with SAT_DEFAULT_ABI, so a device whose prefix gained "-noneon" is not treated as
	 * default.
	 */
	public static boolean isDefaultABI()
	{
		return getABIPerfix().equals(SAT_DEFAULT_ABI);
	}
	public static String SAT_DEFAULT_ABI="armeabi-v7a";
	public static int SAT_DOWNLOAD_TRYTIMES=20;
	/**
	 * True when any line of /proc/cpuinfo contains "neon", such as its features line; false when
	 * none does or the file cannot be read. try-with-resources closes the reader.
	 */
	public static boolean isNeonSupport()
	{
		try (FileReader fr = new FileReader("/proc/cpuinfo"))
		{
	        BufferedReader br = new BufferedReader(fr);
	        String text;
	        while ((text = br.readLine()) != null)
	        {
                if (text.indexOf("neon") != -1)
                {
                	return true;
                }
	        }
		}
		catch (FileNotFoundException e){e.printStackTrace();return false;}
		catch (IOException e){e.printStackTrace();return false;}
		catch (Error e){e.printStackTrace();return false;}

		return false;
	}
	/**
	 * Same scan for "vfp"; because it is a substring test, "vfpv3" also matches.
	 */
	public static boolean isVfpSupport()
	{
		try (FileReader fr = new FileReader("/proc/cpuinfo"))
		{
	        BufferedReader br = new BufferedReader(fr);
	        String text;
	        while ((text = br.readLine()) != null)
	        {
                if (text.indexOf("vfp") != -1)
                {
                	return true;
                }
	        }
		}
		catch (FileNotFoundException e){e.printStackTrace(); return false;}
		catch (IOException e){e.printStackTrace();return false;}
		catch (Error e){e.printStackTrace();return false;}

		return false;
	}
	
	/**
	 * Extracts every entry of zfile under targetdir and returns the number of files written, or 0
	 * on any exception. A folder entry loses its trailing slash before mkdirs. Entries whose
	 * canonical path leaves targetdir, such as "../x", are skipped and logged. A CRC mismatch is
	 * only logged and the file stays. Files are created with createNewFile, so their folder must
	 * already exist from an earlier folder entry, or the call throws and returns 0.
	 */
	public static int unnZipFolder(File zfile, String targetdir)
    {
		try
		{
			int nFcnt = 0;
	        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zfile));
	        ZipEntry zipEntry = null;
	        String szName = "";
	        while ((zipEntry = inZip.getNextEntry()) != null)
	        {
	        	szName = zipEntry.getName();
	        	if (zipEntry.isDirectory())
	        	{
	        		szName = szName.substring(0, szName.length() - 1);
	        		File folder = new File(targetdir + File.separator + szName);
	        		if (!isInsideDir(new File(targetdir + File.separator), folder))
	        		{
	        			Log.d("SOG_FATTAERROR", "UnCompress skipped entry:" + zipEntry.getName());
	        			continue;
	        		}
	        		folder.mkdirs();
	        	}
	        	else
	        	{
	        		long nCrc=zipEntry.getCrc();

	        		File file = new File(targetdir + File.separator + szName);
	        		if (!isInsideDir(new File(targetdir + File.separator), file))
	        		{
	        			Log.d("SOG_FATTAERROR", "UnCompress skipped entry:" + zipEntry.getName());
	        			continue;
	        		}
	        		file.createNewFile();
	        		FileOutputStream out = new FileOutputStream(file);
	        		CRC32 crc=new CRC32();
	        		int len = 0;
	        		byte[] buffer = new byte[4096];
	        		while ((len = inZip.read(buffer)) != -1)
	        		{
                        crc.update(buffer, 0, len);
	        			out.write(buffer, 0, len);
	        			out.flush();
	        		}
	        		out.close();
	        		
	        		if (nCrc!=crc.getValue())
	        		{
	        			Log.d("SOG_FATTAERROR", "UnCompress CRC Failed:"+zfile.getPath());
	        		}
	        		nFcnt++;
	        	}
	        }
	        inZip.close();
	        return nFcnt;
		}
		catch (Exception e){e.printStackTrace(); return 0;} catch (Error e){e.printStackTrace();return 0;}
    }
	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. A trailing
	 * separator is added to the base before the prefix test, so with base /d/out the path
	 * /d/output is rejected while /d/out/a is accepted; the base itself counts as inside.
	 */
	private static boolean isInsideDir(File base, File f) throws IOException
	{
		String szBase = base.getCanonicalPath();
		String szPath = f.getCanonicalPath();
		if (szPath.equals(szBase))
		{
			return true;
		}
		if (!szBase.endsWith(File.separator))
		{
			szBase = szBase + File.separator;
		}
		return szPath.startsWith(szBase);
	}
	/**
	 * Free bytes in the app's external files folder; 0 when storage is not mounted, the folder is
	 * not writable, or anything throws, including a null folder.
	 */
	public static long getExternalStorageSize()
	{
		try
		{
			String extStorage = Environment.getExternalStorageState();
			if (! extStorage.equals(Environment.MEDIA_MOUNTED))
			{
				return 0;
			}
			File tmp = gCurActivity.getExternalFilesDir(null);
			
			if (! tmp.canWrite())
			{
				return 0;
			}
			return getAvailableStorePath(tmp.getPath());
		}
		catch (Exception e){e.printStackTrace(); return 0;} catch (Error e){e.printStackTrace();return 0;}
	}
	/**
	 * Free bytes available to the app at szPath, computed as block size times available blocks in
	 * long arithmetic so large volumes do not overflow: 4096 × 1,000,000 gives 4,096,000,000.
	 * Returns 0 for "" or on error.
	 */
	public static long getAvailableStorePath(String szPath)
	{
		if (szPath.length() == 0)
		{
			return 0;
		}
		try
		{
			StatFs  statfs = new StatFs(szPath);
			long blockSize   = statfs.getBlockSize();
			long availBlocks = statfs.getAvailableBlocks();
			long availSize   = blockSize * availBlocks;
			return availSize;
		}
		catch (Exception e){e.printStackTrace(); return 0;} catch (Error e){e.printStackTrace();return 0;}
	}
	
	/**
	 * Queues an SVedioScreen on the UI thread and returns 1 straight away, before anything is
	 * shown. When playback ends, szFinishCB is passed to the engine unless it is empty. bStop true
	 * calls enableJump on the screen.
	 */
	public static int playVedio(final String szPath, final boolean bStop, final String szFinishCB)
	{
		try
		{
			gCurActivity.runOnUiThread(new Runnable(){
				public void run()
				{ 
				SVedioScreen svd = new SVedioScreen(gCurActivity, new Runnable(){
				public void run()
				{
					if (szFinishCB.length() > 0)
					{
						excFromUIThread(szFinishCB);
					}
				}
				}, szPath, null);
				svd.show();
				if (bStop)
				{
					svd.enableJump();
				}
				}
				});
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return 1;
	}
	
	/**
	 * Looks through the output of the mount command for a secondary storage mount point. Lines
	 * with "secure" or "asec" are skipped. The first remaining line that mentions "fat" or "fuse",
	 * and whose second field does not contain the app's external files path, supplies the result:
	 * "/dev/fuse /storage/sdcard1 fuse rw" gives "/storage/sdcard1". Returns "" when nothing
	 * matches or on an I/O error.
	 */
	public static String getExternalSDPath()
	{
		String str=gCurActivity.getExternalFilesDir(null).getPath();
		Runtime runtime = Runtime.getRuntime();

		try
		{
			Process proc = runtime.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			String line;
			BufferedReader br = new BufferedReader(isr);
			String mount=new String();
			while ((line = br.readLine()) != null)
			{
				if (line.contains("secure"))
				{
					continue;
				}
				if (line.contains("asec"))
				{
					continue;
				}
				if (line.contains("fat"))
				{
					String[] pars = line.split(" ");
					if (pars != null && pars.length>1)
					{
						if((pars[1].contains(str))==false)
						{
							mount=pars[1];
							break;
						}
					}
				}
				else if (line.contains("fuse"))
				{
					String[] pars = line.split(" ");
					if (pars != null && pars.length>1)
					{
						if((pars[1].contains(str))==false)
						{
							mount=pars[1];
							break;
						}
					}
				}
			}
			return mount;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		} catch (Error e){e.printStackTrace();}
		return "";
	}
	/**
	 * Like getExternalStorageSize but as an int capped at Integer.MAX_VALUE, so 3,000,000,000 free
	 * bytes are reported as 2,147,483,647. Errors give 0 without any log.
	 */
	public static int getStorageSize()
	{
		try
		{
			File fp=gCurActivity.getExternalFilesDir(null);
			if (fp.canWrite() == false)
			{
			return 0;
			}
			String szST=gCurActivity.getExternalFilesDir(null).getPath();
			StatFs stat = new StatFs(szST);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return (int) Math.min(availableBlocks*blockSize, Integer.MAX_VALUE);
		}
		catch (Exception e1){ } catch (Error e1){}
		return 0;

	}
	/**
	 * Data root stored under "DataPath" in the "global" preferences, or "" if it was never stored.
	 * Many paths here are built on it; with "" they resolve at the filesystem root, for example
	 * "/dmp".
	 */
	public static String getDataPath()
	{
		SharedPreferences globalPref = gCurActivity.getSharedPreferences("global", 0);
        return globalPref.getString("DataPath", "");
	}
	
	/**
	 * Library folder stored under "LibPath"; "" if unset.
	 */
	public static String getLibPath()
	{
		SharedPreferences globalPref = gCurActivity.getSharedPreferences("global", 0);
        return globalPref.getString("LibPath", "");
	}
	
	/**
	 * Path of the log file, not a folder, used by appendLog, dumpError and the report uploads; ""
	 * if unset.
	 */
	public static String getLogPath()
	{
		SharedPreferences globalPref = gCurActivity.getSharedPreferences("global", 0);
        return globalPref.getString("LogPath", "");
	}
	
	/**
	 * Queries connectivity directly, and Wi-Fi wins when both networks are up. Returns SNET_NULL
	 * when neither is connected, when the service is missing, or when getNetworkInfo returns null
	 * for a type the device lacks and the resulting exception is caught.
	 */
	public static int impGetNetState()
	{
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) gCurActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null)
			{
				return SNET_NULL;
			}
			else
			{
				NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo gprsInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				
				if (wifiInfo.isConnected())
				{
					return SNET_WIFI;
				}
				else if (gprsInfo.isConnected())
				{
					return SNET_MOBILE;
				}
				else
				{
					return SNET_NULL;
				}
			}
		}
		catch (Exception e){} catch (Error e){}
		return SNET_NULL;
	}
	


	/**
	 * Uses gNetState when something has set it; otherwise it asks impGetNetState on every call.
	 */
	public static int getNetState()
	{
        try
        {
        	if (gNetState == SNET_UNKNOWN)
        	{
        		return impGetNetState();
        	}
        	return gNetState;
        }
        catch (Exception e1){} catch (Error e1){}
        return SNET_NULL;
	}


	/**
	 * Reads the sticky battery broadcast: registerReceiver with a null receiver returns the last
	 * ACTION_BATTERY_CHANGED intent without registering anything. The level is scaled with float
	 * division, so level 50 with scale 100 gives 50 and level 3 with scale 4 gives 75. Any failure
	 * keeps the previous values.
	 */
	public static void refreshBatteryStatus()
	{
		try
		{
			IntentFilter ifilter = new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED);       
			Intent batteryStatus = gCurActivity.registerReceiver(null, ifilter);
			gbatteryP=(int)((float)batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)/batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)*100);
			
			gbatteryTemperature=batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
			
			gbatteryStatus=batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		}
		catch (Exception e1){} catch (Error e1){}
	}
	public static int getBatteryRate() {return gbatteryP;}
	/**
	 * 1 only when the primary ABI is exactly "armeabi".
	 */
	public static int isLowABI()
	{
		try
		{
			if (Build.CPU_ABI.equals("armeabi"))
			{
				return 1;
			}
		}
		catch (Exception e1){} catch (Error e1){}
		return 0;
	}
	
	public static int getBatteryTemperature(){return gbatteryTemperature;}
	public static int getBatteryStatus(){return gbatteryStatus;}

	/**
	 * Delegates to SNativeActivity; if gCurActivity is another class, the ClassCastException is
	 * caught and not printed.
	 */
	public static void setupScreen()
	{
		try
		{
			((SNativeActivity)gCurActivity).setupScreen();
		}
		catch (Exception e){} catch (Error e){e.printStackTrace();}
	}
	/**
	 * Returns the larger of the activity's screenW and screenH, the long side, so 720 × 1280 gives
	 * 1280 in either orientation; getDefScreenH returns the short side. Returns 0 if gCurActivity
	 * is not an SNativeActivity.
	 */
	public static int getDefScreenW()
	{
		try
		{
			if (((SNativeActivity)gCurActivity).screenW>((SNativeActivity)gCurActivity).screenH)
			{
				return ((SNativeActivity)gCurActivity).screenW;
			}
			else
			{
				return ((SNativeActivity)gCurActivity).screenH;
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return 0;
		
	}
	public static int getDefScreenH()
	{
		try
		{
			if (((SNativeActivity)gCurActivity).screenW>((SNativeActivity)gCurActivity).screenH)
			{
				return ((SNativeActivity)gCurActivity).screenH;
			}
			else
			{
				return ((SNativeActivity)gCurActivity).screenW;
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return 0;
	}
	
	/**
	 * MAC address from the current Wi-Fi connection info, or "" when the manager, the info or the
	 * address is missing or the call throws.
	 */
	public static String getMacDef()
	{
		String mac="";
		try
		{
			WifiManager wifiManager = (WifiManager)gCurActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = (wifiManager == null) ? null : wifiManager.getConnectionInfo();
			if (wifiInfo != null)
			{
				mac = wifiInfo.getMacAddress();
				if (mac == null)
				{
					return "";
				}
			}
		}
		catch (Exception e){e.printStackTrace(); return "";}
		catch (Error e){e.printStackTrace();return "";}
		return mac;
	}
	
	/**
	 * Reads the whole file as characters in 1 KB chunks using the default charset; exceptions go
	 * to the caller.
	 */
	public static String loadFileAsString(String filePath) throws java.io.IOException
	{
	    StringBuffer fileData = new StringBuffer(1000);
	    BufferedReader reader = new BufferedReader(new FileReader(filePath));
	    char[] buf = new char[1024];
	    int numRead = 0;
	    while ((numRead = reader.read(buf)) != -1) {
	        String readData = String.valueOf(buf, 0, numRead);
	        fileData.append(readData);
	    }
	    reader.close();
	    return fileData.toString();
	 }
	/**
	 * Reads the wlan0 address from sysfs, upper-cases it and keeps the first 17 characters, the
	 * length of six colon-separated hex pairs: "aa:bb:cc:dd:ee:ff\n" becomes "AA:BB:CC:DD:EE:FF".
	 * Returns null when the file cannot be read.
	 */
	public static String getMacSys()
	{
		String macSerial = null;
		try
		{
	        macSerial = loadFileAsString("/sys/class/net/wlan0/address").toUpperCase().substring(0, 17);
	    }
		catch (IOException e) {e.printStackTrace(); return null;}
		catch (Error e) {}
	    return macSerial;
	}
	
	/**
	 * Device identifier sent as "uid" in records: the telephony device id, else the Wi-Fi MAC,
	 * else the sysfs MAC, else "". A SecurityException in the first step counts as an empty id.
	 */
	public static String getMac()
	{
		String deviceId="";
		try 
		{
			TelephonyManager tm = (TelephonyManager)gCurActivity.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		catch (Exception e){e.printStackTrace(); deviceId="";} catch (Error e){e.printStackTrace();deviceId="";}
		if (deviceId == null || deviceId.length() == 0)
		{
			deviceId = getMacDef();
			if (deviceId == null || deviceId.length() == 0)
			{
				deviceId = getMacSys();
				if (deviceId == null ||deviceId.length() == 0)
				{
					return "";
				}
			}
		}
		return deviceId;
	}
	
	/**
	 * Loads lower-cased name fragments from filter.ini in the data folder, read as CP949: [app]
	 * Cnt holds the count and t0 through t(Cnt-1) the fragments. Any failure, such as a missing
	 * file or a non-numeric Cnt, returns what was collected up to that point.
	 */
	public static Set<String> listFilterApp()
	{
		Set<String> rc=new HashSet<String>();
		
		try
		{
			SIniReader reader=new SIniReader(getDataPath()+File.separator+"filter.ini","CP949");
			
			int nCnt=Integer.parseInt(reader.getValue("app", "Cnt"));
			for (int i=0;i<nCnt;i++)
			{
				String szVal=reader.getValue("app", String.format("t%d", i));
				rc.add(szVal.toLowerCase());
			}
		} 
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}  
		return rc;
	}
	/**
	 * Returns the first app name that contains any filter fragment as a substring, or "" when the
	 * filter is empty or nothing matches; the fragment "speed" matches "com.x.speedtool". HashSet
	 * order is unspecified, so when several apps match, which one is returned can vary.
	 */
	public static String appContain(Set<String> apps,Set<String> filter)
	{
		String str="";
		try
		{
			if (filter.size() == 0)
			{
				return "";
			}
	
			Iterator<String> itApp=apps.iterator();
			for (;itApp.hasNext();)
			{
				String szA=itApp.next();
				Iterator<String> itFilter=filter.iterator();
	    		for (;itFilter.hasNext();)
	    		{
	    			String szF=itFilter.next();
	    			if ( szA.contains(szF))
	    			{
	    				return szA;
	    			}
	    		}
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}  
		return str;
	}
	/**
	 * Compares running packages with the filter list. On a match it shows the antiapp message
	 * naming the package, then finishes the activity and kills the process. With no match it
	 * returns after logging how long the check took.
	 */
	public static void chkRunningAntiApp()
	{
		long qt=System.currentTimeMillis();
		Set<String> apps=listRunningApp();
		String szContains=appContain(apps, listFilterApp());
		long nt=System.currentTimeMillis()-qt;
		Log.d("TotalAntiTime", String.format("sog AntiAppTime:%d nTotalCnt:%d", nt,apps.size()));
		
		if (szContains.length()==0)
		{
			return;
		}
		//提示检测到的程序
		try
		{
			if (SComMessage.getShowableContex(gCurActivity) != null)
			{
				// Looper.prepare throws if this thread already has a looper, as the main thread
				// does; the exception skips the dialog and goes straight to the exit below. On
				// other threads Looper.loop blocks, so the exit runs only once the loop returns.
				Looper.prepare();
				final String szShow=String.format(gCurActivity.getApplicationContext().getString(R.string.antiapp), szContains);
				SComMessage.showComMessage(gCurActivity,R.string.str_commit,0,R.string.commsg_errortitle,szShow,true).setCancelable(false).create().show();
				Handler handler=new Handler()
				{
					public void handleMessage(Handler msg)
					{

					}
				};
				Looper.loop();	
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		//退出游戏
		try
		{
			gCurActivity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace(); }
	}
	/**
	 * Lists lower-cased package names of installed packages that declare at least one activity;
	 * packages without activities are left out. Duplicates are avoided with List.contains, so the
	 * cost grows with the square of the count.
	 */
	public static List<String> listInstalledApp()
	{
		List<String> str=new LinkedList<String>();
		try
		{
	        List<PackageInfo> packs = gCurActivity.getPackageManager().getInstalledPackages(0);
	        for (PackageInfo pack : packs)
	        {
	           PackageInfo info=gCurActivity.getPackageManager().getPackageInfo(pack.packageName, PackageManager.GET_ACTIVITIES);
	           ActivityInfo[] acts=info.activities;
	           if (acts!=null)
	           {
	               for(int i=0;i<acts.length;i++)
	               {
	            	   if (str.contains(acts[i].packageName.toLowerCase())==false)
	            	   {
	            		   str.add(acts[i].packageName.toLowerCase());
	            	   }
	               }
	           }
	        }
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return str;
	}
	
	/**
	 * Appends szMsg and a line separator to the log file, creating the file first if needed; I/O
	 * failures are only printed.
	 */
	public static void appendLog(String szMsg)
	{
		File logFile = new File(getLogPath());
		if (logFile.exists() == false)
		{
			try
			{
				logFile.createNewFile();
			}
			catch (IOException e){e.printStackTrace();}
		}
		BufferedWriter out = null;
		try
		{
			out = new BufferedWriter(new FileWriter(logFile,true));
			out.append(szMsg);
			out.newLine();
			out.close();
		}
		catch (IOException e){e.printStackTrace();}
	}
	/**
	 * Collects lower-cased package names from up to 256 running tasks, using the base activity and
	 * also the top activity when it differs, and from up to 256 running services. Also notes the
	 * call in the log file.
	 */
	public static Set<String> listRunningApp()
	{
		appendLog("listRunning Apps");
		
		Set<String> str=new HashSet<String>();
		
	    try
	    {
            ActivityManager mActivityMgr = (ActivityManager)gCurActivity.getSystemService(Activity.ACTIVITY_SERVICE);
        	List<ActivityManager.RunningTaskInfo> tasks = mActivityMgr.getRunningTasks(256);
        	for (ActivityManager.RunningTaskInfo task : tasks)
        	{
        		
        		String szBaseActivity=task.baseActivity.getPackageName().toLowerCase();
        		if (str.contains(szBaseActivity)==false)
        		{
            		str.add(szBaseActivity);
        		}
        		if(task.baseActivity.getPackageName().equals(task.topActivity.getPackageName())==false)
        		{
        			String szTopActivity=task.topActivity.getPackageName().toLowerCase();
            		if (str.contains(szTopActivity)==false)
            		{
                		str.add(szTopActivity);
            		}
        		}
        	}
        	List<ActivityManager.RunningServiceInfo> services=mActivityMgr.getRunningServices(256);
        	for(ActivityManager.RunningServiceInfo service : services)
        	{
        		String szService=service.service.getPackageName().toLowerCase();
        		if (str.contains(szService)==false)
        		{
        			str.add(szService);
        		}
        	}
	    }
	    catch (Exception e1) {e1.printStackTrace();}catch (Error e1) {e1.printStackTrace();}
	    return str;
	}
	
	/**
	 * Formats listRunningApp as one package per line under a heading.
	 */
	public static String dumpRunningApp()
	{
		String szRet="Running apps:\n";
		
		try
		{
			Set<String> apps=listRunningApp();
			if (apps!=null)
			{
				Iterator<String> app=apps.iterator();
				for (;app.hasNext();)
				{
					String str=app.next();
					szRet +=str+"\n";
				}
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return szRet;
	}
	
	public static String getLocalIP()
	{
		 try
		 {
		        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
		        {
		            NetworkInterface intf = en.nextElement();
		            for (Enumeration<InetAddress> enumIpAddr =  intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
		            {
		                InetAddress inetAddress = enumIpAddr.nextElement();
		                if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))
		                {
		                    return inetAddress.getHostAddress().toString();
		                }
		            }
		        }
		 }
		 catch (SocketException ex){ex.printStackTrace();}
		return "";
	}
	
	/**
	 * Formats listInstalledApp as one package per line under a heading.
	 */
	public static String dumpInstalledApp()
	{
		String str="Install apps:\n";
		try
		{
			List<String> apps=listInstalledApp();
			
	        if (apps!=null)
	        {
	        	Iterator<String> app=apps.iterator();
	        	for (;app.hasNext();)
	        	{
	        		String s=app.next();
	        		str +=s+"\n";
	        	}
	        }
	     }
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return str;
	}
	
	/**
	 * Returns Build.MODEL, or "" if anything throws.
	 */
	public static String getModel()
	{
		String str="";
		try
		{
			TelephonyManager mTelephonyMgr = (TelephonyManager)gCurActivity.getSystemService(Context.TELEPHONY_SERVICE);
			str = android.os.Build.MODEL;
		}
		catch (Exception e){e.printStackTrace();str="";} catch (Error e){e.printStackTrace();str="";}
		return str;
	}
    /**
     * Mobile country code from the resource configuration; both an undefined code and an error
     * give 0.
     */
    public static int getMCC()
    {
    	int rc=0;
    	try
    	{
    		//The Mobile Country Code (MCC) and Mobile Network Code (MNC) is used to identify the mobile network operator 
    		//in a certain country. The combination between MCC and MNC uniquely identifies any mobile (GSM/CDMA) network
    		//in the world.
    		Configuration conf=gCurActivity.getResources().getConfiguration();
    		rc=conf.mcc;
    		
    	}
    	catch (Exception e){e.printStackTrace();}
    	catch (Error e){e.printStackTrace();}
    	return rc;
    }
    /**
     * Runs cmd as a single program path with no arguments, so "ls -l" is looked up as one file
     * name. A null workdirectory returns "" without running anything.
     */
    public static String SysExc(String cmd, String workdirectory)
	{
		String rt="";
		try
		{	  
			  SCMDExecute e=new SCMDExecute();
			  rt=e.run(new String[]{cmd}, workdirectory);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		} catch (Error e){e.printStackTrace();}
		return rt;
	}  
    /**
     * Network-code counterpart of getMCC, also 0 when undefined.
     */
    public static int getMNC()
    {
    	int rc=0;
    	try
    	{
    		//The Mobile Country Code (MCC) and Mobile Network Code (MNC) is used to identify the mobile network operator 
    		//in a certain country. The combination between MCC and MNC uniquely identifies any mobile (GSM/CDMA) network
    		//in the world.
    		Configuration conf=gCurActivity.getResources().getConfiguration();
    		rc=conf.mnc;
    	}
    	catch (Exception e){e.printStackTrace();}
    	catch (Error e){e.printStackTrace();}
    	return rc;
    }
	/**
	 * Returns the OS release string, or "" on error.
	 */
	public static String getOSVersion()
	{
		String str="";
		try
		{
			TelephonyManager mTelephonyMgr = (TelephonyManager)gCurActivity.getSystemService(Context.TELEPHONY_SERVICE);
			str =android.os.Build.VERSION.RELEASE;
		}
		catch (Exception e){e.printStackTrace();str="";} catch (Error e){e.printStackTrace();str="";}
		return str;
	}
	/**
	 * Joins model, telephony device id and OS release with "|". String.format turns a null id into
	 * "null", giving "MODEL|null|RELEASE". Returns "" on any exception, such as a missing phone
	 * permission.
	 */
	public static String getMachineIdity()
	{
		String str="";
		try
		{
			TelephonyManager mTelephonyMgr = (TelephonyManager)gCurActivity.getSystemService(Context.TELEPHONY_SERVICE);
			str = String.format("%s|%s|%s", android.os.Build.MODEL,mTelephonyMgr.getDeviceId(),android.os.Build.VERSION.RELEASE);
		}
		catch (Exception e){e.printStackTrace();str="";}catch (Error e){e.printStackTrace();str="";}
		return str;
	}
	/**
	 * getTotalMemory narrowed to an int.
	 */
	public static int getTotalMemLow()
	{
		return (int)getTotalMemory();
	}
	/**
	 * Reads the first two lines of /proc/meminfo and returns the first value minus the second, in
	 * KB as the file reports them. The leading space makes split produce an empty first field: "
	 * MemTotal: 3900000 kB MemFree: 900000 kB" becomes "", "MemTotal:", "3900000", "kB",
	 * "MemFree:", "900000", "kB", and fields[2] − fields[5] is 3,000,000. Returns 0 when the file
	 * cannot be read.
	 */
	public static long getTotalMemory()  
    {
         String memInfoPath = "/proc/meminfo";// 系统内存信息文件  
         String firstLines;  
         String[] fields;  
         long initial_memory = 0;  
         long free_memory = 0;
         long total_memory = 0;
         try{  
             FileReader fileReader = new FileReader(memInfoPath);  
             BufferedReader bufferedReader = new BufferedReader(  
                     fileReader, 8192);  
             firstLines = "";
             for (int i=0;i<2; i++)  
             {
            	 firstLines = firstLines +" "+bufferedReader.readLine();
             }// 读取meminfo前两行，系统总内存和空闲内存  
             
             fields = firstLines.split("\\s+");  
             for (String num : fields)  
             {
            	 Log.i(firstLines, num + "\t");  
             }
             
             initial_memory = Integer.parseInt(fields[2]) ;// 获得系统总内存，单位是KB  
             free_memory = Integer.parseInt(fields[5]) ;
             total_memory = initial_memory - free_memory;
               
             bufferedReader.close();  
         } catch (IOException e)
         {
         }
         catch (Error e) {}
         return total_memory;  
     }
	/**
	 * densityDpi of the default display, or 180 when gCurActivity is not an SNativeActivity or the
	 * query fails. getDPIX and getDPIY return this same densityDpi value, not xdpi or ydpi.
	 */
	public static int getPPI()
	{
		int rt=180;
		try
		{
            WindowManager wm =((SNativeActivity)SUtility.gCurActivity).getWindowManager();       
            DisplayMetrics  dm=null;  
            Display display = wm.getDefaultDisplay();  
            dm = new DisplayMetrics();  
            display.getMetrics(dm);  
            rt=dm.densityDpi;
		}
		catch (Exception e){e.printStackTrace(); rt=180;} catch (Error e){e.printStackTrace();rt=180;}
		return rt;
       
	}
	
	/**
	 * Same densityDpi value and 180 fallback as getPPI.
	 */
	public static int getDPIX()
	{
		int rt=180;
		try
		{
            WindowManager wm =((SNativeActivity)SUtility.gCurActivity).getWindowManager();       
            DisplayMetrics  dm=null;  
            Display display = wm.getDefaultDisplay();  
            dm = new DisplayMetrics();  
            display.getMetrics(dm);  
            rt=dm.densityDpi;
		}
		catch (Exception e){e.printStackTrace(); rt=180;} catch (Error e){e.printStackTrace();rt=180;}
		return rt;
       
	}
	
	/**
	 * Same densityDpi value and 180 fallback as getPPI.
	 */
	public static int getDPIY()
	{
		int rt=180;
		try
		{
            WindowManager wm =((SNativeActivity)SUtility.gCurActivity).getWindowManager();       
            DisplayMetrics  dm=null;  
            Display display = wm.getDefaultDisplay();  
            dm = new DisplayMetrics();  
            display.getMetrics(dm);  
            rt=dm.densityDpi;
		}
		catch (Exception e){e.printStackTrace(); rt=180;} catch (Error e){e.printStackTrace();rt=180;}
		return rt;
	}
	/**
	 * Deletes a path. A folder is deleted directly, which works only when it is empty. A file is
	 * first renamed in its own folder to the current time in milliseconds, for example /d/a.pak to
	 * /d/12345, and that new name is then deleted.
	 */
	public static void safeDeleteFile(String szPath)
	{    
		File tf=new File(szPath);
		if(tf.isDirectory())
		{
			tf.delete();
		}
		else
		{
			try
			{
				File f = new File(szPath);
				String szParent = f.getParent();
				long t = System.currentTimeMillis();
				File nf = new File(szParent + File.separator + String.format("%d", t));
				f.renameTo(nf);
				nf.delete();
			}
			catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		}
	}
	/**
	 * These are implemented in native code, and calling one before the library that defines it is
	 * loaded throws UnsatisfiedLinkError. excFromUIThread receives the script strings built
	 * throughout this class.
	 */
	public static native void jniReinit();
	public static native void nativeLog(String szMsg);
	public static native void preInitEngine(String szLibFolder, Surface sf, int nSceneID);
	public static native void excFromUIThread(String str);
	public static native boolean unCompressData(String szZipFilePath,String str);
	public static native void setGAsset(AssetManager am);
	public static native void triggerInput();
	public static native void reinitDump(String szErrPath);
	
	/**
	 * Sends at most one saved crash zip per call: only the first entry of the dump folder, only on
	 * Wi-Fi, to DumpURL/crash/ plus the file name, deleting it after success. fatalErrorReport
	 * fills this folder when it cannot upload right away.
	 */
	public static void chkUploadingDmp()
	{
		try
		{
			String szDumpURL = SUtility.getDumpURL(gCurActivity);
			String szDumpPath = getDumpPath();
			
			File dumpdir = new File(szDumpPath);
			if(dumpdir.exists()&&dumpdir.isDirectory())
			{
				File[] fs = dumpdir.listFiles();
				if (fs.length == 0) {return;}
				if (getNetState() == SNET_WIFI)
				{
					if (httpUpload(fs[0].getPath(), szDumpURL + File.separator + "crash"))
					{
						fs[0].delete();
					}
				}	
			}
		}
		catch (Exception e){} catch (Error e){}

	}
	/**
	 * Parses users/common_configs.cfg under the data folder as XML and returns the Value of the
	 * Key named Account inside a Section named LoginInfo; when there are several matches the last
	 * one wins. Returns "Unkown" when the file, section or key is missing.
	 */
	public static String GetAccName()
	{   
		String userName= "Unkown";
		//得到LoginInfo节点的值
		try
		{
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			DocumentBuilder build;
			build=factory.newDocumentBuilder();
			Document document=build.parse(new FileInputStream(getDataPath() + File.separator + "users" + File.separator + "common_configs.cfg"));
			Element root=document.getDocumentElement();
			NodeList models=root.getElementsByTagName("Section");
			for(int i=0;i<models.getLength();i++)
			{
				Element model=(Element)models.item(i);
				if(model.getAttribute("Name").equals("LoginInfo"))
				{
					NodeList _models=model.getElementsByTagName("Key");
					for(int _i=0;_i<_models.getLength();_i++)
					{
						Element _model=(Element) _models.item(_i);
						if (_model.getAttribute("Name").equals("Account"))
						{
							userName=_model.getAttribute("Value");
						}
					}
				}
			}
		}
		catch(Exception e){e.printStackTrace();}
		return userName;
	}


	/**
	 * Blocking report upload. It appends a device report to the log file, leaving out the
	 * installed app list when bDel is true. It then zips the log and PUTs it to
	 * DumpURL/szFinalType/name.zip, and the zip is deleted after a successful upload.
	 */
	public static void UploadReportByTypeSync(String szFinalType,boolean bDel)
	{
		try
		{			
			//提交用户日志及所有错误日志
			Log.d("SOG","sog_debug:startupdate log"); 
			
			String szDumpURL = SUtility.getDumpURL(gCurActivity);
			try {	dumpError(bDel); } catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
			Log.d("SOG","sog_debug:dump ready log");
			
			TelephonyManager tm = (TelephonyManager)gCurActivity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			String szName = GetAccName();
			// The name joins game version, device id, ABI, a UUID and the account, for example
			// "1_2_3_4_ID_armeabi-v7a_UUID_Unkown_android" when no account is found.
			String szDumpName = getGameVersion()+"_"+tm.getDeviceId()+ "_" + android.os.Build.CPU_ABI+"_"+UUID.randomUUID().toString()+"_"+szName+"_android";
			String szTgtPath=getDataPath()+File.separator+szDumpName+".zip";
			LinkedList<String> lt=new LinkedList<String>();
			LinkedList<String> ln=new LinkedList<String>();
			LinkedList<String> lDel=new LinkedList<String>();
			File tgtFile=new File(getLogPath());
			if (tgtFile.exists())
			{
				Log.d("SOG:", "Dump prepare:" + tgtFile.getPath());
				lt.push(getLogPath());
				ln.push(szDumpName+".log");
			}
			if (zipFiles(lt, ln, szTgtPath))
			{
				if (httpUploadTo(szTgtPath, String.format("%s/%s/%s.zip", szDumpURL,szFinalType, szDumpName),true))
				{
					Log.d("SOG:", "Dump uploadined:" + szTgtPath);
				}
				else
				{
					Log.d("SOG","sog_debug:upload log failed");
				}
			}
			else
			{
				Log.e("SaturnDump:","Zip failed");
			}
		} catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	}
	/**
	 * bAsync true runs the upload on a new thread with the installed app list included; false runs
	 * it on the caller's thread without the list. In both cases the zip is deleted after a
	 * successful upload.
	 */
	public static void UploadReportByType(final String szFinalType, boolean bAsync)
	{
		if (bAsync)
		{
			Thread  bkThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					UploadReportByTypeSync(szFinalType,false);
					
				}
			});
			bkThread.start();
		}
		else
		{
			UploadReportByTypeSync(szFinalType,true);
		}
	}
	/**
	 * Asynchronous upload into the "report" folder, with the installed app list.
	 */
	public static void UploadReport()
	{
		UploadReportByType("report",true);
	}
	
	/**
	 * Uploads the log as a launch report to DeviceUrl/launch/name.zip. Here DeviceUrl is read from
	 * launcher.cfg in the data folder as CP949, not from the asset that setup reads, and an empty
	 * value ends the call. backgroundUploadTo returns true as soon as its thread starts, so the
	 * success log means only that the upload began.
	 */
	public static void backgroupUploadDevice(String szDumpName)
	{
		try
		{
			Log.d("SOG", "uploadDevice");
			String szIniPath=getDataPath()+File.separator+"launcher.cfg";
			SIniReader reader=new SIniReader(szIniPath,"CP949");
			String szDumpURL=reader.getValue("Cfg", "DeviceUrl");
			if(szDumpURL==null ||szDumpURL.length()==0)
			{
				return;
			}
			//提交用户日志及所有错误日志
			try {	dumpError(false); } catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
			Log.d("SOG","sog_debug:dump ready log");
			
			TelephonyManager tm = (TelephonyManager)gCurActivity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			String szName = szDumpName+"_"+tm.getDeviceId()+ "_" + android.os.Build.CPU_ABI+"_"+UUID.randomUUID().toString()+"_"+getPackageName()+"_report_android";
			String szTgtPath=getDataPath()+File.separator+szName+".zip";
			LinkedList<String> lt=new LinkedList<String>();
			LinkedList<String> ln=new LinkedList<String>();
			LinkedList<String> lDel=new LinkedList<String>();
			File tgtFile=new File(getLogPath());
			if (tgtFile.exists())
			{
				Log.d("SOG:", "Dump prepare:" + tgtFile.getPath());
				lt.push(getLogPath());
				ln.push(szName+".log");
			}
			if (zipFiles(lt, ln, szTgtPath))
			{
				if (backgroundUploadTo(szTgtPath, String.format("%s/launch/%s.zip", szDumpURL,szName),true))
				{
					Log.d("SOG:", "Dump uploadined:" + szTgtPath);
				}
				else
				{
					Log.d("SOG","sog_debug:upload log failed");
				}
			}
			else
			{
				Log.e("SaturnDump:","Zip failed");
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	}

	/**
	 * Acquires or releases one screen-bright wake lock that is created on first use and kept in
	 * gWakeLock. Wake locks are reference counted by default, so every acquire needs a matching
	 * release. Releasing one that is not held throws, and the catch absorbs that.
	 */
	public static void screenWakeOn(boolean bOn) 
	{
		try
		{
			if(bOn)
			{
				if (gWakeLock == null)
				{
					gWakeLock = ((PowerManager) gCurActivity.getSystemService(Context.POWER_SERVICE))
						.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
						"PelreDor");
				}
				if (gWakeLock != null)
		        {
		        	gWakeLock.acquire(); //获得电源锁
		        }
			}
			else
			{
				if (gWakeLock != null)
		        {
		        	gWakeLock.release();
		        }
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	}

	
	/**
	 * Crash path for a native dump file. It appends a device report with installed apps, then zips
	 * the log, the dump and screenshot.png when they exist. The zip is uploaded to
	 * DumpURL/crash/name.zip while on Wi-Fi or before the flow is done; otherwise it is moved into
	 * the dump folder for chkUploadingDmp. Either way the dump and the screenshot are deleted, an
	 * error dialog is shown, and the process is killed.
	 */
	public static void fatalErrorReport(String szDumpName)
	{
		Log.d("SOG:", "Begin process");

		try { dumpError(false); } catch (Exception e){e.printStackTrace();}catch (Error e){e.printStackTrace();}
		try 
		{
			String szDumpURL = SUtility.getDumpURL(gCurActivity);
			Log.d("SOG:", szDumpURL);
			File tgtFile=new File(szDumpName);
			TelephonyManager tm = (TelephonyManager)gCurActivity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			String szName = SUtility.getGameVersion()+"_"+tm.getDeviceId()+ "_" + Build.CPU_ABI+"_"+SUtility.GetAccName()+"_"+tgtFile.getName()+".dumpandroid";
			
			String szTgtPath=getDataPath()+File.separator+szName+".zip";
			LinkedList<String> lt=new LinkedList<String>();
			LinkedList<String> ln=new LinkedList<String>();
			LinkedList<String> lDel=new LinkedList<String>();
			File tf=new File(getLogPath());
			if (tf.exists())
			{
				Log.d("SOG:", "Dump prepare:" + tf.getPath());
				lt.push(getLogPath());
				ln.push(szName+".log");
			}
			tf=new File(szDumpName);
			if (tf.exists())
			{
				Log.d("SOG:", "Dump prepare:" + tf.getPath());
				lt.push(szDumpName);
				ln.push(szName+".dmp");
				lDel.push(szDumpName);
			}
			tf=new File(getDataPath()+File.separator+"screenshot.png");
			if (tf.exists())
			{
				Log.d("SOG:", "Dump prepare:" + tf.getPath());
				lt.push(tf.getPath());
				ln.push(szName+".png");
				lDel.push(tf.getPath());
			}
			if (zipFiles(lt, ln, szTgtPath))
			{
				String szDumpUploadPath = String.format("%s/crash/%s.zip", szDumpURL, szName);
				File zf=new File(szTgtPath);
				
				// The && short-circuits, so httpUploadTo is not called on mobile data once the
				// flow is done.
				if ((getNetState() == SNET_WIFI || GEnterIsDone() == false) && httpUploadTo(szTgtPath,szDumpUploadPath, false))
				{
					if (zf.exists())
					{
						zf.delete();
					}
					delFiles(lDel);
					Log.d("SOG:", "Dump sended");
				}
				else
				{
					chkDumpDir();
					File ndf=new File(getDumpPath()+File.separator+zf.getName());
					zf.renameTo(ndf);
					delFiles(lDel);
					Log.d("SOG:", "Dump save to:" + ndf.getPath());
				}
			}
			else
			{
				Log.e("SaturnDump:","Zip failed");
			}
			
			// prepare is the last step of this try block, so if it throws because the thread
			// already has a looper, nothing earlier in the block is lost.
			Looper.prepare();
		}catch (Exception e){}catch (Error e){}
		try
		{
        if (SComMessage.getShowableContex(gCurActivity) != null)
        {
    		SComMessage.showComMessage(gCurActivity,R.string.str_commit,0,R.string.commsg_errortitle,
    				gCurActivity.getApplicationContext().getString(R.string.str_runtimeerror),true).setCancelable(false).create().show();
            Handler handler=new Handler()
            {
                public void handleMessage(Handler msg)
                {

                }
            };
            // Keeps this thread in a message loop while the dialog shows; the exit below runs only
            // after the loop returns or throws.
            Looper.loop();
        }
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		try{
        gCurActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return;
	}
	
	/**
	 * Deletes every listed path that exists through safeDeleteFile; returns false only if the
	 * iteration itself throws.
	 */
	public static boolean delFiles(LinkedList<String> lDel)
	{
		try
		{
			Iterator<String> it=lDel.iterator();
			for (;it.hasNext();)
			{
				String str=it.next();
				File tf=new File(str);
				if (tf.exists())
				{
					safeDeleteFile(tf.getPath());
				}
			}
		}
		catch (Exception e){e.printStackTrace(); return false;} catch (Error e){e.printStackTrace();return false;}
		return true;
	}
	
	/**
	 * The dmp folder under the data folder, which holds crash zips waiting for upload.
	 */
	public static String getDumpPath()
	{
		return getDataPath()+File.separator+"dmp";
	}
	/**
	 * mkdir creates only the last level, so the data folder must already exist; returns true when
	 * the folder exists or was created.
	 */
	public static boolean chkDumpDir()
	{
		File df=new File(getDumpPath());
		if (df.exists() == false)
		{
			if (df.mkdir())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * Deletes v recursively and keeps any direct subfolder whose path contains szExcept.
	 */
	public static void deleteDirectory(File v,String szExcept)
	{
		deleteDirectory(v, szExcept,true);
	}
	/**
	 * The szExcept test applies only to v's direct subfolders, because the recursion passes null.
	 * With szExcept "cache", /d/cache survives but /d/a/cache is removed. A kept subfolder leaves
	 * v non-empty, so the final delete of v fails and v stays. A v that is not a folder is left
	 * alone.
	 */
	public static void deleteDirectory(File v,String szExcept,boolean bEmpty)
	{
		try
		{
        if (v.isDirectory())
        {
            String list[] = v.list();


            for (int i=0; i < list.length; i++)
            {
                    File f = new File(v,list[i]);
                    if (f.isDirectory())
                    {
                		if (szExcept == null || szExcept.length() == 0 || f.getPath().contains(szExcept)==false)
                		{
                		    deleteDirectory(f,null);
                		}
                    }
                    else
                    {
                    	SUtility.safeDeleteFile(f.getPath());
                    }
            }
            v.delete();
        }
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	}
	
	/**
	 * KB of available memory lost since setup: with gMem 2,000,000 and 1,500,000 available now the
	 * result is 500,000. It is negative when more memory is free now than at setup.
	 */
	public static int getUsedMem()
	{
		try
		{
			ActivityManager am = (ActivityManager)gCurActivity.getSystemService(Activity.ACTIVITY_SERVICE); 
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();   
			am.getMemoryInfo(info);   
			return gMem - (int) (info.availMem >> 10);
		}
		catch (Exception e){e.printStackTrace(); return 0;} catch (Error e){e.printStackTrace();return 0;}
	}
	
	/**
	 * Writes a zip at szTgtPath with one entry per source file, named by the element at the same
	 * position in fileName, so both lists must be the same length. Returns false on an I/O error.
	 */
	public static boolean zipFiles(LinkedList<String> srcFileString, LinkedList<String> fileName, String szTgtPath)
	{  
		try
		{
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(szTgtPath));
			Iterator ft=srcFileString.iterator();
			Iterator fn=fileName.iterator();
			for (;ft.hasNext();)
			{
				String szFile=(String)ft.next();
				String szName=(String) fn.next();
				File file = new File(szFile);
				ZipEntry ze = new ZipEntry(szName);
				FileInputStream fis = new FileInputStream(file);   
				zos.putNextEntry(ze);
 
				int bytesRead;
				byte[] buffer = new byte[4096];
				while ((bytesRead = fis.read(buffer)) != -1)
				{
					zos.write(buffer, 0, bytesRead);
				}
				fis.close();
				zos.closeEntry();
			}
			zos.finish();
			zos.close();
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (Error e){e.printStackTrace(); return false;}
	}
	
    /**
     * Returns the activity's current virtual keyboard text, or "" when it is not an
     * SNativeActivity.
     */
    public static String getCurVKeyboardTxt()
    {
    	try
    	{
    		return ((SNativeActivity)gCurActivity).getCurVKeyboardTxt();
    	}
    	catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
    	return "";
    }
    /**
     * Vibrates for nTime milliseconds when a vibrator service exists.
     */
    public static void shake(int nTime)
    {
    	try
    	{
    	Vibrator vib=(Vibrator)gCurActivity.getSystemService(Context.VIBRATOR_SERVICE);
    	if (vib!=null)
    	{
    		vib.vibrate(nTime);
    	}
    	}
    	catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
    }

    /**
     * Upload base for reports and crash zips, stored under "DumpURL" in the "global" preferences;
     * "" when unset.
     */
    public static String getDumpURL(Activity ac) 
    {
		SharedPreferences globalPref = ac.getSharedPreferences("global", 0);
        return globalPref.getString("DumpURL", "");
    }     
    /**
     * Saves the view's drawing cache as screenshot.png in the data folder, the file
     * fatalErrorReport attaches. The quality value 50 has no effect for PNG, which is lossless.
     */
    public static void takeScreenShot(View view)
    {    
    	try
    	{
        view.setDrawingCacheEnabled(true);   
        view.buildDrawingCache();   
        Bitmap b = view.getDrawingCache();  
        
        if (b != null)
        {    
        	try{FileOutputStream fos = new FileOutputStream(SUtility.getDataPath()+File.separator+"screenshot.png");	
	        b.compress(Bitmap.CompressFormat.PNG, 50, fos);
        	}
        	catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
        }
    	}
    	catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
    }  
    /**
     * Telephony device id, which may be null, or "" when the call throws, for example without the
     * phone permission.
     */
    public static String getDeviceId()
    {
    	try
    	{
    		TelephonyManager tm = (TelephonyManager) gCurActivity.getSystemService(Context.TELEPHONY_SERVICE);
    		return tm.getDeviceId();
    	}catch (Exception e){}
    	return "";
    }

    /**
     * Reads a w × h block of the current GL framebuffer at (x, y) and saves it as PNG when fmt is
     * 0, JPEG otherwise. glReadPixels reads from the GL context current on the calling thread, so
     * this must run on the render thread. Returns false for an empty clamped area or on error.
     */
    public static boolean ScreenshotOnGraphic(String szPath,int x,int y,int w,int h, int fmt)
    {
		try
			{
				int nScreenWidth = getDefScreenW();
				int nScreenHeight= getDefScreenH();
				// Coordinates and size are clamped to the screen size from getDefScreenW and
				// getDefScreenH. On 1280 × 720, x 1200 with w 200 leaves w 80, and x -5 becomes 0.
				if (x < 0)
				{
					x=0;
				}
				else if(x >= nScreenWidth)
				{
					x=nScreenWidth - 1;
				}
				if (y < 0)
				{
					y=0;
				}
				else if(y >= nScreenHeight)
				{
					y=nScreenHeight - 1;
				}
				if(x+w > nScreenWidth)
				{
					w=nScreenWidth - x;
				}
				if(y+h > nScreenHeight)
				{
					h=nScreenHeight - y;
				}
				
				if ( w == 0 || h == 0)
				{
					return false;
				}
				int bitmapBuffer[] =  new int[w * h];
				int bitmapSource[] =  new int[w * h];
		        
				// Each pixel takes 4 bytes, hence length << 2. With native order, a little-endian
				// device reads the RGBA bytes of an opaque red pixel as the int 0xFF0000FF.
				IntBuffer intBuffer = ByteBuffer.allocateDirect(bitmapBuffer.length << 2).order(ByteOrder.nativeOrder()).asIntBuffer();
	    		GLES20.glReadPixels(x, y, w, h,GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
	        	intBuffer.get(bitmapBuffer);
	        	
	        	// swap red and blue; the negative stride below flips the rows
	        	for (int i=0; i<h; i++)
	        	{
	        		for (int j=0; j<w; j++)
	        		{
	        			int texturePixel = bitmapBuffer[i*w+j];
	        			// Swapping bits 0-7 with bits 16-23 turns 0xFF0000FF into 0xFFFF0000, the
	        			// ARGB form setPixels expects.
	        			bitmapSource[i*w+j] = 
	        			(texturePixel & 0xff00ff00 ) | (( texturePixel & 0x000000ff) << 16) | ((texturePixel & 0x00ff0000 ) >> 16);
	        		}
	        	}
	        	Bitmap gamebitmap;
	        	Bitmap.Config cfg=Bitmap.Config.ARGB_8888;
	        	gamebitmap =  Bitmap.createBitmap(w, h, cfg);
	        	// With offset w*h - w and stride -w, bitmap rows are taken from the last source
	        	// row backwards: for w 4 and h 3 they start at indexes 8, 4 and 0. This matches
	        	// glReadPixels, which returns rows bottom-up.
	        	gamebitmap.setPixels(bitmapSource, w * h - w, -w, 0, 0, w, h);
	        	FileOutputStream fos = new FileOutputStream(szPath);
	        	if (fmt == 0)
	        	{
	        		gamebitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        	}
	        	else
	        	{
	        		gamebitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	        	}
	        	fos.flush();
	        	fos.close();
	        
				return true;
		    }
			catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return false;
    }
	
	/**
	 * Appends a device report to the log file in sections: build fields, optionally the installed
	 * app list, telephony ids with MCC and MNC, /proc/cpuinfo, recent logcat, memory, display
	 * metrics and package version. Each section has its own try block, so a failure adds the
	 * exception text and the next section still runs.
	 */
	public static void dumpError(boolean bNoApps)
	{
		String szLog="Phone Info:.................................\n";
		try
		{
			szLog="Phone Info:.................................\n";
			szLog += "Product: " + android.os.Build.PRODUCT +"\n";
			szLog += "CPU_ABI: " + android.os.Build.CPU_ABI +"\n";
			szLog += "TAGS: " + android.os.Build.TAGS +"\n";
			szLog += "VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE +"\n";
			szLog += "MODEL: " + android.os.Build.MODEL +"\n";
			szLog += "VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE +"\n";
			szLog += "DEVICE: " + android.os.Build.DEVICE +"\n";
			szLog += "DISPLAY: " + android.os.Build.DISPLAY +"\n";
			szLog += "BRAND: " + android.os.Build.BRAND +"\n";
			szLog += "BOARD: " + android.os.Build.BOARD +"\n";
			szLog += "FINGERPRINT: " + android.os.Build.FINGERPRINT +"\n";
			szLog += "ID: " + android.os.Build.ID +"\n";
			szLog += "MANUFACTURER: " + android.os.Build.MANUFACTURER +"\n";
			szLog += "USER: " + android.os.Build.USER +"\n";
		}catch (Exception e){szLog +=e.toString()+"\n";} catch (Error e){szLog +=e.toString()+"\n";}  
		
		
		if (bNoApps == false)
		{
			szLog=szLog+dumpInstalledApp()+"\n";
		}
		
		try
		{
			//Phone stat
	        TelephonyManager phone = (TelephonyManager)gCurActivity.getSystemService(Context.TELEPHONY_SERVICE);
			szLog += "DeviceId(IMEI) = " + phone.getDeviceId() +"\n";
			szLog += "DeviceSoftwareVersion = " + phone.getDeviceSoftwareVersion() +"\n";
			int mcc = gCurActivity.getResources().getConfiguration().mcc; 
	        int mnc = gCurActivity.getResources().getConfiguration().mnc;
	        szLog += "IMSI MCC (Mobile Country Code): " + String.valueOf(mcc) +"\n"; 
	        szLog += "IMSI MNC (Mobile Network Code): " + String.valueOf(mnc) +"\n";
		}catch (Exception e){szLog +=e.toString()+"\n";} catch (Error e){szLog +=e.toString()+"\n";}
		
		
		SCMDExecute cmd = new SCMDExecute();
		try
		{
			szLog += "CPUInfo:.....................................\n";
			// A working folder is given because SCMDExecute starts a process only when one is set.
			szLog += cmd.run(new String[]{"/system/bin/cat", "/proc/cpuinfo"}, "/system/bin/");
		}catch (IOException e1){szLog +=e1.toString()+"\n";} catch (Error e){szLog +=e.toString()+"\n";}  	
		
		szLog += "\n";
		
		
		try
		{
			cmd = new SCMDExecute();
			szLog += "Logcat:.....................................\n";
			// -d dumps and exits instead of following, -t 5000 keeps the last 5000 lines, and
			// threadtime adds date, time, process id and thread id.
			szLog+=cmd.run(new String[]{"logcat", "-d", "-t", "5000", "-v", "threadtime"}, "/system/bin/");
		}catch (Exception e1){szLog +=e1.toString()+"\n";} catch (Error e){szLog +=e.toString()+"\n";}  
		
		
		cmd = new SCMDExecute();
		//Memory information
		try
		{
            ActivityManager am = (ActivityManager)gCurActivity.getSystemService(Activity.ACTIVITY_SERVICE); 
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();   
            am.getMemoryInfo(info);   
   
            // getTotalMemory gives the first meminfo value minus the second, in KB.
            szLog+="Total Available Memory :" + SUtility.getTotalMemory() + "k" +"\n";
            szLog+="In low memory situation:" + String.valueOf(info.lowMemory);
            szLog+="\n";
		}catch (Exception e1){szLog +=e1.toString()+"\n";} catch (Error e){szLog +=e.toString()+"\n";}  
        

		//Display information
		try
		{
            szLog+="Display:......................................\n";
            
            DisplayMetrics dm = new DisplayMetrics(); 
            Activity mainActivity = gCurActivity;
             
            dm = mainActivity.getApplicationContext().getResources().getDisplayMetrics(); 
             
            
            int originalScreenWidth = dm.widthPixels; 
            int originalScreenHeight = dm.heightPixels; 
            
            
            float xdpi = dm.xdpi; 
            float ydpi = dm.ydpi; 
             
            
            float density = dm.density;
            
             
            szLog+="The absolute width: " +String.valueOf(originalScreenWidth) +"pixels"+"\n";
            szLog+="The absolute heightin: "+String.valueOf(originalScreenHeight) +"pixels"+"\n"; 
            szLog+="The logical density of the display. : " +String.valueOf(density)+"\n"; 
            szLog+="X dimension : " +String.valueOf(xdpi)+"pixels per inch"+"\n"; 
            szLog+="Y dimension : " +String.valueOf(ydpi)+"pixels per inch"+"\n";
		}catch (Exception e1){szLog +=e1.toString()+"\n";} catch (Error e){szLog +=e.toString()+"\n";}  
        
		szLog+="PakageVersion:"+getVersion(gCurActivity)+"\n";
		try
		{
				// Opened in append mode, so each report follows earlier content in the same log
				// file.
				OutputStream fp = new FileOutputStream(getLogPath(), true);
				fp.write(szLog.getBytes());  
                fp.flush();
				fp.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			e.toString();
		} catch (Exception e1){e1.printStackTrace(); e1.toString();}catch (Error e){e.printStackTrace(); e.toString();}  
	}
	
	/**
	 * versionName from the package manager, or "?" on failure.
	 */
	static String getVersion(Context context )
	{
		try
		{
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			String version = info.versionName;
			return version;
		}catch (Exception e){} catch (Error e){} return "?";
	}

	/**
	 * Package name, or "" when gCurActivity is unset.
	 */
	static String getPackageName()
	{
		try
		{
			return gCurActivity.getPackageName();
		}catch (Exception e){}
		return "";
	}
	
	static String getVersionName()
	{
		return getVersion(gCurActivity);
	}
	
	/**
	 * versionCode, or 0 on failure; GEnterApp compares it with 30046.
	 */
	static int getVersionCode(Context c)
	{
		try
		{
			PackageManager manager = c.getPackageManager();
			PackageInfo info = manager.getPackageInfo(c.getPackageName(), 0);
			return info.versionCode;
		}catch (Exception e){}catch (Error e){}return 0;
	}
	
	static int getVersionCodeImp()
	{
		return getVersionCode(gCurActivity);
	}
	
	/**
	 * Joins the four values from [Version] in version.ini, read as CP949, with underscores: 1, 2,
	 * 3 and 4 give "1_2_3_4". Returns "" if reading throws.
	 */
	static String getGameVersion()
	{
		String szVer="";
		try
		{
			SIniReader reader=new SIniReader(getDataPath()+File.separator+"version.ini","CP949");
			String major=reader.getValue("Version", "MajorVersion");
			String minor=reader.getValue("Version", "MinorVersion");
			String rev=reader.getValue("Version", "RevisionVersion");
			String build=reader.getValue("Version", "BuildVersion");
			szVer=major+"_"+minor+"_"+rev+"_"+build;
		}catch (Exception e){}catch (Error e){}
		return szVer;
	}
   
	/**
	 * Forwards to SNativeActivity.showVKeyboard, which takes the initial text before the
	 * coordinates.
	 */
	public static void toggleKeyboard(boolean bShow,int x,int y,String szInit)
	{
		try
		{
			((SNativeActivity)gCurActivity).showVKeyboard(bShow,szInit,x,y);
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		
	}
	
	/**
	 * With bEngineExc the activity shows the page and bShow is passed along. Otherwise url is
	 * fetched on the calling thread and the body is returned to the engine as
	 * OnPlayerEvent.IERet('body'); nothing is sent when the fetch gives null.
	 */
	public static void showWeb(boolean bShow, String url,boolean bEngineExc)
	{
		try
		{
			SNativeActivity at=(SNativeActivity)SUtility.gCurActivity;
			if (bEngineExc)
			{
				((SNativeActivity)gCurActivity).showWeb(url, bShow);
				Log.d("sog", "show Web");
			}
			else
			{
				String szId=executeHttpGet(url);
				if(szId!=null)
				{
					String str=String.format("OnPlayerEvent.IERet('%s')",szId);
					excFromUIThread(str);				
				}
			}
		}
		catch (Exception e){Log.d("sog", "show Web failed");e.printStackTrace();} catch (Error e){Log.d("sog", "show Web failed");e.printStackTrace();}
	}
	
	
	/**
	 * A missing asset makes open throw, which ends in the false return; the stream is closed when
	 * it opens.
	 */
	public static boolean chkAssetExist(Context c, String szFileName)
	{
		try
		{
			InputStream is=c.getResources().getAssets().open(szFileName);
			if (is == null)
			{
				return false;
			}
			is.close();
			return true;
		}catch (Exception e){} catch (Error e){}
		return false;
	}
	/**
	 * 1 when runtime/name.pk exists in the assets, otherwise 0. A leading "./" is dropped, so
	 * "./maps/a" checks "runtime/maps/a.pk"; null or "" gives 0.
	 */
	public static int PakCheck(String szPakName)
	{
		try
		{
			if (szPakName == null || szPakName.length() == 0)
			{
				return 0;
			}
			if (szPakName.startsWith("./"))
			{
				szPakName = szPakName.substring(2);
			}
			String szSrcPath = "runtime" + File.separator + szPakName + ".pk";
			if (chkAssetExist(gCurActivity, szSrcPath) == false)
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return 0;
	}
	
	/**
	 * Unpacks runtime/name.pk from the assets into a new uncomptmp folder, named with the current
	 * milliseconds, under the data folder. It then moves each regular file at the top level of
	 * that folder to the data folder plus name and removes the work folder. Returns 1 on success,
	 * 0 for an empty name or a missing asset, and -1 when extraction, a move or anything else
	 * fails. The work folder is removed on the exception paths.
	 */
	public static int PakLoad(String szPakName)
	{
		try
		{
		String szWorkDir = SUtility.getDataPath()+File.separator+"uncomptmp" + System.currentTimeMillis();
		
		try
		{
			if (szPakName == null || szPakName.length() == 0)
			{
				return 0;
			}
			if (szPakName.startsWith("./"))
			{
				szPakName = szPakName.substring(2);
			}
			String szSrcPath = "runtime" + File.separator + szPakName + ".pk";
			if (chkAssetExist(gCurActivity, szSrcPath) == false)
			{
				return 0;
			}

			File wd=new File(szWorkDir);
			if (wd.exists())
			{
				SUtility.deleteDirectory(wd, "");
			}
			wd.mkdir();
			
			if (SUtility.extractAssetData(gCurActivity,szSrcPath,szWorkDir)==false)
			{
				return -1;
			}
			
			String szOutPath = SUtility.getDataPath() + File.separator + szPakName;
			// The parent is cut at the last separator, so data/maps/a needs data/maps, created
			// with mkdirs; a name without folders gives the data folder itself.
			String szParentPath = szOutPath.substring(0,szOutPath.lastIndexOf(File.separator));
			File sf = new File(szParentPath);
			if (sf.exists() == false)
			{
				sf.mkdirs();
			}
			
			File[] fs = wd.listFiles();
			for (File f : fs)
			{
				if (f.isFile())
				{
					// Every file found is renamed to the same szOutPath.
					if (f.renameTo(new File(szOutPath)) == false)
					{
						return -1;
					}
				}
			}
			SUtility.deleteDirectory(wd, "");
			return 1;
		}
		catch (Exception e)
		{
			File wd=new File(szWorkDir);
			if (wd.exists())
			{
				SUtility.deleteDirectory(wd, "");
			}
			e.printStackTrace();
		}
		catch (Error e)
		{
			File wd=new File(szWorkDir);
			if (wd.exists())
			{
				SUtility.deleteDirectory(wd, "");
			}
			e.printStackTrace();
		}
		return -1;
		}
		catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		return -1;
	}
	
	
	  /**
	   * Copies an asset to deskPath through the shared static buffer after deleting any old file
	   * there. Because CheckAssetCRC32 uses the same array, these methods must not run at the same
	   * time on different threads. Returns false and writes to the log file on failure.
	   */
	  static public boolean copyAssetFile(Context c, String assetSrc, String deskPath)
	    {
	        try
	        {
	            InputStream in = null;
	            OutputStream out = null;
	            SUtility.safeDeleteFile(deskPath);
	            if (c == null)
	            {
	            	Log.d("Copy assetfaile", "From:" + assetSrc  + " To:"+deskPath+" failed!");
	            	appendLog("Copy assetfaile From:" + assetSrc  + " To:"+deskPath+" failed!");
	            	return false;
	            }
	            in = c.getResources().getAssets().open(assetSrc);
	            out = new BufferedOutputStream(new FileOutputStream(deskPath));
	            int count = 0;
	            while ((count = in.read(buffer)) != -1)
	            {
	            	out.write(buffer, 0, count);
	            }
	            in.close();
	            out.close();
	        }
	        catch(Exception e)
	        {
                e.printStackTrace();
				Log.d("Copy assetfaile", "From:" + assetSrc  + " To:"+deskPath+" failed!");
				appendLog("Copy assetfaile From:" + assetSrc  + " To:"+deskPath+" failed!");
				appendLog(e.toString());
	        	 return false;
	        }
	        catch (Error e){e.printStackTrace();
	        	Log.d("Copy assetfaile", "From:" + assetSrc  + " To:"+deskPath+" failed!");
	        	appendLog(e.toString());
	        	return false;}
	        return true;
	    }
	  
	    /**
	     * Creates deskPath if needed and copies the asset to tmp.dat inside it. The native
	     * unCompressData then unpacks it into deskPath with a trailing separator, and tmp.dat is
	     * deleted after success.
	     */
	    public static boolean extractAssetData(Context c, String assetName, String deskPath)
	    {
	        try
	        {
	            File desk = new File(deskPath);
	            if (desk.exists() == false)
	            {
	                desk.mkdirs();
	            }
	            String szTmp = deskPath + File.separator + "tmp.dat";
	            if (copyAssetFile(c,assetName,szTmp) == false)
	            {
	            	Log.d("extractAssetData", "From:" + assetName  + " To:"+deskPath+" failed!");
	            	appendLog("extractAssetData From:" + assetName  + " To:"+deskPath+" failed!");
	            	return false;
	            }
	            if (SUtility.unCompressData(szTmp,deskPath + File.separator) == false)
	            {
	            	Log.d("SUtility.unCompressData", "From:" + szTmp  + " To:"+deskPath+" failed!");
	            	appendLog("SUtility.unCompressData From:" + szTmp  + " To:"+deskPath+" failed!");
	            	return false;
	            }
	            safeDeleteFile(szTmp);
	        }
	        catch (Exception e)
	        {
	        	Log.d("extractAssetData", "From:" + assetName  + " To:"+deskPath+" failed!");
	        	e.printStackTrace();
	        	appendLog(e.toString());
	        	return false;
	        }
	        catch (Error e){e.printStackTrace();
	        	Log.d("extractAssetData", "From:" + assetName  + " To:"+deskPath+" failed!");
	        	appendLog(e.toString());
	        	return false;
	        	}
	        return true;
	    }
	    /**
	     * Reads the whole asset through the shared buffer and returns true only when its CRC-32
	     * equals crc. crc must be the unsigned value that CRC32.getValue returns, between 0 and
	     * 4,294,967,295.
	     */
	    public static boolean CheckAssetCRC32(Context c, String assetName, long crc)
	    {
	        try
	        {
	            InputStream in = null;
	            if (null == c)
	            {
	                return false;
	            }
	            in = c.getResources().getAssets().open(assetName);
	            CRC32 actcrc32=new CRC32();
	        	int count = 0;
	        	while ((count = in.read(buffer)) != -1)
	        	{
	        		actcrc32.update(buffer, 0, count);
	        	}
	            in.close();
	            if (crc == actcrc32.getValue())
	            {
	            	return true;
	            }
	        }
	        catch(Exception e)
	        {
                e.printStackTrace();
	        	 return false;
	        }
	        catch (Error e){e.printStackTrace();return false;}
	        return false;
	    }
	    
	    
	  /**
	   * 1 MiB scratch array shared by copyAssetFile and CheckAssetCRC32.
	   */
	  public static byte[] buffer=new byte[1048576];
	
	  /**
	   * Asks the SNativeActivity to show or hide its wait view; failures are logged and printed.
	   */
	  public static void showWait(boolean bShow)
	  {
		  try
		  {
			  ((SNativeActivity)gCurActivity).showWait(bShow);
			  Log.d("sog", "engine wait show");
		  }
		  catch (Exception e){Log.d("sog", "wait show failed");e.printStackTrace();} catch (Error e){Log.d("sog", "wait show failed");e.printStackTrace();}
		  return;
	  }
	  
	  
	  /**
	   * Brightness mode from system settings, or manual mode when it cannot be read.
	   */
	  public static int getScreenMode()
	  {
		  try
		  {
			  return Settings.System.getInt(gCurActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);    
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		  return Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
	  }
	  /**
	   * System brightness on the 0-255 scale, or 255 when it cannot be read.
	   */
	  private static int getScreenBrightness() 
	  {   
		  try
		  {
			  return Settings.System.getInt(gCurActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);  
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		  return 255;
	  }
	  /**
	   * Writes a system-wide setting, which needs the WRITE_SETTINGS permission; a
	   * SecurityException is caught and printed.
	   */
	  public static void setScreenMode(int nValue)
	  {
		  try
		  {
			    Log.d("sog", "Chging screen mode");
			    Settings.System.putInt(gCurActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, nValue);  
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	  }
	  /**
	   * Writes the system-wide brightness value under the same permission rule as setScreenMode.
	   */
	  private static void saveScreenBrightness(int nValue) 
	  {
		  try
		  {
			    Log.d("sog", "Chging screen brightness");
			    Settings.System.putInt(gCurActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, nValue);  
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	  }
	  /**
	   * Changes the brightness of this window only, as a 0-1 fraction: 200 gives about 0.784 and
	   * 255 gives 1.0.
	   */
	  public static void setScreenBrightness(int brightness) 
	  { 
		  try
		  {
			    Window window = gCurActivity.getWindow(); 
			    WindowManager.LayoutParams layoutParams = window.getAttributes(); 
			    layoutParams.screenBrightness = brightness / 255.0F; 
			    window.setAttributes(layoutParams); 
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	  }
	  /**
	   * Maps a mode to window brightness. Mode 0 uses DefaultBrightness (200), mode 1 half of it
	   * (100), and mode 2 a quarter capped at 6, so with the default the quarter 50 is replaced by
	   * 6, about 2% of full. Any other mode changes nothing.
	   */
	  public static void applyScreenMode(int mode)
	  {
			 switch(mode)
			 {
			 case 0:
				 try
				 {
					 setScreenBrightness(DefaultBrightness);
				 }
				 catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
				 break;
			 case 1:
				 try
				 {
					 setScreenBrightness(DefaultBrightness/2);
				 }
				 catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
				 break;
			 case 2:
				 try
				 {
					  int ns=DefaultBrightness/4;
					  if(6<ns)
					  {
						  setScreenBrightness(6);
					  }
					  else
					  {
						  setScreenBrightness(ns);
					  }
				 }
				 catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
				 break;
			 }
	  }
	  /**
	   * Only casts gCurActivity to SNativeActivity; a failed cast is printed.
	   */
	  public static void preDestroy()
	  {
		  try
		  {
			  SNativeActivity at=(SNativeActivity)gCurActivity;
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	  }
	  /**
	   * Exits the app. While the flow is not done it first sends the leave report and waits up to
	   * 6000 ms. It then broadcasts the "ExitApp" action, finishes the activity and kills the
	   * process.
	   */
	  public static void requestDestroy()
	  {
		  try
		  {
			  SNativeActivity at=((SNativeActivity)gCurActivity);
			  Log.d("sog_debug", "SOG ToRequest Destroy");
			
			if (GEnterIsDone() == false)
			{
				handleEnterLeave(6000);
			}
			Intent intent = new Intent();
			intent.setAction("ExitApp");
			at.sendBroadcast(intent);
			
			at.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}

	  }
	  /**
	   * Screen-off timeout from system settings, in milliseconds as stored there, or 30 when it
	   * cannot be read.
	   */
	  public static int getScreenOffTime()
	  {
		  try
		  {
			  return Settings.System.getInt(gCurActivity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);    
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
		  return 30;
	  }
	  public static int getAPILevel()
	  {
		  return Build.VERSION.SDK_INT;
	  }
	  /**
	   * Updates the launch screen's engine-init progress. The percent is computed before posting
	   * with integer division, so 3 of 12 gives 25. The first post shows 0 and sets
	   * bEngineInitPre; later posts show the percent with 1000 as the fourth argument. nTotal 0
	   * throws ArithmeticException, which is caught, and nothing is posted.
	   */
	  public static void launchPreinitP(int nCur,int nTotal)
	  {
			Log.d("DBM", String.format("Engine launch preinit:%d/%d", nCur, nTotal));
			try
			{
				final SLaunchActivity at=(SLaunchActivity)gCurActivity;
				if (at != null)
				{

					final int np=nCur * 100 / nTotal;
					
					at.runOnUiThread(new Runnable(){
						public void run()
						{ 
							SLaunchActivity cur=(SLaunchActivity)gCurActivity;
							if (bEngineInitPre == false)
							{
								cur.updateUIProgress(R.string.initengine,0,null,0,true);
								bEngineInitPre=true;
							}
							else
							{
								cur.updateUIProgress(R.string.initengine,np,null,1000,true);
							}
						}
						});
				}
			}
			catch (Exception e){e.printStackTrace(); }catch (Error e){e.printStackTrace();}
	  }
	  /**
	   * Shows the wait view if it is missing or hidden, then sets its percent: 7 of 20 gives 35 by
	   * integer division, and nTotal 0 skips the percent. If anything throws, the second block
	   * hides and re-shows the view and sets the percent once more.
	   */
	  public static void editWaitP(int nCur,int nTotal)
	  {
			try
			{
				SNativeActivity at=(SNativeActivity)gCurActivity;
				if (at.vWait == null || at.vWait.isShowing() == false)
				{
					showWait(true);
				}
				if (nTotal !=0)
				{
					at.vWait.setTxtP(nCur*100/nTotal);
				}
				
				Log.d("sog", String.format("engine prepare:%d", nCur));
				return;
			}
			catch (Exception e){Log.d("sog", "editWaitP failed");e.printStackTrace();} catch (Error e){Log.d("sog", "editWaitP failed");e.printStackTrace();}
			try
			{
				SNativeActivity at=(SNativeActivity)gCurActivity;
				at.showWait(false);
				showWait(true);
				if (nTotal !=0)
				{
					at.vWait.setTxtP(nCur*100/nTotal);
				}
				Log.d("sog", String.format("engine prepare:", nCur));
			}
			catch (Exception e){Log.d("sog", "editWaitP failed");e.printStackTrace();} catch (Error e){Log.d("sog", "editWaitP failed");e.printStackTrace();}
	  }
	  /**
	   * Passes game id, user id and server URL to the voice manager; does nothing when getInstance
	   * returns null.
	   */
	  public static void voiceInit(String gid,String uid,String url)
	  {
		  try
		  {
			  VoiceManager vm=VoiceManager.getInstance();
			  if (vm == null)
			  {
				  return;
			  }
			  vm.setGameID(gid);
			  vm.setUserID(uid);
			  vm.setServerUrl(url);
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	  }
	  /**
	   * Records for nMS and reports through OnRecordEvent.RecFinish(file, state, time). At the end
	   * of recording the state is 3 when the time is -1, otherwise 2 with the time. After upload
	   * the state is 1 for result 0, 0 for anything else, and the time is 0.
	   */
	  public static void voiceStartRecord(int nMS)
	  {
		  try
		  {
			  VoiceManager vm=VoiceManager.getInstance();
			  if (vm == null)
			  {
				  return;
			  }
			  vm.startRecord(new VoiceManager.RecordListener() {
				  @Override
				  public void onRecordStart(){}
				  
				@Override
				public void onRecordFinish(String szFile, int nTime) {
					String str=String.format("OnRecordEvent.RecFinish('%s',%d,%d)",szFile,nTime == -1 ?3:2,nTime);
					SUtility.excFromUIThread(str);
				}
				
				@Override
				public void onUploadFinish(String szFile, int ret) {
					String str=String.format("OnRecordEvent.RecFinish('%s',%d,%d)",szFile,ret == 0 ? 1 : 0,0);
					SUtility.excFromUIThread(str);
			}},nMS);	  
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	  }
	  /**
	   * bFight 0 calls stopRecord(true); any other value calls stopRecord(false).
	   */
	  public static void voiceStopRecord(int bFight)
	  {
		  try
		  {
			  VoiceManager vm=VoiceManager.getInstance();
			  if (vm == null)
			  {
				  return;
			  }
			  if(bFight == 0)
			  {
				  vm.stopRecord(true);
			  }
			  else
			  {
				  vm.stopRecord(false);
			  }
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	  }
	  /**
	   * Plays a file and reports OnRecordEvent.PlayFinish('file') when playback ends; any non-zero
	   * status is also reported as a finish.
	   */
	  public static void voiceStartPlay(int nType,String szFileName)
	  {
		  try
		  {
			  VoiceManager vm=VoiceManager.getInstance();
			  if (vm == null)
			  {
				  return;
			  }
			  vm.startPlay(szFileName, nType, new VoiceManager.PlayerListener(){
				
				@Override
				public void onPlayerStart(){}
				@Override
				public void onPlayerFinish(String szFile){
					String str=String.format("OnRecordEvent.PlayFinish('%s')",szFile);
					SUtility.excFromUIThread(str);
				}

				@Override
				public void onPlayerStatus(String szFile,int nCode)
				{
					if(nCode != 0)
					{
						onPlayerFinish(szFile);
					}
				}
				
			});
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	  }
	  /**
	   * Stops playback when a voice manager exists.
	   */
	  public static void voiceStopPlay()
	  {
		  try
		  {
			  VoiceManager vm=VoiceManager.getInstance();
			  if (vm == null)
			  {
				  return;
			  }
			  vm.stopPlay();
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	  }
	  
	  /**
	   * szFile "all" clears the whole cache and ignores nDays; any other name is passed to
	   * clearRecord together with nDays.
	   */
	  public static void voiceClearRecord(int nDays,String szFile)
	  {
		  try
		  {
			  VoiceManager vm=VoiceManager.getInstance();
			  if (vm == null)
			  {
				  return;
			  }
			  if (szFile.equals("all"))
			  {
				  vm.clearCache();
			  }
			  else
			  {
				  vm.clearRecord(szFile,nDays);
			  }
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	  }
	  /**
	   * Converts a recorded file to text and reports OnSpeechEvent.TextFinish(file, 1, text) for
	   * result 0, or (file, 0, '') otherwise; the text is placed between single quotes without any
	   * change.
	   */
	  public static void StartSpeechToText(int nLang,String szFile)
	  {
		  try
		  {
			  VoiceManager vm=VoiceManager.getInstance();
			  if (vm == null)
			  {
				  return;
			  }
			  vm.SpeechToText(szFile, nLang, new VoiceManager.SpeechToTextListener()
			  {
				public void OnSpeechToTexFinish(String szFile,int ret,String szText)
				{
					if(ret == 0)
					{
						String str=String.format("OnSpeechEvent.TextFinish('%s',1,'%s')",szFile,szText);
						SUtility.excFromUIThread(str);
					}
					else
					{
						String str=String.format("OnSpeechEvent.TextFinish('%s',0,'')",szFile);
						SUtility.excFromUIThread(str);
					}
				}
			  });
		  }
		  catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
	  }
}
