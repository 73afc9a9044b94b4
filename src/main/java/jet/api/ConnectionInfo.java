/*
 * Holds the settings for one database connection: default and export date, time and timestamp
 * formats, a procedure naming pattern, quote and extra name characters, an encoding mode,
 * read-only flag and mode, a transaction code, and web-service options. The constructors set
 * everything except the web-service pair, which only the public setters change.
 */
package jet.api;

import toolkit.db.DbTools;

public class ConnectionInfo {
	/**
	 * For Procedure Call, proc_name
	 * */
	public final static int	PATTERN_1PART_NAME	= 0;
	/**
	 * For Procedure Call, owner.proc_name
	 * */
	public final static int	PATTERN_2PART_NAME	= 1;
	/**
	 * For Procedure Call, catalog.owner.proc_name
	 * */
	public final static int	PATTERN_3PART_NAME	= 2;

	public final static int	EXTRA_NAME_JDBC				= 0;
	public final static int	EXTRA_NAME_USERDEFINED		= 1;

	/**
	 * Encoding modes for the encoding field; the short constructor passes ENCODINGAUTO.
	 */
	public final static int	ENCODINGAUTO = 0;
	public final static int	ENCODINGYES = 1;
	public final static int	ENCODINGNO = 2;

	/**
	 * Transaction codes with 0 as the default. This is the class's own numbering, not the
	 * java.sql.Connection constants.
	 */
	public static final int TRANSACTION_DEFAULT = 0;
	public static final int TRANSACTION_NONE = 1;
	public static final int TRANSACTION_READ_UNCOMMITTED = 2;
	public static final int TRANSACTION_READ_COMMITTED = 3;
	public static final int TRANSACTION_REPEATABLE_READ = 4;
	public static final int TRANSACTION_SERIALIZABLE = 5;

	/**
	 * Read-only modes for readOnlyMode. The numbers do not follow declaration order: default is 1,
	 * true is 2 and false is 0.
	 */
	public final static int READ_ONLY_DEFAULT = 1;
	public final static int READ_ONLY_TRUE = 2;
	public final static int READ_ONLY_FALSE = 0;

	String DEF_DATE_FORMAT;
	String DEF_TIMESTAMP_FORMAT;
	int DEF_TIME_FORMAT;

	int namePattern;
	String sExtraNameChar;
	String sQuoteChar;
	int encoding;
	String exportDateFormat;
	String exportTimeFormat;
	String exportTimestampFormat;
	boolean readOnly;
	int transaction;
	int readOnlyMode;
	/**
	 * Timeout starts at 180 and the flag at false, since neither constructor touches them.
	 */
	private int wsdlTimeOut=180;
	private boolean wsdlConnection=false;

	public ConnectionInfo(String DEF_DATE_FORMAT,String DEF_TIMESTAMP_FORMAT){
		// Delegates to the full constructor. It fills the other eleven parameters from the class
		// constants and DbTools static defaults, with readOnly false.
		this(DEF_DATE_FORMAT,DEF_TIMESTAMP_FORMAT,
				PATTERN_1PART_NAME, EXTRA_NAME_JDBC, DbTools.sExtraNameChar, DbTools.sQuoteChar,ENCODINGAUTO,
				DbTools.DEF_DATE_FORMAT, DbTools.DEF_TIME_FORMAT, DbTools.DEF_TIMESTAMP_FORMAT,false,TRANSACTION_DEFAULT,READ_ONLY_DEFAULT);
	}

	public ConnectionInfo(String DEF_DATE_FORMAT, String DEF_TIMESTAMP_FORMAT, int DEF_TIME_FORMAT, int namePattern,String sExtraNameChar, String sQuoteChar, int encoding, String dateFmt, String timeFmt, String timestampFmt, boolean readOnly, int transaction, int readOnlyMode)
	{
		// Every argument is stored as given with no null or range check. Callers must pass values
		// that match the constants above.
		this.DEF_DATE_FORMAT= DEF_DATE_FORMAT;
		this.DEF_TIMESTAMP_FORMAT = DEF_TIMESTAMP_FORMAT;
		this.DEF_TIME_FORMAT = DEF_TIME_FORMAT;
		this.namePattern = namePattern;
		this.sExtraNameChar = sExtraNameChar;
		this.sQuoteChar = sQuoteChar;

		this.encoding = encoding;
		this.exportDateFormat = dateFmt;
		this.exportTimeFormat = timeFmt;
		this.exportTimestampFormat = timestampFmt;
		this.readOnly = readOnly;
		this.transaction = transaction;
		this.readOnlyMode = readOnlyMode;
	}

	/**
	 * Getters are package-private, so only jet.api code reads these settings.
	 */
	String getDefDateFormat(){ return DEF_DATE_FORMAT; }
	String getDefTimestampFormat(){return DEF_TIMESTAMP_FORMAT; }
	int getDefTimeFormat(){return DEF_TIME_FORMAT; }
	String getExportDateFormat(){ return exportDateFormat; }
	String getExportTimeFormat(){ return exportTimeFormat; }
	String getExportTimestampFormat(){ return exportTimestampFormat; }

	int getNamePattern() { return namePattern; }
	String getExtraNameChar() { return sExtraNameChar; }
	String getQuoteChar() { return sQuoteChar; }

	int getEncoding() { return encoding; }

	boolean isReadOnly() { return readOnly; }
	int getTransaction() { return transaction; }
	int getReadOnlyMode() { return readOnlyMode; }


	public int getWSDLTimeOut() {
		return wsdlTimeOut;
	}

	public void setWSDLTimeOut(int wsdlTimeOut) {
		this.wsdlTimeOut = wsdlTimeOut;
	}

	public boolean isWSDLConnection() {
		return wsdlConnection;
	}
	/**
	 * 设置当前连接的类型是用于Web服务的。默认为false.
	 * @param b 是否为用于Web服务
	 */
	public void setWSDLConnection(boolean b) {
		this.wsdlConnection=b;
	}

}
