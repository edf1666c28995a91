/*
 * Stores a single token string in Hawk under one fixed key and reads it back, with no expiry or
 * clearing.
 */
package ir.torvator.twox.repo

import com.orhanobut.hawk.Hawk
import ir.torvator.twox.repo.iRepo.ITokenRepository
import ir.torvator.twox.repo.keyStore.CipherStorage

class TokenRepository(private val cipherStorage: CipherStorage) : ITokenRepository {
    companion object {
        private const val TOKEN_TAG = "twoX_t"
    }

    override fun addToken(token: String) {
        Hawk.put(TOKEN_TAG, token)
    }

    override fun getToken(): String? {
        // Checking for the key first lets a missing token return null instead of the empty
        // default.
        if (Hawk.contains(TOKEN_TAG))
            return Hawk.get(TOKEN_TAG, "")
        return null
    }

}
