/*
 * Holds one published event: a topic name, an integer type code, caller data and the wall-clock
 * time of construction. Fields are set once in the constructor and read through getters, and
 * toString renders them in the order time, topic, type, data.
 */
package jet.server.event;

public final class TopicEventImpl implements TopicEvent {

    private static final long serialVersionUID = -6002674847070285965L;

    private String topic; // topic name

    private int type; // the event type defines in TopicEvent.class

    private long currentTimeMillis; // event happen time in millis

    private Object data; // user data

    public TopicEventImpl(String topic, int type, Object data) {
        // A null topic becomes "Unknown", so getTopic never returns null and toString never prints
        // a null topic.
        this.topic = (null == topic) ? "Unknown" : topic;
        this.type = type;
        // The timestamp records when the event was created, not when any receiver handles it.
        this.currentTimeMillis = System.currentTimeMillis();
        this.data = data;
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return currentTimeMillis;
    }

    public Object getData() {
        return data;
    }

    /*
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();

        buff.append("TopciEventImpl[");
        buff.append(this.currentTimeMillis).append(",");
        buff.append(this.topic).append(",");
        buff.append(this.type).append(",");
        buff.append(this.data).append("]");

        // substring(0) copies the whole buffer into a String, the same result toString would give.
        return buff.substring(0);
    }

    /*
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable {
        this.data = null;
    }
}
