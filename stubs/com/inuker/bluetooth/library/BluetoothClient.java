// Stand-in for BluetoothKit's BluetoothClient (com.inuker.bluetooth.library), over android.bluetooth.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Scans, connects, discovers services and subscribes to notifications. Every callback runs on the
 * main thread. Codes: 0 success, -1 failure; connect status 16 connected, 32 disconnected.
 */
public class BluetoothClient {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> mConnections = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> mStatusListeners = new HashMap<>();
    private final List<BluetoothStateListener> mStateListeners = new ArrayList<>();
    private Search mSearch;
    private boolean mStateReceiverRegistered;

    public BluetoothClient(Context context) {
        mContext = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager != null ? manager.getAdapter() : null;
    }

    public boolean isBluetoothOpened() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (!mStateReceiverRegistered) {
            mStateReceiverRegistered = true;
            mContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        for (BluetoothStateListener l : new ArrayList<>(mStateListeners)) {
                            l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                        }
                    }
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        mStateListeners.add(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        mStateListeners.remove(listener);
    }

    // ---------------- search ----------------

    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        BluetoothLeScanner scanner = mAdapter != null ? mAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            // no Bluetooth, or it is off
            response.onSearchCanceled();
            return;
        }
        mSearch = new Search(scanner, request, response);
        response.onSearchStarted();
        mSearch.startRound();
    }

    public void stopSearch() {
        Search search = mSearch;
        if (search != null) {
            mSearch = null;
            search.stop();
            search.mResponse.onSearchCanceled();
        }
    }

    // One BLE scan of the request's duration per round; each device is reported once per round.
    private class Search extends ScanCallback implements Runnable {
        final BluetoothLeScanner mScanner;
        final SearchRequest mRequest;
        final SearchResponse mResponse;
        final Set<String> mFound = new HashSet<>();
        int mRounds;

        Search(BluetoothLeScanner scanner, SearchRequest request, SearchResponse response) {
            mScanner = scanner;
            mRequest = request;
            mResponse = response;
            mRounds = request.getTimes();
        }

        void startRound() {
            mFound.clear();
            // This stub scans only for BLE devices, one scan of the request's duration per round.
            // BluetoothKit's SearchRequest can also queue classic Bluetooth searches, and this
            // stub never runs those.
            mScanner.startScan(this);
            mHandler.postDelayed(this, mRequest.getDuration());
        }

        void stop() {
            mHandler.removeCallbacks(this);
            if (mAdapter.isEnabled()) {
                mScanner.stopScan(this);
            }
        }

        // end of a round
        @Override
        public void run() {
            stop();
            if (--mRounds > 0) {
                startRound();
            } else {
                mSearch = null;
                mResponse.onSearchStopped();
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (mSearch == this && mFound.add(device.getAddress())) {
                mResponse.onDeviceFounded(new SearchResult(device.getName(), device.getAddress()));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (mSearch == this) {
                stopSearch();
            }
        }
    }

    // ---------------- connection ----------------

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = mStatusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            mStatusListeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = mStatusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    private void onStatus(String mac, int status) {
        List<BleConnectStatusListener> list = mStatusListeners.get(mac);
        if (list != null) {
            for (BleConnectStatusListener l : new ArrayList<>(list)) {
                l.onConnectStatusChanged(mac, status);
            }
        }
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Connection old = mConnections.get(mac);
        if (old != null && old.mProfile != null) {
            // already connected
            response.onResponse(0, old.mProfile);
            return;
        }
        if (mAdapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            response.onResponse(-1, null);
            return;
        }
        if (old != null) {
            old.close();
        }
        Connection c = new Connection(mac, options, response);
        mConnections.put(mac, c);
        c.connect();
    }

    public void disconnect(String mac) {
        Connection c = mConnections.remove(mac);
        if (c != null) {
            c.close();
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Connection c = mConnections.get(mac);
        BluetoothGattService s = c != null && c.mProfile != null ? c.mGatt.getService(service) : null;
        BluetoothGattCharacteristic ch = s != null ? s.getCharacteristic(character) : null;
        if (ch == null || !c.mGatt.setCharacteristicNotification(ch, true)) {
            response.onResponse(-1);
            return;
        }
        c.mNotifies.put(service + "/" + character, response);
        BluetoothGattDescriptor d = ch.getDescriptor(CLIENT_CONFIG);
        if (d == null) {
            response.onResponse(0);
            return;
        }
        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        c.mPendingNotify = response;
        if (!c.mGatt.writeDescriptor(d)) {
            c.mPendingNotify = null;
            response.onResponse(-1);
        }
    }

    // One link to one device; GATT callbacks come on a binder thread and are posted to the main thread.
    private class Connection extends BluetoothGattCallback implements Runnable {
        final String mMac;
        final BleConnectOptions mOptions;
        final BleConnectResponse mResponse;
        final Map<String, BleNotifyResponse> mNotifies = new HashMap<>();
        BleNotifyResponse mPendingNotify;
        BluetoothGatt mGatt;
        BleGattProfile mProfile;
        boolean mLinked, mClosed;
        int mConnectTries, mDiscoverTries;

        Connection(String mac, BleConnectOptions options, BleConnectResponse response) {
            mMac = mac;
            mOptions = options;
            mResponse = response;
        }

        void connect() {
            mGatt = mAdapter.getRemoteDevice(mMac).connectGatt(mContext, false, this);
            mHandler.postDelayed(this, mOptions.getConnectTimeout());
        }

        void discover() {
            mGatt.discoverServices();
            mHandler.postDelayed(this, mOptions.getServiceDiscoverTimeout());
        }

        // timeout of the running step
        @Override
        public void run() {
            if (!mLinked) {
                mGatt.close();
                connectFailed();
            } else {
                discoverFailed();
            }
        }

        void connectFailed() {
            if (mConnectTries++ < mOptions.getConnectRetry()) {
                connect();
            } else {
                fail();
            }
        }

        void discoverFailed() {
            if (mDiscoverTries++ < mOptions.getServiceDiscoverRetry()) {
                discover();
            } else {
                fail();
            }
        }

        void fail() {
            if (mConnections.get(mMac) == this) {
                mConnections.remove(mMac);
            }
            close();
            mResponse.onResponse(-1, null);
        }

        void close() {
            mClosed = true;
            mHandler.removeCallbacks(this);
            mGatt.disconnect();
            mGatt.close();
            if (mLinked) {
                mLinked = false;
                mHandler.post(() -> onStatus(mMac, 32));
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(() -> {
                if (mClosed || gatt != mGatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.removeCallbacks(this);
                    mLinked = true;
                    onStatus(mMac, 16);
                    if (!mClosed) {
                        discover();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    boolean wasLinked = mLinked;
                    mHandler.removeCallbacks(this);
                    mLinked = false;
                    gatt.close();
                    if (mProfile == null) {
                        connectFailed();
                    } else {
                        // link lost after a successful connect
                        mClosed = true;
                        mConnections.remove(mMac);
                    }
                    if (wasLinked) {
                        onStatus(mMac, 32);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(() -> {
                if (mClosed || gatt != mGatt || mProfile != null) {
                    return;
                }
                mHandler.removeCallbacks(this);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    discoverFailed();
                    return;
                }
                List<BleGattService> services = new ArrayList<>();
                for (BluetoothGattService s : gatt.getServices()) {
                    List<BleGattCharacter> characters = new ArrayList<>();
                    for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                        characters.add(new BleGattCharacter(c.getUuid()));
                    }
                    services.add(new BleGattService(s.getUuid(), characters));
                }
                mProfile = new BleGattProfile(services);
                mResponse.onResponse(0, mProfile);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(() -> {
                BleNotifyResponse r = mPendingNotify;
                mPendingNotify = null;
                if (r != null && !mClosed) {
                    r.onResponse(status == BluetoothGatt.GATT_SUCCESS ? 0 : -1);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final UUID service = characteristic.getService().getUuid();
            final UUID character = characteristic.getUuid();
            final byte[] value = characteristic.getValue().clone();
            mHandler.post(() -> {
                BleNotifyResponse r = mNotifies.get(service + "/" + character);
                if (r != null && !mClosed) {
                    r.onNotify(service, character, value);
                }
            });
        }
    }
}
