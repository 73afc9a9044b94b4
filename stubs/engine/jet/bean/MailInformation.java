package jet.bean;

/**
 * Stand-in for the report engine's mail of a result (not the engine): sender, recipients,
 * subject, text, and for each of the 12 export formats its precision (0: not attached) and file
 * name. A data holder the mail delivery reads.
 */
public class MailInformation
{
	private String mailFrom;
	private String mailTo;
	private String mailCc;
	private String mailBcc;
	private String subject;
	private String comments;
	private int[] precise = new int[12];
	private String[] fileNames = new String[12];

	public String getMailFrom()
	{
		return mailFrom;
	}

	public void setMailFrom(String mailFrom)
	{
		this.mailFrom = mailFrom;
	}

	public String getMailTo()
	{
		return mailTo;
	}

	public void setMailTo(String mailTo)
	{
		this.mailTo = mailTo;
	}

	public String getMailCc()
	{
		return mailCc;
	}

	public void setMailCc(String mailCc)
	{
		this.mailCc = mailCc;
	}

	public String getMailBcc()
	{
		return mailBcc;
	}

	public void setMailBcc(String mailBcc)
	{
		this.mailBcc = mailBcc;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public int getPrecise(int format)
	{
		return precise[format];
	}

	public void setPrecise(int format, int precision)
	{
		precise[format] = precision;
	}

	public String getFileName(int format)
	{
		return fileNames[format];
	}

	public void setFileName(int format, String fileName)
	{
		fileNames[format] = fileName;
	}
}
