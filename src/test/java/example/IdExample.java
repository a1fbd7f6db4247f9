/*
 * Binds a local id service under the connector's action and package, so the provider's bindService
 * reaches it in-process. It then starts the provider, waits for it to finish and prints whether
 * ids are supported, along with their values. The start, the state check and the wait all hold the
 * lock on ZteIdProvider.class.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bun.miitmdid.MsaServiceConnector;
import com.bun.miitmdid.ZteIdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.IdService;

/** Registers the id service stand-in, starts the provider and prints the ids. */
@RunWith(RobolectricTestRunner.class)
public class IdExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent must match the provider's bind intent in action and package for Robolectric
        // to return this service.
        Intent bind = new Intent(MsaServiceConnector.ACTION).setPackage(MsaServiceConnector.PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(MsaServiceConnector.PACKAGE, "IdService"), new IdService(true, "oaid-1", "vaid-2", "aaid-3"));
        ZteIdProvider provider = new ZteIdProvider(app);
        // Object.wait needs this lock held, and the check before it runs under the same lock.
        synchronized (ZteIdProvider.class) {
            provider.start();
            shadowOf(Looper.getMainLooper()).idle(); // delivers the connection
            if (!provider.isInited() && !provider.isFailed()) { // it may have completed already
                // Waits at most five seconds; on timeout, the printout shows whatever state the
                // provider reached.
                ZteIdProvider.class.wait(5000);
            }
        }
        System.out.println("supported=" + provider.isSupported() + " failed=" + provider.isFailed()
                + " oaid=" + provider.getOaid() + " vaid=" + provider.getVaid() + " aaid=" + provider.getAaid());
    }
}
