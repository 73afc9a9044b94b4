package jet.server.jrserver;

class TempRstInfo{
	long createTime=System.currentTimeMillis();
	/**
	 * -1 means the result has not been accessed since it was created.
	 */
	long lastAccessTime=-1;
	Object flag = new Boolean(false);
}
