/*
 * CipherStorage variant the factory picks on API 23 and above; it only forwards its Context and
 * Storage to the base class.
 */
package ir.torvator.twox.repo.keyStore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import ir.torvator.twox.repo.keyStore.store.Storage;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Marks API 23 for lint only; it adds no runtime check.
 */
@TargetApi(Build.VERSION_CODES.M)
public final class CipherStorageAndroidKeystore extends BaseCipherStorage {

    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    public CipherStorageAndroidKeystore(Context context, Storage storage) {
        super(context, storage);
    }
}
