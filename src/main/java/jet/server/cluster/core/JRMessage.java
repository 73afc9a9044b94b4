package jet.server.cluster.core;

import java.io.Serializable;

/**
 * A message between members: a flag telling its kind, its object, the topic whose transceiver
 * handles it, and the source and destination member IDs (-1 as destination: coordinator or all).
 */
public class JRMessage implements Serializable
{
	/**
	 * Messages cross between members serialized; changing this value stops members of different
	 * builds from reading each other's messages.
	 */
	private static final long serialVersionUID = 1L;

	private int flag;
	private Object object;
	private Topic topic;
	/**
	 * Both are -1 until set; as destination, -1 then means the coordinator or all members.
	 */
	private int source = -1;
	private int dest = -1;

	public JRMessage(int flag, Object object)
	{
		this.flag = flag;
		this.object = object;
	}

	public int getFlag()
	{
		return flag;
	}

	public Object getObject()
	{
		return object;
	}

	public Topic getTopic()
	{
		return topic;
	}

	public void setTopic(Topic topic)
	{
		this.topic = topic;
	}

	public int getSource()
	{
		return source;
	}

	public void setSource(int source)
	{
		this.source = source;
	}

	public int getDest()
	{
		return dest;
	}

	public void setDest(int dest)
	{
		this.dest = dest;
	}

	public String toString()
	{
		return "JRMessage[" + topic + ", flag=" + flag + ", " + source + "->" + dest + ", " + object + "]";
	}
}
