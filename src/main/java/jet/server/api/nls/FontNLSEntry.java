package jet.server.api.nls;

/**
 * Mapping of an original font face and size to a target face and size. Size 0 stands for any
 * size. Equality and hash code use the original face and size only, so an entry built with
 * placeholder targets finds the stored mapping.
 */
public class FontNLSEntry extends NLSEntry
{
	private static final long serialVersionUID = 1L;

	/**
	 * Field names are part of the serialized form; renaming one drops its value when an older copy
	 * is read.
	 */
	private String orginalFace;
	private int orginalSize;
	private String targetFace;
	private int targetSize;
	private boolean relative;

	public FontNLSEntry(String orginalFace, int orginalSize, String targetFace,
			int targetSize, boolean relative)
	{
		this.orginalFace = orginalFace;
		this.orginalSize = orginalSize;
		this.targetFace = targetFace;
		this.targetSize = targetSize;
		this.relative = relative;
	}

	public String getOrginalFace()
	{
		return orginalFace;
	}

	public int getOrginalSize()
	{
		return orginalSize;
	}

	public String getTargetFace()
	{
		return targetFace;
	}

	public void setTargetFace(String targetFace)
	{
		this.targetFace = targetFace;
	}

	public int getTargetSize()
	{
		return targetSize;
	}

	public void setTargetSize(int targetSize)
	{
		this.targetSize = targetSize;
	}

	/**
	 * True when the target size is relative to the original size rather than a point size.
	 */
	public boolean isRelative()
	{
		return relative;
	}

	public void setRelative(boolean relative)
	{
		this.relative = relative;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof FontNLSEntry))
			return false;
		FontNLSEntry other = (FontNLSEntry) obj;
		// Target face, size and relative flag are left out, so a lookup entry with any target
		// matches the stored mapping.
		return orginalSize == other.orginalSize
				&& (orginalFace == null ? other.orginalFace == null : orginalFace.equals(other.orginalFace));
	}

	/**
	 * Uses only the fields equals uses; for example face null and size 12 gives 12. Setters change
	 * target fields only, so a stored entry never changes its hash.
	 */
	public int hashCode()
	{
		return (orginalFace == null ? 0 : orginalFace.hashCode()) * 31 + orginalSize;
	}
}
