package jet.server.intf.resource;

/**
 * The ResourceInfo interface provides service for the management of resource. 
 * It contains the static descriptions of the resource. 
 * 
 */
public interface ResourceInfo {
	// the following types are resource types
	byte CATALOG = 1;
	/**
	 * Resource type codes. getResourceType and setResourceType use int, so these bytes widen on
	 * the way in and out. VersionController's type parameters expect this same set.
	 */
	byte REPORT = 2;
	byte RESULT = 3;
	byte LC = 4;
	// the following types are sub-types for RESULT, REPORT, etc.
	byte RPT_CLS = 1;
	/**
	 * Subtype codes reuse the numbers 1 to 3 of the resource types, so a subtype means something
	 * only alongside its resource type.
	 */
	byte RPT_WLS = 2;
	byte RPT_DSH = 3;

	/**
	 * This method returns the name of resource
	 * 
	 * @return report name
	 */
	String getName();

	/**
	 * This method sets a report name of the resource.
	 * 
	 * @param name report name
	 */
	void setName(String name);

	/**
	 * This method returns the resource type.
	 * 
	 * @return resource type
	 */
	int getResourceType();

	/**
	 * This method sets a resource type.
	 * 
	 * @param type resource type
	 */
	void setResourceType(int type);

	/**
	 * This method returns the resource subtype.
	 * 
	 * @return resource subtype
	 */
	byte getResourceSubType();

	/**
	 * This method sets the resource subtype.
	 * 
	 * @param subType subtype
	 */
	void setResourceSubType(byte subType);

	/**
	 * This method returns the maximum version number.
	 * 
	 * @return maximum version number
	 */
	int getMaxVerAmount();

	/**
	 * This method sets the maximum version number.
	 * 
	 * @param amount maximum version number
	 */
	void setMaxVerAmount(int amount);

	/**
	 * This method returns the version number.
	 * 
	 * @return version number
	 */
	int getVersionNumber();

	/**
	 * This method sets the version number.
	 * 
	 * @param ver version number
	 */
	public void setVersionNumber(int ver);

	/**
	 * This method gets the path of resource in the repository.
	 * 
	 * @return the path of resource
	 */
	public String getRealPath();

	/**
	 * This method gets the creator of the resource.
	 * 
	 * @return the creator
	 */
	public String getCreator();

	/**
	 * This method sets the creator of $this.
	 * 
	 * @param creator the creator
	 */
	public void setCreator(String creator);

	/**
	 * This method gets the created time.
	 * 
	 * @return the created time
	 */
	public long getCreatedTime();

	/**
	 * This method sets the created time of resource.
	 * 
	 * @param createdTime the created time
	 */
	public void setCreatedTime(long createdTime);
}
