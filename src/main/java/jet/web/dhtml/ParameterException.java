/*
 * Checked exception for parameter handling that can carry a RelatedParamManager; only the
 * constructor taking one sets it, and releaseRelatedParamManager calls its release, doing nothing
 * when none was given.
 */
package jet.web.dhtml;

import jet.rptservice.design.RelatedParamManager;

public class ParameterException extends Exception {
	private RelatedParamManager relatedParamManager = null;

	public ParameterException(RelatedParamManager relatedParamManager) {
		super();
		this.relatedParamManager = relatedParamManager;
	}

	public RelatedParamManager getRelatedParamManager() {
		return this.relatedParamManager;
	}

	public void releaseRelatedParamManager() {
		if (this.relatedParamManager != null) {
			this.relatedParamManager.release();
		}
	}

	public ParameterException(String message) {
		super(message);
	}

	public ParameterException(Throwable cause) {
		super(cause);
	}

	public ParameterException(String message, Throwable cause) {
		super(message, cause);
	}
}
