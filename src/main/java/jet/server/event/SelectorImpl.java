package jet.server.event;

public final class SelectorImpl implements Selector {

    private static final long serialVersionUID = 1L;

    private String topic;

    private boolean[] enabled; // one flag an event type, all off at first

    /**
     * @param topic the topic, or "*" for every topic
     * @param typeCount the event types of the topic, 0 to typeCount - 1
     */
    public SelectorImpl(String topic, int typeCount) {
        this.topic = topic;
        // A typeCount of zero or less gives no types, so every event is rejected.
        this.enabled = new boolean[typeCount > 0 ? typeCount : 0];
    }

    public String getName() {
        return topic;
    }

    public synchronized void enableAll() {
        for (int i = 0; i < enabled.length; i++) {
            enabled[i] = true;
        }
    }

    public synchronized boolean accept(TopicEvent event) {
        // "*" matches any topic. Other topics must match exactly.
        if (!"*".equals(topic) && !topic.equals(event.getTopic())) {
            return false;
        }
        int type = event.getType();
        // A type outside the range is rejected instead of indexing past the array.
        return type >= 0 && type < enabled.length && enabled[type];
    }
}
