package jet.server.api.admin.cfg;

/**
 * What users may upload for ad hoc reports: the file types and the largest size.
 */
public interface ConfigurationAdhocUpload
{
	public abstract String[] getUploadEnableFileTypes();

	/**
	 * The largest size an ad hoc upload may have, as a long.
	 */
	public abstract long getUploadUpperSize();
}
