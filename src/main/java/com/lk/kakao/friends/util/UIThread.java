/*
 * Shows a short toast from any thread by posting the work to a handler on the main looper.
 */
package com.lk.kakao.friends.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UIThread {
	
	public static void showToast(final Context context, final String resName){
		
		Handler mainHandler = new Handler(Looper.getMainLooper());
		  
		mainHandler.post(new Runnable() {
		  @Override
		  public void run() {
			  // The lookup runs on the main thread when the post executes; resName must name an
			  // existing string resource for makeText to find its text.
			  int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
			  Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		  }
		});
	}
}
