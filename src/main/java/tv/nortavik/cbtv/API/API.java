/*
 * Retrofit interface: one GET at a fixed path under BASE_URL, and two GETs to caller-supplied full
 * URLs, each returning raw JSON.
 */
package tv.nortavik.cbtv.API;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface API {

    String BASE_URL = "https://pastebin.com/";

    @GET("raw/ermv29JJ")
    Call<JsonElement> getResponse();

    @GET
    Call<JsonElement> getOffline(@Url String url);
    @GET
    Call<JsonElement> getLiveTvBackUp(@Url String url);


}
