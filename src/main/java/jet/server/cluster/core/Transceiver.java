/*
 * Base class for a messaging endpoint bound to one topic on the cluster channel. Construction
 * fetches the channel from ClusterServer and registers the instance, so it can send at once. Each
 * send or cast method first checks the connected flag, stamps the topic and the local source ID on
 * the message, and hands it to the channel. Membership queries delegate to the channel's member
 * service. The empty callbacks at the end are default handlers for views, suspicions, messages,
 * requests and closing that a subclass can override.
 */
package jet.server.cluster.core;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;

/**
 * 
 * “收发器”--消息发送、接收
 * 
 */

public class Transceiver implements MembershipListener
{
    private final Topic topic;
    private JRChannel channel;
    private boolean connected;

    /**
     * connect runs inside this constructor, so registration with the channel happens before a
     * subclass's constructor body runs.
     */
    public Transceiver(Topic topic)
    {
        if (topic == null)
            throw new NullPointerException("null topic.");
        this.topic = topic;
        connect();
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + topic + "]";
    }

    public final boolean hasConnected()
    {
        return connected;
    }

    /**
     * Fails with a ClusterException wrapping IllegalStateException once disconnect or close has
     * cleared the flag.
     */
    private void checkConnected() throws ClusterException
    {
        if (!hasConnected())
            throw new ClusterException(new IllegalStateException("channel has closed."));
    }

    private void connect()
    {
        if (hasConnected())
            return;

        channel = ClusterServer.getChannel();
        channel.registerTransceiver(this);
        connected = true;
    }

    /**
     * Deregisters from the channel. close below only clears local state and runs beforeClose, and
     * it does not call unregisterTransceiver.
     */
    public final synchronized void disconnect()
    {
        // Synchronized with close, so the two cannot both pass the connected check on the same
        // instance at once.
        if (!hasConnected())
            return;
        connected = false;
        channel.unregisterTransceiver(this);
        channel = null;
    }

    final synchronized void close()
    {
        if (!hasConnected())
            return;
        // A failing beforeClose hook is logged, and the finally block still drops the channel and
        // clears the flag, so later sends fail checkConnected.
        try
        {
            beforeClose();
        }
        catch (Throwable t)
        {
            ServiceLogger.logError(t);
        }
        finally
        {
            channel = null;
            connected = false;
        }
    }

    public final Topic getTopic()
    {
        return this.topic;
    }

    /**
     * These queries read the channel directly without checkConnected, so they need the channel
     * still set.
     */
    public final MemberService getMemberService()
    {
        return channel.getMemberService();
    }

    public final List getMembers()
    {
        return channel.getMemberService().getMembers();
    }

    public final Set getMembersIdSet()
    {
        return channel.getMemberService().getMembersIdSet();
    }

    /**
     * 根据节点ID获得集群节点
     * 
     * @param id
     *            节点ID
     */
    public final JRMember getMemberByID(int id)
    {
        return channel.getMemberService().getMemberById(id);
    }

    /**
     * 本机集群节点
     */
    public final JRMember getLocalMember()
    {
        return channel.getLocalMember();
    }

    /**
     * 协调者--管理集群主体
     */
    public final JRMember getCoordinator()
    {
        return channel.getMemberService().getCoordinator();
    }

    /**
     * 本机是否为协调者
     */
    public final boolean isCoordinator()
    {
        return channel.getMemberService().isCoordinator();
    }

    /**
     * 获得当前视图
     */
    public final JRView getView()
    {
        return channel.getMemberService().getView();
    }

    /**
     * 发送消息
     * 
     * @param destId
     *            目标节点ID, -1 表示协调者
     * @throws ClusterException
     */
    public final void sendMessage(int destId, JRMessage message) throws ClusterException
    {
        checkConnected();
        message.setTopic(topic);
        // -1 is replaced by the current coordinator's ID; looking up the coordinator waits in the
        // member service until a view is ready.
        if (destId == -1)
            destId = getCoordinator().getID();

        message.setDest(destId);
        message.setSource(channel.getLocalMember().getID());
        channel.sendMessage(message);
    }

    /**
     * 发送多播消息
     * 
     * @throws ClusterException
     */
    public final void castMessage(JRMessage message) throws ClusterException
    {
        checkConnected();
        message.setTopic(topic);
        // Destination -1 is stored on the message. This overload passes no ID list to the channel,
        // while the next one passes destIds.
        message.setDest(-1);
        message.setSource(channel.getLocalMember().getID());
        channel.castMessage(message);
    }

    public final void castMessage(List /* Integer */destIds, JRMessage message)
            throws ClusterException
    {
        checkConnected();
        message.setTopic(topic);
        message.setDest(-1);
        message.setSource(channel.getLocalMember().getID());
        channel.castMessage(destIds, message);
    }

    /**
     * Unlike sendMessage, this method does not translate -1 to the coordinator.
     */
    public final Object sendRequest(int destId, JRMessage message, long timeout)
            throws ClusterException
    {
        checkConnected();
        message.setTopic(topic);
        message.setDest(destId);
        message.setSource(channel.getLocalMember().getID());
        return channel.sendRequest(message, timeout);
    }

    /**
     * The castRequest variants leave the message's destination as the caller set it.
     */
    public final List castRequest(JRMessage message, long timeout)
            throws ClusterException
    {
        checkConnected();
        message.setTopic(topic);
        message.setSource(channel.getLocalMember().getID());
        return channel.castRequest(message, timeout);
    }

    public final List castRequest(List /* Integer */destIds, JRMessage message, long timeout)
            throws ClusterException
    {
        checkConnected();
        message.setTopic(topic);
        message.setSource(channel.getLocalMember().getID());
        return channel.castRequest(destIds, message, timeout);
    }

    public final Object castRequestAndReturnFirstResult(List /* Integer */destIds,
            JRMessage message, boolean ignoreRuntimeException, long timeout)
            throws ClusterException
    {
        checkConnected();
        message.setTopic(topic);
        message.setSource(channel.getLocalMember().getID());
        return channel.castRequestAndReturnFirstResult(destIds, message,
                ignoreRuntimeException, timeout);
    }

    /**
     * Default callbacks do nothing, and handleRequest answers null; a subclass overrides the ones
     * it needs.
     */
    public void viewAccepted(JRView newView)
    {
    }

    public void suspect(JRMember member)
    {
    }

    public void handleMessage(JRMessage message)
    {
    }

    public Serializable handleRequest(JRMessage request)
    {
        return null;
    }

    public void beforeClose()
    {
    }

    public void checkState()
    {
    }
}
