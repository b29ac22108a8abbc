/*
 * Image view that attaches a click listener to itself when constructed; each click looks up the
 * STinyGame singleton.
 */
package com.pelredor.lib;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

class SHoneySounder extends ImageView {
	
	public SHoneySounder(Context context, Handler curhandler , int nType)
	{
		super(context);
		
		OnClickListener listener =  new OnClickListener() {
			public void onClick(View v){
				STinyGame  game = STinyGame.singleton;
			}
		};
		setOnClickListener(listener);
	}
}
