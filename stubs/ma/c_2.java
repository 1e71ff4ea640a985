// Stand-in for org.greenrobot.eventbus.EventBus under its renamed name: f = getDefault, o = post (to the real bus, through bus.EventHub).
package ma;

import bus.EventHub;

public class c_2 {
    private static final c_2 DEFAULT = new c_2();

    public static c_2 f() {
        return DEFAULT;
    }

    public void o(Object event) {
        EventHub.getDefault().post(event);
    }
}
