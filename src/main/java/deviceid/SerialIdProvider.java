/*
 * Supplies a device identifier of kind "serial" from Build.SERIAL. On SDK levels below 9 it
 * returns null instead of reading the field.
 */
package deviceid;

import android.os.Build;

public class SerialIdProvider extends IdProvider {

    public static final String TYPE_SERIAL = "serial";

    public SerialIdProvider() {
        super(TYPE_SERIAL);
    }

    @Override
    public String readId() {
        String serial;
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            serial = Build.SERIAL;
        } else {
            serial = null;
        }
        return serial;
    }
}
