/*
 * Storage implementation with no members of its own.
 */
package ir.torvator.twox.repo.keyStore.store;

public final class CipherHawkStorage implements Storage {
}
