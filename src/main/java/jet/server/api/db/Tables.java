package jet.server.api.db;

/**
 * 一个表的集合类对象
 *
 * @see Table
 * @see DBCollection
 */

public interface Tables extends DBCollection {
	/**
	 * 结果集版本表名
	 */
	public String RESULTVERSION_TABLE_NAME = "RESULTVERSION_2";
	/**
	 * 任务上下文表名
	 */
	public String TASKCONTEXT_TABLE_NAME = "TaskContext";

	/**
	 * 将此集合中的表映射成数组
	 *
	 * @return Table 对象数组
	 */
	public Table[] toArray();

}
