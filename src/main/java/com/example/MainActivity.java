/*
 * Runs the DESedeCoder round-trip check once on the main thread during onCreate, then 10000 more
 * times on a background thread. When the loop ends it logs the success count and the elapsed
 * milliseconds.
 */
package com.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            DESedeCoder.main(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                long s = System.currentTimeMillis();
                int count = 0;

                //一万次测试
                for (int i = 0; i < 10000; i++) {
                    try {
                        // A run counts only when main returns true; a thrown exception is printed
                        // and skips the increment.
                        if (DESedeCoder.main(MainActivity.this.getApplicationContext()))
                            count++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Log.d("final", "成功次数为：" + count + ", cost:" + (System.currentTimeMillis() - s));
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
