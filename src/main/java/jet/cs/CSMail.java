package jet.cs;

/**
 * A mail the server sends on its own, such as a task timeout notice.
 */
public class CSMail {
	private String to;
	private String cc;
	private String bcc;
	private String subject;
	private String content;
	private boolean html;

	/**
	 * The values are kept exactly as given; nothing is checked, trimmed or split, so the recipient
	 * texts go out in the caller's form.
	 */
	public CSMail(String to, String cc, String bcc, String subject, String content, boolean html) {
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.subject = subject;
		this.content = content;
		this.html = html;
	}

	public String getTo() {
		return to;
	}

	public String getCc() {
		return cc;
	}

	public String getBcc() {
		return bcc;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	/** Whether the content is HTML rather than plain text. */
	public boolean isHtml() {
		return html;
	}
}
