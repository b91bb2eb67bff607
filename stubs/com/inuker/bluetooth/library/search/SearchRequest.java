// Stand-in for BluetoothKit's SearchRequest (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    int mDuration, mTimes;

    public int getDuration() {
        return mDuration;
    }

    public int getTimes() {
        return mTimes;
    }

    public static class Builder {
        private final SearchRequest mRequest = new SearchRequest();

        // A BLE scan of durationMs, run times times.
        public Builder searchBluetoothLeDevice(int durationMs, int times) {
            // A later call overwrites this one here, whereas the library appends each call's scans
            // as separate tasks.
            mRequest.mDuration = durationMs;
            mRequest.mTimes = times;
            return this;
        }

        public SearchRequest build() {
            return mRequest;
        }
    }
}
