/*
 * Binds one catalog (a JetUUniverse) to the catalog API used by the DHTML designer, either by
 * taking a catalog already in memory or by loading one from a directory and file name. Both
 * constructors work out the file name and fileSuffix from an optional extension. They then make
 * the catalog the global current universe, register it in the inherited handles table under its
 * qualified name, and record the base directory. quit() later releases those handles and clears
 * loadedUniverse. The remaining public methods answer with null or false, and many of them clear
 * the message state first.
 */
package jet.api;

import java.io.File;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.impl.Hierarchy;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;

/**
 * Catalog API used by the DHTML designer. Apart from loading and quitting the
 * catalog, the editing operations do nothing and report no result.
 */
public class DHTMLCatalogAPI extends CatalogAPI
{
    /**
     * Wraps a catalog that is already in memory, such as one bound to a report set, and makes no
     * LoadUniverse call. The catalog becomes the global current universe before any of its handles
     * are created.
     */
    DHTMLCatalogAPI(JetUUniverse catalog,String path,String fileName,String extension)
    {
        catalog.getInstName();
        JetUUniverse.setUniverse(catalog);

        // With no extension, .cat is appended whatever the name already ends with: "sales" becomes
        // "sales.cat" and "a.clx" becomes "a.clx.cat". The check for an existing .cat or .cat.xml
        // ending applies only when an extension is given.
        if ((extension == null) || (extension.length()==0))
        {
            fileName = fileName + ".cat";
            fileSuffix = ".cat";
            
        }
        else
        {
            // A name that already ends in .cat or .cat.xml is kept as it is, and fileSuffix is
            // left at its previous value.
            if ((fileName.endsWith(".cat")==true) || (fileName.endsWith(".cat.xml")))
            {
                // name already carries a catalog suffix
            }
            else
            {
                // An extension without a dot gets one, so "sales" with "xml" becomes "sales.xml";
                // an extension that has a dot, such as ".cat.xml", is appended unchanged, giving
                // "sales.cat.xml".
                if (extension.indexOf(".")==-1)
                {
                    fileName = fileName + "."  + extension;
                    fileSuffix = "." + extension;
                }
                else
                {
                    fileName = fileName + extension;
                    fileSuffix = extension;
                }
            }
        }
        
        // Only the target location is stored on the catalog, as the directory joined with the
        // adjusted name; for example "/cat" and "sales.cat" give "/cat/sales.cat".
        catalog.setFullFileName(new File(path,fileName));
        loadedUniverse = catalog;
        // The root catalog is registered under its qualified name before createHandles is handed
        // that same name, so the catalog itself can be reached through handles by that key.
        handles.put(catalog.getQualifyName(),catalog);
        createHandles(catalog,catalog.getQualifyName());
        this.setBaseDirectory(path);
    }

    /**
     * Shorthand for the three-argument constructor with ".cat". "sales" loads "sales.cat", while
     * "sales.cat" and "sales.cat.xml" are loaded under their own names.
     */
    DHTMLCatalogAPI(String path, String fileName)
            throws ReadFailureException,UniverseFileException 
    {
        this(path, fileName,".cat");
        // Set again because the delegated constructor leaves fileSuffix unchanged when the name
        // already ends in .cat or .cat.xml; after this line fileSuffix is .cat even for a .cat.xml
        // name.
        fileSuffix = ".cat";
    }
    
    /**
     * Loads the catalog from path and a name built by the same suffix rules as the in-memory
     * constructor. Read and file errors from LoadUniverse propagate to the caller.
     */
    DHTMLCatalogAPI(String path, String fileName,String extension)
            throws ReadFailureException,UniverseFileException 
    {
        if ((extension == null) || (extension.length()==0))
        {
            fileName = fileName + ".cat";
            fileSuffix = ".cat";
        }
        else
        {
            if ((fileName.endsWith(".cat")==true) || (fileName.endsWith(".cat.xml")))
            {
                // name already carries a catalog suffix
            }
            else
            {
                if (extension.indexOf(".")==-1)
                {
                    fileName = fileName + "."  + extension;
                    fileSuffix = "." + extension;
                }
                else
                {
                    fileName = fileName + extension;
                    fileSuffix = extension;
                }
            }
        }
        // Clearing the global current universe first means that if LoadUniverse throws, no
        // previously current catalog is left in place. The new catalog becomes current only after
        // a successful load.
        JetUUniverse.setUniverse(null);
        loadedUniverse = JetUUniverse.LoadUniverse(path, fileName);
        JetUUniverse.setUniverse(loadedUniverse);
        // Registration and createHandles use the qualified name read from the loaded catalog, not
        // the file name.
        String name = loadedUniverse.getQualifyName();
        handles.put(name, loadedUniverse);
        createHandles(loadedUniverse, name);
        this.setBaseDirectory(path);
    }

    /**
     * Returns false without writing anything; neither declared exception is thrown here.
     */
    public  boolean save() 
            throws WriteFailureException, FMLFileException
    {
        return false;
    }
    
    /**
     * Returns true when no catalog is loaded, so a second call after a successful quit also
     * reports success.
     */
    protected  boolean quit() 
    {
        if (loadedUniverse == null) return true;
        // The handle is looked up by the catalog's instance name. Messages are cleared first so
        // that only this call's error remains.
        String instName = loadedUniverse.getInstName();
        JetObject oo = (JetObject) handles.get(instName);
        this.clearMsg();
        if (oo != null)
        {
            // Only a JetUUniverse handle is released, by destroying its handles and clearing
            // loadedUniverse. A missing or different handle sets an error and returns false, and
            // loadedUniverse stays set for a later attempt.
            if (oo instanceof JetUUniverse)
            {
                destroyHandles((JetUUniverse)oo, instName);
                loadedUniverse = null;
                return true;
            }
            else
                this.setError("quit():  can not be quited.");
        }
        else
        this.setError("quit(): can not be quited.");
        return false;
    }
    
    /**
     * Returns null; no designer is created for the view.
     */
    public Designer create(String viewName,String newName) 
    {
        return null;
    }
    
    /**
     * Clears the message state and returns null, so the caller gets neither an object name nor an
     * error message.
     */
    public String insert(String universeName,int folderCode)
    {
        this.clearMsg();       
        return null;
    }
    
    public String insert(String universeName, String folderName, int folderCode)
    {
        this.clearMsg();   
        return null;
    }

    /**
     * Unlike some neighbouring overloads, this one returns null without clearing messages, so a
     * message left by an earlier call is still reported.
     */
    public String insert(String universe, String folderName, String folder, String pageSetupStr, String printHeader, String printFooter, int filter, boolean cache) 
    {
        return null;
    }

    public String insert(String universe, String folderName, String newName, String pageSetupStr, String printHeader, String printFooter, int filter, String source) 
    {
        return null;
    }
    
    public String insert(String universeName, String folderName, String newFolderName, String pageSetup, String printHeader, String printFooter, int filter, boolean cacheable, String descript) 
    {
        this.clearMsg();
        return null;
    }

    public String insert(String universe, String folderName, String newJoinName, String tableName, String tableRank, int index, boolean database)
    {
        return null;
    }

    public String insert(String universe, String folderName, String newJoinName, String tableList, String tableNameList, int delim)
    {
        return null;
    }
    
    public String insert(String newName, String path, String viewFileName, UDSColumnInfo udsInfo) 
    {
        return null;
    }
    
    public String insert(String universeName, String path,String viewFileName, String newFileName, UDSColumnInfo udsInfo) 
    {
        return null;
    }

    public String insert(String universe, String path, String newName, String udsClass, String junction)
    {
        return null;
    }
    
    public String insert(String newName, String path,String junction, String udsTell, String superClass, String interfaces)
    {
        this.clearMsg();
        return null;
    }

    public String insert( String universe, String filedName, WherePortionInfo join)
    {
        return null;
    }
    
    public String insert( String universe, String filedName,String newFiled, WherePortionInfo join)
    {
        this.clearMsg();
        return null;
    }
    
    public String insert(String newFileName, String path, String fullPath)
    {
        return null;
    }
    
    public String insert(String udsClass, String path, String newClassName, String universe)
    {
        this.clearMsg();        
        return null;
    }

    public String insert(String universe, String folderName, int index, String sqlName, String newName)
    {
        return null;
    }

    public String insert(String universe, String folderName, String sqlName, int index, String startJoinRank, String sequenceJoinRank)
    {
        this.clearMsg();
        return null;
    }

    public String insert(String universe, String newName)
    {
        this.clearMsg();
        return null;
    }

    public String insertSql(String universe, String folderName, String sqlName)
    {
        this.clearMsg();       
        return null;
    }

    public String updateSQLFile(String name, String milieu)
    {
        this.clearMsg();       
        return null;
    }

    public String updateSQLFile(String universe, String folderName, String sqlName)
    {
        this.clearMsg();       
        return null;
    }

    public String insert(boolean udsState, String universe, String folderName, String sqlName, String reportName)
    {
        this.clearMsg();
        return null;
    }

    public String insert(String universe, boolean udsState, String folderName, String driver, String tableFactor, String tableCondition)
    {
        this.clearMsg();
        return null;
    }
    
    /**
     * The overloads that take a ConnectionInfo return null and leave the message state untouched.
     */
    public String insert(boolean udsState, String reportFolderName, String reportName, String sqlName, String folderName, ConnectionInfo oConnInfo) 
    {
        return null;
    }

    public String insert(String universe, boolean udsState, String folderName, String driver, String tableFactor, String tableCondition, ConnectionInfo oConnInfo) 
    {
        return null;
    }

    public String insert(String viewFileName, String path,String fullPath, int index)
    {
        return null;
    }
    
    public String insert(String udsClass, String path,String newClassName, int index, boolean morethanOne)
    {
        return null;
    }
    
    public String insert(String udsClass, String path,String newClassName, String tableName, int index, boolean morethanOne)
    {
        return null;
    }

    public String insert(String udsClass, String path,String newClassName, String tableName, int index, String joinName)
    {
        return null;
    }

    public String insert(String universe, String folderName, String sqlName, String sequenceJoinRank, String startJoinRank, int index, String tableName)
    {
        this.clearMsg();
        return null;
    }

    public String insertCompCol(String totalName, String averageName, String unionName)
    {
        return null;
    }

    public String insertCompCol(String sql, String tableName, String columnInfo, String tableIndex)
    {
        this.clearMsg();
        return null;
    }

    /**
     * Every delete and set overload answers false, so a caller that tests the result sees each one
     * as not done. Those that call clearMsg also leave no message behind.
     */
    public boolean deleteCompCol(String columnName, String sqlName)
    {
        return false;
    }

    public boolean deleteCompCol(String universe, String sqlName, String columnName)
    {
        this.clearMsg();
        return false;
    }

    public boolean setCompCol(String sqlName, String columnName, String formula)
    {
        return false;
    }

    public boolean setCompCol(String universe, String sqlName, String columnName, String formula)
    {
        this.clearMsg();
        return false;
    }

    public String insert(String universe, QueryFieldInfo oField,QueryJoinInfo oJoinInfo,QueryQBEInfo oQBEInfo,QueryAndInfo oAndInfo)
    {
        return null;
    }
    
    public String insert(String universe, String sqlName, QueryFieldInfo oField,QueryJoinInfo oJoinInfo,QueryQBEInfo oQBEInfo,QueryAndInfo oAndInfo) 
    {
        this.clearMsg();
        return null;
    }

    public String insertXMLHDS(String universe, String file, String tableName, String xmlInfo)
    {
        this.clearMsg();       
        return null;
    }
    
    public String insertClassHDS(String cat, String uds, String tableName, String newName)
    {
        this.clearMsg();       
        return null;
    }
    
    /**
     * Both deleteQuery overloads return false without clearing messages.
     */
    public boolean deleteQuery(String sqlName)
    {
        return false;
    }
    
    public boolean deleteQuery(String universeName, String sqlName)
    {
        return false;
    }

    public boolean delete(String folderName, String udsClass)
    {
        return false;
    }

    public boolean deleteQueryTable(String universe, String folder, String tableName)
    {
        this.clearMsg();       
        return false;
    }

    public boolean delete(String newName, String filePath, String universeName)
    {
        this.clearMsg();
        return false;
    }
    
    public boolean deleteQueryField(String fileName, String newFullPath, String newTableName, String oName)
    {
        this.clearMsg();       
        return false;
    }

    public boolean delete(String universe, String sqlName, String folder, String type, String intName, String defaultRank)
    {
        this.clearMsg();       
        return false;
    }

    public boolean delete(String universe, String rel, String srcJoiningTable, String sqlName, String folder, String user, String pass)
    {
        this.clearMsg();       
        return false;
    }

    public boolean delete(String universe, String fields, String userName, String passWord)
    {
        this.clearMsg();       
        return false;
    }

    public boolean deleteQBE(String whereStatement, String folderName, String userInputTableName, String dictName, String fieldID)
    {
        this.clearMsg();       
        return false;
    }

    public boolean delete(String universe, String queryName, String reportFull, String folderName, String tableId)
    {
        this.clearMsg();       
        return false;
    }

    public boolean deleteCondition(String condition, String sqlName, String ifPrepareQuery, String resultFile, String uds, String editTool)
    {
        this.clearMsg();       
        return false;
    }

    public boolean delete(String objectToDel, UnionInfo oSrcTable)
    {
        this.clearMsg();       
        return false;
    }

    public boolean delete(String needDelObj, String qry, UnionInfo oItr)
    {
        this.clearMsg();       
        return false;
    }

    public boolean delete(String inputTableName, String universeName, boolean boolInput) 
    {
        this.clearMsg(); 
        return false;
    }
    
    public boolean deleteUnionQuery(String joiningUnion, String refrences, String unionType, boolean boolValue)
    {
        this.clearMsg(); 
        return false;
    }

    public boolean setQueryTable(String queryTable, String userName, boolean boolResult)
    {
        this.clearMsg(); 
        return false;
    }

    public boolean setQueryTable(String folderName, String queryName, String universe, boolean boolX)
    {
        this.clearMsg(); 
        return false;
    }

    public boolean set(String folderName, String universe, String queryName, boolean boolXYZ)
    {
        this.clearMsg(); 
        return false;
    }

    public boolean set(String fileName, String fieldName, String universe, String userName, boolean boolKey)
    {
        this.clearMsg(); 
        return false;
    }

    public boolean set(String javaFile, JoinInfo oColumnInfo)
    {
        return false;        
    }

    public boolean set(String querytable, String tableName, JoinInfo oCardinality)
    {
        return false;
    }

    public boolean set(String universe, String sqlName, String tableName, String objectToProcess, String joiningUnion, String unionType)
    {
        this.clearMsg(); 
        return false;
    }

    public boolean setJoin(String joiningTable, String src, String srcStdTable, String refFile, String udsFile, String editTool, String tableSize)
    {
        this.clearMsg(); 
        return false;
    }

    public boolean setDistinctQuery(String object, String pName, boolean callback)
    {
        this.clearMsg(); 
        return false;
    }

    /**
     * Reports false for every query, whatever the arguments.
     */
    public boolean isDistinctQuery(String defaultTable, String referenceStr)
    {
        this.clearMsg();
        return false;
    }

    public boolean set(String dictFile, String sFile, String universe, String sqlName, String fieldName, String value, boolean flags, int settings)
    {
        this.clearMsg();
        return false;
    }

    public boolean set(String sqlFile, String universe, String sqlTable, String ifPrepare, String buldValue, String buldString, String buldDirectory, boolean bTable, int index)
    {
        this.clearMsg();
        return false;
    }

    public boolean set(String scObj, QBEInfo oAimObj)
    {
        return false;
    }

    public boolean set(String urlPath, String currentTable, String descString, String value)
    {
        this.clearMsg();
        return false;
    }

    public boolean setQBE(String newQueryFileName, String union, String universeName, String userName, String value)
    {
        this.clearMsg();
        return false;
    }

    public boolean set(String universe, SubQueryInfo oItgInfo)
    {
        this.clearMsg();
        return false;
    }

    public boolean set(String srcSQLInfo, String universe, SubQueryInfo oItgInfo)
    {
        this.clearMsg();
        return false;
    }

    public boolean set(String fileName, UnionInfo oUnInfo)
    {
        this.clearMsg();
        return false;
    }

    public boolean set(String universe, String orderString, UnionInfo oUnInfo)
    {
        this.clearMsg();
        return false;
    }

    public boolean set(String universe, AndInfo oAndInfo)
    {
        return false;
    }

    public boolean set(String universe, String sqlName, AndInfo oAndInfo)
    {
        return false;
    }

    public boolean set(String universe, String queryTable, String fieldName, String userName, String value)
    {
        this.clearMsg();
        return false;
    }

    public boolean setCondition(String universe, String sqlName, String condition, String fieldName, String operator, String value)
    {
        this.clearMsg();
        return false;
    }

    public boolean set(String universe, ParameterInfo oParamInfo)
    {
        this.clearMsg();
        return false;
    }

    public boolean set(String universe, SummaryInfo oSummaryInfo)
    {
        this.clearMsg();
        return false;
    }

    public boolean set(String universe, FormulaInfo oFormulaInfo)
    {
        this.clearMsg();
        return false;
    }
   
    public boolean delete(String objectName)
    {
        this.clearMsg();
        return false;
    }

    /**
     * Like save, returns false and writes nothing.
     */
    public boolean saveC()
            throws WriteFailureException
    {
        return false;
    }

    public String insertBusinessView(String name, String universe, String viewName)
    {
        this.clearMsg();
        return null;
    }
    
    /**
     * The business-layer inserts clear messages and return null. DesignerErrorException is
     * declared but never thrown in these bodies.
     */
    public String insertBLCategory(String insertPath, BLCategoryInfo blCaty)
            throws DesignerErrorException
    {
        clearMsg();
        return null;
    }
    
    public String insertBLDetail(String folderFullName, BLDetailInfo blDetail)
            throws DesignerErrorException
    {
        clearMsg();
        return null;
    }
    
    public String insertBLMeasure(String folderFullName, BLMeasureInfo blMeasure)
            throws DesignerErrorException
    {
        clearMsg();
        return null;
    }
    
    public String insertBLDimension(String folderFullName, BLDimensionInfo blDimensionInfo)
            throws DesignerErrorException
    {
        clearMsg();
        return null;
    }
    
    public String insertBLHierarchy(String folderFullName, BLHierarchyInfo blHierarchy)
            throws DesignerErrorException
    {
        clearMsg();
        return null;
    }
    
    /**
     * Builds a new Hierarchy from the info object, copying the description, the name and the
     * dimension qualified names in that order. Any BLDupleNameException or BLIlegalNameException
     * raised while filling it propagates, so no partly filled hierarchy is returned.
     */
    private Hierarchy createHierarchy(BLHierarchyInfo blHierarchyInfo)
            throws BLDupleNameException, BLIlegalNameException
    {
        Hierarchy hierarchy = new Hierarchy();
        hierarchy.setDescription(blHierarchyInfo.getDescription());
        hierarchy.setName(blHierarchyInfo.getName());
        hierarchy.setDimensions(blHierarchyInfo.getDimensionQualifyNames()); 
        return hierarchy;
    }
    
    /**
     * Both updateUDS overloads return false and leave the message state untouched.
     */
    public boolean updateUDS(String fileName) 
    {
    	return false;
    }
    
    public boolean updateUDS(String fileName,String processInfo) 
    {
    	return false;
    }
}
