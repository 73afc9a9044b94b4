package jet.api;

/**
 * A Class to hold the table union status
 */
 public class UnionInfo {
	 /**
	  * unionStatus defaults to false.
	  */
	 String queryName;
	 boolean unionStatus;
	 /**
	  * Constructor
	  */
		public UnionInfo()
		{
		}
	/**
	 * Constructor
	 *
	 * @param queryName Name of the Table to be passed
	 * @param unionStatus keep union true .
	 */
	 public UnionInfo(String queryName, boolean unionStatus)
	 {
	 	this.queryName = queryName;
  	this.unionStatus = unionStatus;
	 }
	/**
		   * Accessor method
		   * @return String query Name.
		   */
	 public String getQueryName()
	 {
		 return queryName;
	 }
	/**
	 * Accessor method
	 *
	 * @return boolean union status.
	 */
	 public boolean getUnionStatus()
	 {
		 return unionStatus;
	 }

  public void setQueryName(String name)
	{
 		queryName = name;
	}
	public void setUnionStatus(boolean status)
	{
	  unionStatus = status;
	}
  /**
	 * Binary equality function
	 *
	 * @param obj Another UnionInfo object
	 * @return boolean Returns a true if UnionInfo object is equal to specified object.
	 */
	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(obj instanceof UnionInfo)
		{
			UnionInfo union = (UnionInfo) obj;
			// Query names are compared ignoring case. A null name on either side gives
			// false.
			return (union.queryName != null && union.queryName.equalsIgnoreCase(queryName) && union.unionStatus == unionStatus);
		}
		else
			return false;
	}
 }
