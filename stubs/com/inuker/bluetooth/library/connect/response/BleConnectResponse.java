// Stand-in for BluetoothKit's BleConnectResponse (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    // code: 0 success, -1 failure (profile null)
    void onResponse(int code, BleGattProfile profile);
}
