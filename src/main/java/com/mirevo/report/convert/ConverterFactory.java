/*
 * Hands out one shared converter, created lazily under the class lock. Its check only tests that
 * the report can be read, and its conversion copies the report file byte for byte.
 */
package com.mirevo.report.convert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;

/**
 * Gives the report converter; callers release it with destroy once a report is done. The reports
 * of this server's engine have one schema, so no report has a previous one, and converting one
 * writes it unchanged.
 */
public final class ConverterFactory {
	private static Converter converter;

	private ConverterFactory() {
	}

	public static synchronized Converter getConverter() {
		if (converter == null)
			converter = new SchemaConverter();
		return converter;
	}

	public static synchronized void destroy() {
		// The next getConverter builds a new instance. A converter already handed out keeps
		// working, since it holds no fields.
		converter = null;
	}

	private static class SchemaConverter implements Converter {
		public boolean isPreviousReportSchema(String reportPath) throws JetRptReportIOException {
			if (!new File(reportPath).canRead())
				throw new JetRptReportIOException("Can not read the report " + reportPath);
			return false;
		}

		public void convertRptSchema(String catalogPath, String src, String target)
				throws ReadFailureException, WriteFailureException {
			File from = new File(src);
			File to = new File(target);
			if (!from.canRead())
				throw new ReadFailureException("Can not read the report " + src);
			try {
				// Comparing canonical paths treats src and target as the same file even when they
				// are spelt differently (as "a/../r.cls" and "r.cls"). Opening a FileOutputStream
				// on the source would truncate it before it is read, so that case returns at once
				// and leaves the file as it is.
				if (from.getCanonicalPath().equals(to.getCanonicalPath()))
					return;
			} catch (IOException e) {
				throw new ReadFailureException(e.toString());
			}
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new FileInputStream(from);
				try {
					// Missing folders of the target are created first. If mkdirs cannot create
					// them, the FileOutputStream below fails and that failure is reported as a
					// WriteFailureException.
					File dir = to.getParentFile();
					if (dir != null)
						dir.mkdirs();
					out = new FileOutputStream(to);
				} catch (IOException e) {
					throw new WriteFailureException("Can not write the report " + target + ": " + e);
				}
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			} catch (IOException e) {
				throw new WriteFailureException("Can not copy the report " + src + " to " + target + ": " + e);
			} finally {
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
