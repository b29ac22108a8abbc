/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad;

public interface TnkAdListener {
}
