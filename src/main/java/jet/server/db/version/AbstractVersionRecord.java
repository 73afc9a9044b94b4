package jet.server.db.version;

import java.io.Serializable;

/**
 * Shared base for version records: the version id and name, the source resource id, and who
 * created and last modified the record, with the time of each.
 */
abstract public class AbstractVersionRecord implements Serializable {
	protected int verId;			//版本ID号
	protected String verName;		//版本名
	protected int recId;			//源资源的编号
	protected String creator;
	/**
	 * Kept as a long, and toString prints it as a raw number with no date formatting.
	 */
	protected long crtTime;
	protected String modifier;
	protected long modTime;
	public AbstractVersionRecord() {
		super();
	}

	/**
	 * 输出本类的实例
	 *
	 */
	public String toString()
	{
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("versionNumber=");
		strBuff.append(this.verId);
		strBuff.append(" versionName=");
		strBuff.append(this.verName);
		strBuff.append(" recId=");
		strBuff.append(this.recId);
		strBuff.append(" creator=");
		strBuff.append(this.creator);
		strBuff.append(" crtTime=");
		strBuff.append(this.crtTime);
		strBuff.append(" modifier=");
		strBuff.append(this.modifier);
		strBuff.append(" modTime=");
		strBuff.append(this.modTime);
		return strBuff.toString();
	}
	/**
	 * @return 返回 verName。
	 */
	public String getVersionName() {
		return verName;
	}
	/**
	 * @param versionName 要设置的 verName。
	 */
	public void setVersionName(String versionName) {
		this.verName = versionName;
	}
	/**
	 * @return 返回 verId。
	 */
	public int getVersionID() {
		// Returns verId, which toString labels versionNumber.
		return verId;
	}
	/**
	 * @param versionNumber 要设置的 verId。
	 */
	public void setVersionID(int versionNumber) {
		this.verId = versionNumber;
	}
	/**
	 * @return 返回 modifier。
	 */
	public String getModifier() {
		return modifier;
	}
	/**
	 * @param modifier 要设置的 modifier。
	 */
	public void setModifier(String modifier) {
		this.modifier = modifier;
	}
	/**
	 * @return 返回 crtTime。
	 */
	public long getCreatedTime() {
		return crtTime;
	}
	/**
	 * @param createTime 要设置的 crtTime。
	 */
	public void setCreatedTime(long createTime) {
		this.crtTime = createTime;
	}
	/**
	 * @return 返回 recId。
	 */
	public int getResourceID() {
		return recId;
	}
	/**
	 * @param resID 要设置的 recId。
	 */
	public void setResourceID(int resID) {
		this.recId = resID;
	}
	/**
	 * @return 返回 creator。
	 */
	public String getCreator() {
		return creator;
	}
	/**
	 * @param creator 要设置的 creator。
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}
	/**
	 * @return 返回 modTime。
	 */
	public long getModifiedTime() {
		return modTime;
	}
	/**
	 * @param modifyTime 要设置的 modTime。
	 */
	public void setModifiedTime(long modifyTime) {
		this.modTime = modifyTime;
	}
}
