package jet.server.event;

import java.io.Serializable;

/**
 * Selects the events of one topic whose types are enabled. The topic "*" stands for every topic.
 */
public interface Selector extends Serializable {

    /**
     * The name is the topic, so FilterImpl holds one selector per topic.
     */
    public String getName();

    public void enableAll();

    public boolean accept(TopicEvent event);
}
