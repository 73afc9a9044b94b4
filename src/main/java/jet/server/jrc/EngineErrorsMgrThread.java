package jet.server.jrc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 *
 * This class is used to mangage engine errors list.
 * When engine stops running, it can't remove the information to local task manager.
 * It should contains error message list in a few seconds in a Hastable, until server
 * get the error infornomation and stop remove. If server can't get the information
 * during 60 seconds, this class will remove it from table.
 * 
 */
class EngineErrorsMgrThread extends Thread
{
	/**
	 * Keys compare by identity, because equals and hashCode are not overridden. Putting the same
	 * name twice keeps two entries, and get has to scan the keys by name.
	 */
	private static class EngineErrorsKey
	{
		private long createdTime;
		private String key;

		EngineErrorsKey(String key)
		{
			this.createdTime = System.currentTimeMillis();
			this.key = key;
		}

		long getTime()
		{
			return createdTime;
		}
		
		String getKey()
		{
			return key;
		}
	}
	
	private Hashtable errors = new Hashtable();
	private boolean stopped = false;
	/**
	 * 1000 * 60 = 60,000 ms. Since the sweep runs every 10 s, an entry lives between 60 and about
	 * 70 seconds.
	 */
	private final long expireMillis = 1000 * 60; //60 seconds.
	
	void put(String key, List errorList)
	{
		// Null keys, null lists and empty lists are ignored, so get returns null for them.
		if(key == null || errorList == null || errorList.size() <= 0) return;
		
		EngineErrorsKey ekey = new EngineErrorsKey(key);
		
		synchronized(errors)
		{
			errors.put(ekey, errorList);
		}
	}
	
	List get(String key)
	{
		List ret = null;
		
		Enumeration _enum = errors.keys();
		
		while(_enum.hasMoreElements())
		{
			EngineErrorsKey ekey = (EngineErrorsKey)_enum.nextElement();
			// The first key with a matching name wins. With duplicate names, which list comes back
			// depends on the hashtable's enumeration order.
			if(ekey.getKey().equals(key))
			{
				ret = (List)errors.get(ekey);
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * The sweep thread starts as soon as the object is built.
	 */
	EngineErrorsMgrThread()
	{
		start();
	}
	
	/**
	 * There is no interrupt here, so the sweep loop exits within one 10-second sleep.
	 */
	void stopRun()
	{
		stopped = true;
	}
	
	
	@Override
	public void run()
	{
		while(!stopped)
		{
			try{
				// Interrupts are swallowed and the loop continues, so only stopRun ends this
				// thread.
				Thread.sleep(10 * 1000);
				
				long cur = System.currentTimeMillis();
				
				synchronized(errors)
				{
					Enumeration keys = errors.keys();
					
					while(keys.hasMoreElements())
					{
						EngineErrorsKey ekey = (EngineErrorsKey)keys.nextElement();
						// Entries are compared against one timestamp taken per sweep, after the
						// sleep.
						if(cur - ekey.getTime() >= expireMillis)
						{
							errors.remove(ekey);
						}
					}
				}
			}
			catch(InterruptedException ex)
			{
				
			}
		}
	}
}
