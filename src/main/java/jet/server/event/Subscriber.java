package jet.server.event;

/**
 * A subscription to the events of a PublishService, local or on another server. Once activated it
 * hands each event its selectors accept to its EventHandler.
 */
public interface Subscriber {

    public String getServerInfo();

    public int getId();

    /**
     * Selector changes made here reach the publisher only once update() is called.
     */
    public void addSelector(Selector selector);

    public Selector getSelector(String name);

    public Selector[] getAllSelectors();

    public void delSelector(String name);

    public void delAllSelectors();

    /**
     * Events are handed to the EventHandler only while the subscriber is active.
     */
    public void activate() throws Exception;

    public void deactivate() throws Exception;

    public void destroy();

    /**
     * Sends the changed selectors to the publisher.
     */
    public void update() throws Exception;

    public boolean isActive();

    public boolean isValid();
}
