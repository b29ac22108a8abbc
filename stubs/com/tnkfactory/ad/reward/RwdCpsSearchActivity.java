/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The shopping search page: no ads to search. */
public class RwdCpsSearchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView empty = new TextView(this);
        empty.setText("No ads");
        setContentView(empty);
    }
}
