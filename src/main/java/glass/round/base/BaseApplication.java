/*
 * Application base that sets up logging, installs MultiDex and logs a SHA-1 hash of each signing
 * certificate at startup.
 */
package glass.round.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import glass.round.logging.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaseApplication extends Application {

    /**
     * Logs the hash of each signing certificate of the app.
     */
    public void logKeyHash() {

        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Logger.log(BaseApplication.class.getName(), "KeyHash: " +
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Logger is initialized first so that logKeyHash below can log.
        Logger.init(getPackageName());

        android.support.multidex.MultiDex.install(getBaseContext());

        logKeyHash();

    }

}
