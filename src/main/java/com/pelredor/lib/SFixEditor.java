/*
 * Edit field for SVKeyboard that intercepts the back key before the input method sees it, so
 * releasing back closes the soft keyboard and also dismisses the bound SVKeyboard.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SFixEditor extends EditText 

{
	/**
	 * Must be called before the user presses back, because the key handler dereferences parent.
	 */
	public void bind(SVKeyboard daddy)
	{
		parent = daddy;
	}
	public SVKeyboard parent;
	public SFixEditor(Context context) {
		super(context);
	}

	public SFixEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SFixEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override  
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {  


	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	       // the key-down is swallowed; the keyboard closes on the following event
	       if(event.getAction() != KeyEvent.ACTION_DOWN) 
	       {

	    	   // Errors from hiding the IME or from refocusing the current activity's decor view
	    	   // are ignored, so parent.dismiss() still runs.
	    	   try {
	   	           InputMethodManager imm = (InputMethodManager)  
	   	            		  getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	   	           imm.hideSoftInputFromWindow(getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
		           Activity cur = SUtility.gCurActivity;
		           cur.getWindow().getDecorView().requestFocus();
	    	   }
	    	   catch (Exception e)
	    	   {
	    		   
	    	   }
	    	   catch (Error r)
	    	   {
	    		   
	    	   }
	           parent.dismiss();
	           return true;  
	       }  
	  
	        return true;  
	    }
	    return super.onKeyPreIme(keyCode, event);  
	}
}
