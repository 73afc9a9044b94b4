/*
 * A cached data result stored as a file under the CRD cache storage root, kept alive by a
 * reference count and an expiry flag. Readers open the data through generateDataResult and give it
 * back with releaseDataResult. release deletes the file only when no reference remains and the
 * result is expired, whichever of the two happens last. The cache, stream and parameter fields are
 * transient, so a deserialized instance needs setCRDCache before it can be read.
 */
package jet.server.crd;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import jet.cache.Cache;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JParameterCRD;
import jet.dataservice.impl.DataResultImpl;
import jet.server.jrc.JRRemoteCRDManager;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;

public abstract class AbstractCRDResult implements CRDResult, Serializable {

	private static final long serialVersionUID = -1054366909101792366L;

	protected int refrencedCount = 0;
	protected boolean expired;
	protected String persistFile; 
	protected String localPersistFile;
	protected int type;
	
	protected transient Cache crdCache;
	protected transient InputStream stream;
	protected transient JParameterCRD parameterCRD;
	
	/**
	 * @see com.mirevo.api.crd.CRDResult#generateDataResult()
	 */
	public DataResult generateDataResult() throws IOException{
		try {
			// persistFile becomes a key relative to the cache root: backslashes turn into slashes
			// and every occurrence of the cache path is removed. For a cache path "/c/" and the
			// file "/c/q/1.dat", the key is "q/1.dat".
			String rightPersistFile = persistFile.replace("\\", "/").replace(JRRemoteCRDManager.getCachePath(), "");
			File crdFile = StorageEnv.getStorage().get(Storage.StorageRoot.CRD_CACHE, rightPersistFile);
			DataResult result = new DataResultImpl(crdCache.getInputStream(crdFile), type);
			return result;
		} catch (StorageException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * @see com.mirevo.api.crd.CRDResult#releaseDataResult()
	 */
	public void releaseDataResult() {
		// Counterpart of increaseRefrenced; release treats a count of zero or less as
		// unreferenced.
		refrencedCount--;
		release();
	}
	
	public void increaseRefrenced() {
		refrencedCount++;
	}
	
	protected void release() {
		boolean b = isExpired();
		// Clearing persistFile afterwards makes any later call a no-op. A failed delete is only
		// logged, and the fields are still cleared.
		if (refrencedCount <= 0 && b && persistFile != null) {
			ServiceLogger.logDebug(String.format("CRDManager: AbstractCRDResult.release()[%s]", this), 5);
			String rightPersistFile = persistFile.replace("\\", "/").replace(JRRemoteCRDManager.getCachePath(), "");

			try {
				StorageEnv.getStorage().delete(Storage.StorageRoot.CRD_CACHE, rightPersistFile);
			} catch (StorageException e) {
				ServiceLogger.logError(e, 2);
			} catch (IOException e) {
				ServiceLogger.logError(e, 2);
			}
			
			crdCache = null;
			stream = null;
			persistFile = null;
			parameterCRD = null;
		}
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
		// Setting the flag re-runs release, so an unreferenced result is deleted at once.
		release();
	}
	
	public String getPersistFile() {
		return persistFile;
	}

	public void setPersistFile(String persistFile) {
		this.persistFile = persistFile;
	}

	/**
	 * @param cache Sets the crdCache.
	 */
	public void setCRDCache(Cache cache) {
		crdCache = cache;
    }

	/**
	 * @return stream
	 */
	public InputStream getStream() {
		return stream;
	}

	/**
	 * @param stream Sets stream.
	 */
	public void setStream(InputStream stream) {
		this.stream = stream;
	}	
	
	public String getLocalPersistFile() {
		return localPersistFile;
	}

	public void setLocalPersistFile(String localPersistFile) {
		this.localPersistFile = localPersistFile;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * @return parameterCRD
	 */
	public JParameterCRD getPrameterCRD() throws IOException, DSException{
		// Computed once through a new data result and then reused until release clears it.
		if (parameterCRD != null) return parameterCRD;
		parameterCRD = generateDataResult().getParameterCRD(); 
		return parameterCRD;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "{" + toStr() + "}";
	}

	public String toStr() {
		return new StringBuffer("expired:").append(isExpired())
				.append(", refrencedCount:").append(refrencedCount)
				.append(", type:").append(type)
				.append(", persistFile:").append(persistFile)
				.toString();
	}

	/**
	 * @return Returns the refrencedCount.
	 */
	public int getRefrencedCount() {
		return refrencedCount;
	}
}
