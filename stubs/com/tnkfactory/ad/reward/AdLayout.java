/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.reward;

public class AdLayout {
    public interface OnCompleteListener {
        void onComplete();
    }
}
