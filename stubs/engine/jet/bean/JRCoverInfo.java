package jet.bean;

/**
 * Stand-in for the report engine's fax cover page (not the engine): a data holder the fax
 * delivery reads.
 */
public class JRCoverInfo
{
	private String from;
	private String to;
	private String company;
	private String phone;
	private String date;
	private String subject;
	private String comments;
	private Object urgent;
	private Object forReview;
	private Object needComment;
	private Object needReply;

	public JRCoverInfo(String from, String to, String company, String phone, String date, String subject, String comments, Object urgent, Object forReview, Object needComment, Object needReply)
	{
		this.from = from;
		this.to = to;
		this.company = company;
		this.phone = phone;
		this.date = date;
		this.subject = subject;
		this.comments = comments;
		this.urgent = urgent;
		this.forReview = forReview;
		this.needComment = needComment;
		this.needReply = needReply;
	}

	/** The cover as text lines: who from and to, company, phone, date, subject, flags and comments. */
	public String toString()
	{
		return "From: " + from + "\nTo: " + to + "\nCompany: " + company + "\nPhone: " + phone + "\nDate: " + date
			+ "\nSubject: " + subject + "\nUrgent: " + urgent + "  For review: " + forReview + "  Please comment: " + needComment
			+ "  Please reply: " + needReply + "\n" + comments;
	}
}
