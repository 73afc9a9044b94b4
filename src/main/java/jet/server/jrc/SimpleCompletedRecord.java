package jet.server.jrc;

import java.util.Date;
import java.util.Hashtable;

/**
 * A completed task record waiting in the queue of the completed table's insertor, in the order
 * CompletedTable.addRecord takes its values.
 */
public class SimpleCompletedRecord {
	/** the task ID */
	String taskID;
	/** the catalog */
	String catalog;
	/** the report */
	String report;
	/** the parameter file */
	String paramFile;
	/** the result files */
	String results;
	/** the completion time */
	Date completionTime;
	/** the user */
	String user;
	/** whether the task succeeded */
	boolean success;
	/** the report formats */
	long[] reportFormats;
	/** the error message */
	String errorMessage;
	/** the engine */
	String engine;
	/** the version */
	int version;
	/** the record ID */
	String recordID;
	/** the launch type */
	int launchType;
	/** the engine messages */
	String engineMessages;
	/** the instance ID */
	String instanceID;
	/** the option flag */
	boolean option;
	/** the first information */
	String firstInfo;
	/** the second information */
	String secondInfo;
	/** the properties */
	Hashtable properties;
	/** the third information */
	String thirdInfo;
}
