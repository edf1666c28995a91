/*
 * Abstract base that keeps the Context and Storage given to every CipherStorage subclass, assigned
 * once in the constructor.
 */
package ir.torvator.twox.repo.keyStore;

import android.content.Context;

import ir.torvator.twox.repo.keyStore.store.Storage;

public abstract class BaseCipherStorage implements CipherStorage {

    public final Storage storage;
    public final Context context;

    /**
     * Both arguments are stored as passed, without null checks.
     */
    public BaseCipherStorage(Context context, Storage storage) {
        this.context = context;
        this.storage = storage;
    }
}
