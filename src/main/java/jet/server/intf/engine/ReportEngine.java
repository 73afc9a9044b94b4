package jet.server.intf.engine;

import java.io.OutputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The engine of one report (sheet) of a task: it runs the report and exports, prints, faxes or
 * mails its result. An export returns false when it failed; getStatus and getReason then tell why.
 */
public interface ReportEngine extends Remote
{
	/** The name of the report (sheet) it runs. */
	public String getReportName() throws RemoteException;

	/** Runs the report; it throws when the run failed. */
	public boolean runReport() throws RemoteException, JRScheduleException;

	public String getStatus() throws RemoteException;

	public String getReason() throws RemoteException;

	/** The reason, with the stack trace of the failure when there is one. */
	public String getReasonWithThrowable() throws RemoteException;

	/** The files the exports have written. */
	public Vector getResultFiles() throws RemoteException;

	/**
	 * Returns no success flag, unlike the exportTo methods. Declaring Exception covers
	 * RemoteException, so the RMI contract holds.
	 */
	public void exportRST() throws Exception;

	public void exportRSD() throws Exception;

	/** Deletes the result file the run kept, once the result has been mailed. */
	public void deleteTempRstFile() throws RemoteException;

	/**
	 * The exportTo methods return false on failure (see the type comment), yet also declare
	 * Exception. Callers must handle both a false result and a thrown failure.
	 */
	public boolean exportToPdf(boolean shared, String fileName, PDFParameter param) throws Exception;

	public boolean exportToHtml(boolean shared, String fileName, HtmlParameter param) throws Exception;

	public boolean exportToDhtml(boolean shared, String fileName, HtmlParameter param) throws Exception;

	public boolean exportHtmlBodyToStream(ExportInfo info, OutputStream cssOut, HtmlParameter param, String path)
		throws Exception;

	/**
	 * The only export without a parameter bean; noMargin is its one option.
	 */
	public boolean exportToPS(boolean shared, String fileName, boolean noMargin) throws Exception;

	public boolean exportToRtf(boolean shared, String fileName, RtfParameter param) throws Exception;

	public boolean exportToText(boolean shared, String fileName, TextParameter param) throws Exception;

	public boolean exportToXML(boolean shared, String fileName, XmlParameter param) throws Exception;

	public boolean exportToXls(boolean shared, String fileName, ExcelParameter param) throws Exception;

	/** Mails the result, as the mail information says. */
	public void exportToMail(MailInformation info) throws Exception;

	/** Mails the result to the several mails of the mail properties. */
	public void exportToMultiMail(String mailProp, MailInformation info) throws Exception;

	/**
	 * Exports the result to HTML pages that a viewer reads while they are written.
	 * @param htmlFile the file of the first page
	 * @param url the URL the pages are asked for with
	 */
	public boolean htmlPipe(String htmlFile, String url, String taskID, HtmlParameter param) throws Exception;

	public void addRefreshListener(String taskID) throws RemoteException;

	/** The file of a page of the HTML pages, the last one for 0. */
	public String getFilename(int page) throws RemoteException;

	/** The files of the HTML pages by page number; key -1 holds the list of all files. */
	public HashMap getFilenames() throws RemoteException;

	public String getLastPage() throws RemoteException;

	public boolean isLocal() throws RemoteException;

	public String getTempPath() throws RemoteException;

	public boolean isSharedTemp() throws RemoteException;

	/** The name the result is printed under. */
	public String getCom() throws RemoteException;

	/**
	 * Returns nothing itself; getPrintReason tells why the print failed.
	 */
	public void print(String report, String printer) throws RemoteException;

	/**
	 * Unlike print, this returns a boolean. The print attributes and custom medias come in as
	 * strings.
	 */
	public boolean printReportJDK14(String report, String printAttr, String customMedias, String printer)
		throws RemoteException;

	/** Why the last print failed. */
	public String getPrintReason() throws RemoteException;

	/**
	 * Fourteen positional arguments, with runs of Strings and of booleans side by side. A swap
	 * compiles without error, so keep call sites in this exact order.
	 */
	public void sendFax(int quality, boolean includeCover, String faxNumber, String faxTo, String faxFrom,
		String companyName, String phone, String date, String subject, String comments, boolean urgent,
		boolean forReview, boolean needComment, boolean needReply) throws Exception;

	public void exportToFaxServer(String connector, JRFaxServerInfo serverInfo, JRCoverInfo coverInfo)
		throws Exception;

	/**
	 * Frees the engine of the report.
	 * @param force whether the run is stopped
	 * @param removeQElement whether to leave the engine queue too
	 */
	public void free(boolean force, boolean removeQElement) throws RemoteException;
}
