/*
 * Describes one version of a catalog resource on the server and answers questions about its data
 * sources, queries, parameters, business views and fields. The constructor resolves the version,
 * where -1 means latest, and the file path, then builds a CatalogKey from the resource name, the
 * file's last-modified time and the version. Most methods load the catalog universe through
 * getUniverse, read from it and free it before returning. getParameterManager instead registers
 * the catalog with the data service and passes it on to a JRParameterManager. Failures are logged
 * and mostly rethrown as RptServerException.
 */
package jet.server.jrserver;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JException;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.rptservice.api.CatalogParameterEnvFactory;
import jet.rptservice.api.ParameterEnv;
import jet.server.api.CatalogInfo;
import jet.server.api.ParameterManager;
import jet.server.api.RptServerException;
import jet.server.api.exception.UnknownResource;
import jet.server.jrc.resource.lc.JRFieldInfo;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.objectman.ObjectManagerImpl;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.RefResource;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.UniverseToolkit;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.util.EngineTools;

public class JRCatalogInfo implements CatalogInfo
{

	private String folder = null;
	private String resourceName = null;
	private int versionNumber = -1;
	private JRServerEnv resourceManager = null;

	private String realPath = null;
	private CatalogKey catalogKey = null;

	/**
	 * These two flags are only ever set to true, by loadCapabilities; capabilitiesLoaded records
	 * that the load has run once.
	 */
	private boolean hasBusinessViews = false;
	private boolean hasStudioViews = false;
	private boolean capabilitiesLoaded = false;

	public JRCatalogInfo(String folder, String resourceName, int versionNumber, JRResourceManager resourceManager)
	{
		this.folder = folder;
		this.resourceName = resourceName;
		this.versionNumber = versionNumber;
		this.resourceManager = resourceManager;

		try
		{
			// -1 asks for the latest stored version, which replaces the field value.
			if (versionNumber == -1)
				this.versionNumber = resourceManager.getLatestVersionNumber(folder, resourceName);

			this.realPath = resourceManager.getRealPath(folder, resourceName, this.versionNumber);
		}
		catch (UnknownResource e)
		{
			// Lookup failures are only logged, so construction continues with whatever realPath
			// was set before the failure.
			ServiceLogger.logError(e);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
		}

		File file = new File(this.realPath);
		// The key uses the version as passed in, so a request for the latest version keeps -1 in
		// the key while the field holds the resolved number. File.lastModified gives 0 for a
		// missing file, and the key changes whenever the file is rewritten.
		this.catalogKey = new CatalogKeyImp(resourceName, file.lastModified(), versionNumber);
	}

	public Vector getCatConnectionInfos() throws RptServerException
	{
		ServiceLogger.logDebug(6620022, new Object[] { this.folder, this.resourceName, String.valueOf(this.versionNumber) }, 6);
		try
		{
			// An absent or empty resource name returns null without touching the file.
			if (this.resourceName == null || this.resourceName.length() <= 0)
				return null;

			// getStdName may give null, in which case the unconverted real path is used.
			String path = CSUtil.getStdName(this.realPath);
			if (path == null)
				path = this.realPath;

			return RefResource.getCatConnectionInfo(path);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public String[] getAllDataSource() throws RptServerException
	{
		ServiceLogger.logDebug(6620023, new Object[] { this.folder, this.resourceName, String.valueOf(this.versionNumber) }, 6);
		try
		{
			if (this.resourceName == null || this.resourceName.length() <= 0)
				return null;
			
			String path = CSUtil.getStdName(this.realPath);
			if (path == null)
				path = this.realPath;
			
			return JREngine.getAllDataSource(path);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	private void loadCapabilities() throws RptServerException
	{
		JetUUniverse universe = null;
		try
		{
			if (this.resourceName != null && this.resourceName.length() > 0)
			{
				universe = getUniverse();

				// Both checks run on the same loaded universe, which is freed right after on
				// success and in the catch block on failure.
				if (!EngineTools.getBVs(universe).isEmpty())
					this.hasBusinessViews = true;
				if (!UniverseToolkit.getBusinessViews(universe).isEmpty())
					this.hasStudioViews = true;

				universe.free();

			}
		}
		catch (Exception e)
		{
			if (universe != null)
				universe.free();
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	/**
	 * The first call triggers the load for both this method and canCreateStudioReport. If the load
	 * throws, capabilitiesLoaded stays false and the next call tries again.
	 */
	public boolean canCreateReport() throws RptServerException
	{
		if (!this.capabilitiesLoaded)
		{
			loadCapabilities();
			this.capabilitiesLoaded = true;
		}
		return this.hasBusinessViews;
	}

	public boolean canCreateStudioReport() throws RptServerException
	{
		if (!this.capabilitiesLoaded)
		{
			loadCapabilities();
			this.capabilitiesLoaded = true;
		}
		return this.hasStudioViews;
	}

	public Vector[] getAllQueriesByDataSource(String dataSourceName) throws RptServerException
	{
		if (this.resourceName != null && this.resourceName.length() > 0)
		{
			JetUUniverse universe = null;
			try
			{
				universe = getUniverse();
				// The universe is read fully inside the static overload before finally frees it. A
				// JException is logged and gives null, while a RptServerException from the
				// overload propagates.
				return getAllQueriesByDataSource(universe, dataSourceName);
			}
			catch (JException e)
			{
				ServiceLogger.logError(e, 3);
			}
			finally
			{
				if (universe != null)
					universe.free();
			}
		}
		return null;
	}

	/**
	 * Returns data only for the first database whose resource name equals dataSourceName, and null
	 * if none does. Slot 0 holds the connection name, slots 1 to 5 hold the valid names of file
	 * queries, procedures, user data sources, hierarchical data sources and other queries, and
	 * slot 6 holds parameter names.
	 */
	public static Vector[] getAllQueriesByDataSource(JetUUniverse universe, String dataSourceName) throws RptServerException
	{
		try
		{
			Iterator iterator = universe.getAllDatabases().iterator();
			while (iterator.hasNext())
			{
				JetUDatabase database = (JetUDatabase) iterator.next();
				String resourceName = database.getResourceName();
				if ((resourceName == null) || (!resourceName.equals(dataSourceName)))
					continue;
				// Slots 0 to 5 are allocated only when queriables exist; slot 6 always is.
				Vector[] data = new Vector[7];
				data[6] = new Vector();
				Vector queriables = database.getQueriables();
				if (queriables != null && queriables.size() > 0)
				{
					data[0] = new Vector();
					data[1] = new Vector();
					data[2] = new Vector();
					data[3] = new Vector();
					data[4] = new Vector();
					data[5] = new Vector();
					data[6] = new Vector();

					JetUConnection connection = database.getConnection();
					if (connection != null)
						data[0].addElement(connection.getResourceName());
					for (int j = 0; j < queriables.size(); j++)
					{
						Object queriable = queriables.elementAt(j);
						// Types are tested in this order and each queriable lands in the first
						// matching slot only. Every name must also pass validQueryForCRD for this
						// database.
						if (queriable instanceof JetUFileQuery)
						{
							String queryName = ((JetUFileQuery) queriable).getResourceName();
							if (UniverseToolkit.validQueryForCRD(universe, resourceName, queryName))
								data[1].addElement(queryName);
						}
						else if (queriable instanceof JetUProcedure)
						{
							String queryName = ((JetUProcedure) queriable).getResourceName();
							if (UniverseToolkit.validQueryForCRD(universe, resourceName, queryName))
								data[2].addElement(queryName);
						}
						else if (queriable instanceof JetUUserDataSource)
						{
							String queryName = ((JetUUserDataSource) queriable).getResourceName();
							if (UniverseToolkit.validQueryForCRD(universe, resourceName, queryName))
								data[3].addElement(queryName);
						}
						else if (queriable instanceof JetUHierDataSource)
						{
							String queryName = ((JetUHierDataSource) queriable).getResourceName();
							if (UniverseToolkit.validQueryForCRD(universe, resourceName, queryName))
								data[4].addElement(queryName);
						}
						else if (queriable instanceof JetUQuery)
						{
							String queryName = ((JetUQuery) queriable).getResourceName();
							if (UniverseToolkit.validQueryForCRD(universe, resourceName, queryName))
								data[5].addElement(queryName);
						}
					}
				}

				Vector parameters = database.getParameters();
				// Parameters without a bound column are skipped. Cascading parameters contribute
				// their chain ID once, for example two parameters sharing chain "c1" add a single
				// "c1". Other parameters add their own name when validParamForCRD accepts it, with
				// no duplicate check.
				for (int k = 0; k < parameters.size(); k++)
				{
					JetUParameter parameter = (JetUParameter) parameters.elementAt(k);
					String column = parameter.column.get();
					if ((column == null) || (column.length() <= 0))
						continue;
					String paramResourceName;
					if (parameter.isCascading.get())
					{
						paramResourceName = parameter.chainID.get();
						if (!data[6].contains(paramResourceName))
							data[6].addElement(paramResourceName);
					}
					else
					{
						paramResourceName = parameter.getResourceName();
						if (UniverseToolkit.validParamForCRD(universe, resourceName, paramResourceName))
							data[6].addElement(paramResourceName);
					}
				}
				// With no queriables, slots 0 to 5 are null here, so callers must null-check them
				// before use.
				return data;
			}
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		return null;
	}

	public ParameterManager getParameterManager(String paramName, String[] lovParam) throws RptServerException
	{
		JetUUniverse catalog = null;
		JDataService dataService = UserDataToolkit.getJDataService();
		try
		{
			// Loading the universe and registering it with the data service happen together under
			// the object manager's lock.
			synchronized (ObjectManagerImpl.getInstance())
			{
				catalog = getUniverse();
				dataService.registCatalog(this.catalogKey, catalog);
			}
			if (this.resourceName == null || this.resourceName.length() <= 0)
				return null;

			ParameterEnv parameterEnv = CatalogParameterEnvFactory.createCatalogQueryParameterEnv(catalog, paramName, lovParam, new RuntimeEnvImpl(this.folder), dataService, this.catalogKey);
			// On success the catalog is neither freed nor unregistered here; it is handed to the
			// parameter manager together with the data service and key.
			return new JRParameterManager(parameterEnv, catalog, dataService, this.catalogKey);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			// On failure the registration is undone before the catalog is freed, and an unregister
			// error is only logged so the original exception is still the one thrown.
			if (catalog != null)
			{
				try
				{
					dataService.unregistCatalog(this.catalogKey);
				}
				catch (DSException ex)
				{
					ServiceLogger.logError(ex, 3);
				}
				catalog.free();
			}
			throw new RptServerException(e);
		}
	}

	public JetUUniverse getUniverse() throws JException
	{
		// Each call may return a separate universe, and every caller in this class frees the one
		// it gets.
		return JRTUtil.getCatalog(this.catalogKey, this.folder);
	}

	public List getAllBVResourceByDataSource(String dataSourceName) throws RptServerException
	{
		JetUUniverse universe = null;
		try
		{
			// Any exception, including one from a missing database, is logged and wrapped. Only
			// queriables with a business view contribute, one display name each.
			universe = getUniverse();
			Vector queriables = universe.getDatabase(dataSourceName).getQueriables();
			List list = new ArrayList();
			int count = queriables == null ? 0 : queriables.size();
			for (int i = 0; i < count; i++)
			{
				JetUQueriable queriable = (JetUQueriable) queriables.get(i);
				JBusinessView bv = queriable.getBV();
				if (bv != null)
				{
					list.add(bv.getDisplayName());
				}
			}
			return list;
		}
		catch (Exception ex)
		{
			ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}
		finally
		{
			if (universe != null)
			{
				universe.free();
			}
		}
	}

	public List getAllRCResourceByDataSource(String dataSourceName) throws RptServerException
	{
		JetUUniverse universe = null;
		try
		{
			universe = getUniverse();
			Vector queriables = universe.getDatabase(dataSourceName).getQueriables();

			List list = new ArrayList();
			int count = queriables == null ? 0 : queriables.size();
			for (int i = 0; i < count; i++)
			{
				JetUQueriable queriable = (JetUQueriable) queriables.get(i);
				JBusinessLogic bl = queriable.getBL();
				if (bl != null)
				{
					list.add(bl.getDisplayName());
				}
			}
			return list;
		}
		catch (JException ex)
		{
			ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}
		finally
		{
			if (universe != null)
			{
				universe.free();
			}
		}
	}

	@Override public List getAllAliasFieldsByDataSource(String dataSourceName) throws RptServerException
	{
		ArrayList fieldList = new ArrayList();
		JetUUniverse universe = null;
		try
		{
			universe = getUniverse();
			Vector queriables = universe.getDatabase(dataSourceName).getQueriables();
			if (queriables != null)
			{
				// Each business view adds its fields in the order details, groups, then
				// categories. Every path starts with the view's display name, for example view
				// "Sales", category "Region" and detail "City" give ["Sales", "Region", "City"].
				for (JetUQueriable queriable : (Vector<JetUQueriable>) queriables)
				{
					String queriableName = queriable.getResourceName();
					JBusinessView businessView = queriable.getBV();
					if (businessView == null)
						continue;

					String name = businessView.getDisplayName();
					addDetailFields(fieldList, this.resourceName, dataSourceName, queriableName, businessView.getDetails(), name);
					addGroupFields(fieldList, this.resourceName, dataSourceName, queriableName, businessView.getGroups(), name);
					addCategoryFields(fieldList, this.resourceName, dataSourceName, queriableName, businessView.getCategories(), name);
				}

			}

		}
		catch (JException ex)
		{
			ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}
		finally
		{
			if (universe != null)
				universe.free();
		}
		return fieldList;
	}

	/**
	 * Each group becomes one field whose path is the prefix plus the group name; the group's own
	 * contents are not walked.
	 */
	private void addGroupFields(List list, String catalogResource, String databaseName, String queriableName, GroupInfo[] groups, String... preName)
	{
		if (groups == null)
			return;
		for (GroupInfo groupInfo : groups)
		{
			String name = groupInfo.getDisplayName();
			String[] fieldName = Arrays.copyOf(preName, preName.length + 1);
			fieldName[fieldName.length - 1] = name;
			list.add(new JRFieldInfo(catalogResource, databaseName, queriableName, fieldName));
		}
	}

	private void addCategoryFields(List list, String catalogResource, String databaseName, String queriableName, CategoryInfo[] categories, String... preName)
	{
		if (categories == null)
			return;
		// A category adds no field for itself; its name only extends the prefix for its details,
		// groups and nested categories, recursing to any depth.
		for (CategoryInfo cat : categories)
		{
			String name = cat.getDisplayName();
			String[] fieldName = Arrays.copyOf(preName, preName.length + 1);
			fieldName[fieldName.length - 1] = name;
			addDetailFields(list, catalogResource, databaseName, queriableName, cat.getDetails(), fieldName);
			addGroupFields(list, catalogResource, databaseName, queriableName, cat.getGroups(), fieldName);
			addCategoryFields(list, catalogResource, databaseName, queriableName, cat.getCategories(), fieldName);
		}
	}

	private void addDetailFields(List list, String catalogResource, String databaseName, String queriableName, DTInformation[] details, String... preName)
	{
		if (details == null)
			return;
		JRFieldInfo fieldInfo = null;
		for (DTInformation dtInfo : details)
		{
			// A fresh array is copied for every field, so entries never share or overwrite one
			// another's path arrays.
			String[] fieldName = Arrays.copyOf(preName, preName.length + 1);
			fieldName[fieldName.length - 1] = dtInfo.getDisplayName();
			fieldInfo = new JRFieldInfo(catalogResource, databaseName, queriableName, fieldName);
			list.add(fieldInfo);
		}

	}
}
