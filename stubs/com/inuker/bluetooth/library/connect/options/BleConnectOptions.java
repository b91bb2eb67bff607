// Stand-in for BluetoothKit's BleConnectOptions (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.connect.options;

public class BleConnectOptions {
    int mConnectRetry, mConnectTimeout = 30000, mServiceDiscoverRetry, mServiceDiscoverTimeout = 30000;

    public int getConnectRetry() {
        return mConnectRetry;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getServiceDiscoverRetry() {
        return mServiceDiscoverRetry;
    }

    public int getServiceDiscoverTimeout() {
        return mServiceDiscoverTimeout;
    }

    public static class Builder {
        private final BleConnectOptions mOptions = new BleConnectOptions();

        public Builder setConnectRetry(int retry) {
            mOptions.mConnectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int ms) {
            mOptions.mConnectTimeout = ms;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            mOptions.mServiceDiscoverRetry = retry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int ms) {
            mOptions.mServiceDiscoverTimeout = ms;
            return this;
        }

        /**
         * This returns the builder's own object, so later setter calls change options already
         * built; the library's build makes a new object.
         */
        public BleConnectOptions build() {
            return mOptions;
        }
    }
}
