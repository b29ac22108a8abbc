/*
 * Builds a blocking dialog that offers to open the app's permission settings; either button
 * finishes the calling activity.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevel.helper.permissions.XXPermissions;

public class DialogUtils {

    public static  void createDialog(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout, the style and the view ids are looked up by name at runtime, so
        // dialog_layout, the Dialog style, dialog_set and dialog_cancel must exist in the app
        // package.
        View view = inflater.inflate(activity.getResources().getIdentifier("dialog_layout", "layout", activity.getPackageName()), null);

        Dialog dialog = new Dialog(activity, activity.getResources().getIdentifier("Dialog", "style", activity.getPackageName()));
        // The width is half the screen, for example 540 px on a 1080 px wide display, and the
        // height wraps the content.
        dialog.addContentView(view,new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView settingsBtn = view.findViewById(activity.getResources().getIdentifier("dialog_set", "id", activity.getPackageName()));
        TextView cancelBtn = view.findViewById(activity.getResources().getIdentifier("dialog_cancel", "id", activity.getPackageName()));
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission settings are opened before the activity finishes; Cancel finishes
                // it without opening them.
                XXPermissions.gotoPermissionSettings(activity);
                activity.finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        dialog.setContentView(view);
        // Neither Back nor a touch outside closes the dialog, so the user has to pick one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
