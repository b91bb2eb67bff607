// Stand-in for the com.kongqw.serialportlibrary library: receives the bytes read from and written to a serial port.
package com.kongqw.serialportlibrary.listener;

public interface OnSerialPortDataListener {
    void onDataReceived(byte[] bytes);

    void onDataSent(byte[] bytes);
}
