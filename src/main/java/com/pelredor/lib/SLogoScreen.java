/*
 * Full-screen splash dialog that shows two logo images in turn and then dismisses itself. The
 * constructor reads both display times from gamesettings.ini, defaulting to 2500 ms, and records
 * the starting stage and how much time has already passed. onCreate shows the first image through
 * configure and chains Handler callbacks that advance curState from 0 to 1 to 2. When the last
 * stage ends and autohide is on, triggerHide runs the callback through the current activity and
 * dismisses the dialog.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.kakaogames.lmzgplay.R;

import java.io.File;
import java.io.IOException;

//LOGO显示窗口
public class SLogoScreen extends Dialog{

    Activity ctx;
    
    //表示谁先谁后
    public int SAT_DEF_LOGFACE_TIME = 2500;
    public int SAT_DEF_LOGFACE_TIME_EX = 2500;    
    /**
     * Stage counter: 0 shows logo1, 1 shows logo2, and 2 means both have been shown; a flowtype of
     * 1 skips the first logo.
     */
    public int curState = 0;
    
    /**
     * Milliseconds of the current stage already spent before this dialog was created; this amount
     * is subtracted from the first delay.
     */
    public long curTime = 0;
    public long startTime = 0;
    public boolean bautohide = true;
    Handler handler;
    public Runnable rHideCallback;
    public SLogoScreen(Activity context, int flowtype, long cTime, boolean autohide, Runnable callback) {
        super(context, R.style.Translucent_NoTitle);
        Log.d("PelreDor", String.format("New Logotime:%d nState:%d", cTime, flowtype) );
        ctx = context;
        curState = flowtype;
        curTime = cTime;
        startTime = System.currentTimeMillis();
        bautohide = autohide; 
        rHideCallback = callback;
        try {
            SIniReader reader = new SIniReader(
                    SUtility.getDataPath() 
                    + File.separator + "gamesettings.ini", SSDK.Language);

            // Values in the Game section override the 2500 ms defaults; a missing or empty value
            // keeps the default, and a non-numeric one throws NumberFormatException out of the
            // constructor.
            String faceTime = reader.getValue("Game", "FaceTime1");
            if (faceTime != null && faceTime.length() != 0)
            {
                SAT_DEF_LOGFACE_TIME = Integer.parseInt(faceTime);
                Log.d("SOG", String.format("Logo time1:%d", SAT_DEF_LOGFACE_TIME));
            }

            faceTime = reader.getValue("Game", "FaceTime2");
            if (faceTime != null && faceTime.length() != 0)
            {
                SAT_DEF_LOGFACE_TIME_EX = Integer.parseInt(faceTime);
                Log.d("SOG", String.format("Logo time2:%d", SAT_DEF_LOGFACE_TIME_EX));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Error e)
        {
            e.printStackTrace();
        }

        setOwnerActivity(context);
    }

    /**
     * Swallows the first back press (repeat count 0), so the splash cannot be closed early; other
     * keys and repeats go to the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg){

    // 屏蔽掉键盘返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount()==0) {

            return true;

        }

        return super.onKeyDown(keyCode, msg);

    }
    
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	try {
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        getWindow().setFlags( 
	                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

	        setContentView(R.layout.logo);
	        ImageView logoImage = (ImageView)findViewById(R.id.mainImageView);
	        if (logoImage != null)
	        {
	        	// Kept hidden until configure picks the image for the current stage.
	        	logoImage.setVisibility(View.INVISIBLE);
	        }
	        
			configure();
	        
			// The first delay is the stage's time minus the time already spent; for example,
			// FaceTime1 2500 with curTime 1000 waits 1500 ms, while 3000 already spent gives -500,
			// which is clamped to 1 ms.
			int cTime = SAT_DEF_LOGFACE_TIME;
			if (curState == 1) cTime = SAT_DEF_LOGFACE_TIME_EX;
			cTime -= curTime;
			if (cTime < 0) cTime = 1;
	        handler = new Handler();
	        handler.postDelayed(new Runnable(){
	        public void run()
	        {
	        	try {
		        	// Starting at stage 0, the first timer switches to logo2 and arms a second
		        	// timer for the full FaceTime2; starting at stage 1, it ends the sequence
		        	// directly.
		        	if (curState == 0)
		        	{
		    			curState++;
			            // The second stage starts fresh, so nothing is subtracted from its delay.
			            curTime = 0;
			            startTime = System.currentTimeMillis();
		    			configure();
				        handler.postDelayed(new Runnable(){
				        public void run()
				        {
				        	curState++;
				        	try {
					        	if (bautohide)
					        	{		        		
						        	triggerHide();
					        	}
				        	}
				        	catch (Exception e)
				        	{
				        		e.printStackTrace();
				        	}
				        	catch (Error r)
				        	{
				        		r.printStackTrace();
				        	}
				        }
				        }, SAT_DEF_LOGFACE_TIME_EX);

		        	}
		        	else
		        	{
			        	curState++;
			        	try {
				        	if (bautohide)
				        	{
				        		triggerHide();
				        	}
			        	}
			        	catch (Exception e)
			        	{
			        		e.printStackTrace();
			        	}
			        	catch (Error r)
			        	{
			        		r.printStackTrace();
			        	}
		        	}
	        	}
	        	catch (Exception e)
	        	{
	        		e.printStackTrace();
	        	}
	        	catch (Error r)
	        	{
	        		r.printStackTrace();
	        	}
	        }
	        }, cTime); 
	        
	        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	catch (Error r)
    	{
    		r.printStackTrace();
    	}
    }

    /**
     * The callback goes through runOnUiThread of SUtility.gCurActivity, and the dialog is
     * dismissed whether or not a callback was given.
     */
    public void triggerHide()
    {
    	if (rHideCallback != null)
    	{
    	SUtility.gCurActivity.runOnUiThread(rHideCallback);
    	}
		dismiss();
    }
    
    
    /**
     * Shows logo1 for stage 0 and logo2 for any other stage, then forces the decor view to
     * relayout and redraw; does nothing if the layout has no mainImageView.
     */
    public void configure()
    {
		ImageView logoImage = (ImageView)findViewById(R.id.mainImageView);
		if (logoImage == null) return;
        logoImage.setVisibility(View.VISIBLE);
		if (curState == 0)
		{
	        logoImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.logo1));	
		}
		else
		{
	        logoImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.logo2));	
		}

        try
        {
        	getWindow().getDecorView().requestLayout();
        	getWindow().getDecorView().invalidate();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        catch (Error r)
        {
        	r.printStackTrace();
        }
    }
}
