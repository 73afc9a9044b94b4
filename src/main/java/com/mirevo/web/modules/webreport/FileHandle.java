package com.mirevo.web.modules.webreport;

import com.mirevo.web.util.ID;

/**
 * The handle of a file the FileService opened: two handles with the same ID are the same, also
 * after a trip over RMI.
 */
public final class FileHandle implements FileService.Handle {
	private static final long serialVersionUID = 5306147719873208115L;

	private ID id;

	public FileHandle(ID id) {
		this.id = id;
	}

	public boolean equals(Object obj) {
		// Equality and hashCode rest on the ID alone, so a serialized copy still equals the handle
		// it was copied from.
		return obj instanceof FileHandle && id.equals(((FileHandle) obj).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return "FileHandle[" + id + "]";
	}
}
