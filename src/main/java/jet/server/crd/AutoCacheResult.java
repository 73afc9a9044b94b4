/*
 * An automatic query cache entry whose expiry is a time window in cluster time rather than the
 * inherited flag. Overriding isExpired also changes when the inherited release deletes the file.
 */
package jet.server.crd;

import java.util.Date;

import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.server.cluster.ClusterEnv;

public class AutoCacheResult extends AbstractCRDResult {

	private static final long serialVersionUID = 1L;
	
	private JAutoCacheKey queryKey;
	private long expiredFrom = 0;
	private long expiredTo = 0;
	private long size = 0;
	private Date recentUsaged;
	
	public AutoCacheResult(JAutoCacheKey queryKey, long lifetime, int type, long size) {
		this.queryKey = queryKey;
		// A lifetime of zero or less leaves expiredTo at 0, which makes isExpired fall back to the
		// inherited flag.
		expiredFrom = ClusterEnv.getClusterTime();;
		if (lifetime > 0)
			expiredTo = expiredFrom + lifetime;
		this.type = type;
		this.size = size;
		recentUsaged = new Date();
	}
	
	public void increaseRefrenced() {
		super.increaseRefrenced();
		recentUsaged = new Date();
	}
	
	/**
	 * Ignored once expired; the lifetime counts from creation, not from now.
	 */
	public void setExpired(long lifetime) {
		if (isExpired())
			return;
		
		if (lifetime <= 0)
			expiredTo = 0;
		else
			expiredTo = expiredFrom + lifetime;
	}
	
	public void release() {
		super.release();
		if (refrencedCount == 0 && isExpired()) {
			queryKey = null;
		}
	}

	public JAutoCacheKey getQueryKey() {
		return queryKey;
	}

	public void setQueryKey(JAutoCacheKey queryKey) {
		this.queryKey = queryKey;
	}

	public boolean isExpired() {
		long t = ClusterEnv.getClusterTime();
		// Example: from 1,000,000 with lifetime 600,000 gives to 1,600,000. t 1,650,000 is
		// expired, and so is t 930,000 because 990,000 is below from, while t 950,000 is not.
		return expiredTo > 0 ? t + 60000 < expiredFrom || t > expiredTo : expired;// Reserve 1 minute for synchronization.
	}

	public String toString() {
		return new StringBuffer("{").append("queryKey:").append(queryKey)
				.append(", recentUsaged:").append(recentUsaged)
				.append(", size:").append(size)
				.append(", ").append(super.toStr())
				.append(", expiredFrom:").append(expiredFrom)
				.append(", expiredTo:").append(expiredTo)
				.append("}").toString();
	}

	public Date getRecentUsaged() {
		return recentUsaged;
	}

	public long getSize() {
		return size;
	}

}
