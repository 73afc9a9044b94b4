/*
 * Receives events sent to a subscriber over RMI and passes them to a local EventHandler through an
 * ActiveQueue. put enqueues each message. The queue is given this object as its CallBack, and
 * method casts each message to TopicEvent and hands it to the handler. activate, deactivate and
 * destroy only forward to the queue.
 */
package jet.server.event.core;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.event.EventHandler;
import jet.server.event.TopicEvent;
import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;

public final class InputChannelImpl extends UnicastRemoteObject implements
        InputChannel, ActiveQueue.CallBack {

    private static final long serialVersionUID = -8483408460159834966L;

    /** 消息队列 */
    private ActiveQueue queue = null;

    /** 真实的事件处理器 */
    private EventHandler handler;

    public InputChannelImpl(EventHandler handler, int rmiPort)
            throws RemoteException {
        super(rmiPort);
        this.handler = handler;
        queue = new ActiveQueue(this, 1);
    }

    public InputChannelImpl(EventHandler handler) throws RemoteException {
        // A port of 0 lets RMI export this object on an anonymous port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.handler = handler;
        queue = new ActiveQueue(this, 1);
    }

    public void put(Object msg) throws RemoteException {
        queue.enqueue(msg, 0);
    }

    public void method(Object obj) {
        // Catching Throwable logs a failing handler or a non-TopicEvent message instead of letting
        // it escape into the queue's callback.
        try {
            handler.process((TopicEvent) obj);
        }
        catch (Throwable e) {
            ServiceLogger.logError(e);
        }
    }

    public void activate() {
        this.queue.activate();
    }

    public void deactivate() {
        this.queue.deactivate();
    }

    public void destroy() {
        this.queue.distroy();
    }
}
