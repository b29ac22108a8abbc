/*
 * Combo counter overlay: init adds a horizontal LinearLayout to the given RelativeLayout and loads
 * a hit label plus ten digit images from the data path, and triggerHit fills the row with the
 * digits of a number followed by the label. Each trigger shows the row, shakes each digit, and
 * schedules a two-step hide on the shared Handler: a 400 ms fade after 1500 ms, then invisibility
 * 1000 ms later. Only one pending runnable is kept in curRunable, so a new hit restarts the timer.
 */
package com.pelredor.lib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kakaogames.lmzgplay.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;

class SHitView {
	public float scale;
	Runnable curRunable = null;
	Drawable[] vDigit;
	public LinearLayout ll; 
	public Handler hitCtrol;
	Context curCxt;
	Window curWin;
	RelativeLayout parent;
	ImageView vHitTxt;
	public float fTotalScale = 1.5f;
	public float fDigitScale = 2.5f;
	public void init(Context win, Window curwin, Handler hitctrol, RelativeLayout FatherLayout, float fBaseScale)
	{
		parent = FatherLayout;
		ll = new  LinearLayout(win);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		parent.addView(ll);
		hitCtrol = hitctrol;
		curCxt = win;
		curWin = curwin;
		//如果这个有1.3的话。那么是1.3*1。5了
		scale = fTotalScale * fBaseScale;
		BitmapDrawable db = getLoacalBitmap(
				 SUtility.getDataPath() 
	                + File.separator + "resbase" + File.separator +  "hit.png");
		int w =0;
		int h = 0;
		if (db != null)
		{
			ImageView TestIMG = new ImageView(curCxt);
			TestIMG.setImageDrawable(db);

			int width = TestIMG.getDrawable().getIntrinsicWidth();
			int height = TestIMG.getDrawable().getIntrinsicHeight();	
			w = (int) (width * fBaseScale);
			h = (int) (height * fBaseScale);
			TestIMG.setScaleType(ImageView.ScaleType.MATRIX);   //required
			Matrix mMatrix = new Matrix();
			mMatrix.setScale(fBaseScale, fBaseScale);
			TestIMG.setImageMatrix(mMatrix);
			TestIMG.setMinimumWidth(w);
			TestIMG.setMinimumHeight( h);
			// The label view is created once here and reused by every triggerHit.
			vHitTxt = TestIMG;			
		}
		
		w = w + 0;
		h = h > 0 ? h : 0;
		
		// Index i holds the image for digit i, so a digit value can index this array directly.
		vDigit = new Drawable[10];
		for (int i = 0; i < 10; ++i)
		{
			BitmapDrawable tdb = getLoacalBitmap(
					SUtility.getDataPath() 
		                  + File.separator + "resbase" + File.separator +  "digit"
		           + File.separator + String.format("n_%d.png", i));
			vDigit[i] = tdb;
		}
		
		int cw;
		// The minimum width leaves room for the label plus three digits; for example, a 40 px
		// label at base scale 1 with 20 px digits gives cw = 40 + 20 * 3 * 1 * 2.5 = 190.
		cw = (int) (w + vDigit[0].getIntrinsicWidth() * 3 * fBaseScale * fDigitScale);
		// The row height becomes the taller of the scaled label and a digit scaled by fBaseScale *
		// fDigitScale.
		if (vDigit[0].getIntrinsicHeight() * fBaseScale * fDigitScale > h)
		{
			h = (int) (vDigit[0].getIntrinsicHeight() * fBaseScale * fDigitScale);
		}
		ll.setMinimumWidth(cw);
		ll.setMinimumHeight(h);
		Log.d("LenerLayoutParams", String.format("MinWidth:%d MinHight:%d", cw, h));
	}

	public void hide()
	{
		ll.setVisibility(View.INVISIBLE);
		// Removing the children also detaches the shared label view.
		ll.removeAllViews();		
	}

	public void triggerHit(int nHit)
	{
		ViewGroup.LayoutParams lp = ll.getLayoutParams();
		// Reassigning the same params requests a new layout pass.
		ll.setLayoutParams(lp);
		ll.setVisibility(View.VISIBLE);
		// Clearing first is needed because vHitTxt is a single shared view, which must be detached
		// before it can be added again.
		ll.removeAllViews();
		
		List<ImageView> ImgList = new LinkedList<ImageView>();
		//拆数
		if (vHitTxt != null)
			ImgList.add(vHitTxt);
		// Digits are taken least significant first; for nHit = 123 the list becomes label, 3, 2,
		// 1, and for 0 it holds only the label.
		while(nHit != 0)
		{
			int cdn = nHit % 10;
			ImageView TestIMG = new ImageView(curCxt);
			TestIMG.setImageDrawable(vDigit[cdn]);
			int width = TestIMG.getDrawable().getIntrinsicWidth();
			int height = TestIMG.getDrawable().getIntrinsicHeight();

			// Digits are drawn at fTotalScale * fBaseScale * fDigitScale, which is 1.5 * 1 * 2.5 =
			// 3.75 at base scale 1.
			float tfScaledScale = scale * fDigitScale;
			TestIMG.setScaleType(ImageView.ScaleType.MATRIX);   //required
			Matrix mMatrix = new Matrix();
			mMatrix.setScale(scale * fDigitScale, scale * fDigitScale);
			TestIMG.setImageMatrix(mMatrix);

			TestIMG.setMinimumWidth((int) (width * tfScaledScale));
			TestIMG.setMinimumHeight((int) (height * tfScaledScale));

			ImgList.add(TestIMG);
			
			TestIMG.startAnimation(
					AnimationUtils.loadAnimation(curCxt, R.anim.shake));

			nHit = nHit / 10;
		}

		// Adding in reverse puts the digits most significant first with the label last, for
		// example 1, 2, 3, label.
		for (int i = ImgList.size() - 1; i >= 0; --i)
		{
			ImageView cCur = ImgList.get(i);
			ll.addView(cCur);
		}
		// A 1 ms alpha animation to 1 with fill-after overrides the fill-after 0 left by the
		// previous fade.
		if (SUtility.getAPILevel() > 11)
		{
			AlphaAnimation alp = new AlphaAnimation(ll.getAlpha(), 1.0f);
			alp.setDuration(1);
			alp.setFillEnabled(true);
			alp.setFillAfter(true);
			ll.startAnimation(alp);			
		}
		else
		{
			ll.setVisibility(View.VISIBLE);
		}
		
		ll.setVisibility(View.VISIBLE);
		
		// Cancels the pending fade or hide from the previous hit, so the new count stays visible
		// for the full 1500 ms.
		if (curRunable != null)
		{
			hitCtrol.removeCallbacks(curRunable);
		}
		curRunable = new Runnable(){
			public void run()
			{

				if (SUtility.getAPILevel() > 11)
				{
					AlphaAnimation alp = new AlphaAnimation(1.0f , 0.0f);
					alp.setFillEnabled(true);
					alp.setFillAfter(true);
					alp.setDuration(400);
					ll.startAnimation(alp);
				}
				if (curRunable != null)
				{
					hitCtrol.removeCallbacks(curRunable);
				}
				// The fade runnable replaces itself with the hide step, so a later triggerHit
				// cancels whichever of the two is still pending.
				curRunable = new Runnable() {
					public void run()
					{
						ll.setVisibility(View.INVISIBLE);
					}
				};
				hitCtrol.postDelayed(curRunable, 1000);
			}
		};
		hitCtrol.postDelayed(curRunable, 1500);
	}

	/**
	 * Returns null, after printing the exception, when the file cannot be opened or decoded.
	 */
	public BitmapDrawable getLoacalBitmap(String url) {
		try (FileInputStream fis = new FileInputStream(url)) {
			return new BitmapDrawable(curCxt.getResources(),BitmapFactory.decodeStream(fis));
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
