package jet.server.event.subscriber;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;

import jet.server.event.EventHandler;
import jet.server.event.FilterImpl;
import jet.server.event.Selector;
import jet.server.event.Subscriber;
import jet.server.event.core.InputChannelImpl;
import jet.server.event.core.RouterService;
import jet.server.event.publisher.PublishService;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public final class SubscribeService {

    /** 单例 */
    private static SubscribeService instance = null;

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static SubscribeService newInstance() {
        if (null == instance) {
            instance = new SubscribeService();
        }
        return instance;
    }

    /***************************************************************************
     * Sub operation
     **************************************************************************/

    /**
     * 创建订阅者
     * 
     * @param serverAddr:订阅目标地址
     * @param serverPort:订阅目标端口
     * @param handler:真实处理器
     * @param rmiPort:订阅者端口
     * @return Subscriber 订阅者
     */
    public Subscriber createSubscriber(String serverAddr, int serverPort,
            EventHandler handler, int rmiPort) {
        // A blank address is rejected as well as null; for example "  " trims to length 0.
        if (null == serverAddr || serverAddr.trim().length() == 0) {
            throw new IllegalArgumentException("serverAddr can not be null.");
        }

        if (null == handler) {
            throw new IllegalArgumentException("handler can not be null.");
        }

        // If exporting the channel fails, the constructor only logs the error and leaves the
        // channel null; activate builds a new one later.
        SubscriberImpl sub = new SubscriberImpl(serverAddr, serverPort,
                handler, rmiPort);

        // 主键：订阅者id
        subscribers.put(String.valueOf(sub.getId()), sub);

        return sub;
    }

    /**
     * 创建订阅者
     * 
     * @param serverAddr:订阅目标地址
     * @param serverPort:订阅目标端口
     * @param handler:真实处理器
     * @return Subscriber 订阅者
     */
    public Subscriber createSubscriber(String serverAddr, int serverPort,
            EventHandler handler) {
        if (null == serverAddr || serverAddr.trim().length() == 0) {
            throw new IllegalArgumentException("serverAddr can not be null.");
        }

        if (null == handler) {
            throw new IllegalArgumentException("handler can not be null.");
        }

        SubscriberImpl sub = new SubscriberImpl(serverAddr, serverPort, handler);

        // 主键：订阅者id
        subscribers.put(String.valueOf(sub.getId()), sub);

        return sub;
    }

    /**
     * 创建本机订阅
     * 
     * @param handler:真实处理器
     * @return Subscriber 本地订阅者
     */
    public Subscriber createSubscriber(EventHandler handler) {
        return createSubscriber("0.0.0.0", 0, handler);
    }

    public Iterator getAllSubscribers() {
        return subscribers.values().iterator();
    }

    public void destroySubscriber(Subscriber subscriber) throws RemoteException {
        subscriber.destroy();
    }

    public void destroyAllSubscribers() {
        java.util.Iterator iterator = getAllSubscribers();
        while (iterator.hasNext()) {
            SubscriberImpl subscriber = (SubscriberImpl) iterator.next();
            // removeAgent drops each router agent and deactivates each channel; the table is then
            // cleared in one step, because removing entries inside this loop would break the
            // iteration.
            subscriber.removeAgent();
        }

        subscribers.clear();
    }

    /*---------------------------------------------------------------------*/
    /// / 构造函数
    private SubscribeService() { }

    /**
     * For example "server" and 9000 give "server:9000".
     */
    private static String formatAddress(String serverAddr, int serverPort) {
        StringBuffer bufStr = new StringBuffer();
        bufStr.append(serverAddr).append(":").append(serverPort);
        return bufStr.substring(0);
    }

    /*---------------------------------------------------------------------*/

    /** 订阅者实例内部实现类 */
    private class SubscriberImpl implements Subscriber {

        String serverAddr;

        int serverPort;

        /**
         * Selector changes only modify this local filter; update must be called to send it to an
         * already registered agent.
         */
        FilterImpl filter = new FilterImpl();

        InputChannelImpl channel;

        // 订阅者激活标识
        boolean active = false;

        boolean local = false;

        // 真实的事件处理器
        EventHandler handler = null;

        // routerService
        private RouterService routerService;

        // agent id
        private int agentId;

        public SubscriberImpl(String serverAddr, int serverPort,
                EventHandler handler, int rmiPort) {
            this.serverAddr = serverAddr;
            this.serverPort = serverPort;
            this.handler = handler;
            try {
                // The channel is exported on the given rmiPort, and an export failure is only
                // logged.
                channel = new InputChannelImpl(handler, rmiPort);
            }
            catch (RemoteException e) {
                ServiceLogger.logError(e);
            }

            if ("0.0.0.0".equals(this.serverAddr)) {
                local = true;
            }
        }

        public SubscriberImpl(String serverAddr, int serverPort,
                EventHandler handler) {
            this.serverAddr = serverAddr;
            this.serverPort = serverPort;
            this.handler = handler;
            try {
                channel = new InputChannelImpl(handler);
            }
            catch (RemoteException e) {
                ServiceLogger.logError(e);
            }

            if ("0.0.0.0".equals(this.serverAddr)) {
                local = true;
            }
        }

        public String getServerInfo() {
            return formatAddress(serverAddr, serverPort);
        }

        public int getId() {
            return this.hashCode();
        }

        public void addSelector(Selector selector) {
            filter.addSelector(selector);
        }

        public Selector getSelector(String name) {
            return filter.getSelector(name);
        }

        public Selector[] getAllSelectors() {
            return filter.getAllSelectors();
        }

        public void delSelector(String name) {
            filter.delSelector(name);
        }

        public void delAllSelectors() {
            filter.delAllSelectors();
        }

        public synchronized void activate() throws Exception {
            // A second activate while already active does nothing.
            if (this.active) {
                return;
            }

            // The channel is null after a failed export in the constructor or after destroy; the
            // rebuilt channel uses the configured server port, not any rmiPort given at creation.
            if (null == this.channel) {
                this.channel = new InputChannelImpl(this.handler);
            }

            // A null router means no agent is registered yet, either on first activation or after
            // removeAgent cleared it, so a new agent is created; otherwise the existing agent is
            // re-enabled.
            if (null == this.routerService) {
                if (local) {
                    this.routerService = PublishService.newInstance()
                            .getRouterService();
                    if (null == routerService) {
                        throw new Exception(
                                "The local PublishService has not been start.");
                    }
                }
                else {
                    this.routerService = (RouterService) RemoteObjectFactory
                            .getRemoteObject(this.serverAddr, this.serverPort,
                                "d1957da4-976f-4bf9-b242-93f3cd72d239");
                    // A null lookup result is reported as an unstarted remote publisher, and
                    // active stays false.
                    if (null == routerService) {
                        throw new Exception(
                                "The remote PublishService has not been start.");
                    }
                }

                // 通知router
                this.agentId = routerService.createAgent(filter, channel);
            }
            else {
                // 执行使能
                routerService.enableAgent(agentId);
            }

            // The channel starts only after the router step succeeds, so an exception above leaves
            // the subscriber inactive with its channel untouched.
            this.channel.activate();

            this.active = true;
        }

        public synchronized void deactivate() throws Exception {
            // active is cleared first, so isActive reports false even if the channel or router
            // call below throws.
            this.active = false;

            this.channel.deactivate();

            // Before the first activation no agent exists, so only the channel is deactivated.
            if (null != routerService) {
                this.routerService.disableAgent(agentId);
            }
        }

        public synchronized void destroy() {
            try {
                // Failures here are ignored, so the table entry is still removed and the channel
                // still destroyed.
                removeAgent();
            }
            catch (Exception e) {
                // 忽略，继续销毁
            }
            finally {
                // The entry is removed while holding the outer SubscribeService lock.
                synchronized (SubscribeService.this) {
                    subscribers.remove(String.valueOf(getId()));
                }
            }

            if (null != channel) {
                channel.destroy();
                channel = null;
            }

            // After destroy, a later activate builds a new channel and registers a fresh agent.
            routerService = null;
        }

        public synchronized void update() throws Exception {
            // 如果订阅被激活
            if (null != this.routerService) {
                // With no router the filter is not sent; the next activate carries it through
                // createAgent.
                this.routerService.updateAgent(agentId, filter);
            }
        }

        public synchronized boolean isActive() {
            return this.active;
        }

        public synchronized boolean isValid() {
            boolean isValid = false;

            // 对于远程订阅者必须routerService不为空，否则存在连接失败的可能性
            if (null != routerService) {
                try {
                    // The echo round trip tests whether the router can still be reached; the
                    // result is false when the subscriber was never activated or the call throws.
                    routerService.echo();
                    isValid = true;
                }
                catch (RemoteException e) {
                    ServiceLogger.logError(e, 3);
                }
            }

            return isValid;
        }

        synchronized void removeAgent() {
            try {
                // 已经激活，而且有代理的情况下才移除代理
                if (null != this.routerService) {
                    // agentId only refers to a live agent while routerService is set.
                    this.routerService.destroyAgent(agentId);
                }
            }
            catch (Exception e) {
                ServiceLogger.logError(e, 3);
            }
            finally {
                try {
                    if (null != this.channel) {
                        this.channel.deactivate();
                    }
                }
                catch (Exception e) {
                    ServiceLogger.logError(e, 3);
                }
                this.active = false;
                // Clearing the router makes the next activate create a new agent instead of
                // enabling the destroyed one.
                this.routerService = null;
            }
        }
    }

    /*---------------------------------------------------------------------*/

    // 订阅者表
    private Hashtable subscribers = new Hashtable();

}
