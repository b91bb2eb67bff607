// Stand-in for BluetoothKit's BleGattProfile (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.model;

import java.util.List;

public class BleGattProfile {
    private final List<BleGattService> mServices;

    public BleGattProfile(List<BleGattService> services) {
        mServices = services;
    }

    public List<BleGattService> getServices() {
        return mServices;
    }
}
