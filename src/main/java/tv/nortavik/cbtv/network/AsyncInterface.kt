/*
 * Callbacks a network request implementer supplies: body, headers, string or stream parsing, and
 * start, success and error hooks.
 */
package tv.nortavik.cbtv.network

import java.io.InputStream

import okhttp3.RequestBody

interface AsyncInterface {
    fun onPreExecute()
    fun onSuccess()
    fun onError(error: String, errorcode: Int)
    fun setParams(): RequestBody
    fun setHeaders(): HashMap<String, String>
    fun parseJson(s: String)
    fun parseJson(s: InputStream)
}
