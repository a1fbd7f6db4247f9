// Stand-in for the device id service (the system service that hands out oaid/vaid/aaid).
package standin;

import com.bun.lib.MsaIdInterface;

/**
 * The id service's binder, answering with the ids it was built with.
 */
public class IdService extends MsaIdInterface.Stub {

    private final boolean supported;
    private final String oaid;
    private final String vaid;
    private final String aaid;

    public IdService(boolean supported, String oaid, String vaid, String aaid) {
        this.supported = supported;
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }

    @Override
    public String getOAID() {
        return oaid;
    }

    @Override
    public String getVAID() {
        return vaid;
    }

    @Override
    public String getAAID() {
        return aaid;
    }

    @Override
    public boolean isSupported() {
        return supported;
    }
}
