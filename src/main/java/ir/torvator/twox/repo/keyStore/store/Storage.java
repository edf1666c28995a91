/*
 * Interface with no methods that types the storage each CipherStorage holds.
 */
package ir.torvator.twox.repo.keyStore.store;

public interface Storage {
}
