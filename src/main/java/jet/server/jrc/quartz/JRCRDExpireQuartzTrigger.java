package jet.server.jrc.quartz;

/**
 * Fires once, when the result of a scheduled CRD task expires; its job (JRCRDExpireJob)
 * deletes the CRD result.
 */
public class JRCRDExpireQuartzTrigger extends JRTimeQuartzTrigger
{
	/**
	 * Stored triggers are read back from blobs in the job store, so this must stay the same for
	 * them to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public JRCRDExpireQuartzTrigger(String name, String group)
	{
		super(name, group);
	}
}
