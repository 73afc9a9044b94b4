/*
 * Background task that clears the on-demand request list of each user whose registered clear time
 * has passed, checking every ten seconds until stop is called.
 */
package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.api.OndemandReportManager;
import jet.server.api.http.HttpUtil;

/**
 * 线程清除用户的即时请求列表至一个特别的时间
 * 类的所有方法无法同步
 */
class OndemandListClearer implements Runnable{
	/**
	 * Maps a user name to a deadline in epoch milliseconds; setClearTime replaces any earlier
	 * deadline for the same user.
	 */
	private Hashtable clearTimes=new Hashtable();
	boolean clearUserOndemandList = false;
	
	public void setClearTime(String userName,long cleartime)
	{
		if (userName==null)
			return;
		clearTimes.put(userName,new Long(cleartime));
	}
	
	public void removeClearTime(String userName)
	{
		if (userName==null)
			return;
		clearTimes.remove(userName);
	}
	
	public void stop()
	{
		clearUserOndemandList=true;
	}

	/** 
	 * 定期清除已超过清除时间的用户的即时请求列表，直到调用 stop()
	 */
	public void run() {
		
		while(!clearUserOndemandList){
				OndemandReportManager man = (OndemandReportManager)HttpUtil.getHttpRptServer().getOndemandReportManager();	
				long destTime = System.currentTimeMillis();	

				Enumeration en=clearTimes.keys();
				String userName="";
				while(en.hasMoreElements()&&!clearUserOndemandList){
					userName=(String) en.nextElement();
					Long clearTime=(Long)clearTimes.get(userName);
					// Deadlines are not removed after clearing, so a user is cleared again on
					// every pass until removeClearTime is called. For example, a deadline of 1000
					// with a current time of 1500 triggers a clear.
					if(clearTime!=null&&destTime>clearTime.longValue())
						man.clearUserOndemandList(userName,false);
				}
				if(clearUserOndemandList)
					break;
				
				// An interrupt only cuts the sleep short; the loop keeps running until stop sets
				// the flag.
				try {
					Thread.sleep(10 * 1000);//每 10 秒检查一次
				}
				catch (InterruptedException e) {
				}
		}		
	}
}
