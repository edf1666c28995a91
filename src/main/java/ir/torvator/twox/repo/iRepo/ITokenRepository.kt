/*
 * Contract for saving one token and reading it back, null when absent.
 */
package ir.torvator.twox.repo.iRepo

interface ITokenRepository {

    fun addToken(token:String)
    fun getToken(): String?
}
