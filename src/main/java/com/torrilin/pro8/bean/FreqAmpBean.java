package com.torrilin.pro8.bean;

/**
 * Whether low and high amplitude may be chosen at one frequency. Not stored.
 */
public class FreqAmpBean {
    private boolean low;
    private boolean high;

    public FreqAmpBean(boolean low, boolean high) {
        this.low = low;
        this.high = high;
    }

    public boolean isLow() {
        return low;
    }

    public void setLow(boolean low) {
        this.low = low;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }
}
