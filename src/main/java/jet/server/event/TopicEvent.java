package jet.server.event;

import java.io.Serializable;

/**
 * An event posted under a topic: its type within the topic, when it happened, and its data.
 */
public interface TopicEvent extends Serializable {

    public String getTopic();

    public int getType();

    /**
     * The type is counted within its topic. SelectorImpl accepts 0 up to its count minus one.
     */
    public long getCreateTime();

    public Object getData();
}
