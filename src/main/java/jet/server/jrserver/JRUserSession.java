/*
 * Holds one user's session: a random id, realm, user id, named values and the timing data used to
 * judge expiry by idle time. invalidate marks the session invalid and calls each registered expiry
 * listener, after which refreshLastAccessTime rejects further use. Listeners live in a transient
 * array whose length is kept apart from listenerCount; it grows by doubling and shrinks by
 * halving. readObject resets the count because the array is not serialized.
 */
package jet.server.jrserver;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Hashtable;

import jet.server.api.ExpiryListener;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.UserSession;
import jet.server.log.ServiceLogger;

public class JRUserSession implements UserSession, java.io.Serializable {
	public static final String HTTP_SESSTION = "jrs.httpSession";

	/**
	 * 30 minutes
	 */
	public static int TIMEOUT = 30 * 60 * 1000;

	private String    id        = null;
	private String    realm     = null;
	private String    userId    = null;
	private Object    externalObject = null;
	private long      creationTime = System.currentTimeMillis();
	/**
	 * Starts equal to creationTime, so a new session's idle time counts from construction.
	 */
	private long      lastAccessTime = creationTime;
	private boolean   valid     = true;
	private int       maxInactiveInterval = TIMEOUT;
	private boolean   externalAuthorized = false;
	private boolean   initialized = false;
	/**
	 * Its values, like externalObject, must be Serializable for the session to serialize.
	 */
	private Hashtable values = new Hashtable(8);

	/**
	 * Number of occupied slots at the front of expiryListeners.
	 */
	private int listenerCount;
	private transient ExpiryListener[] expiryListeners;

	private static final long serialVersionUID = 7942626092916686036L;

	private static final SecureRandom ID_RANDOM = new SecureRandom();

	public JRUserSession(){
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The listener array is transient and comes back null, so the count is reset to match;
		// listeners must be re-added after deserialization.
		listenerCount = 0;
	}

	public JRUserSession(String realm, String userID, boolean externalAuthorized) {
		this.id = generateId();
		this.realm = realm;
		this.userId = userID;
		this.externalAuthorized = externalAuthorized;
		maxInactiveInterval = TIMEOUT;
	}

	public String getID() {
		return id;
	}

	public String getRealm() {
		return realm;
	}

	public String getUserID(){
		return userId;
	}

	public boolean isExternalAuthorized() {
		return externalAuthorized;
	}

	public Object getExternalObject() {
		return this.externalObject;
	}

	public void setExternalObject(Object externalObject) {
		this.externalObject = externalObject;
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	public void putValue(String key,Object value) {
		values.put(key,value);
	}

	public void removeValue(String key) {
		values.remove(key);
	}

	/*---------------------------------------------------------------------
	 * State Management
	 *---------------------------------------------------------------------*/
	public boolean isValid() {
		return valid;
	}

	/**
	 * Marks the session invalid and notifies the expiry listeners.
	 */
	public void invalidate() {
		// The flag is set before any listener runs, so listeners already see the session as
		// invalid. Listeners run last-added first, and a throwing listener is logged while the
		// rest still run. All listeners stay registered afterwards.
		valid = false;
		int i = listenerCount;
		while (--i >= 0) {
            try {
                expiryListeners[i].expire(this);
            } catch (Throwable t) {
            	ServiceLogger.logError(t, 3);
            }
        }
	}

	/*---------------------------------------------------------------------
	 * Liveness Management
	 *---------------------------------------------------------------------*/
	public long getCreationTime() {
		return creationTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public void refreshLastAccessTime() throws InvalidUserSessionException {
		if (!valid) {
            // Once invalidated the session cannot be refreshed; the id and user id are passed as
            // message arguments.
            throw new InvalidUserSessionException(
                    630086,
                    new String[] {id, userId},
                    null);
        }
		this.lastAccessTime = System.currentTimeMillis();
	}

	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	public void setMaxInactiveInterval(int maxInactiveInterval) {
		this.maxInactiveInterval = maxInactiveInterval;
	}

	/*---------------------------------------------------------------------
	 * Utilities
	 *---------------------------------------------------------------------*/
	// pads a random number with zeros to a multiple of three digits
	private String generateId(){
		// A non-negative 128-bit number in decimal has 1 to 39 digits; e.g. 38 digits gives
		// remainder 2, so one zero is prepended to make 39.
		String base = new BigInteger(128, ID_RANDOM).toString();
		switch( base.length() % 3 ){
			case 1:   return "00" + base;
			case 2:   return "0"  + base;
			default:  return base;
		}
	}

	public void addExpiryListener(ExpiryListener listener) {
		// Identity comparison, so the same listener object is added only once.
		if (indexOf(listener) != -1){
			return;
		}
		// Also covers a zero-length array left by removeExpiryListener shrinking to nothing.
		if (expiryListeners == null || expiryListeners.length == 0) {
			expiryListeners = new ExpiryListener[1];
		}
		// When full, capacity doubles: 1, 2, 4, 8.
		if (listenerCount == expiryListeners.length) {
			ExpiryListener[] newList = new ExpiryListener[listenerCount+listenerCount];
			System.arraycopy(expiryListeners, 0, newList, 0, listenerCount);
			expiryListeners = newList;
		}
		if (expiryListeners.length > 0) {
			expiryListeners[listenerCount++] = listener;
		}
	}

	public void removeExpiryListener(ExpiryListener listener) {
		int i = indexOf(listener);
		if (i == -1) {
            return;
        }
		if (i < listenerCount - 1) {
            System.arraycopy(expiryListeners, i + 1, expiryListeners, i,
                    listenerCount - i - 1);
        }
		listenerCount--;
		// Halves the array once the count falls to half its length or less. E.g. length 4 with 3
		// listeners shrinks to 2 after one removal, and removing the only listener of a length-1
		// array leaves length 0.
		if (listenerCount <= expiryListeners.length / 2) {
			ExpiryListener[] newList = new ExpiryListener[expiryListeners.length / 2];
			System.arraycopy(expiryListeners, 0, newList, 0, listenerCount);
			expiryListeners = newList;
		}
	}

	public int getExpiryListenerCount() {
		return listenerCount;
	}

	public ExpiryListener getExpiryListener(int index) {
		return (index >= 0 && index < listenerCount) ? expiryListeners[index] : null ;
	}
	
	public int indexOf(ExpiryListener listener) {
		if (expiryListeners != null) {
			// Scans only the slots below listenerCount.
			int i = listenerCount;
			while (--i >= 0) {
				if (expiryListeners[i] == listener) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Whether the session has been idle longer than the max inactive interval.
	 */
	public boolean isTimeOut(){
		// Strictly greater, so exactly maxInactiveInterval ms of idle time is not yet a timeout.
		return System.currentTimeMillis() - lastAccessTime > this.maxInactiveInterval;
	}

	public String toString() {
		return super.toString()
				+ "[id=" + id
				+ ", realm=" + realm
				+ ", userID=" + userId
				+ ", extObj=" + externalObject
				+ ", creationTime=" + creationTime
				+ ", lastAccessedTime=" + lastAccessTime
				+ ", isValid=" + valid
				+ ", maxInactiveInterval=" + maxInactiveInterval
				+ ", isExternalAuthorized=" + externalAuthorized
				+ "]";
	}

}
