/*
 * Reads a multipart form upload into a temporary directory and returns its non-file fields as
 * Properties. getUploadFileProperties can also unpack each uploaded archive into a directory
 * beside it and record that directory under deploy keys, while uploadSkinFile moves the upload to
 * a skin or image path named by a form field. Both build the form with createMultiPartData, read
 * the file names and the fields, and finish with closeMultiPart, which destroys the form data and
 * closes the request stream.
 */
package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import jet.server.log.ServiceLogger;

public class UploadFileUtil
{
	private static final String ZIP_SUFFIX = ".zip";
	
	private static final String TAR_SUFFIX = ".tar";
	
	private static final String JAR_SUFFIX = ".jar";
	
	private static final String TGZ_SUFFIX = ".tgz";
	
	private static final String TAR_GZ_SUFFIX = ".tar.gz";
	
	private static final String TAR_ZIP_SUFFIX = ".tar.zip";
	
	private static final String GZIP_SUFFIX = ".gzip";
	
	private static final String GZ_SUFFIX = ".gz";
	
	
	/**
	 * When the request has no boundary, this returns an empty Properties. Each extracted archive
	 * overwrites the deploy keys, so with several archives the last one extracted wins; files that
	 * are not archives are left in place.
	 */
	public static Properties getUploadFileProperties(HttpServletRequest request, String tempDir, boolean deploy)
		throws IOException
	{
		Properties params = new Properties();
		
		MultiPartFormData formData = createMultiPartData(request, tempDir);
		if (formData != null)
		{
			Vector uploadFiles = getUploadedFilenames(formData);
			params = getOtherFormProperties(formData);	
			
			if (deploy && uploadFiles != null && uploadFiles.size() > 0)
			{
				for (int i = 0; i < uploadFiles.size(); i++)
				{
					String unzipDir = extractArchive((String) uploadFiles.elementAt(i));
					if (unzipDir != null)
					{
						params.put("jrs.deploy_from_file", unzipDir);
						params.put("jrs.folder_with_contents", "true");
						
					}
				}
			}
			closeMultiPart(formData, request);
		}
		return params;
	}
	
	
	public static Properties uploadSkinFile(HttpServletRequest request, String tempDir)
		throws IOException
	{
		Properties params = new Properties();
		
		// The separator is needed because folder and file names are concatenated directly onto
		// tempDir below.
		if (tempDir != null && !tempDir.endsWith(File.separator))
			tempDir += File.separator;
		MultiPartFormData formData = createMultiPartData(request, tempDir);
		if (formData != null)
		{
			Vector uploadFiles = getUploadedFilenames(formData);
			params = getOtherFormProperties(formData);
				
			File file = null;
			String fileName = null;
			String folder = null;
			// The page field takes precedence over the image field; the field keys are matched
			// exactly as spelled.
			String waitingPage = params.getProperty("skin_waitting_page");
			if (waitingPage != null)
			{
				folder = "skin";
				fileName = folder + File.separator + waitingPage;	
			}
			else
			{
				String waitingImage = params.getProperty("skin_waitting_statue");
				if (waitingImage != null)
				{
					folder = "images";
					fileName = folder + File.separator + waitingImage;	
				}
			}
			// A name whose canonical path lands outside tempDir plus the folder, such as one
			// starting with "../", is dropped, so nothing is moved.
			if (fileName != null && !isInsideFolder(new File(tempDir + folder), new File(tempDir + fileName)))
				fileName = null;
			if (fileName != null)
			{
				for (int i = 0; i < uploadFiles.size(); i++)
				{
					// Every uploaded file is renamed to the same target, so with several files
					// only the last existing one remains there; the existing target is deleted
					// first so the rename has a free path.
					File oldFile = new File((String) uploadFiles.elementAt(i));
					if (oldFile.exists())
					{
						file = new File(tempDir + fileName);
						if (file.exists())
							file.delete();
						oldFile.renameTo(file);
					}
				}
			}
			closeMultiPart(formData, request);
		}
		return params;
	}
	
	
	public static Properties getUploadFileProperties(HttpServletRequest request, String tempDir)
		throws IOException
	{		
		return getUploadFileProperties(request, tempDir, true);
	}
	
	
	/**
	 * The trailing separator keeps a sibling such as "/tmp/skin2/a" from counting as inside
	 * "/tmp/skin".
	 */
	private static boolean isInsideFolder(File folder, File file)
		throws IOException
	{
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!folderPath.endsWith(File.separator))
			folderPath += File.separator;
		return filePath.startsWith(folderPath);
	}
	
	
	private static MultiPartFormData createMultiPartData(HttpServletRequest request, String tempDir)
		throws IOException
	{
		MultiPartFormData multiPart = null;
		String contentTypeHeader = request.getContentType();
		// The boundary is the text after "boundary=", whose nine characters are skipped, e.g.
		// "multipart/form-data; boundary=abc" gives "abc". Without a boundary this returns null
		// and callers skip all processing.
		String boundaryText = contentTypeHeader.substring(contentTypeHeader.indexOf("multipart/form-data"));
		
		int index = boundaryText.indexOf("boundary=");
		
		if (index >= 0)
		{
			String boundary = boundaryText.substring(index + 9);
			ServletInputStream input = request.getInputStream();
			tempDir = ensureDirectory(tempDir);
			
			multiPart = new MultiPartFormData(input, tempDir, boundary);
		}
			
		return multiPart;
	}
	
	
	/**
	 * Creates only the last directory level, and returns the path with a separator appended.
	 */
	private static String ensureDirectory(String dirPath)
	{	
		File dir = new File(dirPath);
		
		if (!dir.exists())
			dir.mkdir();
			
		return dirPath + File.separator;
	}	
	
	
	private static Vector getUploadedFilenames(MultiPartFormData formData)
	{
		Vector uploadedfilenames = new Vector();
		Vector uploadFiles = formData.getUploadedFiles();
		if (uploadFiles != null)
		{
			for (int i = 0; i < uploadFiles.size(); i++)
			{
				uploadedfilenames.add(((FormData) uploadFiles.elementAt(i)).getFilename());
			}
		}
			
		return uploadedfilenames;
	}
	
	
	private static Properties getOtherFormProperties(MultiPartFormData formData)
	{
		Properties params = new Properties();
		Vector otherFormData = formData.getOtherFormData();
		if (otherFormData != null)
		{
			for (int i = 0; i < otherFormData.size(); i++)
			{
				FormData formItem = (FormData) otherFormData.elementAt(i);
				if (formItem.getName() != null && formItem.getName().length() > 0 && formItem.getContent() != null)
				{
					params.put(formItem.getName(), formItem.getContent());
				}
			}
		}
			
		return params;
	}
	
	
	/**
	 * Returns the extraction directory, or null when the file is not an archive or unzipping
	 * fails; the archive is deleted only after a successful unzip.
	 */
	private static String extractArchive(String archive)
	{
		String unzipDir = null;
		if (isArchiveFile(archive))
		{
			unzipDir = stripArchiveSuffix(archive);
			File dir = new File(unzipDir);
			dir.mkdir();
			
			try
			{
				ZipTools.unzip(archive, unzipDir + File.separator, true);
			}
			catch (Exception e)
			{
				ServiceLogger.logError(e);
				return null;
			}
			
			deleteFile(archive);		
		}
		return unzipDir;
	}
	
	
	private static boolean isArchiveFile(String filename)
	{
		if (filename.endsWith(ZIP_SUFFIX))
			return true;
			
		if (filename.endsWith(TAR_SUFFIX))
			return true;
			
		if (filename.endsWith(JAR_SUFFIX))
			return true;	
	
		if (filename.endsWith(TGZ_SUFFIX))
			return true;
        
        if (filename.endsWith(TAR_GZ_SUFFIX))
            return true;
        
        if (filename.endsWith(TAR_ZIP_SUFFIX))
            return true;
            
        if (filename.endsWith(GZIP_SUFFIX) || filename.endsWith(GZ_SUFFIX))
            return true;
                
		return false;		
	}
	
	
	private static String stripArchiveSuffix(String filename)
	{
		String result;
		// Longer suffixes are checked before ".gz", so "a.tar.gz" gives "a" rather than "a.tar".
		// The final branch strips four characters, which fits ".zip", ".tar", ".jar" and ".tgz",
		// e.g. "a.tgz" gives "a".
		if (filename.endsWith(TAR_GZ_SUFFIX))
			result = filename.substring(0, filename.length() - TAR_GZ_SUFFIX.length());
		else if (filename.endsWith(TAR_ZIP_SUFFIX))
			result = filename.substring(0, filename.length() - TAR_ZIP_SUFFIX.length());
		else if (filename.endsWith(GZIP_SUFFIX))
			result = filename.substring(0, filename.length() - GZIP_SUFFIX.length());
		else if (filename.endsWith(GZ_SUFFIX))
			result = filename.substring(0, filename.length() - GZ_SUFFIX.length());
		else
			result = filename.substring(0, filename.length() - ZIP_SUFFIX.length());	
		
		return result;
	}
	
	
	private static void deleteFile(String filename)
	{
		File file = new File(filename);
		if (file.exists())
			file.delete();	
	}
	
	
	/**
	 * Must run after the files and fields have been read, since it destroys the form data and
	 * closes the request stream.
	 */
	private static void closeMultiPart(MultiPartFormData formData, HttpServletRequest request)
		throws IOException
	{
		formData.destroy();
		request.getInputStream().close();
	}
}
