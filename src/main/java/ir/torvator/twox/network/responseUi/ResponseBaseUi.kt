/*
 * Holds a mutable success flag and message shared by response result types.
 */
package ir.torvator.twox.network.responseUi

open class ResponseBaseUi(var isSuccess: Boolean, var message:String)
