/*
 * Runs one HTTP GET or POST through OkHttp off the main thread and reports the outcome to an
 * AsyncInterface listener. onPreExecute shows the optional progress view and notifies the
 * listener. doInBackground takes the body and headers from the listener, runs the call
 * synchronously and passes a usable body to listener.parseJson on the background thread. The
 * outcome reaches onPostExecute through the result, errorcode and error_msg fields, not through
 * the returned value, which is always -1.
 */
package tv.nortavik.cbtv.network;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import tv.nortavik.cbtv.R;
import tv.nortavik.cbtv.utils.UtilMethods;

public class MyAsyncClass extends AsyncTaskCoroutine<Object, Object> {

    private static final String TAG = MyAsyncClass.class.getSimpleName();
    private static final boolean IS_LOG_SHOWN = false;
    private final Context mContext;
    private final AsyncInterface listener;
    public static final int GET = 11011;
    /**
     * Only POST builds a POST request; any other type except -1 builds a GET.
     */
    public static final int POST = 11111;
    private final String requestUrl;
    private final int requestType;
    RequestBody requestBody;
    HashMap<String, String> requestHeaders;
    /**
     * 1 means parseJson was called and 0 means failure; it starts at 0, so an early return is
     * reported as an error.
     */
    private int result;
    private final View progressBar;
    /**
     * The leading zeros make these octal literals, but each is below 8, so the values are 0
     * through 5.
     */
    public static final int ERROR_404 = 000;
    public static final int ERROR_INTERNAL_SERVER = 001;
    public static final int ERROR_LISTENER_NULL = 002;
    public static final int ERROR_SOMETHING_ELSE = 003;
    public static final int ERROR_CATCH = 004;
    public static final int ERROR_BLANK_RESPONSE = 005;
    /**
     * This default is the code onError receives when doInBackground returns before any request,
     * with error_msg still empty.
     */
    private int errorcode = ERROR_SOMETHING_ELSE;
    String error_msg = "";


    /**
     * When set before execution, a non-empty body that is not valid JSON is still passed to
     * parseJson.
     */
    public void setSkipJson(boolean skipJson) {
        shouldSkipJson = skipJson;
    }

    boolean shouldSkipJson = false;


    public MyAsyncClass(Context mContext, int requestType, String requestUrl, View progressBar, AsyncInterface listener) {
        this.mContext = mContext;
        this.requestType = requestType;
        this.requestUrl = requestUrl;
        this.progressBar = progressBar;
        this.listener = listener;
        Log.e(TAG, "MyAsyncClass: requestUrl"+requestUrl );
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (listener != null)
            listener.onPreExecute();
    }

    @Override
    public Object doInBackground(Object... params) {

        // Rejects a null URL, type -1 or a URL without "http" before contacting the listener.
        if (requestUrl == null || requestType == -1 || !requestUrl.contains("http")) {
            return -1;
        }

        // setParams and setHeaders run on the background thread; for a POST, setParams must return
        // a body, because OkHttp rejects a POST without one.
        if (listener != null)
            requestBody = listener.setParams();

        if (listener != null)
            requestHeaders = listener.setHeaders();

        Request.Builder builder = new Request.Builder();

        builder.url(requestUrl);

        if (requestType == POST) {
            builder.post(requestBody);
        } else {
            builder.get();
        }

        // Headers whose value is null are skipped; header() replaces any earlier value with the
        // same name.
        if (requestHeaders != null) {
            for (String key : requestHeaders.keySet()) {
                String header = requestHeaders.get(key);
                if (header != null)
                    builder.header(key, header);
            }
        }

        // Set after the listener's headers, so it overrides any Connection value they supply.
        builder.header("Connection", "keep-alive");
        Request request = builder.build();

        // Specs are offered in order: the custom TLS spec, then MODERN_TLS, then CLEARTEXT, which
        // allows plain http URLs.
        List<ConnectionSpec> specs = new ArrayList<>();
        specs.add(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .supportsTlsExtensions(true)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA)
                .build());
        specs.addAll(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));

        try {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            // Hostname checks are delegated to the platform default verifier. Timeouts are 5
            // seconds to connect, 1 minute to read and 3 minutes to write.
            OkHttpClient client = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier hv =
                            HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(hostname, session);
                }
            }).connectionSpecs(specs)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .addInterceptor(logging)
                    .build();

            Call call = client.newCall(request);

            Response response = call.execute();

            // A missing network response or body counts as ERROR_SOMETHING_ELSE with the
            // unknown-error message.
            if (response.networkResponse() != null && response.body() != null) {
                int responseCode = response.networkResponse().code();
                UtilMethods.LogMethod("response_status", String.valueOf(responseCode));

                // Bodies from both 200 and 401 are passed on for parsing, so the listener's
                // parseJson must handle error payloads too.
                if (responseCode == 200 || responseCode == 401) {

                    String json_string = response.body().string();
                    response.close();
                    Log.e(TAG, "doInBackground: json_string"+json_string );
                    if (!json_string.equalsIgnoreCase("")) {
                        UtilMethods.LogMethod("response_res", json_string);

                        // parseJson runs here on the background thread, before onPostExecute calls
                        // onSuccess.
                        if (isJSONValid(json_string) || shouldSkipJson) {
                            if (listener != null) {
                                result = 1;
                                listener.parseJson(json_string);
                            } else {
                                result = 0;
                                errorcode = ERROR_LISTENER_NULL;
                                if (UtilMethods.islogshown) Log.e(TAG, "doInBackground: _____________1");
                                error_msg = mContext.getString(R.string.str_error_internal_server_error);
                            }

                        } else {
                            result = 0;
                            errorcode = ERROR_INTERNAL_SERVER;
                            if (UtilMethods.islogshown) Log.e(TAG, "doInBackground: _____________1");
                            error_msg = mContext.getString(R.string.str_error_internal_server_error);
                        }

                    } else {

                        result = 0;
                        errorcode = ERROR_BLANK_RESPONSE;
                        error_msg = mContext.getString(R.string.str_error_unknown);
                    }

                    // Returns right after the body is consumed; the outcome is already in the
                    // fields.
                    return -1;
                } else {
                    result = 0;
                    // 404 maps to ERROR_404 (0), and every other status maps to
                    // ERROR_INTERNAL_SERVER.
                    errorcode = responseCode == 404 ? ERROR_404 : ERROR_INTERNAL_SERVER;
                    error_msg = mContext.getString(R.string.str_error_internal_server_error);
                }
            } else {
                result = 0;
                errorcode = ERROR_SOMETHING_ELSE;
                error_msg = mContext.getString(R.string.str_error_unknown);
            }
            response.close();

        } catch (Exception e) {
            Log.e(TAG, "doInBackground: catch:"+e.getMessage() );
            // Any exception, including timeouts and connection failures, ends as ERROR_CATCH.
            result = 0;
            errorcode = ERROR_CATCH;
            e.printStackTrace();
            UtilMethods.LogMethod("response_eeeee", String.valueOf(e));
            error_msg = mContext.getString(R.string.str_error_internal_server_error);
        }

        return -1;
    }

    /**
     * The string counts as valid if Gson can parse it into a generic Object; a JsonSyntaxException
     * means it is not.
     */
    public static boolean isJSONValid(String jsonInString) {
        try {
            Gson gson = new Gson();
            gson.fromJson(jsonInString, Object.class);
            return true;
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "isJSONValid: "+ex.getMessage() );
            return false;
        }
    }

    /**
     * Runs after doInBackground: it hides the progress view with GONE and does nothing more when
     * there is no listener.
     */
    @Override
    public void onPostExecute(Object object) {
        super.onPostExecute(object);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (listener != null) {
            if (result == 1) {
                listener.onSuccess();
            } else if (result == 0) {
                listener.onError(error_msg, errorcode);
            } else {
                // For any result other than 0 or 1, the message is replaced with the unknown-error
                // text before onError is called.
                error_msg = mContext.getString(R.string.str_error_unknown);
                listener.onError(error_msg, errorcode);
            }
        }
    }
}
