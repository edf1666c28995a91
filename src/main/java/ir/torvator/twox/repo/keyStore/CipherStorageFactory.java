package ir.torvator.twox.repo.keyStore;

import android.content.Context;
import android.os.Build;

import ir.torvator.twox.repo.keyStore.store.Storage;

/**
 * <p>
 * When possible in order of preference: <br/>
 * 1. android keystore based crypto (API >= 23 (Marshmallow)) <br/>
 * 2. shared preferences based crypto (API < 23 (Marshmallow))
 */
public final class CipherStorageFactory {

    public static CipherStorage newInstance(Context context, Storage storage) {
        CipherStorage result;

        // The API level alone picks the implementation; both receive the same context and storage,
        // and a new instance is always returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = new CipherStorageAndroidKeystore(context, storage);
        } else {
            result = new CipherStorageSharedPreferencesKeystore(context, storage);
        }
        return result;
    }
}
