package jet.server.jrserver;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

import jet.server.api.ParameterRecorder;
import jet.server.intf.jrs.RemoteParameterRecorder;
import jet.server.log.ServiceLogger;

/**
 * The parameter values each user used, as kept by the realm's parameter recorder (local, or on the
 * cluster's nodes); a failed remote call is logged, a read then gives null.
 */
public class JRParameterRecorder implements ParameterRecorder {

	private RemoteParameterRecorder recorder;

	public JRParameterRecorder(RemoteParameterRecorder recorder) {
		this.recorder = recorder;
	}

	public Document getUserParameterRecords(String userName) {
		try {
			return recorder.getUserParameterRecords(userName);
		} catch (RemoteException e) {
			// A failed call gives null, the same as a user with no records would if the recorder
			// returns null.
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void appendUsedParameter(String userName, Document document) {
		try {
			// A failed write is only logged, so the user's parameter record is not updated and the
			// caller is not told.
			recorder.appendUsedParameter(userName, document);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void modifyUsedParameter(String userName, Document document) {
		try {
			recorder.modifyUsedParameter(userName, document);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void removeUsedParameter(String userName, Document document) {
		try {
			recorder.removeUsedParameter(userName, document);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
}
