// Stand-in for org.greenrobot.eventbus.EventBus under another renamed package (the same bus as bus.EventHub).
package eventbus;

import bus.EventHub;

public class EventBus extends EventHub {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
