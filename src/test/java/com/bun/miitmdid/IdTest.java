/*
 * Robolectric tests for ZteIdProvider. start registers a Binder as the service bound for
 * MsaServiceConnector's action and package, starts the provider, runs the main looper and waits on
 * ZteIdProvider.class for the provider's notify. One test feeds ids through a remote-style binder
 * and checks that a second init does not replace them. The other makes every call, or the bind
 * itself, fail and checks the failure state.
 */
package com.bun.miitmdid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.IdService;

/** The provider binds the id service and stores the ids, or the failure; completion wakes a waiter. */
@RunWith(RobolectricTestRunner.class)
public class IdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts a provider against the binder and waits on ZteIdProvider.class for its completion. */
    private ZteIdProvider start(IBinder service) throws Exception {
        // Robolectric hands this binder to any bindService call matching the intent, which is how
        // the provider reaches the test's service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(MsaServiceConnector.ACTION).setPackage(MsaServiceConnector.PACKAGE),
                new ComponentName(MsaServiceConnector.PACKAGE, "Id"), service);
        ZteIdProvider p = new ZteIdProvider(app);
        // Waiting on the class monitor requires holding it; wait releases it so the provider's
        // completion can notify.
        synchronized (ZteIdProvider.class) {
            long t = System.nanoTime();
            p.start();
            // Runs queued main-thread work, such as the service connection callback, before
            // waiting.
            shadowOf(Looper.getMainLooper()).idle();
            ZteIdProvider.class.wait(5000);
            // wait(5000) returns on notify or after 5 s. Requiring less than 4 s (4 000 000 000
            // ns) shows it was a notify, since a timeout alone takes at least 5 s.
            assertTrue("woken", System.nanoTime() - t < 4_000_000_000L);
        }
        return p;
    }

    @Test
    public void idsFromARemoteService() throws Exception {
        IdService svc = new IdService(true, "oa", null, "aa");
        // No local interface: the connector talks through the transact proxy, as to another process.
        ZteIdProvider p = start(new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel d, Parcel r, int f) throws RemoteException {
                // Each transaction goes to the IdService, which reads the request parcel and
                // writes the reply.
                return svc.transact(c, d, r, f);
            }
        });
        assertTrue(p.isInited() && p.isSupported() && !p.isFailed());
        // The missing vaid must read as "": "oa" + "|" + "" + "|" + "aa" gives "oa||aa", where a
        // null would give "oa|null|aa".
        assertEquals("oa||aa", p.getOaid() + "|" + p.getVaid() + "|" + p.getAaid());

        // A second onInit with an unsupported service holding other ids must leave the first ids
        // and the supported flag unchanged.
        ZteIdProvider.getMsaHelper(p).msaIdInterface = new IdService(false, "x", "y", "z");
        new InitCallback(p).onInit(null);
        assertEquals("oa||aa", p.getOaid() + "|" + p.getVaid() + "|" + p.getAaid());
        assertTrue(p.isSupported());
    }

    @Test
    public void failureIsStoredAndReported() throws Exception {
        ZteIdProvider p = start(new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel d, Parcel r, int f) throws RemoteException {
                // Every call fails as from a dead remote, so the provider must record failure
                // instead of ids.
                throw new RemoteException("dead");
            }
        });
        assertTrue(p.isFailed());
        assertFalse(p.isInited());
        assertEquals("", p.getOaid());

        // With the action unbindable the bind itself fails, and failure is reported right after
        // start, without running the looper.
        shadowOf(app).declareActionUnbindable(MsaServiceConnector.ACTION);
        ZteIdProvider q = new ZteIdProvider(app);
        q.start();
        assertTrue(q.isFailed());
    }
}
