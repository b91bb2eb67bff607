// Stand-in for the com.kongqw.serialportlibrary library: a serial port over its device file, read on its own thread.
package com.kongqw.serialportlibrary;

import android.util.Log;

import com.kongqw.serialportlibrary.listener.OnOpenSerialPortListener;
import com.kongqw.serialportlibrary.listener.OnSerialPortDataListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Holds two independent ports: the main one (openSerialPort, sendBytes) and the heart-rate
 * receiver (openHeartSerialPort, the "2" listeners). The device is opened as a plain file, so the
 * baud rate cannot be applied and is ignored; a pty, FIFO or regular file can stand in for it.
 */
public class SerialPortManager {
    private static final String TAG = "SerialPortManager";

    private final Port mPort = new Port();
    private final Port mHeartPort = new Port();
    private OnOpenSerialPortListener mOpenListener;
    private OnOpenSerialPortListener mOpenListener2;

    public SerialPortManager setOnOpenSerialPortListener(OnOpenSerialPortListener listener) {
        mOpenListener = listener;
        return this;
    }

    public SerialPortManager setOnOpenSerialPortListener2(OnOpenSerialPortListener listener) {
        mOpenListener2 = listener;
        return this;
    }

    public SerialPortManager setOnSerialPortDataListener(OnSerialPortDataListener listener) {
        mPort.mDataListener = listener;
        return this;
    }

    public SerialPortManager setOnSerialPortDataListener2(OnSerialPortDataListener listener) {
        mHeartPort.mDataListener = listener;
        return this;
    }

    public boolean openSerialPort(File device, int baudRate) {
        return mPort.open(device, mOpenListener);
    }

    public boolean openHeartSerialPort(File device, int baudRate) {
        return mHeartPort.open(device, mOpenListener2);
    }

    /** Writes to the main port; false when it is not open or the write fails. */
    public boolean sendBytes(byte[] bytes) {
        return mPort.send(bytes);
    }

    /** Closes both ports; calling it again does nothing. */
    public void closeSerialPort() {
        mPort.close();
        mHeartPort.close();
    }

    private static class Port {
        volatile OnSerialPortDataListener mDataListener;
        private RandomAccessFile mFile;
        private FileInputStream mInput;
        private FileOutputStream mOutput;
        private Thread mReadThread;

        synchronized boolean open(File device, OnOpenSerialPortListener listener) {
            close();
            if (device.exists() && (!device.canRead() || !device.canWrite())) {
                if (listener != null) listener.onFail(device, OnOpenSerialPortListener.Status.NO_READ_WRITE_PERMISSION);
                return false;
            }
            try {
                if (!device.exists()) {
                    throw new IOException("no such device " + device);
                }
                // One read-write descriptor, as a serial driver is opened; "rw" neither blocks on a
                // FIFO nor truncates a regular file.
                mFile = new RandomAccessFile(device, "rw");
                mInput = new FileInputStream(mFile.getFD());
                mOutput = new FileOutputStream(mFile.getFD());
            } catch (IOException e) {
                Log.w(TAG, "open " + device + " failed", e);
                close();
                if (listener != null) listener.onFail(device, OnOpenSerialPortListener.Status.OPEN_FAIL);
                return false;
            }
            final FileInputStream input = mInput;
            mReadThread = new Thread(() -> read(input), "SerialPortRead " + device.getName());
            mReadThread.setDaemon(true);
            mReadThread.start();
            if (listener != null) listener.onSuccess(device);
            return true;
        }

        private void read(FileInputStream input) {
            byte[] buffer = new byte[1024];
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Callers set the data listener after opening; nothing is read before that.
                    int n = mDataListener == null ? 0 : input.read(buffer);
                    // The data goes to the listener set when it arrives, not to the one set before
                    // the read blocked (a screen opened meanwhile has replaced it).
                    OnSerialPortDataListener listener = mDataListener;
                    if (n > 0 && listener != null) {
                        listener.onDataReceived(Arrays.copyOf(buffer, n));
                    } else {
                        // No listener yet, or the end of a plain file or FIFO: wait, as a device would.
                        Thread.sleep(50);
                    }
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }

        synchronized boolean send(byte[] bytes) {
            if (mOutput == null) {
                return false;
            }
            try {
                mOutput.write(bytes);
                mOutput.flush();
            } catch (IOException e) {
                Log.w(TAG, "write failed", e);
                return false;
            }
            OnSerialPortDataListener listener = mDataListener;
            if (listener != null) listener.onDataSent(bytes);
            return true;
        }

        synchronized void close() {
            if (mReadThread != null) {
                mReadThread.interrupt();
                mReadThread = null;
            }
            try {
                if (mFile != null) mFile.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed", e);
            }
            mFile = null;
            mInput = null;
            mOutput = null;
        }
    }
}
