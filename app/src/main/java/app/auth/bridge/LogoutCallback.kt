/*
 * Retrofit callback for the URL-based logout request; both handlers are empty, so its response and
 * any failure are ignored.
 */
package app.auth.bridge

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogoutCallback: Callback<JsonObject>{
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
    }
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
    }
}
