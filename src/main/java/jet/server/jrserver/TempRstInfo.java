/*
 * Timestamps a temporary result; lastAccessTime stays -1 until set.
 */
package jet.server.jrserver;

public class TempRstInfo{
	public long createTime=System.currentTimeMillis();
	public long lastAccessTime=-1;
	public Object flag = new Boolean(false);
}
