package jet.server.jrserver.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletResponse;

import jet.server.log.ServiceLogger;

/**
 * A writer for a servlet answer that keeps the text in a buffer; on close the text is encoded,
 * its length set on the response and the bytes written to the response's stream.
 */
public class JRStringBufferPrintWriter extends PrintWriter {

	private HttpServletResponse response;

	private OutputStream out;

	private String encoding;

	private StringWriter buffer;

	private boolean closed = false;

	public JRStringBufferPrintWriter(HttpServletResponse response, OutputStream out, String encoding) {
		this(new StringWriter(), response, out, encoding);
	}

	private JRStringBufferPrintWriter(StringWriter buffer, HttpServletResponse response,
			OutputStream out, String encoding) {
		super(buffer);
		this.buffer = buffer;
		this.response = response;
		this.out = out;
		this.encoding = encoding;
	}

	public void close() {
		// A second close does nothing, so the bytes go out only once.
		if (closed)
			return;
		closed = true;
		// Flushing first moves text the PrintWriter still holds into the buffer before the buffer
		// is read.
		super.flush();
		String text = buffer.toString();
		byte[] bytes;
		try {
			// The platform encoding is used when none is given or the named one is unknown.
			bytes = encoding == null ? text.getBytes() : text.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		try {
			// The length counts encoded bytes, not characters: "é" in UTF-8 counts 2. It can be
			// set only before the response is committed.
			if (response != null && !response.isCommitted())
				response.setContentLength(bytes.length);
			out.write(bytes);
			out.close();
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
		super.close();
	}
}
