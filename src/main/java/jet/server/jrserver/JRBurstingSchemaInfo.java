package jet.server.jrserver;

import java.util.Locale;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.RptServerException;

/**
 * A bursting schema of a report sheet: its name, the parameters its recipient query takes and
 * where its recipients come from.
 */
public class JRBurstingSchemaInfo implements BurstingSchemaInfo {

	/**
	 * Never null; every method reads it without a check.
	 */
	private BurstingSchema schema;

	private ParamDesc[] params;

	/**
	 * @param schema the schema of the report
	 * @param params the parameters of the schema's recipient query; null for none
	 */
	public JRBurstingSchemaInfo(BurstingSchema schema, ParamDesc[] params) {
		this.schema = schema;
		// A null array becomes an empty one, so the loops below need no null check.
		this.params = params == null ? new ParamDesc[0] : params;
	}

	public String getName() {
		return schema.getName();
	}

	/**
	 * Each call wraps the same ParamDesc objects anew, so values set earlier show in what it
	 * returns.
	 */
	public Vector getParamInfosForRecipient() {
		Vector v = new Vector();
		for (int i = 0; i < params.length; i++)
			v.addElement(new JRParamInfo(params[i]));
		return v;
	}

	/**
	 * Sets the value of the named parameter and gives the parameters again (those after it in a
	 * cascade depend on it).
	 */
	public Vector getParamInfosByValueForRecipient(String recipientName, String paramName,
			String paramValue) throws RptServerException {
		// Every parameter of that name is set. An unknown name sets nothing and the parameters
		// come back unchanged.
		for (int i = 0; i < params.length; i++) {
			if (params[i].getName().equals(paramName)) {
				try {
					// The text is parsed in the default locale, not a caller's one.
					params[i].setValue(paramValue, Locale.getDefault());
				} catch (InvalidParameterException e) {
					throw new RptServerException(e);
				}
			}
		}
		// The cascade is refreshed through the shared ParamDesc objects, so rebuilding the
		// wrappers gives the new state.
		return getParamInfosForRecipient();
	}

	public BurstingRecipientInfo getRecipientInfo() {
		// A schema with no recipient schema gives null rather than an empty RecipientInfo.
		BurstingSchema.RecipientSchema rs = schema.getBurstingRecipientSchema();
		return rs == null ? null : new RecipientInfo(rs.getDatasourceName(), rs.getQueryName());
	}

	/**
	 * Where the recipients of a schema come from: a query of a data source.
	 */
	static class RecipientInfo implements BurstingRecipientInfo {
		private static final long serialVersionUID = 1L;

		String dataSource;

		String query;

		RecipientInfo(String dataSource, String query) {
			this.dataSource = dataSource;
			this.query = query;
		}
	}
}
