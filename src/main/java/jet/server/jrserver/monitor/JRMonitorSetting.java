/*
 * Holds monitor settings as in-memory overrides on top of the server environment defaults. Each
 * getter returns the value a setter on this instance stored for its key, and otherwise the
 * ServerEnv default. Each setter reloads the server properties file into props, writes one key,
 * saves the file and records the value as a string in settings. Two setters also push the new
 * limit straight to the monitor service's finished-report table. Errors are logged and never reach
 * the caller.
 */
package jet.server.jrserver.monitor;

import java.util.Properties;

import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.monitor.MonitorSetting;
import jet.server.log.ServiceLogger;

/**
 * 监控设置实现
 *
 */
public class JRMonitorSetting implements MonitorSetting {
	
	/**
	 * Working copy of the server properties file; every setter reloads it from disk before
	 * changing its key, so other keys written to the file since the last call are kept when it is
	 * saved again.
	 */
	private ExProperties props = new ExProperties();
		
	/**
	 * Filled only by the setters here, never from the file, so until a setter runs for a key its
	 * getter falls through to the environment default.
	 */
	private Properties settings = new Properties();
	
	/**
	 * Supplies the finished-report table that the report-count and keep-time setters update at
	 * once.
	 */
	JRMonitorService monitorService = null;

	public JRMonitorSetting(JRMonitorService monitorService) {
		super();
		this.monitorService = monitorService;
	}

	@Override
	public long getClusterMonitorRefreshInterval() {
		// A missing or blank override falls back to the environment default; the getters below
		// follow the same pattern.
		String interval = (String)settings.get("monitor.cluster.refresh.interval");
		if (interval != null && interval.trim().length() > 0) {
			return APIUtil.parseLong(interval);
		} else {
			return ServerEnv.getClusterMonitorRefreshInterval();
		}
	}

	@Override
	public long getMonitorRefreshInterval() {
		String interval = (String)settings.get("monitor.refresh.interval");
		if (interval != null && interval.trim().length() > 0) {
			return APIUtil.parseLong(interval);
		} else {
			return ServerEnv.getMonitorRefreshInterval();
		}
	}

	@Override
	public long getMonitorOverTimeRunning() {
		String ov = (String)settings.get("monitor.overtime.running");
		if (ov != null && ov.trim().length() > 0) {
			return APIUtil.parseLong(ov);
		} else {
			return ServerEnv.getMonitorOverTimeRunning();
		}
	}

	@Override
	public int getMonitorMaxNumberSaveReport() {
		String ov = (String)settings.get("monitor.maxnumber.savereport");
		if (ov != null && ov.trim().length() > 0) {
			// Stored values come from String.valueOf in the setters, so they are bare digits that
			// Integer.parseInt accepts.
			return Integer.parseInt(ov);
		} else {
			return ServerEnv.getMonitorMaxNumberSaveReport();
		}
	}

	@Override
	public int getMonitorNumberSaveReport() {
		String ov = (String)settings.get("monitor.number.savereport");
		if (ov != null && ov.trim().length() > 0) {
			return Integer.parseInt(ov);
		} else {
			return ServerEnv.getMonitorNumberSaveReport();
		}
	}

	@Override
	public int getMonitorMaxMinuteSaveReport() {
		String ov = (String)settings.get("monitor.maxminute.savereport");
		if (ov != null && ov.trim().length() > 0) {
			return Integer.parseInt(ov);
		} else {
			return ServerEnv.getMonitorMaxMinuteSaveReport();
		}
	}

	@Override
	public void setClusterMonitorRefreshInterval(long interval) {
		try {
			props.load(ServerEnv.getServPropName());
			props.setProperty("monitor.cluster.refresh.interval", interval);
			// Here the in-memory value is recorded before the save, so it takes effect even if
			// saving fails; the other setters record it only after the save returns.
			settings.put("monitor.cluster.refresh.interval", String.valueOf(interval));
			props.save(ServerEnv.getServPropName(), null);
		} catch (Exception e) {
			// The exception is only logged, so the caller cannot tell whether the value was
			// stored.
			ServiceLogger.logError(e);
		}
	}
	
	@Override
	public void setMonitorRefreshInterval(long interval) {
		try {
			props.load(ServerEnv.getServPropName());
			props.setProperty("monitor.refresh.interval", interval);
			props.save(ServerEnv.getServPropName(), null);
			settings.put("monitor.refresh.interval", String.valueOf(interval));
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setMonitorOverTimeRunning(long interval) {
		try {
			props.load(ServerEnv.getServPropName());
			props.setProperty("monitor.overtime.running", interval);
			props.save(ServerEnv.getServPropName(), null);
			settings.put("monitor.overtime.running", String.valueOf(interval));
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setMonitorNumberSaveReport(int number) {
		try {
			props.load(ServerEnv.getServPropName());
			props.setProperty("monitor.number.savereport", number);
			// The live table is changed before the save, so it keeps the new count even if the
			// save then fails and the override is not recorded.
			monitorService.getFinishedReportTable().setMaxSaveNumber(number);
			props.save(ServerEnv.getServPropName(), null);
			settings.put("monitor.number.savereport", String.valueOf(number));
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setMonitorMaxNumberSaveReport(int number) {
		try {
			props.load(ServerEnv.getServPropName());
			props.setProperty("monitor.maxnumber.savereport", number);
			props.save(ServerEnv.getServPropName(), null);
			settings.put("monitor.maxnumber.savereport", String.valueOf(number));
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setMonitorMaxMinuteSaveReport(int number) {
		try {
			props.load(ServerEnv.getServPropName());
			props.setProperty("monitor.maxminute.savereport", Integer.toString(number));
			// Minutes become milliseconds in long arithmetic so large values do not overflow int:
			// 30 minutes gives 30*60*1000 = 1,800,000 ms.
			monitorService.getFinishedReportTable().setMaxKeepTime(number*60L*1000L);
			props.save(ServerEnv.getServPropName(), null);
			settings.put("monitor.maxminute.savereport", String.valueOf(number));
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

}
