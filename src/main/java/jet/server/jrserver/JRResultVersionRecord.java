/*
 * Presents one database result row as a ResultVersionRecord, cloning each cell when built. Getters
 * read fixed column positions: 1 version id, 2 catalog, 3 report, 4 parameter file, 5 result list,
 * 6 creation time, 7 submitter, 9 expiration, 13 size. The result list is split on ";" into
 * entries that are either a plain file name or key=file, and each becomes a JRResultFiles stored
 * under its key. toProperties copies the non-null values into a Properties under jrs keys, and
 * several members return fixed values.
 */
package jet.server.jrserver;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.CSUtil;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.schedule.JRResultFiles;

public class JRResultVersionRecord implements ResultVersionRecord
{
	private DbValue[] row = null;
	
    /**
     * Gets the key of every sheet entry each time getAllReportResultFiles parses the list; it is
     * never cleared, so repeated parses add the same names again.
     */
    protected Vector reportSheets = new Vector();

	public JRResultVersionRecord(DbValue[] row)
	{
		// Each cell is cloned, so the record keeps its own DbValue objects; a null row throws.
		this.row = new DbValue[row.length];
		for(int i = 0; i < row.length; i++)
		{
			this.row[i] = (DbValue)row[i].clone();
		}
	}

	public String getVersionID()
	{
		return row[1].isNull() ? null : row[1].toString();
	}

	public String getID()
	{
		return getVersionID();
	}

	public int getVersionNumber()
	{
		return 0;
	}

	public String getVersionName()
	{
		return null;
	}

	public String getResourcePath()
	{
		return null;
	}

	public String getRealPath()
	{
		return null;
	}
	
	public String getCatalogFile()
	{
		return row[2].isNull() ? null : row[2].toString();
	}

	public String getReportFile()
	{
		return row[3].isNull() ? null : row[3].toString();
	}

	public String getResultFile()
	{
		// Takes the first name of the entry chosen by getAllResultFiles.
		return (String) getAllResultFiles().getResultFileNames().elementAt(0);
	}

        /**
         * An entry other than the rst, rsd or wst results is returned when one exists; otherwise
         * one of those is returned.
         */
        public ResultFiles getAllResultFiles()
        {
	        // Hashtable key order is not specified, so with several non-special entries, or only
	        // special ones, which entry is returned is not fixed.
	        Hashtable results = getAllReportResultFiles();
	        ResultFiles first = null;
	        Enumeration keyEnum = results.keys();
	        while (keyEnum.hasMoreElements())
	        {
				String key = (String) keyEnum.nextElement();
				if (!key.equalsIgnoreCase("jrs.rst_result") && !key.equalsIgnoreCase("jrs.rsd_result")
					&& !key.equalsIgnoreCase("jrs.wst_result"))
				{
					return (ResultFiles) results.get(key);
				}
				if (first == null)
				{
					first = (ResultFiles) results.get(key);
				}
	        }
	        return first;
        }

        public Hashtable getAllReportResultFiles()
        {
            // A null result column is treated as an empty list, which still yields one
            // jrs.report_result entry.
            String resultList = "";
            if (row[5].isNull() == false)
            {
                resultList = row[5].toString();
            }

            Hashtable results = new Hashtable();

			// Without ";" the whole column is one entry; e.g.
			// "jrs.rst_result=a.rst;Sheet1=a_1.pdf" instead gives the keys "jrs.rst_result" and
			// "Sheet1".
			if (resultList.indexOf(";") < 0)
			{
				getResultFiles(results, resultList);
			}
			else
			{
				StringTokenizer stToken = new StringTokenizer(
							resultList, ";");

				int i = 0;
				while (stToken.hasMoreElements())
				{
					String resultName = (String) stToken.nextElement();
					getResultFiles(results, resultName);
				}
			}

	        return results;
        }

        private void getResultFiles(Hashtable results, String resultName)
        {
            // Column 13 is read as a DbBigInt size, with null taken as 0; a non-zero size selects
            // the size-based JRResultFiles constructor.
            long size = row[13].isNull() ? 0 : ((DbBigInt)row[13]).get();
            int index = resultName.indexOf("=");
            ResultFiles resultFiles = null;
            if (index < 0)
            {
                String resultTmp = resultName.length() == 0 ? null : resultName;
                // A plain name is always stored under jrs.report_result, so a later plain entry in
                // the same list replaces an earlier one.
                if (size != 0)
                {
                    resultFiles = new JRResultFiles(resultTmp, size, 0, 0, 0, -1);
                }
                else
                {
                    resultFiles = new JRResultFiles(CSUtil.getNameWithoutExt(resultName), CSUtil.getExtName(resultName));
                }
                results.put("jrs.report_result", resultFiles);
            }
            else
            {
				String parameters = resultName.substring(0, index);
				String resultFileName = resultName.substring(index + 1);
				// Keys match ignoring case but are stored as written; rst and rsd force their
				// extension, and wst strips ".wst" only when the name ends with it.
				if (parameters.equalsIgnoreCase("jrs.rst_result"))
				{
				    resultFiles = new JRResultFiles(CSUtil.getNameWithoutExt(resultFileName), ".rst");
				}
				else if (parameters.equalsIgnoreCase("jrs.rsd_result"))
				{
				    resultFiles = new JRResultFiles(CSUtil.getNameWithoutExt(resultFileName), ".rsd");
				}
				else if (parameters.equalsIgnoreCase("jrs.wst_result"))
				{
				    if (resultFileName.endsWith(".wst"))
				    {
				        resultFileName = CSUtil.getNameWithoutExt(resultFileName);
				    }
				    resultFiles = new JRResultFiles(resultFileName, ".wst");
				}
				else
				{
				    // Any other key is taken as a sheet name; in the sized case formats 0, 12 and
				    // 13 are removed from its file set.
				    reportSheets.add(parameters);
                    if (size != 0)
                    {
                        resultFiles = new JRResultFiles(resultFileName, size, 0, 0, 0, -1);
                        ((JRResultFiles)resultFiles).removeFormat(0);
                        ((JRResultFiles)resultFiles).removeFormat(12);
                        ((JRResultFiles)resultFiles).removeFormat(13);
                    }
                    else
                    {
					    resultFiles = new JRResultFiles(CSUtil.getNameWithoutExt(resultFileName), CSUtil.getExtName(resultFileName));
                    }
                }
				results.put(parameters, resultFiles);
            }
        }
        
	public String getParamFile()
	{
		return row[4].isNull() ? null : row[4].toString();
	}

	public Date getCreatedTime()
	{
		// Column 6 is cast to DbTimestamp before the null check, unlike column 9 below.
		return ((DbTimestamp)row[6]).isNull() ? null : 
		((DbTimestamp)row[6]).toUtilDate();
	}

	public Date getExpirationTime()
	{
		return row[9].isNull() ? null : 
		((DbTimestamp)row[9]).toUtilDate();
	}

	public String getSubmitter()
	{
		return row[7].isNull() ? null : row[7].toString();
	}

	public String getCreator()
	{
		// Creator and submitter both come from column 7.
		return row[7].isNull() ? null : row[7].toString();
	}

	public int getExpirationMethod()
	{
		return 1;
	}

	public Properties toProperties(Properties prop)
	{
		// A null prop gets a new Properties; otherwise the given one is filled in place and
		// returned.
		Properties prop2 = prop;
		if (prop2 == null)
		{
			prop2 = new Properties();
		}
		
		String str = getVersionID();
		if (str != null)
		{
			prop2.put("jrs.version_id", str);
		}

		str = getCatalogFile();
		if (str != null)
		{
			prop2.put("jrs.catalog", str);
		}

		str = getReportFile();
		if (str != null)
		{
			prop2.put("jrs.report", str);
		}

		JRResultFiles files = (JRResultFiles) getAllResultFiles();
		if (str != null)
		{
			// The value stored is the Vector of result file names, not a String.
			prop2.put("jrs.result",
				files.getResultFileNames());
		}

		str = getParamFile();
		if (str != null)
		{
			prop2.put("jrs.param_file", str);
		}

		Date date = getCreatedTime();
		if (date != null)
		{
			prop2.put("jrs.created_time",
				String.valueOf(date.getTime()));
		}

		date = getExpirationTime();
		if (date != null)
		{
			prop2.put("jrs.expired_time",
				String.valueOf(date.getTime()));
		}

		str = getSubmitter();
		if (str != null)
		{
			prop2.put("jrs.uid", str);
		}

		return prop2;
	}
        
        public boolean hasOnlyRSDorWST() {
            return false;
        }
}
