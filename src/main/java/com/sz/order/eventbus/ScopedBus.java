package com.sz.order.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;

import org.androidannotations.annotations.EBean;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * One app-wide bus behind every injected instance. post() delivers on the main thread (at once
 * when called there), since subscribers touch views; the *Asyn variants use a second bus whose
 * events are always queued to the main thread. Registering twice or unregistering an object that
 * is not registered does nothing.
 */
@EBean
public class ScopedBus {
    private static final Executor MAIN = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
    private static final EventBus BUS = new EventBus();
    private static final EventBus ASYNC_BUS = new AsyncEventBus(MAIN);
    private static final Set<Object> SUBSCRIBERS = new HashSet<>();
    private static final Set<Object> ASYNC_SUBSCRIBERS = new HashSet<>();

    public void register(Object object) {
        register(BUS, SUBSCRIBERS, object);
    }

    public void unregister(Object object) {
        unregister(BUS, SUBSCRIBERS, object);
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            MAIN.execute(new Runnable() {
                @Override
                public void run() {
                    BUS.post(event);
                }
            });
        }
    }

    public void registerAsyn(Object object) {
        register(ASYNC_BUS, ASYNC_SUBSCRIBERS, object);
    }

    public void unregisterAsyn(Object object) {
        unregister(ASYNC_BUS, ASYNC_SUBSCRIBERS, object);
    }

    public void postAsyn(Object event) {
        ASYNC_BUS.post(event);
    }

    private static synchronized void register(EventBus bus, Set<Object> subscribers, Object object) {
        if (subscribers.add(object)) {
            bus.register(object);
        }
    }

    private static synchronized void unregister(EventBus bus, Set<Object> subscribers, Object object) {
        if (subscribers.remove(object)) {
            bus.unregister(object);
        }
    }
}
