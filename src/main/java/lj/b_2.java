/*
 * Delivers posted events to annotated methods of registered objects, synchronously on the posting
 * thread. register looks up the h_2 methods of the subscriber's class once per class through a
 * shared cache, and stores them with the subscriber. j snapshots the subscribers and calls each
 * matching method. An exception from a subscriber reaches the poster and stops delivery to the
 * subscribers after it.
 */
package lj;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus: {@link #register} collects the {@link h_2} methods of an object, {@link #j} (post)
 * calls every registered method whose parameter type accepts the event, in registration order.
 */
public class b_2 {
    /**
     * Shared by all bus instances and keyed by concrete class; a cached list is not changed
     * afterwards.
     */
    private static final Map<Class<?>, List<Method>> METHOD_CACHE = new HashMap<>();
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Method> methods = findMethods(subscriber.getClass());
        synchronized (subscribers) {
            // Registering the same object again keeps its first entry, so its methods are not
            // called twice per event.
            if (!subscribers.containsKey(subscriber)) {
                subscribers.put(subscriber, methods);
            }
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        synchronized (subscribers) {
            return subscribers.containsKey(subscriber);
        }
    }

    public void post(Object event) {
        j(event);
    }

    /**
     * Delivers the event on the calling thread. A subscriber that unregisters while an event is
     * being delivered does not receive it any more.
     */
    public void j(Object event) {
        if (event == null) {
            return;
        }
        List<Object> targets;
        synchronized (subscribers) {
            // The snapshot lets subscribers register or unregister during delivery without a
            // ConcurrentModificationException; objects registered mid-delivery do not get the
            // current event.
            targets = new ArrayList<>(subscribers.keySet());
        }
        for (Object target : targets) {
            List<Method> methods;
            synchronized (subscribers) {
                methods = subscribers.get(target);
            }
            if (methods == null) {
                continue;
            }
            for (Method method : methods) {
                // Matches by assignability: a method taking Object receives every event, while one
                // taking String receives only strings.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    invoke(target, method, event);
                }
            }
        }
    }

    private static void invoke(Object target, Method method, Object event) {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(method + " is not accessible", e);
        } catch (InvocationTargetException e) {
            // Rethrows the subscriber's own unchecked exception as it was thrown, not wrapped by
            // reflection; a checked one is wrapped in a RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Could not dispatch " + event + " to " + method, cause);
        }
    }

    private static List<Method> findMethods(Class<?> type) {
        synchronized (METHOD_CACHE) {
            List<Method> cached = METHOD_CACHE.get(type);
            if (cached != null) {
                return cached;
            }
        }
        List<Method> methods = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // Walks from the concrete class upward, so subclass methods are collected before
        // superclass methods with the same key.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            // Stops at the first platform or JDK superclass; neither it nor its ancestors are
            // scanned.
            if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                // Skips bridge and synthetic methods, which would otherwise add a second entry
                // under another parameter type for one overridden method.
                if (!method.isAnnotationPresent(h_2.class) || method.getParameterTypes().length != 1
                        || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                // An override in a subclass replaces the superclass method of the same signature.
                String key = method.getName() + "(" + method.getParameterTypes()[0].getName() + ")";
                if (seen.contains(key)) {
                    continue;
                }
                seen.add(key);
                method.setAccessible(true);
                methods.add(method);
            }
        }
        synchronized (METHOD_CACHE) {
            METHOD_CACHE.put(type, methods);
        }
        return methods;
    }
}
