/*
 * Plays a video full screen in a dialog and ends it through triggerCallback, which runs rCallback
 * and dismisses the dialog. onCreate loads the layout, points the SVedioView at szPath and starts
 * playback 50 ms later. Completion and errors both lead to triggerCallback, and onPrepared mutes
 * the player when usersetting.ini has Music/Silent set to 1. enableJump shows the skip marker and
 * turns a click on the main layout into pause, rUserStopCallback, then triggerCallback. bStoped is
 * the shared flag that stops a second run of triggerCallback, the click handler and suspend.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.kakaogames.lmzgplay.R;

import java.io.File;

public class SVedioScreen extends Dialog {

    MediaPlayer pMedia;

    SVedioView  pVideo;

    /**
     * Set by triggerCallback; once true, triggerCallback, the skip click and suspend all return
     * early.
     */
    boolean bStoped = false;
    /**
     * Set the first time enableJump's runnable runs, so repeated enableJump calls install the
     * click listener only once.
     */
    boolean bCanUserStop = false;

    Activity ctx;

    /**
     * Posted to the current activity's UI thread each time triggerCallback gets past the bStoped
     * check; may be null.
     */
    Runnable   rCallback;

    /**
     * Run only on a user skip, posted before triggerCallback posts rCallback; may be null.
     */
    Runnable   rUserStopCallback;

    String szPath;

    public SVedioScreen(Activity _ctx,Runnable _rCallback,String _szPath,Runnable _rUserStopCallback) {
        super(_ctx, R.style.Translucent_NoTitle);
        szPath = _szPath;
        ctx = _ctx;
        rCallback = _rCallback;
        rUserStopCallback = _rUserStopCallback;
        this.setOwnerActivity(_ctx);
    }

    /**
     * bStoped is set after both posts but before either runs, so a second call in the same UI turn
     * returns early. new Handler() binds to the calling thread's looper, so the caller needs one,
     * such as the UI thread.
     */
    public void triggerCallback() {
        if (bStoped) {
            return;
        }
        if (rCallback != null) {
            SUtility.gCurActivity.runOnUiThread(rCallback);
        }

        final SVedioScreen self = this;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (pVideo != null) {
                    pVideo.setVisibility(View.INVISIBLE);
                }
                self.dismiss();
            }
        }, 100);
        bStoped = true;
    }

    /**
     * Hops to the UI thread because it touches views. Removing the marker and adding it back with
     * its own layout params puts it last among vediomain's children, so it draws above the video.
     */
    public void enableJump() {
        SUtility.gCurActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if (bCanUserStop == true) {
                    return;
                }
                bCanUserStop = true;
                if (bCanUserStop == true) {
                    View pDate = findViewById(R.id.longclick);
                    if (pDate != null) {
                        pDate.setVisibility(View.VISIBLE);
                        RelativeLayout pu = (RelativeLayout)findViewById(R.id.vediomain);
                        RelativeLayout.LayoutParams pLayout = (RelativeLayout.LayoutParams)pDate.getLayoutParams();
                        pu.removeView(pDate);
                        pu.addView(pDate, pLayout);
                        pu.postInvalidate();
                    }

                    bEnableLongTouch = true;
                    (findViewById(R.id.vediomain)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bEnableLongTouch == false) {
                                return;
                            }

                            if (bStoped) {
                                return;
                            }

                            // Pausing first freezes the picture during the 100 ms before
                            // triggerCallback's dismiss runs.
                            if (pVideo != null) {
                                pVideo.pause();
                            }
                            if (rUserStopCallback != null) {
                                SUtility.gCurActivity.runOnUiThread(rUserStopCallback);
                            }

                            triggerCallback();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        // Any Exception or Error from layout or video setup goes to handelError, so the dialog
        // still ends and rCallback still runs.
        super.onCreate(bundle);
        try {
            // Volume keys adjust the music stream while this dialog has focus.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }

        try {
            // requestWindowFeature has to come before setContentView; Android throws if it is
            // called after content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.vedio);
            pVideo = (SVedioView)findViewById(R.id.VedioView);


            String szFilePath = szPath;
            Log.d("SOG", String.format("Vediopath:%s",szFilePath));
            pVideo.setVideoURI(Uri.parse(szFilePath));
            pVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    triggerCallback();
                }
            });
            pVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    Log.d("SOG", String.format("vedio play failed"));
                    handelError();
                    return true;
                }
            });
            pVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Stays 0 when the file, key or number is missing or bad, because every
                    // exception here is swallowed, so sound stays on.
                    int bSilent = 0;
                    try {
                        String sysPath = SUtility.getDataPath() + File.separator + "usersetting.ini";
                        File file = new File(sysPath);
                        if (file.exists())
                        {
                            SIniReader rd = new SIniReader(sysPath, "CP949");
                            String sz = rd.getValue("Music","Silent");
                            bSilent = Integer.parseInt(sz);
                            try{
                                Log.d("DBM", String.format("Silent=%d", bSilent));
                            }
                            catch(Exception e){
                            }
                            catch(Error e){
                            }
                        }
                    }
                    catch (Exception e){
                    }
                    catch(Error e){
                    }

                    // Only the exact value 1 mutes; zero volume on both channels silences without
                    // stopping playback.
                    if( bSilent == 1 ){
                        player.setVolume(0.0f, 0.0f);
                    }
                    player.start();
                }
            });
            // Kept hidden until enableJump makes it visible.
            View pDate = findViewById(R.id.longclick);
            if (pDate != null) {
                pDate.setVisibility(View.INVISIBLE);
            }

            enableClassLader();
            // Posted on this thread's looper; onPrepared also calls player.start once the media is
            // ready.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    pVideo.start();
                }
            }, 50);

            pVideo.requestFocus();
        }
        catch (Exception e) {
            e.printStackTrace();
            handelError();
        }
        catch(Error e){
            e.printStackTrace();
            handelError();
        }
    }

    /**
     * Opens gamesettings.ini from the data path with an SIniReader; any Error or Exception is
     * printed and onCreate carries on.
     */
    public	void	enableClassLader(){
        try {
            String sysPath = SUtility.getDataPath() + File.separator + "gamesettings.ini";
            SIniReader rd = new SIniReader(sysPath, "CP949");
        }
        catch(Error e){
            e.printStackTrace();
        }

        catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Errors end playback the same way completion does.
     */
    public void handelError()
    {
        triggerCallback();
    }

    /**
     * Treats suspension as the end of playback; does nothing once stopped or before onCreate has
     * set pVideo.
     */
    public void	suspend(){
        if (!bStoped && pVideo != null) {
            pVideo.pause();
            triggerCallback();
        }
    }
    public void	resume(){

    }

    /**
     * Gate for the skip click listener; only enableJump sets it.
     */
    boolean bEnableLongTouch = false;

    /**
     * Back is ignored, so the dialog closes only through triggerCallback.
     */
    @Override
    public void onBackPressed() {
        return;
    }

}
