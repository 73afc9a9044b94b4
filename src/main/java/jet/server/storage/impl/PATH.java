package jet.server.storage.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Pattern;

import jet.server.storage.Storage.StorageRoot;
import jet.server.storage.StorageEnv;

/**
 * Parsed storage path; segments[0] is the root name, and file is that path mapped under this
 * member's local disk directory.
 */
public class PATH
{
	private static Pattern slashPattern = Pattern.compile("/");
	
	private String path;
	
	private StorageRoot root;
	
	private File file;
	
	private String []segments;
	
	private int level;
	
	/**
	 * Gets an instance of <code>PATH</code> represented by the specified path. 
	 * @param path the file path that starts with root directory
	 * @return an instance of {@link PATH}
	 * @throws FileNotFoundException if the path or its root directory in the storage is invalid
	 */
	public static PATH parse(String path) throws FileNotFoundException
	{
		String fullPath = normalizePath(path);
		
		// The -1 limit keeps empty segments, so "/A//b" or a trailing empty part reaches
		// checkSegment and is rejected.
		String []segs = slashPattern.split(fullPath, -1);
		if(segs.length <= 1)
			throw new FileNotFoundException("Invalid storage path: \"" + path + "\"");
		
		// Drops the empty string before the leading slash; "/HISTORY/e1" yields ["HISTORY","e1"].
		String []ssegs = new String[segs.length - 1];
		System.arraycopy(segs, 1, ssegs, 0, ssegs.length);
		for(int i = 0; i < ssegs.length; ++i)
			checkSegment(ssegs[i], path);
		
		StorageRoot root = null;
		String diskDir;
		try 
		{
			root = StorageRoot.valueOf(ssegs[0]);
		}
		catch(IllegalArgumentException e)
		{
			throw new FileNotFoundException("Invalid storage path: \"" + path + "\"");
		}
		diskDir = StorageEnv.localEnv().getDiskDir(root);
		return new PATH(fullPath, ssegs, root, diskDir);
	}
	
	/**
	 * Gets an instance of <code>PATH</code> represented by the specified path,
	 * which must not be a root directory alone.
	 * @param path the file path that starts with root directory
	 * @return an instance of {@link PATH}
	 * @throws FileNotFoundException if the path is invalid or only a root directory
	 */
	static PATH parseNonRootPath(String path) throws FileNotFoundException
	{
		PATH pathImpl = parse(path);
		if(pathImpl.getLevel() == 1)
			throw new FileNotFoundException("Unknown path: " + path);
		return pathImpl;
	}

	static void checkSegment(String seg, String path) throws FileNotFoundException
	{
		// Rejects empty segments, segments with leading or trailing whitespace, and ".." so a path
		// cannot climb out of its root directory.
		if(seg.length() == 0 || seg.trim().length() != seg.length() || seg.equals(".."))
			throw new FileNotFoundException("Invalid storage path: \"" + path + "\"");
	}
	
	/**
	 * Converts backslashes, adds a leading "/", and strips one trailing "/" except for "/" itself;
	 * "a\b\" becomes "/a/b".
	 */
	public static String normalizePath(String path)
	{
		String fullPath = path.replace("\\", "/");
		if(!fullPath.startsWith("/"))
			fullPath = "/" + fullPath;
		if(fullPath.endsWith("/") && fullPath.length() > 1)
			fullPath = fullPath.substring(0, fullPath.length() - 1);
		return fullPath;
	}
	
	public static String trimPath(String path, int maxLevels)
	{
		String fullPath = normalizePath(path);
		if(maxLevels <= 0)
			return fullPath;
		
		String []segs = slashPattern.split(fullPath, -1);
		String []ssegs = new String[segs.length - 1];
		System.arraycopy(segs, 1, ssegs, 0, ssegs.length);
		if(ssegs.length > maxLevels)
		{
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < maxLevels; ++i)
			{
				sb.append("/").append(ssegs[i]);
			}
			fullPath = sb.toString();	
		}
		return fullPath;
	}
	
	/**
	 * Removes one trailing separator from diskDir before appending the segments after the root,
	 * each prefixed with fileSep, e.g. "D:\h\" plus "/HISTORY/e1" becomes "D:\h\e1".
	 */
	public static String replaceRootDiskPath(PATH storagePath, String diskDir, String fileSep)
	{
		if(diskDir.endsWith(fileSep))
			diskDir = diskDir.substring(0, diskDir.length() - 1);
		return diskDir + storagePath.joinSegments(1, fileSep);
	}
	
	private PATH(String path, String []segments, StorageRoot root, String diskDir)
	{
		this.path = path;
		this.root = root;
		this.segments = segments;
		level = segments.length;
		StringBuilder sb = new StringBuilder();
		for(int i = 1; i < segments.length; ++i)
			sb.append(segments[i]).append(File.separator);
		file = new File(diskDir, sb.toString());
	}	
	
	public String getPath()
	{
		return path;
	}
	
	/**
	 * With levels 1 on "/HISTORY/e1/h1" this gives "/HISTORY/e1"; levels at least the segment
	 * count gives "".
	 */
	public String getParentPath(int levels)
	{
		StringBuilder sb = new StringBuilder();
		int sz = segments.length - levels;
		for(int i = 0; i < sz; ++i)
		{
			sb.append("/").append(segments[i]);
		}
		return sb.toString();
	}
	
	private String joinSegments(int start, String fileSep)
	{
		StringBuilder sb = new StringBuilder();
		for(int i = start; i < level; ++i)
			sb.append(fileSep).append(segments[i]);
		return sb.toString();
	}
	
	public StorageRoot getRoot()
	{
		return root;
	}

	public int getLevel()
	{
		return level;
	}

	public File getFile()
	{
		return file;
	}

	public String toString()
	{
		return path;
	}
}
