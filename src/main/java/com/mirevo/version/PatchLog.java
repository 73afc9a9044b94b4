package com.mirevo.version;

import java.io.File;
import java.util.Arrays;

import jet.ReportEnv;
import jet.server.log.ServiceLogger;

/**
 * Writes to the server log, once the server has started, the patches it runs with: the jar files
 * of the report home's patch folder.
 */
public final class PatchLog {

	private PatchLog() {
	}

	public static void ServerPatchLog() {
		// Without a report home nothing is logged, not even "none".
		if (ReportEnv.homePath == null)
			return;
		File dir = new File(ReportEnv.homePath, "patch");
		// Null when the folder is missing or can't be read.
		String[] names = dir.list();
		if (names == null || names.length == 0) {
			ServiceLogger.logEvent("Patches: none", 4);
			return;
		}
		// Sorted for a stable order. A folder that holds no jar file logs nothing.
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			if (names[i].toLowerCase().endsWith(".jar"))
				ServiceLogger.logEvent("Patch: " + names[i], 4);
		}
	}
}
