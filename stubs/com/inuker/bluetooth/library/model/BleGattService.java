// Stand-in for BluetoothKit's BleGattService (com.inuker.bluetooth.library).
package com.inuker.bluetooth.library.model;

import java.util.List;
import java.util.UUID;

public class BleGattService {
    private final UUID mUuid;
    private final List<BleGattCharacter> mCharacters;

    public BleGattService(UUID uuid, List<BleGattCharacter> characters) {
        mUuid = uuid;
        mCharacters = characters;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public List<BleGattCharacter> getCharacters() {
        return mCharacters;
    }
}
