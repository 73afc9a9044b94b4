/*
 * Keeps a table of subscriber agents, each pairing a Filter with an InputChannel, and forwards
 * every processed event to each enabled agent whose filter accepts it. Subscribers create, update,
 * enable, disable and destroy agents remotely by the integer id that createAgent returns. All
 * table-changing methods and process are synchronized on the router, so a delivery pass never
 * interleaves with an agent change. An agent whose channel throws RemoteException during delivery
 * is dropped after the pass.
 */
package jet.server.event.core;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.event.EventHandler;
import jet.server.event.Filter;
import jet.server.event.TopicEvent;
import jet.server.log.ServiceLogger;

public final class RouterServiceImpl extends UnicastRemoteObject implements
        RouterService, EventHandler {

    private static final long serialVersionUID = 762631669047955247L;

    /** Agent表 */
    private Hashtable agents = new Hashtable();

    /** 待移除agent */
    private ArrayList toRemove = new ArrayList();

    public RouterServiceImpl() throws RemoteException {
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    }

    public synchronized int createAgent(Filter filter, InputChannel accept)
            throws RemoteException {
        SubscriberAgent agent = new SubscriberAgent(filter, accept);
        // The key is String.valueOf(id), and every lookup and removal must build the key the same
        // way.
        agents.put(String.valueOf(agent.id()), agent);
        return agent.id();
    }

    public synchronized void destroyAgent(int agentId) throws RemoteException {
        agents.remove(String.valueOf(agentId));
    }

    public synchronized void updateAgent(int agentId, Filter filter)
            throws RemoteException {
        SubscriberAgent agent = (SubscriberAgent) agents.get(String
                .valueOf(agentId));

        // 更新filter
        agent.setFilter(filter);
    }

    public synchronized void enableAgent(int agentId) throws RemoteException {
        SubscriberAgent agent = (SubscriberAgent) agents.get(String
                .valueOf(agentId));

        // 使能
        agent.enabled = true;
    }

    public synchronized void disableAgent(int agentId) throws RemoteException {
        SubscriberAgent agent = (SubscriberAgent) agents.get(String
                .valueOf(agentId));

        // 禁止
        agent.enabled = false;
    }

    /**
     * The router is itself an EventHandler, and each event passed here is offered to every agent
     * in turn.
     */
    public synchronized void process(TopicEvent event) {
        java.util.Iterator iterator = agents.values().iterator();
        while (iterator.hasNext()) {
            SubscriberAgent agent = (SubscriberAgent) iterator.next();
            try {
                // handle sends only when filter and channel are both set, the agent is enabled and
                // the filter accepts the event; otherwise the event is skipped silently.
                agent.handle(event);
            }
            catch (RemoteException e) {
                // 移除待移除的agent(发送消息中出现异常，这时agent应该被移除)
                toRemove.add(agent);
            }
        }

        // 删除发送失败的agent
        while (!toRemove.isEmpty()) {
            SubscriberAgent agent = (SubscriberAgent) toRemove.remove(0);
            agents.remove(String.valueOf(agent.id()));
        }
    }

    public String echo() throws RemoteException {
        // Returns a constant so callers can test that the router is reachable;
        // SubscriberImpl.isValid uses it that way.
        return "Hello";
    }

    /*--------------------------------------------------------------*/

    private static class SubscriberAgent {

        Filter filter; // 事件过滤器

        InputChannel accept; // 事件接受接口

        /**
         * A new agent starts enabled, so it receives events as soon as createAgent returns.
         */
        boolean enabled = true;

        SubscriberAgent(Filter filter, InputChannel accept) {
            this.filter = filter;
            this.accept = accept;
        }

        int id() {
            // The id is the agent's hashCode, which is also the table key used by createAgent.
            return this.hashCode();
        }

        /**
         * Synchronized with setFilter, so a filter swap cannot happen partway through checking and
         * sending one event.
         */
        public synchronized void handle(TopicEvent event)
                throws RemoteException {
            if (null != filter && null != accept) {
                if (enabled && filter.accept(event)) {
                    ServiceLogger.print("EventSystem:: " + "agent id: "
                            + this.id() + ", send " + event);
                    accept.put(event);
                }
            }
        }

        synchronized void setFilter(Filter filter) {
            this.filter = filter;
        }
    }
}
