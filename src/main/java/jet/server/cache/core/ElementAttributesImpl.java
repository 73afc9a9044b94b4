package jet.server.cache.core;

/**
 * The life of one cache element: when it was put and last read, how long it may live and stay
 * unread, and whether the shrinker removes it once either time has passed.
 */
public class ElementAttributesImpl
{
	private long maxLifeSeconds;
	private long idleTime;
	private boolean expirable;
	private long createTime;
	private long lastAccessTime;

	/**
	 * @param maxLifeSeconds seconds the element may live, 0 or less for no limit
	 * @param idleTime seconds the element may stay unread, 0 or less for no limit
	 * @param expirable whether the element is removed once one of the two has passed
	 */
	public ElementAttributesImpl(long maxLifeSeconds, long idleTime, boolean expirable)
	{
		this.maxLifeSeconds = maxLifeSeconds;
		this.idleTime = idleTime;
		this.expirable = expirable;
		this.createTime = System.currentTimeMillis();
		// A new element counts as just read, so its idle time starts at creation.
		this.lastAccessTime = createTime;
	}

	public synchronized void setLastAccessTimeNow()
	{
		lastAccessTime = System.currentTimeMillis();
	}

	public long getCreateTime()
	{
		return createTime;
	}

	/**
	 * An element is expired at now when it is expirable and has lived longer than its life or
	 * stayed unread longer than its idle time.
	 */
	public synchronized boolean isExpired(long now)
	{
		if (!expirable)
			return false;
		// Limits are in seconds and times in milliseconds. With maxLifeSeconds 60 and creation at
		// 1000, the element expires once now exceeds 61000.
		if (maxLifeSeconds > 0 && now - createTime > maxLifeSeconds * 1000)
			return true;
		// Idle time counts from the last read: with idleTime 30 and a read at 5000, the element
		// expires after 35000.
		return idleTime > 0 && now - lastAccessTime > idleTime * 1000;
	}
}
