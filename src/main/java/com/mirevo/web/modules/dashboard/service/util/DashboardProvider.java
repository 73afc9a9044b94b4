package com.mirevo.web.modules.dashboard.service.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the files a dashboard (.dsh) uses. A dashboard file names the reports and library
 * components it shows (.cls, .wls, .lc files) and its style sheets (.css) by their paths relative
 * to its folder, as quoted values or as element text.
 */
public final class DashboardProvider {
	/**
	 * A name sits between a quote or '>' and a quote or '<'. The lazy match drops trailing blanks,
	 * so "> a/b.cls <" gives "a/b.cls".
	 */
	private static final Pattern NAME = Pattern.compile("[\"'>]\\s*([^\"'<>]+?\\.(cls|wls|lc|css))\\s*[\"'<]",
			Pattern.CASE_INSENSITIVE);

	private DashboardProvider() {
	}

	/**
	 * The files of the dashboard: element 0 the reports and components, element 1 the style sheets,
	 * as paths in the dashboard's folder; only files that exist are given.
	 */
	public static List getDashboardRelatedRes(String dashboardPath) throws IOException {
		File dir = new File(dashboardPath).getParentFile();
		List related = new ArrayList();
		List styles = new ArrayList();
		List names = getDashboardResource(dashboardPath);
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			File file = new File(dir, name);
			// Names of files that are missing, or that are folders, are dropped.
			if (!file.isFile())
				continue;
			if (name.toLowerCase().endsWith(".css"))
				styles.add(file.getPath());
			else
				related.add(file.getPath());
		}
		List result = new ArrayList();
		result.add(related);
		result.add(styles);
		return result;
	}

	/**
	 * The names of the files the dashboard uses, relative to its folder, each once.
	 */
	public static List getDashboardResource(String dashboardPath) throws IOException {
		File file = new File(dashboardPath);
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
				off += n;
		} finally {
			in.close();
		}
		List names = new ArrayList();
		Matcher m = NAME.matcher(new String(data, "UTF-8"));
		while (m.find()) {
			// Backslashes become slashes, so "a\b.cls" resolves the same way and counts as a
			// duplicate of "a/b.cls".
			String name = m.group(1).replace('\\', '/');
			// Keeps the order of first appearance.
			if (!names.contains(name))
				names.add(name);
		}
		return names;
	}
}
