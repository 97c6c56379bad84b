// Stand-in for the porting layer's RecordStore: opens MIDP's record store.
package lib;

import javax.microedition.rms.RecordStoreException;

public class RecordStore {
    public static javax.microedition.rms.RecordStore apenRecordStore(String name, boolean create)
            throws RecordStoreException {
        return javax.microedition.rms.RecordStore.openRecordStore(name, create);
    }
}
