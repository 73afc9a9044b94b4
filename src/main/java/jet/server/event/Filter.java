package jet.server.event;

import java.io.Serializable;

/**
 * Decides which events a subscriber receives.
 */
public interface Filter extends Serializable {

    /**
     * True delivers the event. Serializable so it can travel to a remote router.
     */
    public boolean accept(TopicEvent event);
}
