/*
 * VideoView whose measured size comes only from the parent's measure specs.
 */
package com.pelredor.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SVedioView extends VideoView{
    private int mVideoWidth;
    private int mVideoHeight;
    
    public SVedioView(Context context) {
       super(context);
    }

    public SVedioView(Context context, AttributeSet attrs) {
       super(context, attrs);
    }

    public SVedioView(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
    }
    /**
     * Both sizes stay 0, so getDefaultSize gives the spec size under EXACTLY or AT_MOST and 0
     * under UNSPECIFIED; the video may stretch.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    	int width = getDefaultSize(this.mVideoWidth, widthMeasureSpec);
    	int height = getDefaultSize(this.mVideoHeight, heightMeasureSpec);
    	setMeasuredDimension(width, height);
    }
}
