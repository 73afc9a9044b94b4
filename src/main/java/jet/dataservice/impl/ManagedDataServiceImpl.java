/*
 * Sets up the data service as a managed service. init reads settings from the environment's
 * Properties and builds the data engine and query factory from them. It also stores the temp path,
 * sort memory size, timeout and report-server manager. stop releases state through clear. Any
 * exception in init is logged at error level 1 and init returns normally, so the steps after the
 * failing one are left undone.
 */
package jet.dataservice.impl;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.util.Properties;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine8.DataServiceEnvironmentProperties;
import jet.dataengine8.core.DataEngineImpl;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

public class ManagedDataServiceImpl extends DataServiceImpl implements ManagedService {
	
	public String getType( ) {
		return "jet.dataservice.api.JDataService";
	}

	public ServiceSummary getSummary( ) {
		return null;
	}

	public void init( ServiceEnv env ) {
		catalogContainer = new CatalogContainer();
		queryKeyManager = new QueryKeyManager();
		DataEngineOption option = new DataEngineOption();
		Properties properties = env.getConfig( );
		try {
			// The drivers config is held as an object, not a string, so get is used rather than
			// getProperty; if it is absent, null is set.
			option.setJdbcDriversConfig( (JdbcDriversConfig) properties.get( "JdbcDriversConfig" ) );
			
			// new Boolean(String) gives true only for "true" in any letter case, so "yes" or "1"
			// gives false.
			if (properties.getProperty("SingleTread") != null)
           		option.setSingleThread( new Boolean(( String )properties.getProperty("SingleTread")).booleanValue());

            if (properties.getProperty("CacheZip") != null)
           		option.setCacheZip( new Boolean(( String )properties.getProperty("CacheZip")).booleanValue());
			
			// The options must be filled in before this line, since the engine takes them when it
			// is built. The query factory needs the engine's query manager, so it must come after.
			dataEngine = new DataEngineImpl( option );
			queryFactory = new QueryFactory( catalogContainer,queryKeyManager,dataEngine.getQueryManager() );
			
			if (properties.getProperty("ThreadPriority") != null)
				dataEngine.setThreadPriority(new Integer(properties.getProperty("ThreadPriority")).intValue());

            if (properties.getProperty("TimeOut") != null)
            	this.timeOut = new Integer( properties.getProperty( "TimeOut" ) ).intValue(  );

            String tempPath = env.getTempPath();
			// A null or blank temp path throws here, so the environment properties, sort memory
			// size, CRD manager and timer below stay unset.
			if (tempPath == null || tempPath.trim().length() <= 0)
				throw new DSException( 4171 );

			EnvironmentPropertiesFactory.setEnviromentPropertiesClass( new DataServiceEnvironmentProperties(tempPath) );
			
			String str = properties.getProperty( "SortMemorySize" );
            if ( str != null && str.trim( ).length() > 0 )
            {
            	this.sortMemorySize =  new Integer( str ).intValue( );
            }
            
            this.crdManager = env.getRptServer( ).getCRDManager( );
            
            dsTimer = new DSTimer();
            
            if ( JRLog.isTrace(5))
			{
				JRLog.trace(5, "DataService init"
						+ " JdbcDriversConfig:" + option.getjdbcDriversConfig( )
						+ " SingleThread:" + option.isSingleThread( )
						+ " CacheZip:" + option.isCacheZip( )
						+ " ThreadPriority:"
						+ properties.getProperty("ThreadPriority")
						+ " TemporaryPath:" + tempPath
						+ " SortMemorySize:" + this.sortMemorySize
						+" TimeOut="+this.timeOut
						+" CRDManager="+this.crdManager
						+" this="+this);
			}
		}
		catch ( Throwable e ) {
			if ( JRLog.isError( 1 ) )
				JRLog.error( 1, e );
		}
	}

	public void start( ) {
	}

	public void stop( ) {
		try {
			clear( );
		}
		catch ( Throwable e ) {
			if ( JRLog.isError( 2 ) )
				JRLog.error( 2, e );
		}
	}
}
