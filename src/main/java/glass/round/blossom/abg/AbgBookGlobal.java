package glass.round.blossom.abg;

import a.a.a.a.c_2;

import b.w;

import com.b.a.g;

import d.l;

import glass.round.base.BaseApplication;
import glass.round.blossom.abg.model.api.ExternalUserApi;
import glass.round.blossom.abg.model.profile.storage.ProfileCache;
import glass.round.logging.Logger;

import java.io.File;

public class AbgBookGlobal extends BaseApplication {

    private static AbgBookGlobal instance;

    private ProfileCache service;

    private ExternalUserApi api;

    private com.b.a.f gson;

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

        c_2.a(this, new com.a.a.a_2());

        instance = this;

        e.a.a.a.a_2.a(new e.a.a.a.a_2.a_3()
                .a(getString(R.string.gibson_regular))
                .a(R.attr.fontPath)
                .a());

        gson = new g().a();

        service = ProfileCache.getInstance(getApplicationContext(), gson);

        b.b.a_2 logging = new b.b.a_2(new b.b.a_2.b_2() {
            @Override
            public void a(String message) {
                Logger.print("HttpLoggingInterceptor", message);
            }
        });
        logging.a(b.b.a_2.a_3.BASIC);
        b.c_2 cache = new b.c_2(new File(getCacheDir(), "okhttp-cache"), 10 * 1024 * 1024);

        w client = new w.a_2()
                .a(logging)
                .a(cache)
                .a();

        l retrofit = new l.a_2()
                .a(d.a.a.a_2.a(gson))
                .a(com.c.a.a.a.g.a())
                .a(client)
                .a("http://api.backend.example/api/v1/")
                .a();

        api = retrofit.a(ExternalUserApi.class);

    }

}
