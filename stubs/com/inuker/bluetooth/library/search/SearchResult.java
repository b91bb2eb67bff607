// Stand-in for BluetoothKit's SearchResult (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.search;

public class SearchResult {
    private final String mName, mAddress;

    public SearchResult(String name, String address) {
        mName = name;
        mAddress = address;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    // The callers drop duplicates with List.contains: one device, one result.
    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && mAddress.equals(((SearchResult) o).mAddress);
    }

    @Override
    public int hashCode() {
        return mAddress.hashCode();
    }
}
