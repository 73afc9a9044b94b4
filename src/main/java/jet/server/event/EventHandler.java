package jet.server.event;

/**
 * Receives the events delivered to a subscriber.
 */
public interface EventHandler {

    /**
     * Called with each event the subscriber's selectors accept.
     */
    public void process(TopicEvent event);
}
