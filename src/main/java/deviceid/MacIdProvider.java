/*
 * Supplies a device identifier of kind "mac" from DeviceUtils.getMacAddress. Any exception that
 * call throws is swallowed, so readId then returns null.
 */
package deviceid;

import android.content.Context;

public class MacIdProvider extends IdProvider {

    public static final String TYPE_MAC = "mac";

    public Context context;

    public MacIdProvider(Context context) {
        super(TYPE_MAC);
        this.context = context;
    }

    @Override
    public String readId() {
        String macAddress = null;
        try {
            macAddress = DeviceUtils.getMacAddress(context);
        } catch (Exception e) {
            // DO NOTHING
        }
        return macAddress;
    }
}
