// Stand-in for the org.simple.eventbus library: delivers posted events to @Subscriber methods by tag and parameter type.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus {
    static final String DEFAULT_TAG = "default_tag";
    private static final String TAG = "EventBus";
    private static final Class<?>[] BOXES = {int.class, Integer.class, boolean.class, Boolean.class,
            long.class, Long.class, float.class, Float.class, double.class, Double.class,
            short.class, Short.class, byte.class, Byte.class, char.class, Character.class};
    private static final EventBus sDefault = new EventBus();

    private final List<Object> mSubscribers = new ArrayList<>();
    private final Map<Class<?>, List<Method>> mMethods = new HashMap<>();

    public static EventBus getDefault() {
        return sDefault;
    }

    public synchronized void register(Object subscriber) {
        // A second register of the same object is ignored.
        if (subscriber != null && !isRegistered(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = mSubscribers.size() - 1; i >= 0; i--) {
            if (mSubscribers.get(i) == subscriber) {
                mSubscribers.remove(i);
            }
        }
    }

    private synchronized boolean isRegistered(Object subscriber) {
        for (Object o : mSubscribers) {
            if (o == subscriber) {
                return true;
            }
        }
        return false;
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        List<Object> subscribers;
        synchronized (this) {
            // A copy, since subscribers may unregister while events are delivered.
            subscribers = new ArrayList<>(mSubscribers);
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (final Object subscriber : subscribers) {
            for (final Method m : methodsOf(subscriber.getClass())) {
                // The annotation's mode() is never read, so every match goes to the main looper,
                // while AndroidEventBus can also run POST subscribers on the posting thread and
                // ASYNC ones in the background.
                if (m.getAnnotation(Subscriber.class).tag().equals(tag)
                        && box(m.getParameterTypes()[0]).isInstance(event)) {
                    // ThreadMode.MAIN: always handed to the main looper.
                    final Object e = event;
                    main.post(() -> invoke(subscriber, m, e));
                }
            }
        }
    }

    private void invoke(Object subscriber, Method m, Object event) {
        // Skipped when the subscriber unregistered after the post.
        if (!isRegistered(subscriber)) {
            return;
        }
        try {
            m.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }

    private synchronized List<Method> methodsOf(Class<?> type) {
        List<Method> list = mMethods.get(type);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Subscriber methods may be private or protected and declared in superclasses.
        for (Class<?> c = type; c != null && !isFramework(c.getName()); c = c.getSuperclass()) {
            Method[] declared;
            try {
                declared = c.getDeclaredMethods();
            } catch (LinkageError e) {
                Log.w(TAG, "cannot scan " + c.getName(), e);
                continue;
            }
            for (Method m : declared) {
                if (m.isAnnotationPresent(Subscriber.class) && m.getParameterTypes().length == 1
                        && seen.add(m.getName() + m.getParameterTypes()[0].getName())) {
                    m.setAccessible(true);
                    list.add(m);
                }
            }
        }
        mMethods.put(type, list);
        return list;
    }

    private static boolean isFramework(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static Class<?> box(Class<?> type) {
        for (int i = 0; i < BOXES.length; i += 2) {
            if (BOXES[i] == type) {
                return BOXES[i + 1];
            }
        }
        return type;
    }
}
