package jet.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * A file read and written at any position.
 */
public class RAFile extends RandomAccessFile {
	/**
	 * mode is as for RandomAccessFile. A missing file in "r" mode throws FileNotFoundException.
	 */
	public RAFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}
}
