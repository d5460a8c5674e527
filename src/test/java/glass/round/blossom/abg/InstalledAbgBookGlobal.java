/*
 * Replaces the application under test. Before the normal startup it gives the installed package a
 * signing certificate and uses reflection to clear the static instance fields of ProfileCache and
 * ProfileService. Both steps come before super.onCreate, so startup sees the certificate and no
 * instance left over from an earlier test.
 */
package glass.round.blossom.abg;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import glass.round.blossom.abg.model.network.ProfileService;
import glass.round.blossom.abg.model.profile.storage.ProfileCache;

import java.lang.reflect.Field;

/**
 * The app as a phone runs it after a fresh install: its package carries a signing certificate, and
 * the singletons that would outlive a test under Robolectric start anew.
 */
public class InstalledAbgBookGlobal extends AbgBookGlobal {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        try {
            for (Class<?> type : new Class<?>[]{ProfileCache.class, ProfileService.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing instance field fails the application's creation rather than
            // passing silently.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
