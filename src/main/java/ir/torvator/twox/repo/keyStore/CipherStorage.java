/*
 * Interface with no methods; the factory returns its implementations.
 */
package ir.torvator.twox.repo.keyStore;

public interface CipherStorage {
}
