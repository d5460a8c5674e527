/*
 * Application for the app that sets everything up once in onCreate and exposes it through getters.
 * It starts crash reporting, records the process-wide instance, sets the default Calligraphy font,
 * and creates a shared Gson. It then builds the profile cache and a Retrofit client for
 * ExternalUserApi.
 */
package glass.round.blossom.abg;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.fabric.sdk.android.Fabric;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import glass.round.base.BaseApplication;
import glass.round.blossom.abg.model.api.ExternalUserApi;
import glass.round.blossom.abg.model.profile.storage.ProfileCache;
import glass.round.logging.Logger;

import java.io.File;

public class AbgBookGlobal extends BaseApplication {

    /**
     * Static handle set in onCreate; getInstance returns null before that point.
     */
    private static AbgBookGlobal instance;

    private ProfileCache service;

    private ExternalUserApi api;

    private Gson gson;

    public static AbgBookGlobal getInstance() {
        return instance;
    }

    public ProfileCache getService() {
        return service;
    }

    public ExternalUserApi getApi() {
        return api;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting starts right after base setup, so failures later in this method are
        // reported.
        Fabric.with(this, new Crashlytics());

        instance = this;

        // This default font is the one the CalligraphyContextWrapper in BaseActivity applies to
        // inflated views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.gibson_regular))
                .setFontAttrId(R.attr.fontPath)
                .build());

        // One Gson instance is shared by the profile cache and the Retrofit converter, so both
        // parse JSON the same way.
        gson = new GsonBuilder().create();

        service = ProfileCache.getInstance(getApplicationContext(), gson);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.print("HttpLoggingInterceptor", message);
            }
        });
        // BASIC logs only request and response lines, not headers or bodies, and forwards them to
        // Logger.print.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // A disk response cache of 10 * 1024 * 1024 bytes, which is 10 MiB, in the app's cache
        // directory.
        Cache cache = new Cache(new File(getCacheDir(), "okhttp-cache"), 10 * 1024 * 1024);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .cache(cache)
                .build();

        // RxJava2CallAdapterFactory lets ExternalUserApi methods return RxJava 2 types as well as
        // plain Calls.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .baseUrl("https://api.backend.example/api/v1/")
                .build();

        api = retrofit.create(ExternalUserApi.class);

    }

}
