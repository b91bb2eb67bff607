/*
 * Receives raw byte buffers; UdpService hands forwarded UDP packet buffers to it.
 */
package com.torrilin.pro8.listener;

public interface OnUBDDataListener {
    void onUBDDataReceived(byte[] buffer);
}
