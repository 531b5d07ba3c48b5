/* Stand-in for AndroidEventBus (org.simple:androideventbus:1.0.5.1), not served by any registry here: only the members this app calls. */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Tag-based bus. An event reaches the {@link Subscriber} methods of registered objects (their
 * classes and superclasses) whose tag equals the post's tag and whose single parameter type
 * accepts the event (primitives boxed). Handlers run on the main thread: directly when posted
 * there, otherwise posted to the main looper. As in the library, subscribers are held weakly and
 * an exception thrown by a handler is printed, not rethrown.
 */
public final class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<WeakReference<Object>> subscribers = new ArrayList<>();
    private final List<Object[]> stickyEvents = new ArrayList<>(); // {event, tag}

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        synchronized (subscribers) {
            if (!isRegistered(subscriber)) {
                subscribers.add(new WeakReference<>(subscriber));
            }
        }
    }

    /** Registers, then hands the stored sticky events to this subscriber. */
    public void registerSticky(Object subscriber) {
        register(subscriber);
        List<Object[]> sticky;
        synchronized (stickyEvents) {
            sticky = new ArrayList<>(stickyEvents);
        }
        for (Object[] e : sticky) {
            deliver(subscriber, e[0], (String) e[1]);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            Iterator<WeakReference<Object>> it = subscribers.iterator();
            while (it.hasNext()) {
                Object s = it.next().get();
                if (s == null || s == subscriber) {
                    it.remove();
                }
            }
        }
    }

    /** An untagged post goes to subscribers of the library's default tag. */
    public void post(Object event) {
        post(event, "default_tag");
    }

    public void post(Object event, String tag) {
        List<Object> targets = new ArrayList<>();
        synchronized (subscribers) {
            for (WeakReference<Object> ref : subscribers) {
                Object s = ref.get();
                if (s != null) {
                    targets.add(s);
                }
            }
        }
        for (Object subscriber : targets) {
            if (isRegistered(subscriber)) { // an earlier handler may have unregistered it
                deliver(subscriber, event, tag);
            }
        }
    }

    /** Posts now and keeps the event for later {@link #registerSticky} calls. */
    public void postSticky(Object event, String tag) {
        synchronized (stickyEvents) {
            stickyEvents.add(new Object[]{event, tag});
        }
        post(event, tag);
    }

    /** Drops the stored sticky events of exactly this class, whatever their tag. */
    public void removeStickyEvent(Class<?> eventClass) {
        synchronized (stickyEvents) {
            Iterator<Object[]> it = stickyEvents.iterator();
            while (it.hasNext()) {
                Object event = it.next()[0];
                if (event != null && event.getClass().equals(eventClass)) {
                    it.remove();
                }
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        synchronized (subscribers) {
            for (WeakReference<Object> ref : subscribers) {
                if (ref.get() == subscriber) {
                    return true;
                }
            }
            return false;
        }
    }

    private void deliver(final Object subscriber, final Object event, String tag) {
        Set<String> seen = new HashSet<>(); // a method overridden in a subclass is called once
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || !annotation.tag().equals(tag)) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !box(params[0]).isInstance(event)
                        || !seen.add(method.getName() + Arrays.toString(params))) {
                    continue;
                }
                method.setAccessible(true);
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invoke(method, subscriber, event);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRegistered(subscriber)) {
                                invoke(method, subscriber, event);
                            }
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }
}
