/*
 * Stand-in for the base library's Retrofit holder: init builds one Retrofit on the base URL (OkHttp
 * with the given interceptor, RxJava 2 calls, fastjson bodies) and getApiService makes the service.
 */
package flexible.xd.android_base.network.rtfhttp;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RtfHelper {

    private static final RtfHelper INSTANCE = new RtfHelper();

    private Retrofit retrofit;

    private RtfHelper() {
    }

    public static RtfHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the Retrofit every later getApiService uses; a second call replaces it.
     */
    public void init(String baseUrl, Interceptor interceptor) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new Retrofit2ConverterFactory())
                .build();
    }

    public <T> T getApiService(Class<T> cls) {
        if (retrofit == null) {
            throw new IllegalStateException("RtfHelper.init has not been called");
        }
        return retrofit.create(cls);
    }
}
