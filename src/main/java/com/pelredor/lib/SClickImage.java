/*
 * Animated tap target built on an ImageView: type 0 shows a heart that bursts, and any other type
 * shows a bomb that blows up. Coinitialize loads four one-shot AnimationDrawables from PNGs under
 * the data path, once per instance. Born shows the idle or trap animation and schedules a fade,
 * Explode swaps to the burst or crash animation and schedules a sooner fade, and Fadout hides the
 * view with an alpha animation. Every delayed step is posted through regRunable on the shared
 * Handler, so only the latest pending fade is tracked.
 */
package com.pelredor.lib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

class SClickImage extends ImageView {
	
	/**
	 * Guards Coinitialize so the bitmaps are decoded only once per instance, even if it is called
	 * again.
	 */
	boolean bResInited = false;
	
	Handler curHandler = null;
	Runnable curRunable = null;
	
	AnimationDrawable curAnimation;
	
	/**
	 * True from Born until the next Explode or Fadout; Explode does nothing unless it is set, so a
	 * sprite bursts at most once per Born.
	 */
	boolean bActivate = false;
	
	public SClickImage(Context context, Handler curhandler , int nType)
	{
		super(context);
		curHandler = curhandler;
		Coinitialize(context);
		type = nType;
	}
	
	int type = 0;
	int id=0;
	
	public void Coinitialize(Context context)
	{	
		if (bResInited) return;
		
		normal = new AnimationDrawable();
		
		// The idle animation holds the same image for 100 + 100 + 1500 = 1700 ms in total, and
		// Born's fade delay is set to match that length.
		normal.addFrame(getLoacalBitmap(
				SUtility.getDataPath() 
				+ File.separator + "resbase" + File.separator + "heart"  + File.separator + "001.png", context), nFrameInterval);

		normal.addFrame(getLoacalBitmap(
				SUtility.getDataPath() 
				+ File.separator + "resbase" + File.separator + "heart"  + File.separator + "001.png", context), nFrameInterval);

		normal.addFrame(getLoacalBitmap(
				SUtility.getDataPath() 
				+ File.separator + "resbase" + File.separator + "heart"  + File.separator + "001.png", context), nStayFrames);
		
		normal.setOneShot(true);
		
		boom = new AnimationDrawable();
		
		boom.addFrame(getLoacalBitmap(
				SUtility.getDataPath()
				+ File.separator + "resbase" + File.separator + "heart"  + File.separator + "002.png", context), nFrameInterval);

		boom.addFrame(getLoacalBitmap(
				SUtility.getDataPath()
                + File.separator + "resbase" + File.separator + "heart"  + File.separator + "003.png", context), nFrameInterval);
		
		boom.addFrame(getLoacalBitmap(
				SUtility.getDataPath() 
                + File.separator + "resbase" + File.separator + "heart"  + File.separator + "004.png", context), nFrameInterval);
		
		boom.setOneShot(true);
		
		trap = new AnimationDrawable();

		trap.addFrame(getLoacalBitmap(
				SUtility.getDataPath() 
                + File.separator + "resbase" + File.separator + "bome"  + File.separator + "b02.png", context), nStayFrames);

		trap.setOneShot(true);
		
		crash = new AnimationDrawable();

		crash.addFrame(getLoacalBitmap(
				SUtility.getDataPath() 
                + File.separator + "resbase" + File.separator + "bome"  + File.separator + "b01.png", context), nStayFrames);

		crash.setOneShot(true);
		
		bResInited = true;
	}

	/**
	 * Cancels the runnable still pending on curHandler before recording the new one, and returns
	 * it so callers can post it inline; this stops a Born fade from firing after an Explode has
	 * replaced it.
	 */
	public Runnable regRunable(Runnable r)
	{
		if (curRunable != null)
		{
			curHandler.removeCallbacks(curRunable);
		}
		curRunable = r;
		return r;	
	}
	
	public AnimationDrawable getNormalAni()
	{
		return normal;
	}
	
	AnimationDrawable boom;
	AnimationDrawable trap;
	AnimationDrawable crash;
	AnimationDrawable normal;

	/**
	 * Frame durations in milliseconds passed to addFrame: 100 for quick frames, 1500 for a held
	 * frame.
	 */
	static int nFrameInterval = 100;
	static int nStayFrames = 1500;

	/**
	 * Decodes a PNG from an absolute file path; any failure is printed and yields null instead of
	 * an exception.
	 */
	public static BitmapDrawable getLoacalBitmap(String url, Context curCon) {
		try (FileInputStream fis = new FileInputStream(url)) {
			return new BitmapDrawable(curCon.getResources(),BitmapFactory.decodeStream(fis));  
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void ResetType(int ntype)
	{
		type = ntype;
	}

	public void Born()
	{
		// Without a handler no fade could be scheduled, so the sprite is not shown at all.
		if (curHandler == null) return;
		setVisibility(View.VISIBLE);
		if (curAnimation != null)
		{
			curAnimation.stop();			
		}
		
		if (type == 0)
		{
			curAnimation = normal;
		}
		else
		{
			curAnimation = trap;
		}
		
		// A 1 ms alpha animation from 0 to 1 with fill-after replaces the fill-after 0 left by a
		// previous Fadout, which makes the view visible again.
		if (SUtility.getAPILevel() >= 16)
		{
			AlphaAnimation alp = new AlphaAnimation(0.0f , 1.0f);
			alp.setDuration(1);
			alp.setFillEnabled(true);
			alp.setFillAfter(true);								
			this.startAnimation(alp);
		}
		else
		{
			setVisibility(VISIBLE);
		}
		
		setImageDrawable(curAnimation);
		
		// A one-shot AnimationDrawable that has already run must be stopped before start() replays
		// it from the first frame.
		curAnimation.stop();
		curAnimation.start();
		
		// Fades out after 1500 + 100 * 2 = 1700 ms, just as the idle animation ends, unless
		// Explode or Cancel replaces this runnable first.
		curHandler.postDelayed(regRunable(new Runnable(){
			public void run()
			{
				Fadout();
			}
		}), nStayFrames + nFrameInterval * 2);
		
		bActivate = true;
	}


	public void Cancel()
	{
		if (curRunable != null)
		{
			curHandler.removeCallbacks(curRunable);
		}
		curRunable = null;
	}

	public void Explode()
	{
		if (!bActivate) return;
		bActivate = false;
		
        setVisibility(View.VISIBLE);
		if (type == 0)
		{
			curAnimation = boom;
		}
		else
		{
			curAnimation = crash;
		}
		setImageDrawable(curAnimation);
		curAnimation.start();

		// The burst animation is three 100 ms frames, so the fade follows after 300 ms.
		curHandler.postDelayed(regRunable(new Runnable(){
			public void run()
			{
				Fadout();
			}
		}), 300);
	}
	
	public void Fadout()
	{
		// Below API 16 no animation runs; only the active flag is cleared, and the view stays as
		// it is.
		bActivate = false;
		if (SUtility.getAPILevel() >= 16)
		{
			AlphaAnimation alp = new AlphaAnimation(getAlpha(), 0.0f);
			alp.setDuration(200);
			alp.setFillEnabled(true);
			alp.setFillAfter(true);
			this.startAnimation(alp);
		}
	}

	
	SClickImage GetSelf()
	{
		return this;
	}
}
