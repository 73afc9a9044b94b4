package jet.server;
import java.util.Properties;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;

public class ServerEnv extends ReportEnv
{
	private static ExProperties get;

	public static int getScheduleTaskInitPriority()
	{
		// Out-of-range values are clamped to 1..10 rather than reset, so 0 becomes 1 and 15
		// becomes 10. This is the same range as Thread.MIN_PRIORITY..MAX_PRIORITY.
		int pri = CSUtil.parseInt(get.getProperty("task.initial.priority.schedule"),5);
		if(pri<1)
			pri = 1;
		else if(pri>10)
			pri = 10;
		return pri;
	}

	public static int getAcceleratedQueueSize()
	{
		int queueSize =  CSUtil.parseInt(get.getProperty("queue.accelerated.size"),0);
		int totalQueueSize = getQueueSize();
		// only clamped when a total queue size is configured
		if(totalQueueSize >0)
		{
			if(queueSize > totalQueueSize)
				queueSize = totalQueueSize;
			else if (queueSize < 0)
				queueSize = 0;
		}

		return queueSize;
	}
	public static int getQueuePolicy()
	{
		int policy = CSUtil.parseInt(get.getProperty("queue.policy"),0);
		// Only 0..3 are accepted. Any other value falls back to 0 instead of being clamped.
		if (policy > 3 || policy < 0)
			 policy = 0;
		return policy;
	}
	public static int getQueuePolicyWaitingTime()
	 {
		 int waittingTime = CSUtil.parseInt(get.getProperty("queue.policy.waitingtime"),1200);
		 // A negative value resets to the 1200 default, while 0 is kept as given.
		 if (waittingTime < 0) 
			waittingTime = 1200;
		 return waittingTime;
	 }
	 
	public static int getQueuePolicyReadjust()
	{
		int readjustvalue = CSUtil.parseInt(get.getProperty("queue.policy.readjust"),4);
		// A negative value resets to the default of 4, while 0 is kept.
		if (readjustvalue < 0) 
			readjustvalue = 4;
		return readjustvalue;
	}
	public static String getQueueAccelerated()
	{
		return get.getProperty("queue.accelerated","10,9");
	}

	public static int getMaxTempFileNumberInFolder()
	{
		return get.getProperty("server.temp.max_file_per_folder",500);
	}
	public static boolean isPromptTaskQueueFull()
	{
		return CSUtil.getBoolean(get.getProperty("web.prompt.taskqueue_full"),true);
	}
	public static boolean isPromptActionQueueFull()
	{
		return CSUtil.getBoolean(get.getProperty("web.prompt.actionqueue_full"),true);
	}

	public static Properties getFTPSSettings()
	{
		// A fresh object is built on each call, and only non-empty values are copied under the
		// same key names. An unset key and a key set to "" are both simply absent from the result.
		Properties settings = new Properties();
		String Value = null;
		if ((Value = get.getProperty("ftps.keystore.type", "")).length() > 0)
			settings.setProperty("ftps.keystore.type", Value);
		if ((Value = get.getProperty("ftps.keystore.file", "")).length() > 0)
			settings.setProperty("ftps.keystore.file", Value);
		if ((Value = get.getProperty("ftps.keystore.password", "")).length() > 0)
			settings.setProperty("ftps.keystore.password", Value);
		if ((Value = get.getProperty("ftps.keymanager.algorithm", "")).length() > 0)
			settings.setProperty("ftps.keymanager.algorithm", Value);
		if ((Value = get.getProperty("ftps.truststore.type", "")).length() > 0)
			settings.setProperty("ftps.truststore.type", Value);
		if ((Value = get.getProperty("ftps.truststore.file", "")).length() > 0)
			settings.setProperty("ftps.truststore.file", Value);
		if ((Value = get.getProperty("ftps.truststore.password", "")).length() > 0)
			settings.setProperty("ftps.truststore.password", Value);
		if ((Value = get.getProperty("ftps.trustmanager.algorithm", "")).length() > 0)
			settings.setProperty("ftps.trustmanager.algorithm", Value);

		return settings;
	}
	
	public static Properties getSFTPSettings()
	{
		// Uses the same rule as the FTPS settings: empty values are left out rather than stored as
		// "".
		Properties settings = new Properties();
		String Value = null;
		if ((Value = get.getProperty("ssh.knownhosts.file", "")).length() > 0)
			settings.setProperty("ssh.knownhosts.file", Value);
		if ((Value = get.getProperty("ssh.nostricthkchecking", "")).length() > 0)
			settings.setProperty("ssh.nostricthkchecking", Value);
		if ((Value = get.getProperty("ssh.hk.algorithms", "")).length() > 0)
			settings.setProperty("ssh.hk.algorithms", Value);
		if ((Value = get.getProperty("ssh.kex.algorithms", "")).length() > 0)
			settings.setProperty("ssh.kex.algorithms", Value);
		if ((Value = get.getProperty("ssh.s2c.cipher.algorithms", "")).length() > 0)
			settings.setProperty("ssh.s2c.cipher.algorithms", Value);
		if ((Value = get.getProperty("ssh.c2s.cipher.algorithms", "")).length() > 0)
			settings.setProperty("ssh.c2s.cipher.algorithms", Value);
		if ((Value = get.getProperty("ssh.s2c.mac.algorithms", "")).length() > 0)
			settings.setProperty("ssh.s2c.mac.algorithms", Value);
		if ((Value = get.getProperty("ssh.c2s.mac.algorithms", "")).length() > 0)
			settings.setProperty("ssh.c2s.mac.algorithms", Value);
		if ((Value = get.getProperty("ssh.s2c.compression.algorithms", "")).length() > 0)
			settings.setProperty("ssh.s2c.compression.algorithms", Value);
		if ((Value = get.getProperty("ssh.c2s.compression.algorithms", "")).length() > 0)
			settings.setProperty("ssh.c2s.compression.algorithms", Value);
		if ((Value = get.getProperty("ssh.s2c.language", "")).length() > 0)
			settings.setProperty("ssh.s2c.language", Value);
		if ((Value = get.getProperty("ssh.c2s.language", "")).length() > 0)
			settings.setProperty("ssh.c2s.language", Value);
		return settings;
	}

	public static boolean isEnabledDashboard()
	{
		return ReportEnv.isDashBoard();

	}

}
