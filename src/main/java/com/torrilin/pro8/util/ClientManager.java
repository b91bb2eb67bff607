/*
 * Lazily creates one shared Bluetooth client from the application object. The synchronized getter
 * keeps concurrent first calls from building two instances.
 */
package com.torrilin.pro8.util;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.torrilin.pro8.Pro7Application;

public class ClientManager extends BluetoothClient {
    private static ClientManager sClient;

    private ClientManager(Context context) {
        super(context);
    }

    public static synchronized ClientManager getClient() {
        if (sClient == null) {
            sClient = new ClientManager(Pro7Application.getInstance());
        }
        return sClient;
    }
}
