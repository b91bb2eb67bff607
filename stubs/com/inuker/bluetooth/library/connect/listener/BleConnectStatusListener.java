// Stand-in for BluetoothKit's BleConnectStatusListener (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {
    // status: 16 connected, 32 disconnected
    void onConnectStatusChanged(String mac, int status);
}
