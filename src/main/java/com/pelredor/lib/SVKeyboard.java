/*
 * Dialog that edits text for the host through a static buffer. onCreate binds the SFixEditor and
 * the done button; onStart copies curVKString into the editor and opens the soft keyboard;
 * triggerDone writes the edited text back to curVKString before calling SUtility.triggerInput.
 * curVKMask picks the input type each time the keyboard opens, and dismissing the dialog hides the
 * soft keyboard.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.kakaogames.lmzgplay.R;

class SVKeyboard extends Dialog {

	/**
	 * Bit flags read on every onStart to choose the input type.
	 */
	public static int curVKMask = 0;
	public static int curVKCursor = 0;
	/**
	 * Text exchanged with the host: it seeds the editor in onStart and receives the result in
	 * triggerDone.
	 */
	public static String curVKString = "";
	

	SFixEditor editText;
	
	 public SVKeyboard(Activity owner)
	  { 
		  super(owner, R.style.Translucent_NoTitle_NORMAL);
		  setOwnerActivity(owner);

	  }	 
	 

	 /**
	  * Handles only IME_ACTION_DONE; returning false for other actions leaves them to default
	  * handling.
	  */
	 TextView.OnEditorActionListener editHandler = new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ok = true;
				if (actionId == EditorInfo.IME_ACTION_DONE) 
				{			
					triggerDone();
				}
				else
				{
					ok = false;
				}

				return ok;
			}
			
	};

	/**
	 * Stores the text before calling SUtility.triggerInput, so the new value is already in
	 * curVKString by then.
	 */
	public void triggerDone()
	{
		try
		{

			curVKString = editText.getText().toString();
					

			SUtility.triggerInput();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
	}
		
	@Override  
	protected void onStart(){ 
		
		super.onStart();
		

		
		// onCreate has assigned editText by this point, since Dialog calls onCreate before
		// onStart.
		editText.setText(curVKString);
	    
		
		
		 // The 200 ms delay lets the dialog's window appear before focus and the soft keyboard are
		 // requested.
		 new Handler().postDelayed(new Runnable() {  
	          public void run() {  
	            
	        	  try
	        	  {
	        		  editText.requestFocus();
	                 InputMethodManager keyboard = (InputMethodManager)  
	                		 editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	                 keyboard.showSoftInput(editText, 0);  
	        	  
	        	  
		              editText.setCursorVisible(true);  
		              
		              int nLegal = 1;
	
		              // mask bit 2: numeric input only
		              if((curVKMask & 2) != 0)
		              {
		            	  nLegal = 2;
		              }
		              
		              
		              int nCapMask = 0;
		             
		              // mask bit 4: obscured (password) input
		              if((curVKMask & 4) != 0)
		              {
		            	  nCapMask = (nLegal == 2) ? 0x10 : 0x80;
		              }
		              
		            	  
		              // InputType codes: 1 is text, 2 is number; the password variation is 0x80
		              // for text and 0x10 for numbers. Mask 4 alone gives 0x81, mask 2|4 gives 0x12.
		              editText.setInputType(nCapMask + nLegal );
		              
		              getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		              
		              editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		              
	        		  // Puts the cursor at the end of the text set in onStart.
	        		  editText.setSelection(curVKString.length());
	        	  }
	        	  catch(Exception e)
	        	  {
	        		  e.printStackTrace();
	        	  }
	          		catch (Error e) {
	          			e.printStackTrace();
	          		}
	           }  
	       }, 200);  
		
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		
		
		try
		{
			setContentView(R.layout.vkeyboard);
			
			// This local shadows the field; the assignment below is what onStart and the dismiss
			// listener use.
			SFixEditor editText = (SFixEditor) findViewById(R.id.editText);
			this.editText = editText;
			 
			editText.setOnEditorActionListener(editHandler);
			editText.bind(this);

			
			
			
	        // Content behind the dialog is not dimmed.
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
	      

			
			Button doneButton = (Button)findViewById(R.id.button);
			
			
			doneButton.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					
					triggerDone();
					
				}
			});
			
   		    // Hides the soft keyboard on dismissal, using the editor's window token.
   		    setOnDismissListener(new DialogInterface.OnDismissListener()
   		    {
   		      public void onDismiss(DialogInterface dialog)
   		      {
   		    	InputMethodManager keyboard = (InputMethodManager)
   		    			SVKeyboard.this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
   		    	keyboard.hideSoftInputFromWindow(SVKeyboard.this.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
   		      }
   		    });
	

   		    
		        
		}
		catch(Exception e)
		{
		}
		catch (Error e) {
			e.printStackTrace();
		}
		
		
		
	}


}
