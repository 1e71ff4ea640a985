// Stand-in for org.greenrobot.eventbus.EventBus under a renamed package (the same bus as bus.EventHub).
package bus;

public class EventBus extends EventHub {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
