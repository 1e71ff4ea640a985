// Stand-in for org.greenrobot.eventbus.EventBus under a renamed name: register/unregister/post on the real
// EventBus 3.2.0, whose default bus is set up here to find the renamed @Subscribe/@EventHandler methods too.
package bus;

import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventHub {
    private static final EventHub DEFAULT = new EventHub();
    private static org.greenrobot.eventbus.EventBus bus;

    public static EventHub getDefault() {
        return DEFAULT;
    }

    /** The real bus; installed as EventBus's default unless something made that one first. */
    public static synchronized org.greenrobot.eventbus.EventBus bus() {
        if (bus == null) {
            EventBusBuilder builder = org.greenrobot.eventbus.EventBus.builder().addIndex(EventHub::subscriberInfo);
            try {
                bus = builder.installDefaultEventBus();
            } catch (EventBusException e) {
                bus = builder.build();
            }
        }
        return bus;
    }

    /** Subscriber methods of one class, under the real or a renamed annotation; null when it has none. */
    private static SubscriberInfo subscriberInfo(Class<?> type) {
        List<SubscriberMethodInfo> methods = new ArrayList<>();
        for (Method m : type.getDeclaredMethods()) {
            if (m.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> event = m.getParameterTypes()[0];
            org.greenrobot.eventbus.Subscribe real = m.getAnnotation(org.greenrobot.eventbus.Subscribe.class);
            Subscribe subscribe = m.getAnnotation(Subscribe.class);
            EventHandler handler = m.getAnnotation(EventHandler.class);
            if (real != null) {
                methods.add(new SubscriberMethodInfo(m.getName(), event, real.threadMode(), real.priority(), real.sticky()));
            } else if (subscribe != null) {
                methods.add(new SubscriberMethodInfo(m.getName(), event, subscribe.threadMode()));
            } else if (handler != null) {
                methods.add(new SubscriberMethodInfo(m.getName(), event, handler.threadMode()));
            }
        }
        return methods.isEmpty() ? null
                : new SimpleSubscriberInfo(type, true, methods.toArray(new SubscriberMethodInfo[0]));
    }

    public void register(Object subscriber) {
        bus().register(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus().isRegistered(subscriber);
    }

    public void unregister(Object subscriber) {
        bus().unregister(subscriber);
    }

    public void post(Object event) {
        bus().post(event);
    }
}
