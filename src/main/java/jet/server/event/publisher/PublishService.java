/*
 * Keeps one publisher per process, created by newInstance and cleared by destroy. A post through
 * the EventQueue wraps topic, type and data in a TopicEventImpl and puts it in a two-priority
 * ActiveQueue. The queue's own thread passes each event, priority 0 before 1, to the router, which
 * forwards it to subscribers. registerToManager exposes the router to other servers once RMI is
 * running, and destroy undoes registration, queue and export in turn.
 */
package jet.server.event.publisher;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.event.EventQueue;
import jet.server.event.TopicEvent;
import jet.server.event.TopicEventImpl;
import jet.server.event.core.RouterService;
import jet.server.event.core.RouterServiceImpl;
import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * The server's event publisher: the events posted to its queue go, in priority order on the
 * queue's thread, to its router, which sends each to the subscribers that accept it.
 */
public final class PublishService {

    /** The name under which remote subscribers look up the router. */
    private static final String ROUTER_NAME = "d1957da4-976f-4bf9-b242-93f3cd72d239";

    /**
     * getInstance returns null before the first newInstance and again after destroy.
     */
    private static PublishService instance = null;

    public static synchronized PublishService newInstance() {
        if (null == instance) {
            instance = new PublishService();
        }
        return instance;
    }

    public static PublishService getInstance() {
        return instance;
    }

    private RouterServiceImpl routerService = null;

    private ActiveQueue queue = null;

    private EventQueue eventQueue = null;

    private boolean registered = false;

    private PublishService() {
        try {
            routerService = new RouterServiceImpl();
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        queue = new ActiveQueue(new ActiveQueue.CallBack() {
            public void method(Object obj) {
                // When the router could not be created, or after destroy, events leave the queue
                // and are dropped.
                if (null != routerService) {
                    routerService.process((TopicEvent) obj);
                }
            }
        }, 2);
        queue.activate();
        eventQueue = new EventQueue() {
            public void postEvent(String topic, int type, Object data, int priority) {
                // A priority other than 0 or 1 is queued as 1, the lowest of the two.
                queue.enqueue(new TopicEventImpl(topic, type, data), priority);
            }
        };
    }

    public RouterService getRouterService() {
        return routerService;
    }

    public EventQueue getEventQueue() {
        return eventQueue;
    }

    /**
     * Registers the router with the RemoteObjectFactory, where subscribers on other servers find
     * it.
     */
    public void registerToManager() {
        if (null != routerService && RemoteObjectFactory.isStartedRMI()) {
            RemoteObjectFactory.register(ROUTER_NAME, routerService);
            registered = true;
        }
    }

    public void destroy() {
        // This is the same lock as newInstance, so a new instance cannot be made while this one is
        // being taken down.
        synchronized (PublishService.class) {
            if (registered && RemoteObjectFactory.isStartedRMI()) {
                RemoteObjectFactory.unregister(ROUTER_NAME);
            }
            registered = false;
            // Events still waiting in the queue are dropped rather than delivered.
            queue.distroy();
            if (null != routerService) {
                try {
                    // Passing true unexports the router even if remote calls are still in
                    // progress.
                    UnicastRemoteObject.unexportObject(routerService, true);
                }
                catch (NoSuchObjectException e) {
                    ServiceLogger.logError(e, 3);
                }
                routerService = null;
            }
            if (instance == this) {
                instance = null;
            }
        }
    }
}
