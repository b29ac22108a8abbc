/*
 * Runs a background service that loads native libraries, passes a saved data path to native code,
 * then drives native work on a repeating timer. onCreate stores the instance in a static field
 * that the static helpers read, so notification, clearAllNotify and the path getters need the
 * service to have been created first. timeStartup sets the timer period and calls trigger. trigger
 * calls native schedule on every fifth tick and native breathe on each tick, then reposts itself
 * on the handler. Paths come from the "global" shared preferences, and all notifications share one
 * id.
 */
package com.pelredor.lib;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.kakaogames.lmzgplay.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedList;

import org.json.JSONObject;

public class SService extends Service
{
	/**
	 * Set at the start of onCreate; every static helper reads it through getSystemService or
	 * getSharedPreferences.
	 */
	static SService g_Service;
	
	Handler mHandler = new Handler() { 
        public void handleMessage(Handler msg) {
        }
    };
    

    @Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d("SOG Service","service OnStartup command");
		// START_STICKY asks the system to recreate the service if it kills it.
		return START_STICKY;
	}
    
    @Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind to this service.
		return null;
	}
    
    @Override
	public boolean onUnbind(Intent intent)
	{
		return false;
	}

	
	// Restarts the service and kills the process on any uncaught exception.
	private class MyHandler implements Thread.UncaughtExceptionHandler
	{
		
		private Context        context;
		private MyHandler(Context context) {
			this.context = context;
		}
		
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// The service start is requested while this process still exists, and only then is the
			// process killed; System.exit runs only if killProcess has not already ended it.
			Intent keepAlive = new Intent();
			keepAlive.setClass(getApplicationContext(), SService.class);
			getApplicationContext().startService(keepAlive);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	};
	
	/**
	 * Counts trigger ticks; with g_ScheduleTimes at 5, schedule runs on ticks 0, 5, 10 and so on,
	 * and breathe runs on every tick.
	 */
	static long  g_ScheduleCounter=0;
	static final int g_ScheduleTimes=5;
	
    public void trigger()
    {
    	// Exceptions and Errors from the native calls are only logged, so the repost below still
    	// happens and the loop keeps going.
    	try{
	    	Log.d("SOG", "sog service breathe begin");
	        if( g_ScheduleCounter % g_ScheduleTimes ==0 )
	        	schedule();
	        g_ScheduleCounter++;
	        breathe();
	        Log.d("SOG", "sog service breathe end");
    	}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
        // Each call queues the next one, so every call to trigger, including each timeStartup,
        // starts its own repeating chain on the handler.
        mHandler.postDelayed(new Runnable() {
        public void run() {
            SService.this.trigger();
        }
        },g_TimeBreatheInterval); 
    }
    
	@Override
	public void onCreate()
	{
		Log.d("SOG","sog service startuping");
		g_Service=this;
		// An empty DataPath means the preferences were never filled, so library loading, reload,
		// receiver registration and the crash handler are all skipped.
		if( getDataPath().length()==0 )
		{
			Log.d("SOG","sog service startup without install complete");
			return;
		}
		try
		{
	        LinkedList<String> libs = new LinkedList<String>();
			libs.add(new String("gnustl_shared"));
			libs.add(new String("compress"));
			libs.add(new String("script"));
			libs.add(new String("iconv"));
			libs.add(new String("curl"));
			libs.add(new String("push"));
			for (String libbaseName : libs)
			{
				// With LibPath "/x" and base name "curl" this gives "/x/libcurl.so"; if that file
				// is absent, System.loadLibrary searches the app's library path by base name
				// instead.
				String libName = new String(getLibPath()+File.separator+"lib" + libbaseName + ".so");
				File libFile = new File(libName);
				Log.d("Service Loading",libName);
				if( !libFile.exists() )
					System.loadLibrary(libbaseName);
				else
					System.load( libName );
			}
			
			Log.d("SOG","sog service reloading");
			
			// reload is native, so it can only run after the loop above has loaded the libraries.
			reload(getDataPath());
			
			try
			{
		        // Time-tick and connectivity broadcasts go to SReciever; a failed registration is
		        // logged without stopping startup.
		        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		        BroadcastReceiver mBatInfoReceiver = new SReciever();
		        registerReceiver(mBatInfoReceiver, filter);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(Error e)
			{
				e.printStackTrace();
			}
			
			// Installed only after loading and reload succeed, so a failure before this point does
			// not restart the service.
			Thread.setDefaultUncaughtExceptionHandler(new MyHandler(getApplicationContext()));
			
			Log.d("SOG","sog service startup when crash");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
	}

	public static boolean isGameRunning()
	{
		return false;
	}
	
	static final int g_NotificationId=6666;
	static final String g_NotifyChannel="game";

	private static Notification.Builder notifyBuilder()
	{
		// The channel constructor exists from API 26, where notification creates the channel it
		// needs.
		return android.os.Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(g_Service, g_NotifyChannel)
				: new Notification.Builder(g_Service);
	}
	
	
	
	public static void notification(String title, String text, long time)
	{
		try
		{
			// No notification while the game activity is in the foreground.
			ActivityManager am = (ActivityManager) g_Service.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) returns at most the top task; if its top activity is
			// SNativeActivity with at least one running activity, nothing is posted.
			for( ActivityManager.RunningTaskInfo info : am.getRunningTasks(1) )
			{
				if( info.topActivity.getClassName().equals("com.pelredor.lib.SNativeActivity") && info.numRunning >= 1 )
					return;
			}
			
			NotificationManager notificationManager = (NotificationManager) g_Service.getSystemService(Context.NOTIFICATION_SERVICE);
			if( notificationManager == null )
				return;
			// From API 26 a notification shows only on a channel.
			if (android.os.Build.VERSION.SDK_INT >= 26)
				notificationManager.createNotificationChannel(new android.app.NotificationChannel(g_NotifyChannel,
						g_Service.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			
			Bitmap icon = null;
			Notification notify = null;
			String imgPath="";
			try
			{
				// text may be JSON such as {"ImgURL":"a.png","Txt":"hi"}, which gives imgPath
				// DataPath/a.png and text "hi"; plain text fails to parse and is used unchanged
				// with no image. optString returns an empty string rather than null for a missing
				// ImgURL, so imgPath then ends in the separator and the open below fails.
				JSONObject obj = new JSONObject(text);
		        String img = obj.optString("ImgURL");
				if( img != null )
				{
					imgPath = getDataPath() + File.separator + img;
					String t = obj.optString("Txt", null);
					if (t != null)
						text = t;
				}
			}
			catch(Exception e)
			{
			}

			if (imgPath.length() != 0)
			{
				// A missing or unreadable image leaves icon null, which selects the plain builder
				// further down.
				try (InputStream is = new FileInputStream(imgPath))
				{
					icon = BitmapFactory.decodeStream(is);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					icon = null;
				}
			}

			Intent intent = new Intent(g_Service,SLaunchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent contentIntent = PendingIntent.getActivity(g_Service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				notify = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());
				notify.flags |= Notification.FLAG_AUTO_CANCEL;
				notify.defaults |= Notification.DEFAULT_SOUND;

				// setLatestEventInfo is looked up and called by reflection, and made accessible if
				// it is not public.
				Method m = notify.getClass().getDeclaredMethod("setLatestEventInfo",
				Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);

				if (!Modifier.isPublic(m.getModifiers()))
				{
					m.setAccessible(true);
				}
				m.invoke(notify, g_Service, g_Service.getResources().getString(com.tnkfactory.ad.R.string.app_name), text, contentIntent);
			}
			else
			{
				// The big picture style needs API 16 and a decoded image.
				if( android.os.Build.VERSION.SDK_INT >= 16 && icon!=null)
				{
					notify = new Notification.BigPictureStyle(
						notifyBuilder()
						.setContentTitle(title)
						.setContentText(text)
						.setAutoCancel(true)
						.setContentIntent(contentIntent)
						.setDefaults(Notification.DEFAULT_ALL)
						.setPriority(Notification.PRIORITY_MAX)
						.setSmallIcon(R.drawable.ic_launcher)
						)
						.bigPicture(icon)
						.bigLargeIcon(BitmapFactory.decodeResource(g_Service.getApplicationContext().getResources(), R.drawable.ic_launcher))
						.setBigContentTitle(text)
						.build();
				}
				else
				{
					notify = notifyBuilder()
					.setContentTitle(title)
					.setContentText(text)
					.setContentIntent(contentIntent)
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.ic_launcher)
					.setDefaults(Notification.DEFAULT_ALL)
					.build();
				}
			}

			// The fixed id replaces any notification this service posted earlier.
			notificationManager.notify(g_NotificationId, notify);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
	}
	
	static final int g_MinNotifyInterval = 10*60;
	
	/**
	 * Native entry points, usable only after onCreate has loaded the libraries.
	 */
	public static native void reload(String path);
	
	public static native void breathe();
	
	public static native void schedule();
	
    /**
     * Reads DataPath from the "global" preferences; a missing key gives an empty string, as with
     * LibPath and LogPath below.
     */
    public static String getDataPath()
    {
    	SharedPreferences prefs=g_Service.getSharedPreferences("global",MODE_PRIVATE);
    	return prefs.getString("DataPath", "");
    }
    
    public static String getLibPath()
    {
		SharedPreferences prefs=g_Service.getSharedPreferences("global",MODE_PRIVATE);
    	return prefs.getString("LibPath", "");
    }
    
    public static String getLogPath()
    {
		SharedPreferences prefs=g_Service.getSharedPreferences("global",MODE_PRIVATE);
    	return prefs.getString("LogPath", "");
    }
    
    public static void clearAllNotify()
    {
		try
		{
			NotificationManager notificationManager = (NotificationManager) g_Service.getSystemService(Context.NOTIFICATION_SERVICE);
			if( notificationManager==null )
				return;
			// Cancels only the single id that notification uses.
			notificationManager.cancel(g_NotificationId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
    }
    /**
     * Delay in milliseconds that trigger passes to postDelayed; timeStartup replaces it with 1000
     * times its argument.
     */
    static int g_TimeBreatheInterval = 60;
    
    public static void timeStartup(int seconds)
    {
    	// For example, 30 seconds gives 30000 ms. If the service has not been created, only the
    	// interval is stored and no timer starts.
    	g_TimeBreatheInterval=1000*seconds;
    	if( g_Service!=null )
    		g_Service.trigger();
    }
    
}
