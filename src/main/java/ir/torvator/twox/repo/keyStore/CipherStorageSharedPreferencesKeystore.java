/*
 * CipherStorage variant the factory picks below API 23; its constructor only passes Context and
 * Storage to the base class, and it adds two public constants.
 */
package ir.torvator.twox.repo.keyStore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import ir.torvator.twox.repo.keyStore.store.Storage;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * API 22 is the highest level below the factory's API 23 cutoff.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public final class CipherStorageSharedPreferencesKeystore extends BaseCipherStorage {

    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
    public static final BigInteger KEY_SERIAL_NUMBER = BigInteger.valueOf(1338L);

    public CipherStorageSharedPreferencesKeystore(Context context, Storage storage) {
        super(context, storage);
    }
}
