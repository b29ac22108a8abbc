/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.reward;

/** The ad list's filter choices. */
public class FilterSettings {
    public boolean recommended = true;
    public boolean action = true;
    public boolean purchase = true;
    public boolean food = true;
    public boolean merchandise = true;
    public boolean life = true;
    public boolean health = true;
    public boolean beauty = true;
}
