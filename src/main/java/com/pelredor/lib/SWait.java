/*
 * Shows a full-screen waiting dialog with a backdrop area, caption, progress bar and notice text,
 * and runs an STinyGame slideshow inside the backdrop. onCreate inflates the layout and creates
 * the STinyGame. On the first window focus, onWindowFocusChanged fits a 1280x720-shaped box
 * centred on the screen and lays the text and bars along its bottom. It then stores the caption
 * and notice views in SUtility and prepares and starts the slideshow. setTxtP animates the bar on
 * the slideshow's handler, onStop stops the slideshow, and configureForBlank hides everything and
 * makes the focus step skip.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakaogames.lmzgplay.R;

class SWait extends Dialog {

	/**
	 * Set after the first focus layout so later focus gains do not lay out or start the slideshow
	 * again.
	 */
	public boolean bUIPrepared = false;
    /**
     * Set by configureForBlank; while true, onWindowFocusChanged does no layout and never starts
     * the slideshow.
     */
    public boolean  bForBlank = false;
    private STinyGame shower;
    /**
     * The last runnable passed to regRunable; its pending posts are removed from the slideshow
     * handler when it is replaced.
     */
    private Runnable curRunable;
    /**
     * Reference size whose aspect ratio the backdrop keeps on every screen.
     */
    public int SAT_BACK_WIDTH = 1280;
    public int SAT_BACK_HEIGHT = 720;
    public int SAT_DEFAULT_WAITTIME = 1000;
    public int SAT_MAX_WAITTIME = 3600000;
    
    public SWait(Activity activity_)
	{
		super(activity_, R.style.Translucent_NoTitle);
        this.setOwnerActivity(activity_);
	}
    
    /**
     * Returns its argument. Removal only happens when both the old runnable and the slideshow
     * exist.
     */
    public Runnable regRunable(Runnable aimRunable)
    {
        if(curRunable != null && shower != null && shower != null)
        {
            shower.hMainHandler.removeCallbacks(curRunable);
        }
        curRunable = aimRunable;
        return curRunable;
    }
    
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
	        // Software layers are forced on the decor view, main frame and progress bar on API 11
	        // and up. A failure on the decor view is printed and setup continues.
	        super.onCreate(savedInstanceState);
            try{
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            try {
                View decorView = getWindow().getDecorView();
                if (decorView != null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        decorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            catch(Error e){
                e.printStackTrace();
            }

	        setContentView(R.layout.wait);

            View t = findViewById(R.id.mainframe);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                t.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            ProgressBar processBar = (ProgressBar) findViewById(R.id.n_process);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                processBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            RelativeLayout showLayout = (RelativeLayout) findViewById(R.id.n_show);
            if (showLayout != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    showLayout.setAlpha(1.0f);
                } else {
                    showLayout.setVisibility(View.VISIBLE);
                }
            }

            // The slideshow and volume stream are set up once per dialog instance, even if
            // onCreate runs again.
            if (shower == null) {
				shower= new STinyGame();
                this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
            }
            catch(Exception e){
                e.printStackTrace();
            }
            catch(Error e){
                e.printStackTrace();
            }

 	 
	 }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is swallowed; repeats from a held key go to Dialog's default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            return true; // swallow the back key
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if(bForBlank)
        {
            return;
        }

        // Layout waits for the first focus because the screen size and the measured sizes of the
        // children are needed.
        if(hasFocus && !bUIPrepared)
        {
            final View t = findViewById(R.id.mainframe);

            WindowManager wm = (WindowManager) (SUtility.gCurActivity.getSystemService(Context.WINDOW_SERVICE));
            final DisplayMetrics dm = SUtility.gCurActivity.getApplicationContext().getResources().getDisplayMetrics();

            int nScreenX = dm.widthPixels;
            int nScreenY = dm.heightPixels;

            SUtility.chgViewWidth(t, nScreenX);
            SUtility.chgViewHight(t, nScreenY);
            // measure(0,0) measures with UNSPECIFIED specs, so children get their content sizes;
            // the measured heights and widths read below come from this pass.
            t.measure(0,0); 

            final View	pShow = findViewById(R.id.n_show);

            // fit the backdrop area into the screen, keeping its aspect ratio
            int	nIndexX=0;
            int	nIndexY=0;
            int	nShowWidth=0;
            int	nShowHeight=0;
            float	fSourceProportion =  (float)nScreenX/(float)nScreenY;
            float	fDestProportion = (float)SAT_BACK_WIDTH/(float)SAT_BACK_HEIGHT;
            // Wider screens fit by height, narrower by width. Example: 2400x1080 gives 1920x1080
            // at x 240; 1280x1024 gives 1280x720 at y 152.
            if( fSourceProportion>=fDestProportion ) {
                nShowWidth = (SAT_BACK_WIDTH*nScreenY)/SAT_BACK_HEIGHT;
                nShowHeight = nScreenY;
                nIndexX = (nScreenX-nShowWidth);
                nIndexX    = nIndexX/2;
            }
            else{
                nShowWidth  = nScreenX;
                nShowHeight = (SAT_BACK_HEIGHT*nShowWidth)/SAT_BACK_WIDTH;
                nIndexY = nScreenY-nShowHeight;
                nIndexY =    nIndexY/2;
            }
            SUtility.chgViewWidth(pShow, nShowWidth);
            SUtility.chgViewHight(pShow, nShowHeight);
            pShow.measure(0,0);
            SUtility.chgViewRXY(pShow, nIndexX, nIndexY);

            Log.d("SOG", String.format("nShowWidth:%d nShowHeight:%d SceenX:%d SceenY:%d ShowDX:%d ShowDY:%d",
                    nShowWidth, nShowHeight, nScreenX, nScreenY, nIndexX, nIndexY));

            int	nSmallPrgWidth = 0;
            View pSmallProgree = findViewById(R.id.n_smallprogress);
            nSmallPrgWidth = pSmallProgree.getMeasuredWidth();
            // The int is scaled by 1.5 and truncated (41 becomes 61). It serves as the left and
            // right margin for caption, bar and notice.
            nSmallPrgWidth *= (3.0/2);

            {

            	{
                View pd = findViewById(R.id.n_commentTxt);
                SUtility.gCommentView = (TextView)pd;
                int	nCommentTxtHeight = 0;
                nCommentTxtHeight = pd.getMeasuredHeight();

                int	nTxtPosPre = nShowHeight;
                // The caption top sits at 552/575 of the backdrop height, so 1080 gives 1036. If
                // less than the caption's height remains below that, it is raised to end at the
                // bottom edge.
                nTxtPosPre = (nTxtPosPre * 552) / 575;
                int	nCommonTxtPosX = 0;
                nCommonTxtPosX = nSmallPrgWidth;
                if( nShowHeight - nTxtPosPre < nCommentTxtHeight){
                    nTxtPosPre = nShowHeight-nCommentTxtHeight;
                }

                // Backdrop width minus the side margin on both sides; the small progress view is
                // then placed just right of this span.
                int nCommentWidth = (nShowWidth-nCommonTxtPosX*2);
                SUtility.chgViewWidth(pd, nCommentWidth);
                SUtility.chgViewRXY(pd, nIndexX+nCommonTxtPosX, nIndexY + nTxtPosPre);
                Log.d("SOG", String.format("pCommentTxt nTxtPosPre:%d nCommonTxtPosX:%d", nTxtPosPre, nCommonTxtPosX));

                int	nCommentTxtProgressHeight = 0;
            	pd = findViewById(R.id.n_process);
                nCommentTxtProgressHeight = pd.getMeasuredHeight();
                // The bar row is one caption height above the caption. nCommentTxtHeight now takes
                // the bar's height, so the notice sits one bar height above the bar.
                nTxtPosPre = nTxtPosPre - nCommentTxtHeight;
                {
                    nCommentTxtHeight = nCommentTxtProgressHeight;
                }
                int nProginessWidth = (nShowWidth-nCommonTxtPosX*2);
            	SUtility.chgViewWidth(pd, nProginessWidth);
            	SUtility.chgViewRXY(pd, nIndexX + nCommonTxtPosX, nIndexY + nTxtPosPre);


                View pe = (TextView) findViewById(R.id.n_mainTxt);
                if (pe != null) {
                    pe.setVisibility(View.INVISIBLE);
                }
                // The caption and notice views are kept in SUtility's static fields, and
                // bStopDetail is cleared.
                SUtility.gNoticeView = (TextView) pe;
                SUtility.bStopDetail = false;
                if (SUtility.gNoticeView.getVisibility() == View.INVISIBLE) {
                    SUtility.gNoticeView.setVisibility(View.VISIBLE);
                }

                SUtility.gNoticeView.setText(SUtility.gCurActivity.getApplicationContext().getString(R.string.update_launchgame));

            	int	nProgressX = nSmallPrgWidth;
            	
                SUtility.chgViewRXY(pSmallProgree, nIndexX + nCommonTxtPosX + nCommentWidth, nIndexY + nTxtPosPre);

                {
                    pe = (TextView)findViewById(R.id.n_mainTxt);
                    nProginessWidth = (nShowWidth-nCommonTxtPosX*2);
                	SUtility.chgViewWidth(pe, nProginessWidth);
                	SUtility.chgViewRXY(pe, nIndexX + nCommonTxtPosX, nIndexY + nTxtPosPre - nCommentTxtHeight);
                }
            	int	nProcesssY        = nTxtPosPre;
            	int	nProgressWidth    = nProginessWidth;

                Log.d("SOG",
                        String.format("progressX:%d nProcesssY:%d nProgressWidth:%d nSmallPrgWidth:%d", nProgressX, nProcesssY, nProgressWidth, nSmallPrgWidth));
            }
            }

			// The slideshow runs inside the backdrop layout with the caption view. bUIPrepared
			// stops it from being prepared again.
			shower.Prepare(getContext(), getWindow(), (RelativeLayout)findViewById(R.id.n_show),(TextView)findViewById(R.id.n_commentTxt));
			shower.Start();
			bUIPrepared = true;		
		}

     	
    }

	 /**
	  * Each view is null-checked before it is hidden. Called before the first focus, it also keeps
	  * the slideshow from starting.
	  */
	 public	void	configureForBlank(){
	    	try{
	    	bForBlank = true;
            TextView	pe = (TextView)findViewById(R.id.textView);
            if (pe != null) {
                pe.setVisibility(View.INVISIBLE);
            }

	    	pe = (TextView)findViewById(R.id.n_mainTxt);
	    	if (pe != null) {
	    		pe.setVisibility(View.INVISIBLE);
	    	}

            ProgressBar pf = (ProgressBar)findViewById(R.id.progressBar);
            if (pf != null) {
                pf.setVisibility(View.INVISIBLE);
            }
	    	pf = (ProgressBar)findViewById(R.id.n_process);
	    	if (pf != null) {
	    		pf.setVisibility(View.INVISIBLE);
	    	}
	    	RelativeLayout pg = (RelativeLayout)findViewById(R.id.n_show);
	    	if (pg != null) {
	    		pg.setVisibility(View.INVISIBLE);
	    	}
	    	}
	    	catch (Exception e){
	    		e.printStackTrace();
	    	}
	    	catch(Error e){
	    		e.printStackTrace();
	    	}
	    }
	 
	 /** Dismissing the dialog stops its slideshow. */
	 @Override
	 protected void onStop() {
		 super.onStop();
		 if (shower != null) {
			 shower.Stop();
		 }
	 }

	 /**
	  * Targets below the current value are ignored, and nothing is posted without the slideshow
	  * handler. Each 100 ms step jumps half the gap when more than 35 remain, else adds 1: from 0
	  * to 100 it goes 50, 75, then 76, 77 and on to 100.
	  */
	 public void	setTxtP(final int nDestP){
		 try{
		ProgressBar pd;
		 pd = (ProgressBar) findViewById(R.id.n_process);
		 if( nDestP < pd.getProgress() ){
		 	return;	
		 }
		 if (shower!=null && shower.hMainHandler != null) {
			 // step the progress bar towards nDestP every 100 ms
			 Runnable run_ = new Runnable() {
				 public void run() {
				 	try {
				 		// The chain ends once the current activity, cast to SNativeActivity, has
				 		// no vWait.
				 		if ((((SNativeActivity) SUtility.gCurActivity)).vWait == null) {
				 			return;
				 		}
				 		ProgressBar pd;
				 		pd = (ProgressBar) findViewById(R.id.n_process);
				 		int nPrePrg = pd.getProgress();
				 		// Several chains can run at once. Each one stops when the bar reaches its
				 		// own target.
				 		if (nPrePrg >= nDestP) {
				 			return;
				 		}
				 		int nCurSet = 0;
				 		if (nDestP - nPrePrg > 35) {
				 			nCurSet = (nDestP + nPrePrg) / 2;
				 		} else {
				 			nCurSet = nPrePrg + 1;
				 		}

				 		// Caps the step at the bar's top value of 100.
				 		if (nCurSet > 100) {
				 			if (nCurSet == 100) {
				 				return;
				 			}
				 			nCurSet = 100;
				 		}
				 		pd.setVisibility(View.VISIBLE);
				 		pd.setProgress(nCurSet);
				 		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pd.getLayoutParams();
				 		int nPosX = lp.leftMargin;
				 		int nProgressWidth = pd.getMeasuredWidth();
				 		// Reposts itself only while this step is still below the target.
				 		if( nCurSet < nDestP )
				 			shower.hMainHandler.postDelayed(this, 100);
				 	} catch (Exception e) {
				 		e.printStackTrace();
				 	} catch (Error e) {
				 		e.printStackTrace();
				 	}
				 }
			 };

			 shower.hMainHandler.postDelayed(run_, 100);
		}
		 }
		 catch (Exception e){
		 	e.printStackTrace();
		 }
		 catch(Error e){
		 	e.printStackTrace();
		 }
	 }
 
}
