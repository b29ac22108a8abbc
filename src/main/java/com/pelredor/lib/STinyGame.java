/*
 * Drives a loading-screen overlay: a background image carousel scaled to fit a RelativeLayout,
 * with left and right arrow views, a row of point indicators and a rotating tip text. Prepare must
 * come first. It stores the Context, creates hMainHandler on the calling thread's Looper, loads
 * tips and defaults once through Ginit, places the background and arrows, builds the carousel with
 * refreshBack, and starts a thread that downloads updatetips.ini. Start then runs StartUpdateTips,
 * which reposts itself every 4000 ms until Stop clears bStarted. curBackIdx, curBackShown and the
 * tip list are static, so they persist across instances; backImages and backPoints are kept
 * parallel to curBackShown.
 */
package com.pelredor.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakaogames.lmzgplay.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class STinyGame {


	/**
	 * Download address for the tips file, read from launcher.cfg [Cfg] UpdateTips by Ginit and
	 * used by the download thread started in Prepare.
	 */
	static String szOrderDownloadURL = "";
	

    /**
     * Tip strings funword0, funword1 and so on, loaded by Ginit; NextTipis cycles through them. It
     * is static, so it outlives instances, and a second Ginit call would append duplicates.
     */
    static ArrayList<String> szResString = new ArrayList<String>();
    
    /**
     * Uniform scale that fits the background image inside the layout; computed in Prepare, and
     * stays 1 if no background loaded.
     */
    public float fScale = 1;
    /**
     * Top-left offset of the scaled background inside the layout, which centres it.
     */
    public int nMainX = 0;
    public int nMainY = 0;
    /**
     * Upper bound on the funword entries Ginit reads, whatever funwordcount says.
     */
    public static int SAT_MAX_TIPIS_CNT = 64;
    
    static int STR_TINY_GAME_SAY_NUM = 8;
    
    public int SAT_DEFAULT_WAITTIME = 1000;
    public int SAT_MAX_WAITTIME = 3600000;
    
    /**
     * Arrow images are drawn at this fraction of fScale.
     */
    public float fPageScale = 0.5f;

    public float fMainRate = 1f;
    
    
	/**
	 * Position within curBackShown of the background being shown, not a back ID.
	 */
	static int curBackIdx = 0;
	
	/**
	 * Back IDs (Integer) to show, in order; ID n is file n+1.jpg. Ginit seeds 0 to 3, and
	 * refreshBack replaces the list from updatetips.ini.
	 */
	static ArrayList curBackShown = new ArrayList();
	
	/**
	 * Gap between indicator points, as a multiple of one point's width.
	 */
	static float pointsOffset = 1.0f;
    
	/**
	 * Set by Prepare; the download thread and StartUpdateTips read it to reach the live instance.
	 */
	public static STinyGame singleton = null;
	/**
	 * True between Start and Stop; gates both the tick loop and the refresh after a download.
	 */
	boolean bStarted = false;


	
	Context usingCtx = null;
	Window usingWin = null;
	
	
	
	ImageView backView;
	ImageView[] backPoints;
	
	
	/**
	 * Maps a zero-based back ID to its file, e.g. 2 gives <data path>/resbase/back/3.jpg.
	 */
	String transBackPath(int nBackIdx) {
		return SUtility.getDataPath() + File.separator + "resbase" + File.separator + "back" + File.separator + String.format("%d.jpg", nBackIdx+1);
	}
	
	RelativeLayout gameLayout;
	TextView usingTipsView;
	
	

	
	public static int SAT_TINYGAME_SOUND_HEART_EXPLODE_SOUND;
	int[] nSoundIds;
	
	
	/**
	 * Message code the download thread sends so that refreshBack runs on hMainHandler's thread
	 * instead of the worker.
	 */
	public final static int SAT_REFRESH_BACK_MSG = 1009;
	Handler hMainHandler;
	
	/**
	 * Rebuilds the carousel: reads the back ID list from updatetips.ini, then recreates the point
	 * views and decoded images and picks a random starting background.
	 */
	public void refreshBack() {
		
		try
		{
			String szTempPath = SUtility.getDataPath();
			
			// Without a data path nothing is read and the existing views are left as they are.
			if(szTempPath == null || szTempPath.length() == 0)
			{
				return;
			}
			
			String szFilePath = SUtility.getDataPath() + File.separator + "updatetips.ini";
			
			SIniReader iniReader = new SIniReader(szFilePath, SSDK.Language);
			
			String szBackSeq = iniReader.getValue("back", "seq");
			
			if(szBackSeq != null && szBackSeq.length() != 0)
			{
						
						// seq is '|'-separated, e.g. "0|2|5" gives IDs 0, 2 and 5; a non-numeric
						// entry throws NumberFormatException, which the catch below absorbs.
						String[] backIDs = szBackSeq.split("\\|");
						
						if(backIDs.length > 0)
						{
							ArrayList subBacks = new ArrayList();
							for(int i = 0;i < backIDs.length; i++)
							{
								int nBackID = Integer.parseInt(backIDs[i]);
								// A negative ID or a missing image file returns from the whole
								// method, so curBackShown keeps its old list and no views are
								// rebuilt; the list is replaced only when every ID passes.
								if(nBackID < 0)
								{
									return;
								}
								
								String szBackFilePath = transBackPath(nBackID);
								
								
								
								File backFile = new File(szBackFilePath);
								if(!backFile.exists())
								{
									return;
								}
								
								
								subBacks.add(nBackID);
							}
							curBackShown = subBacks;
						}
						
			}
		}
		catch(IOException ie)
		{
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch (Error ae) {
			ae.printStackTrace();
		}
		
		
		try
		{
			if(gameLayout != null)
			{
				
				// Old points are removed from the layout before new ones are made, so repeated
				// refreshes do not stack views.
				if(backPoints != null)
				{
					for(int i = 0;i < backPoints.length; i++)
					{
						
						gameLayout.removeView(backPoints[i]);
					}
					backPoints = null;
				}
				
				
				
				if(backImages != null)
				{
					backImages = null;
				}
				
				
				
				// Points and images get one slot per entry in curBackShown; refreshCurShown
				// indexes both with curBackIdx.
				int nBackCnt = curBackShown.size();
				
				if(nBackCnt > 0)
				{
					backPoints = new ImageView[nBackCnt];
					backImages = new Drawable[nBackCnt];
				}
				
				
				for(int i = 0; i < nBackCnt; i++)
				{
					backPoints[i] = new ImageView(usingCtx);
					backPoints[i].setImageResource(R.drawable.point_bk);
					
					gameLayout.addView(backPoints[i]);
					
					int nPointWidth = backPoints[i].getDrawable().getIntrinsicWidth();
					int nPointHight = backPoints[i].getDrawable().getIntrinsicHeight();
					// Row width is n points plus n-1 gaps of pointsOffset widths. With 4 points 10
					// px wide and offset 1.0 that is 40 + 30 = 70, so in a 1000 px layout x runs
					// 465, 485, 505, 525.
					int nPointsWidth = nBackCnt * nPointWidth + ((int)((nBackCnt-1) * nPointWidth * pointsOffset));
					
					int nMainWidth = gameLayout.getMeasuredWidth();
					int nMainHeight = gameLayout.getMeasuredHeight();
					
					int x = (nMainWidth - nPointsWidth) / 2 + (((int)(pointsOffset + 1)) * i * nPointWidth);
					// Points sit on the bottom edge of the measured layout.
					int y = nMainHeight - nPointHight;
					
					SUtility.moveView(backPoints[i], x, y);
					
					backPoints[i].setVisibility(View.INVISIBLE);
					
					// Each image is decoded up front; a failed decode stores null, and
					// refreshCurShown then keeps the previous picture.
					String szBackFile = transBackPath((Integer)curBackShown.get(i));
					
					Drawable d = getLoacalBitmap(szBackFile);
					backImages[i] = d;
				}
				
				
				// Arrows are hidden again on every rebuild.
				if(left != null)
				{
					left.setVisibility(View.INVISIBLE);
				}
				if(right != null)
				{
					right.setVisibility(View.INVISIBLE);
				}
				
			}
			
			
			
			
			int nBackCnt = curBackShown.size();
			
			if(nBackCnt > 0)
			{
				// The starting background is random within the list, so each refresh may open on a
				// different picture.
				curBackIdx = new Random().nextInt(nBackCnt);
				curBackIdx %= nBackCnt;
				Log.d("DBM", String.format("CurBack:%d\n", curBackIdx));
			}
			
			refreshCurShown();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		catch (Error e) {
			e.printStackTrace();
			return;
		}
		
	}
    
	/**
	 * Decoded backgrounds, parallel to curBackShown.
	 */
	Drawable[] backImages;
	
	
	/**
	 * Static flag so Ginit runs once per process; it is set before reading, so a failed read is
	 * not retried by later Prepare calls.
	 */
	static boolean strinited = false;
	
    /**
     * Loads the tip strings and the download URL from two ini files and seeds the default back
     * list 0 to 3.
     */
    public void Ginit()
    {
    	strinited = true;
    	
    	try
    	{
    		
            String szLauncherSetting = SUtility.getDataPath() + File.separator + "resbase" + File.separator + "launchersettings.ini";
            
            SIniReader sini = new SIniReader(szLauncherSetting, SSDK.Language);
        	
        	String szResCount = sini.getValue("text", "funwordcount");
        	
        	// funwordcount must parse as an int; otherwise the exception ends Ginit before any
        	// tip, the URL or the default list is loaded. The parsed count does not bound the loop
        	// below.
        	int nTotalResCount = Integer.parseInt(szResCount);
        	
        	// Reads funword0 up to funword63 and stops at the first missing or empty entry.
        	for(int i = 0;i < SAT_MAX_TIPIS_CNT; i++)
        	{
        		String szEntry = String.format("funword%d", i);
        		
        		String szTips = sini.getValue("text", szEntry);
        		
        		if(szTips == null || szTips.length() == 0)
        		{
        			break;
        		}
        		
        		szResString.add(szTips);
        	}
        	
        	
        	String szTipsPath = SUtility.getDataPath() + File.separator + "launcher.cfg";
        	
        	sini = new SIniReader(szTipsPath, SSDK.Language);
        	
        	szOrderDownloadURL = sini.getValue("Cfg", "UpdateTips");
        	

			// Default list; refreshBack overwrites it when updatetips.ini holds a valid seq.
			curBackShown.clear();
        	
        	curBackShown.add(0);
        	curBackShown.add(1);
        	curBackShown.add(2);
        	curBackShown.add(3);
        	
    	}
    	catch(Exception ae)
    	{
    		ae.printStackTrace();
    		return;
    	}
		catch (Error e) 
		{
			e.printStackTrace();
			return;
		}
    	

    }
    
    /**
     * Next tip to show; Start randomizes it and NextTipis wraps it.
     */
    static int curTipsIdx = 0;
    
   

	/**
	 * Shows the tip at curTipsIdx and advances with wrap-around, e.g. with 3 tips index 2 shows
	 * the third tip and moves to 0. Does nothing when no tips are loaded.
	 */
	public void NextTipis(boolean immediate) {
		try
		{
			int nTotalResCount = szResString.size();
			
			if(nTotalResCount != 0)
			{
				String szTips = szResString.get(curTipsIdx);
				
				if(szTips != null)
				{
					
					SUtility.ImpUpdateDetailText(szTips, 1000, immediate);
				}
				
			    curTipsIdx++;
			    curTipsIdx %= nTotalResCount;
			}
		}
	
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		catch (Error e) {
			e.printStackTrace();
			return;
		}
	}
	
	
	

    /**
     * One tick of the tip and background loop, reposted after 4000 ms on hMainHandler, so Stop
     * ends the loop at the next tick. Until 5000 ms have passed since lastRefBackTime only the tip
     * changes; after that each tick calls nextBack. From Start, the ticks at 0 ms and 4000 ms
     * change the tip, and the ticks from 8000 ms on switch the background as well.
     */
    public void StartUpdateTips()
    {
    	
    	try
    	{
        	if(!bStarted)
        	{
        		return;
        	}

            if(singleton == null)
        	{
        		return;
        	}
            
            
            if(lastRefBackTime + 5000 < System.currentTimeMillis())
            {
            	nextBack();
            }
            else
            {
            	NextTipis(false);
            }
            
            
			// The repost is skipped when an exception escapes the tick, which also ends the loop.
			hMainHandler.postDelayed(new Runnable() {  
	            @Override  
	            public void run() {  
	              
	                StartUpdateTips();
	  
	            }  
	        }, 4000);  


    	}
    	catch(Exception ae)
    	{
    		ae.printStackTrace();
    		return;
    	}
		catch (Error e) {
			e.printStackTrace();
			return;
		}
    }




	public void ClearTimes() {
	}




	public void IncTimes() {
	}




	public void PlaySound(int bigHeart) {
	}

	/**
	 * Set only by Start; StartUpdateTips compares the clock against it.
	 */
	public long lastRefBackTime = 0;
	
    /**
     * Wires the overlay to a window and layout. It must run on a thread with a Looper, because the
     * no-argument Handler binds to the calling thread's Looper, and posted view work later runs
     * there.
     */
    public void Prepare(Context ct, Window rootWin, RelativeLayout viewLayout, TextView viewTipis)
    {
    	singleton = this;
    	
		
    	usingCtx = ct;
    	usingWin = rootWin;
    	usingTipsView = viewTipis;
    	
    	
		// Runs refreshBack for SAT_REFRESH_BACK_MSG on this thread and carries the StartUpdateTips
		// reposts.
		hMainHandler = new Handler(){  
            @Override  
            public void handleMessage(Message msg) {  
                switch(msg.what)  
                {  

               	case SAT_REFRESH_BACK_MSG:   
               		try {
               		refreshBack();
               		}
               		catch(Exception e) 
               		{
               			e.printStackTrace();
               			return;
        			}
	           		catch (Error e) 
	           		{
	           			e.printStackTrace();
	           			return;
	    			}
               		break;
                default:  
                    super.handleMessage(msg);  
          
                }  
            }  
          
        };
        

    	if(!strinited)
    	{
        	Ginit();
    	}
        
    	
    	
		fScale = 1;
    	

    	nMainX = 0;
    	nMainY = 0;
    	
    	
    	
    	// Any touch-down on the window advances the background and consumes the event; other
    	// actions pass through.
    	rootWin.getDecorView().setOnTouchListener(new View.OnTouchListener() {

			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() != MotionEvent.ACTION_DOWN)
				{
					return false;
				}
				
				
				nextBack();

				return true;
			}
		});

    	
        int nBackWidth = 0;
    	int nBackHeight = 0;

    	if(viewLayout != null)
    	{
    		// measure(0, 0) is an unspecified measure spec, which makes measured sizes available
    		// before a layout pass has run.
    		viewLayout.measure(0, 0);
    			
    		gameLayout = viewLayout;

    		try {
    			
        		String backPath = transBackPath(0);
    			
           		Drawable chassiS = getLoacalBitmap(backPath);
           		
        		
        		if(chassiS != null)
        		{
	        		backView = new ImageView(ct);
	        		backView.setImageDrawable(chassiS);
	
	        		viewLayout.addView(backView);
	
	            	nBackWidth = viewLayout.getMeasuredWidth();
	            	
	        		int nTotalWidth = nBackWidth;
	        		int nTotalHight = viewLayout.getMeasuredHeight();
	        		
	        		
	        		
	        		int nOriChassisIntrinsicWidth = backView.getDrawable().getIntrinsicWidth();
	        		int nOriChassisIntrinsicHeight = backView.getDrawable().getIntrinsicHeight();
	        		
	        		// The fit scale is the smaller of the height ratio (xRate) and the width ratio
	        		// (yRate), so the whole image fits. For a 1920x1080 layout and a 1280x800
	        		// image: 1.35 vs 1.5, so fScale is 1.35, the image becomes 1728x1080, nMainX
	        		// is 96 and nMainY is 0.
	        		float xRate = (float)nTotalHight / (float) nOriChassisIntrinsicHeight;
	        		float yRate = (float)nTotalWidth / (float) nOriChassisIntrinsicWidth;
	        		
	  
	        		if(xRate < yRate)
	        		{
	        			fScale = xRate;
	        		}
	        		else
	        		{
	        			fScale = yRate;
	        		}
	        		
	        		Log.d("SOGCJ", String.format("TotalWidth:%d TotalHight:%d nImageWidth:%d nImageHight:%d fW: %f fH:%f", 
	        				nTotalWidth,
	        				nTotalHight,
	        				nOriChassisIntrinsicWidth,
	        				nOriChassisIntrinsicHeight,
	        				yRate,
	        				xRate));
	        		
	        		int nChassisWidth = (int) (nOriChassisIntrinsicWidth * fScale);
	        		int nChassisHight = (int) (nOriChassisIntrinsicHeight * fScale);
	
	 
	        		// MATRIX scale type makes the view draw with the scale matrix set below
	        		// instead of fitting the image itself.
	        		backView.setScaleType(ImageView.ScaleType.MATRIX);
	        		
	        		Matrix matrix = new Matrix();  
	        		matrix.setScale(fScale, fScale);
	        		backView.setImageMatrix(matrix);	
	        		
	        		nMainX = (nTotalWidth - nChassisWidth)/2;
	        		nMainY = (nTotalHight - nChassisHight)/2;
	        		
	        		// the arrows are centred on the scaled background height
	        		nBackHeight = nChassisHight;
	  
	        		
	        		backView.setMinimumWidth(nChassisWidth);
	        		backView.setMinimumHeight(nChassisHight);
	        		
	
	        		SUtility.moveView(backView, nMainX, nMainY);
					
	        		Log.d("SOGCJ", String.format("nMainX:%d nMainY:%d", nMainX, nMainY));
        		}
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    		catch (Error e) {
    			e.printStackTrace();
    		}
    	}

    	
        try {
    		
    		// Captured as final for placing the arrow; 0 if the background failed to load.
    		final int nActualHeight = nBackHeight;
  
    		
            ImageView image = new ImageView(ct);
            image.setImageDrawable(ct.getResources().getDrawable(R.drawable.left));
            // With a null viewLayout this throws, and the catch skips the left arrow.
            viewLayout.addView(image);
            image.setVisibility(View.INVISIBLE);
            
            left = image;

    		int nLeftImageWidth = image.getDrawable().getIntrinsicWidth();
    		int nLeftImageHight = image.getDrawable().getIntrinsicHeight();
            
            // Arrow scale follows the background scale, so the arrows keep their size relative to
            // it.
            float fPageScaleRate = fScale * fPageScale;
            
    		int nPageWidth = (int) (nLeftImageWidth * fPageScaleRate);
    		int nPageHight = (int) (nLeftImageHight * fPageScaleRate);

    		


    		image.setScaleType(ImageView.ScaleType.MATRIX); 
    		
    		Matrix matrix = new Matrix();  
    		matrix.setScale(fPageScaleRate, fPageScaleRate);
    		image.setImageMatrix(matrix);	
        		
    		image.setMinimumWidth(nPageWidth);
    		image.setMinimumHeight(nPageHight);
    		

    		// Left edge, vertically centred on the scaled background.
    		SUtility.moveView(image, 0, nMainY + (nActualHeight-nPageHight)/2);
    		
       		image.setOnTouchListener(new View.OnTouchListener() {
    			
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				if(event.getAction() != MotionEvent.ACTION_DOWN)
    				{
    					return false;
    				}
    				
    				
    				// Steps back, wrapping to the last entry; with an empty list the index becomes
    				// -1 and refreshCurShown returns without drawing.
    				int nCurMax = curBackShown.size();
    				
    				if(curBackIdx > 0)
    				{
    					curBackIdx--;
    				}
    				else
    				{
    					curBackIdx = nCurMax - 1;
    				}
    				
    				
    				refreshCurShown();
    	            
    	            
    				return true;
    			}
    		});
    		
    		        		
        } catch(Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}

        
        
        try {
            ImageView image = new ImageView(ct);
            image.setImageDrawable(ct.getResources().getDrawable(R.drawable.right));
    		viewLayout.addView(image);
    		image.setVisibility(View.INVISIBLE);
        	
    		right = image;
    		
    		int nLeftImageWidth = image.getDrawable().getIntrinsicWidth();
    		int nLeftImageHight = image.getDrawable().getIntrinsicHeight();
            
            final float fPageScaleRate = fScale * fPageScale;
            
    		int nPageWidth = (int) (nLeftImageWidth * fPageScaleRate);
    		int nPageHight = (int) (nLeftImageHight * fPageScaleRate);
    		
    		
    		image.setScaleType(ImageView.ScaleType.MATRIX); 
    		
    		Matrix matrix = new Matrix();  
    		matrix.setScale(fPageScaleRate, fPageScaleRate);
    		image.setImageMatrix(matrix);	
    		
    		image.setMinimumWidth(nPageWidth);
    		image.setMinimumHeight(nPageHight);
    		
    		
    		// Right arrow at the right edge of the layout width, with the same vertical centring.
    		SUtility.moveView(image, nBackWidth -nPageWidth, nMainY + (nBackHeight-nPageHight)/2);
    		
    		
    		
       		image.setOnTouchListener(new View.OnTouchListener() {
    			
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				if(event.getAction() != MotionEvent.ACTION_DOWN)
    				{
    					return false;
    				}
    				
    				
    				// Steps forward, wrapping to 0.
    				if(curBackIdx < curBackShown.size() - 1)
    				{
    					curBackIdx++;
    				}
    				else
    				{
    					curBackIdx = 0;
    				}
    				
       				
    				refreshCurShown();
    				
  
    				return true;
    			}
    		});
        } catch(Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}

        
        
    	// Builds the points and images now that gameLayout and the arrows exist.
    	refreshBack();
    	
        
        Log.d("SOGCJ", String.format("TinyGame inited\n"));
        


        // Worker thread: downloads into updatetips.ini.bk, requires a non-empty [back] seq, and
        // only then copies the file over updatetips.ini. The view refresh goes through
        // hMainHandler so that the views are touched on its thread.
        new Thread()
        {
        	 public void run() 
        	 {
        		 
        		 try
        			{
        				String szTempPath = SUtility.getDataPath() + File.separator + "updatetips.ini.bk";
        				
        				
        				File delFile = new File(szTempPath);
        				delFile.delete();
        				
        				
        				if(!SUtility.httpDownload(delFile, szOrderDownloadURL))
        				{
        					return;
        				}
        				
        				
        				
        				
        				SIniReader iniReader = new SIniReader(szTempPath, SSDK.Language);
        				
        				String szBackSeq = iniReader.getValue("back", "seq");
        				
        				if(szBackSeq == null || szBackSeq.length() == 0)
        				{
        					return;
        				}
        				
        				
        				
        				String szTipsPath = SUtility.getDataPath() + File.separator + "updatetips.ini";
        				
        				SUtility.safeCopyFile(szTempPath, szTipsPath);
        			
        				// A refresh is requested only while running; otherwise the new file is
        				// read by the next refreshBack.
        				if(singleton != null && singleton.bStarted)
        				{
        					Message msg = new Message();
        	               	msg.what = SAT_REFRESH_BACK_MSG;
        	               	singleton.hMainHandler.sendMessage(msg);
        				}
        			}
        			catch(Exception e)
        			{
        				e.printStackTrace();
        			}
        	 
        	 }
        }.start();


    }
	




	/**
	 * Advances to the next background, wrapping to 0, refreshes the view and shows the next tip
	 * immediately.
	 */
	public void nextBack() {

		if(curBackShown == null)
		{
			return;
		}
		

		if(curBackIdx < curBackShown.size() - 1)
		{
			curBackIdx++;
		}
		else
		{
			curBackIdx = 0;
		}
		
		refreshCurShown();
		
	
		
		NextTipis(true);
	}

	ImageView left;
	ImageView right;

	/**
	 * Applies curBackIdx by swapping backView's drawable and marking the current point. It needs
	 * refreshBack to have built backImages and backPoints for the same list.
	 */
	public void refreshCurShown() {
		

		if(backView == null)
		{
			return;
		}
		
		int nCurMax = curBackShown.size();
		if (nCurMax == 0)
		{
			return;
		}
		
		// An index left out of range after the list shrank resets to the first entry.
		if(curBackIdx >= nCurMax)
		{
			curBackIdx = 0;
		}
		

		Drawable d = backImages[curBackIdx];
		
		// A background that failed to decode leaves the previous picture in place.
		if(d != null)
		{

			backView.setImageDrawable(d);
			
		}
		
		
		for(int i= 0; i < backPoints.length; i++)
		{
			
			if(i != curBackIdx)
			{
				backPoints[i].setImageResource(R.drawable.point_bk);
			}
			else
			{
				backPoints[i].setImageResource(R.drawable.point);	
			}
			

			
			// Points receive their selected or unselected image, but each one is set invisible
			// here.
			backPoints[i].setVisibility(View.INVISIBLE);
		}
		
	}
	/**
	 * Returns null if the file cannot be opened or decoded, or reading throws.
	 */
	public BitmapDrawable getLoacalBitmap(String url) {
	     try (FileInputStream fis = new FileInputStream(url)) {
	          /**
	            * 生成一个图片的引用，并把它返回
	            */
	          Bitmap bmp = BitmapFactory.decodeStream(fis);
	          // Uses usingCtx resources, so Prepare must have set usingCtx first;
	          // try-with-resources closes the stream on every path.
	          return bmp == null ? null : new BitmapDrawable(usingCtx.getResources(), bmp);
	     } catch (Exception e) {
	          e.printStackTrace();
	    		return null;
	     }
	 }

	
    /**
     * Starts the loop at a random tip index in [0, count), e.g. 0 to 4 for 5 tips, or 0 when there
     * are none.
     */
    public void Start() {
    	bStarted = true;
    	int nTotalResCount = szResString.size();
    	curTipsIdx = (int) (Math.random() * nTotalResCount);
    	lastRefBackTime = System.currentTimeMillis();
    	StartUpdateTips();
    }

    /**
     * Only clears the flag; the pending tick sees it and stops reposting.
     */
    public void Stop() {
    	bStarted = false;
    }
}
