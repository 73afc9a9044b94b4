package jet.server.jrc;

import java.util.Date;
import java.util.Hashtable;

/**
 * A completed task record waiting in the queue of the completed table's insertor, in the order
 * CompletedTable.addRecord takes its values.
 */
public class SimpleCompletedRecord {
	/** the task ID */
	String I;
	/** the catalog */
	String Z;
	/** the report */
	String C;
	/** the parameter file */
	String B;
	/** the result files */
	String D;
	/** the completion time */
	Date F;
	/** the user */
	String N;
	/** whether the task succeeded */
	boolean M;
	/** the report formats */
	long[] L;
	/** the error message */
	String K;
	/** the engine */
	String H;
	/** the version */
	int G;
	/** the record ID */
	String E;
	/** the launch type */
	int A;
	/** the engine messages */
	String S;
	/** the instance ID */
	String J;
	/** the option flag */
	boolean O;
	/** the first information */
	String P;
	/** the second information */
	String Q;
	/** the properties */
	Hashtable R;
	/** the third information */
	String T;
}
