package com.common.app.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. A registered object receives every posted event through its
 * public void onEvent(BasePostEvent) method, always on the main thread: a post made on the main
 * thread is delivered at once, a post from another thread is handed to the main thread.
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<Object>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getEventBus() {
        return instance;
    }

    public void register(Object subscriber) {
        subscribers.addIfAbsent(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final BasePostEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(BasePostEvent event) {
        for (Object subscriber : subscribers) {
            Method method;
            try {
                method = subscriber.getClass().getMethod("onEvent", BasePostEvent.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                // The subscriber's class may be package-private, so its public method still needs
                // to be made accessible.
                method.setAccessible(true);
                method.invoke(subscriber, event);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
