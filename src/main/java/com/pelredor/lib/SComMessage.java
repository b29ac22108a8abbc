/*
 * Builds an OK/cancel alert and records which button was pressed in a static volatile field that
 * waitSel polls; getShowableContex picks a live activity to show the alert from.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SComMessage {
	//无意义
	public static int SAT_COMMSG_SEL_NULL = -1;
	//选择了确定
	public static int SAT_COMMSG_SEL_OK = 1;
	//选择了取消
	public static int SAT_COMMSG_SEL_CANCEL = 0;
	//当前选择的结果
	protected static volatile int selresult;
	
	/**
	 * Returns the parent activity when it exists and is not finishing, and otherwise the activity
	 * itself; returns null if the activity is null, is finishing, or any call throws.
	 */
	public static Context getShowableContex(Activity curParent)
	{
		try 
		{
			if (curParent == null) return null;
			if (curParent.isFinishing()) return null ;
			if (curParent.getParent() != null 
					&& !curParent.getParent().isFinishing())
			{
				return curParent.getParent();
			}
			return curParent;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} catch (Error e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	static public  AlertDialog.Builder showComMessage(Context parent,
			int okBtnName,
			int cancleBtnName, int title, String message, final boolean bAcept){
		
		selresult = SAT_COMMSG_SEL_NULL;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		builder.setTitle( title);
		builder.setMessage( message);
		builder.setPositiveButton( okBtnName, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				selresult = SAT_COMMSG_SEL_OK;
				dialog.dismiss();
				// When bAcept is set, pressing OK ends the whole app process right after
				// dismissing the dialog.
				if (bAcept)
				{
					android.os.Process.killProcess(android.os.Process.myPid());					
				}
			}
		});
		
		// Resource ids are positive, so passing 0 or less leaves the dialog with only the OK
		// button.
		if (cancleBtnName > 0)
		{				
			builder.setNegativeButton(cancleBtnName, new  DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					selresult = SAT_COMMSG_SEL_CANCEL;
					dialog.dismiss();
				}
			});
		}

		return builder;
	}
	/**
	 * Spins with Thread.yield until a button handler changes selresult from SAT_COMMSG_SEL_NULL;
	 * showComMessage must have reset it first.
	 */
	static public  void waitSel()
	{
		while (selresult == SAT_COMMSG_SEL_NULL)
		{
			Thread.yield();
		}
	}

}
