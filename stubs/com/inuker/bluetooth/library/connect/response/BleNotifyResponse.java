// Stand-in for BluetoothKit's BleNotifyResponse (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    // code: 0 subscribed, -1 failure
    void onResponse(int code);
}
