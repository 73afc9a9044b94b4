package jet.api;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;
import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;

import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.util.ReportTools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.DataCollection;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Measure;

import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;

public class APITools {

	//Operators, in the order of the int constants below
	static public String[] ops = { ">", ">=", "=", "! =", "<=",
		    					"<", "like", "not like", "in", "not in", 
								"between", "not between", "is null", "is not null" };
	static public int GREAT = 0,
					  GREATEQUAL = 1,
					  EQUAL = 2,
  					  NOTEQUAL = 3,
  					  LESSEQUAL = 4,
  					  LESS = 5,
					  LIKE = 6,	
					  NOTLIKE = 7,
					  IN = 8,
					  NOTIN = 9, 
					  BETWEEN = 10, 
					  NOTBETWEEN = 11,
					  ISNULL = 12,
					  NOTNULL = 13;
	
	static public int[] intops = { GREAT, GREATEQUAL, EQUAL, NOTEQUAL, LESSEQUAL, LESS, 
		LIKE, NOTLIKE, IN, NOTIN, BETWEEN, NOTBETWEEN, ISNULL, NOTNULL};
	static public final String PROVIDER = "CONNECTIONINFOPROVIDER";

	/**
	 * Get all BL nodes
	 * 
	 * @return BLNode[] objects
	 */
	static public BLNode[] getAll(BLContainer objBLContainer) {
		// This builds a pre-order-like list: all direct children first, then each container's
		// descendants are appended in child order. For example, children [A, C1] with C1 holding
		// [x, y] give [A, C1, x, y]. Containers stay in the result along with their descendants.
		BLNode[] objChilds = objBLContainer.getBLChildren();
		BLNode[] objBLNodes = new BLNode[objChilds.length]; 
	    // The null check comes after objChilds.length has already been read on the line above, so
	    // a null child array throws before this check is reached.
	    if(objChilds!=null&&objChilds.length>0)  //List elements
	    {	
    		objBLNodes = new BLNode[objChilds.length]; 
	    	System.arraycopy(objChilds,0,objBLNodes,0,objChilds.length);

	    	for(int i=0;i<objChilds.length;i++)
	    		if(objChilds[i] instanceof BLContainer) //container has children
	    		{
	    			BLNode[] objs = getAll((BLContainer)objChilds[i]);
	    			BLNode[] temp = new BLNode[objBLNodes.length + objs.length];
	    			System.arraycopy(objBLNodes, 0, temp, 0, objBLNodes.length);
	    			System.arraycopy(objs, 0, temp, objBLNodes.length, objs.length);
    				objBLNodes = temp;
	    		}
	    }        

	    return objBLNodes;	    
	}
	
	/**
	 * Get all BL nodes for a user; only the direct children are checked for visibility
	 * 
	 * @return BLNode[] objects
	 */
	static public BLNode[] getAll(CatalogAPI theApp, String userName, BLContainer objBLContainer) {
		BLNode[] objChilds1 = objBLContainer.getBLChildren(); 
		BLNode[] objVisible = new BLNode[objChilds1.length];
		// The number of visible children so far. The array is sized for every child and then
		// trimmed to this count.
		int ones = 0;
		for(int ii=0; ii<objChilds1.length; ii++)  
		{
			if(hasPermission(theApp, userName, objChilds1[ii].getBLQualifyName(), Permissions.P_VISIBLE) == true)
			{
				objVisible[ones] = objChilds1[ii];
				ones ++;
			}
		}
		BLNode[] objChilds2 = new BLNode[ones]; 
		System.arraycopy(objVisible, 0, objChilds2, 0, ones);
		
		BLNode[] objBLNodes = new BLNode[objChilds2.length];
		if(objChilds2!=null&&objChilds2.length>0) 
		{	
			objBLNodes = new BLNode[objChilds2.length]; 
    		System.arraycopy(objChilds2,0,objBLNodes,0,objChilds2.length);

	    	for(int i=0;i<objChilds2.length;i++)
	    		if(objChilds2[i] instanceof BLContainer) //container has children
	    		{
	    			BLNode[] objs = getAll((BLContainer)objChilds2[i]);
	    			BLNode[] temp = new BLNode[objBLNodes.length + objs.length];
	    			System.arraycopy(objBLNodes, 0, temp, 0, objBLNodes.length);
	    			System.arraycopy(objs, 0, temp, objBLNodes.length, objs.length);
    				objBLNodes = temp;
	    		}
	    }
	    return objBLNodes;	    
	}

	/**
	 * Get Measure qualify handles from the directory with elementHandle for a measure
	 * 
	 * @param elementHandle
	 * 			viewFldHandle, data fields in view
	 * @param directoryHandle
	 * 			folder handle relative to view or root folder handle
	 * @return String[] contains handles for BL Measure
	 */
	static public String[] getBLMeasureHandles(CatalogAPI theApp, String directoryHandle, String elementHandle) {
		JetObject theRealObj = theApp.getObj(directoryHandle);
				
		if(theRealObj == null || (!(theRealObj instanceof CategoryInfo) && 
			!(theRealObj instanceof DimensionInfo)))
			return new String[0];

		// The directory is checked to be a CategoryInfo or DimensionInfo before this cast to
		// BLContainer.
		BLNode[] objBLNodes = getAll((BLContainer)theRealObj);
		
		// The array is sized for the worst case, where every node matches, and is trimmed to flag
		// entries below.
		String[] handles = new String[objBLNodes.length]; 
		int flag = 0;

		//get sql type
		int sqlType = 0;
		// The element is validated after the directory tree has already been walked. Either
		// failure returns an empty array.
		theRealObj = theApp.getObj(elementHandle);
		if(theRealObj == null || !(theRealObj instanceof DataElement)) 
			return new String[0]; 

		sqlType = getSqlType((DataElement)theRealObj);
		
		for(int i=0; i<objBLNodes.length; i++)
		{
			//only return measures (element type 5) with same sqlType
			if(objBLNodes[i].getElementType() != 5)
				continue; 
			// Every node with element type 5 is cast to DataElement. A node of that type that is
			// not a DataElement throws ClassCastException.
			if (getSqlType((DataElement)objBLNodes[i]) != sqlType) 
				continue; 
			
			handles[flag] = ((JetObject)objBLNodes[i]).getQualifyName();
			flag++;
		}
		
		String[] returnHandles = new String[flag]; 
		System.arraycopy(handles,0,returnHandles,0,flag);
				
		return returnHandles;
	}

	/**
	 * Get Measure qualify handles from the directory with elementHandle for a measure for an user
	 * 
	 * @param elementHandle
	 * 			viewFldHandle, data fields in view
	 * @param directoryHandle
	 * 			folder handle relative to view or root folder handle
	 * @return String[] contains handles for BL Measure
	 */
	static public String[] getBLMeasureHandlesByUser(CatalogAPI theApp, String directoryHandle, 
		String elementHandle, String userName) {
		JetObject theRealObj = theApp.getObj(directoryHandle);
				
		if(theRealObj == null || (!(theRealObj instanceof CategoryInfo) && 
			!(theRealObj instanceof DimensionInfo)))
			return new String[0]; 

		BLNode[] objBLNodes = getAll(theApp, userName, (BLContainer)theRealObj);
		
		String[] handles = new String[objBLNodes.length]; 
		int flag = 0;

		//get sql type
		int sqlType = 0;
		theRealObj = theApp.getObj(elementHandle);
		if(theRealObj == null || !(theRealObj instanceof DataElement)) 
			return new String[0]; 

		sqlType = getSqlType((DataElement)theRealObj);
		
		for(int i=0; i<objBLNodes.length; i++)
		{
			//only return measures (element type 5) with same sqlType
			if(objBLNodes[i].getElementType() != 5)
				continue; 
			if (getSqlType((DataElement)objBLNodes[i]) != sqlType) 
				continue; 
			
			handles[flag] = ((JetObject)objBLNodes[i]).getQualifyName();
			flag++;
		}
		
		String[] returnObjBLMeasures = new String[flag]; 
		System.arraycopy(handles,0,returnObjBLMeasures,0,flag);
				
		return returnObjBLMeasures;
	}

	/**
	 * Get Detail qualify handles from the directory with elementHandle for a detail
	 * 
	 * @param elementHandle
	 * 			viewFldHandle, data fields in view
	 * @param directoryHandle
	 * 			folder handle relative to view or root folder handle
	 * @return String[] contains handles for BL Detail
	 */
	static public String[] getBLDetailHandles(CatalogAPI theApp, String directoryHandle, String elementHandle) {
		JetObject theRealObj = theApp.getObj(directoryHandle);
		JetUResourceEntity resourceEntity;
		
		// Details accept only a CategoryInfo directory, while measures also accept DimensionInfo.
		if(theRealObj == null || !(theRealObj instanceof CategoryInfo))
			return new String[0]; 

		BLNode[] objBLNodes = getAll((BLContainer)theRealObj);

		String[] handles = new String[objBLNodes.length]; 
		int flag = 0;

		//get sql type
		int sqlType = 0;
		theRealObj = theApp.getObj(elementHandle);
		if(theRealObj == null || !(theRealObj instanceof DataElement)) 
			return new String[0]; 

		sqlType = getSqlType((DataElement)theRealObj);
		
		for(int i=0; i<objBLNodes.length; i++)
		{
			//only return details (element type 7) with same sqlType
			if(objBLNodes[i].getElementType() != 7) 
				continue;
			if(getSqlType((DataElement)objBLNodes[i]) != sqlType) 
				continue;

			//a formula is kept only if its formula type is 104 or 100
			resourceEntity = getResourceEntity((DataElement)objBLNodes[i]);
			if((Object)resourceEntity instanceof JetUFormula) {
				// getFormulaType is given only the formula, with null for its first two arguments.
				int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)(Object)resourceEntity);
				if(formulaType!=104 && formulaType!=100)
					continue;
			}
			handles[flag] = ((JetObject)objBLNodes[i]).getQualifyName();
			flag++;
		}
		
		String[] returnHandles = new String[flag]; 
		System.arraycopy(handles,0,returnHandles,0,flag);
				
		return returnHandles;
	}	

	/**
	 * Get Detail qualify handles from the directory with elementHandle for a detail for an user
	 * 
	 * @param elementHandle
	 * 			viewFldHandle, data fields in view
	 * @param directoryHandle
	 * 			folder handle relative to view or root folder handle
	 * @param userName
	 * 			name of the user for which to get a list of details
	 * @return String[] contains handles for BL Detail
	 */
	static public String[] getBLDetailHandlesByUser(CatalogAPI theApp, String directoryHandle, 
		String elementHandle, String userName) {
		
		JetObject theRealObj = theApp.getObj(directoryHandle);
		JetUResourceEntity resourceEntity;
		
		if(theRealObj == null || !(theRealObj instanceof CategoryInfo))
			return new String[0]; 

		BLNode[] objBLNodes = getAll(theApp, userName, (BLContainer)theRealObj);

		String[] handles = new String[objBLNodes.length]; 
		int flag = 0;

		//get sql type
		int sqlType = 0;
		theRealObj = theApp.getObj(elementHandle);
		if(theRealObj == null || !(theRealObj instanceof DataElement)) 
			return new String[0]; 

		sqlType = getSqlType((DataElement)theRealObj);
		
		for(int i=0; i<objBLNodes.length; i++)
		{
			//only return details (element type 7) with same sqlType
			if(objBLNodes[i].getElementType() != 7) 
				continue;
			if(getSqlType((DataElement)objBLNodes[i]) != sqlType) 
				continue;

			//a formula is kept only if its formula type is 104 or 100
			resourceEntity = getResourceEntity((DataElement)objBLNodes[i]);
			if((Object)resourceEntity instanceof JetUFormula) {
				int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)(Object)resourceEntity);
				if(formulaType!=104 && formulaType!=100)
					continue;
			}

			handles[flag] = ((JetObject)objBLNodes[i]).getQualifyName();
			flag++;
		}
		
		String[] returnHandles = new String[flag]; 
		System.arraycopy(handles,0,returnHandles,0,flag);
				
		return returnHandles;
	}	

	/**
	 * Get Detail qualify handles from the directory for a detail
	 * 
	 * @param directoryHandle
	 * 			folder handle relative to view or root folder handle
	 * @return String[] contains handles for BL Detail 
	 */
	static public String[] getBLDetailHandles(CatalogAPI theApp, String directoryHandle) {
		JetObject theRealObj = theApp.getObj(directoryHandle);
		JetUResourceEntity resourceEntity;
		
		if(theRealObj == null || (!(theRealObj instanceof CategoryInfo) &&
			!(theRealObj instanceof DimensionInfo)))
			return new String[0]; 

		// Only the direct children are listed here; unlike the overloads that take an element
		// handle, there is no recursion and no sqlType match.
		BLNode[] objBLNodes = ((BLContainer)theRealObj).getBLChildren();

		String[] handles = new String[objBLNodes.length];
		int flag = 0;
		
		for(int i=0; i<objBLNodes.length; i++)
		{
			//only return details (element type 7)
			if(objBLNodes[i].getElementType() != 7)
				continue;
							
			//a formula is kept only if its formula type is 104 or 100
			resourceEntity = getResourceEntity((DataElement)objBLNodes[i]);
			if((Object)resourceEntity instanceof JetUFormula) {
				int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)(Object)resourceEntity); 
				if(formulaType!=104 && formulaType!=100)
					continue;
			}
						
			handles[flag] = ((JetObject)objBLNodes[i]).getQualifyName();
			flag++;
		}
		
		String[] returnHandles = new String[flag]; 
		System.arraycopy(handles,0,returnHandles,0,flag);
				
		return returnHandles;
	}

	/**
	 * Get Detail qualify handles from the directory for a detail for an user
	 * 
	 * @param directoryHandle
	 * 			folder handle relative to view or root folder handle
	 * @param userName
	 * 			name of the user for which to get a list of details
	 * @return String[] contains handles for BL Detail 
	 */
	static public String[] getBLDetailHandlesByUser(CatalogAPI theApp, String directoryHandle, 
		String userName) {
		JetObject theRealObj = theApp.getObj(directoryHandle);
		JetUResourceEntity resourceEntity;
		
		if(theRealObj == null || (!(theRealObj instanceof CategoryInfo) && 
			!(theRealObj instanceof DimensionInfo)))
			return new String[0]; 

		// Same visibility filter as getAll for a user, applied to the direct children only.
		BLNode[] objBLNodes1 = ((BLContainer)theRealObj).getBLChildren();
		BLNode[] objBLNodes2 = new BLNode[objBLNodes1.length]; 
		int ones = 0;
		for(int jj=0; jj<objBLNodes1.length; jj++)  
		{
			if(hasPermission(theApp, userName, objBLNodes1[jj].getBLQualifyName(), Permissions.P_VISIBLE) == true)
			{
				objBLNodes2[ones] = objBLNodes1[jj];
				ones ++;
			}
		}
		BLNode[] objChilds = new BLNode[ones]; 
		System.arraycopy(objBLNodes2, 0, objChilds, 0, ones); 

		String[] handles = new String[objChilds.length];
		int flag = 0;
		
		for(int i=0; i<objChilds.length; i++)
		{
			//only return details (element type 7)
			if(objChilds[i].getElementType() != 7)
				continue;
							
			//a formula is kept only if its formula type is 104 or 100
			resourceEntity = getResourceEntity((DataElement)objChilds[i]);
			if((Object)resourceEntity instanceof JetUFormula) {
				int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)(Object)resourceEntity); 
				if(formulaType!=104 && formulaType!=100)
					continue;
			}
						
			handles[flag] = ((JetObject)objChilds[i]).getQualifyName();
			flag++;
		}
		
		String[] returnHandles = new String[flag]; 
		System.arraycopy(handles,0,returnHandles,0,flag);
				
		return returnHandles;
	}


	
	/**
	 * Get Dimension qualify handles from the directory with elementHandle for a dimension
	 * 
	 * @param elementHandle
	 * 			catalog field handle etc catalog->database->table->field
	 * @param directoryHandle
	 * 			folder handle relative to view or root folder handle
	 * @return String[] contains handles for BL Dimension
	 */
	static public String[] getBLDimensionHandles(CatalogAPI theApp, String directoryHandle, String elementHandle)
	{
		JetObject theRealObj = theApp.getObj(directoryHandle);
		JetUResourceEntity resourceEntity;
		
		if(theRealObj == null || !(theRealObj instanceof CategoryInfo))
			return new String[0]; 

		BLNode[] objBLNodes = getAll((BLContainer)theRealObj);
		
		String[] handles = new String[objBLNodes.length]; 
		int flag = 0;

		//get sql type
		int sqlType = 0;
		theRealObj = theApp.getObj(elementHandle);
		if(theRealObj == null || !(theRealObj instanceof DataElement)) 
			return new String[0]; 

		sqlType = getSqlType((DataElement)theRealObj);
		
		for(int i=0; i<objBLNodes.length; i++)
		{
			//only return dimensions (element type 4) with same sqlType
			if(objBLNodes[i].getElementType() != 4) 
				continue;
			if(getSqlType((DataElement)objBLNodes[i]) != sqlType) 
				continue;
				
			//a formula is kept only if its formula type is 104 or 100
			resourceEntity = getResourceEntity((DataElement)objBLNodes[i]);
			if((Object)resourceEntity instanceof JetUFormula) {
				int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)(Object)resourceEntity); 
				if(formulaType!=104 && formulaType!=100)
					continue;
			}
							
			handles[flag] = ((JetObject)objBLNodes[i]).getQualifyName();
			flag++;
		}
		
		String[] returnHandles = new String[flag]; 
		System.arraycopy(handles,0,returnHandles,0,flag);
				
		return returnHandles;
	}
	
	/**
	 * Get Dimension qualify handles from the directory with elementHandle for a dimension for an user
	 * 
	 * @param elementHandle
	 * 			catalog field handle etc catalog->database->table->field
	 * @param directoryHandle
	 * 			folder handle relative to view or root folder handle
	 * @param userName
	 * 			name of the user for which to get a list of dimensions
	 * @return String[] contains handles for BL Dimension
	 */
	static public String[] getBLDimensionHandlesByUser(CatalogAPI theApp, String directoryHandle, 
		String elementHandle, String userName)
	{
		JetObject theRealObj = theApp.getObj(directoryHandle);
		JetUResourceEntity resourceEntity;
		
		if(theRealObj == null || !(theRealObj instanceof CategoryInfo))
			return new String[0]; 

		BLNode[] objBLNodes = getAll(theApp, userName, (BLContainer)theRealObj);
		String[] handles = new String[objBLNodes.length]; 
		int flag = 0;

		//get sql type
		int sqlType = 0;
		theRealObj = theApp.getObj(elementHandle);
		if(theRealObj == null || !(theRealObj instanceof DataElement)) 
			return new String[0]; 

		sqlType = getSqlType((DataElement)theRealObj);
		
		for(int i=0; i<objBLNodes.length; i++)
		{
			//only return dimensions (element type 4) with same sqlType
			if(objBLNodes[i].getElementType() != 4) 
				continue;
			if(getSqlType((DataElement)objBLNodes[i]) != sqlType) 
				continue;
				
			//a formula is kept only if its formula type is 104 or 100
			resourceEntity = getResourceEntity((DataElement)objBLNodes[i]);
			if((Object)resourceEntity instanceof JetUFormula) {
				int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)(Object)resourceEntity); 
				if(formulaType!=104 && formulaType!=100)
					continue;
			}
							
			handles[flag] = ((JetObject)objBLNodes[i]).getQualifyName();
			flag++;
		}
		
		String[] returnHandles = new String[flag]; 
		System.arraycopy(handles,0,returnHandles,0,flag);
				
		return returnHandles;
	}
	
	/**
	 * Get Dimension qualify handles from the directory for a dimension
	 * 
	 * @param directoryHandle
	 * 			folder handle relative to view or root folder handle
	 * @return String[] contains handles for BL Dimension
	 */
	static public String[] getBLDimensionHandles(CatalogAPI theApp, String directoryHandle) {
		JetObject theRealObj = theApp.getObj(directoryHandle);
		JetUResourceEntity resourceEntity;
		
		// Dimensions require a CategoryInfo directory; a DimensionInfo handle returns an empty
		// array.
		if(theRealObj == null || !(theRealObj instanceof CategoryInfo)) 
			return new String[0]; 
		
		BLNode[] objBLNodes = ((BLContainer)theRealObj).getBLChildren();
		String[] handles = new String[objBLNodes.length];; 
		int flag = 0;
		
		for(int i=0; i<objBLNodes.length; i++)
		{
			//only return dimensions (element type 4)
			if(objBLNodes[i].getElementType() != 4)
				continue;
							
			//a formula is kept only if its formula type is 104 or 100
			resourceEntity = getResourceEntity((DataElement)objBLNodes[i]);
			if((Object)resourceEntity instanceof JetUFormula) {
				int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)(Object)resourceEntity); 
				if(formulaType!=104 && formulaType!=100)
					continue;
			}
						
			handles[flag] = ((JetObject)objBLNodes[i]).getQualifyName();
			flag++;
		}
		
		String[] returnHandles = new String[flag]; 
		System.arraycopy(handles,0,returnHandles,0,flag);
				
		return returnHandles;
	} 
	
	/**
	 * Get Dimension qualify handles from the directory for a dimension for an user
	 * 
	 * @param directoryHandle
	 * 			folder handle relative to view or root folder handle
	 * @param userName
	 * 			name of the user for which to get a list of dimensions
	 * @return String[] contains handles for BL Dimension
	 */
	static public String[] getBLDimensionHandlesByUser(CatalogAPI theApp, String directoryHandle, 
		String userName) {
		JetObject theRealObj = theApp.getObj(directoryHandle);
		JetUResourceEntity resourceEntity;
		
		if(theRealObj == null || !(theRealObj instanceof CategoryInfo)) 
			return new String[0]; 
		
		int ones = 0;
		BLNode[] objBLNodes1 = ((BLContainer)theRealObj).getBLChildren();
		BLNode[] objBLNodes2 = new BLNode[objBLNodes1.length];
		for(int jj=0; jj<objBLNodes1.length; jj++)  
		{
			if(hasPermission(theApp, userName, objBLNodes1[jj].getBLQualifyName(), Permissions.P_VISIBLE) == true)
			{
				objBLNodes2[ones] = objBLNodes1[jj];
				ones ++;
			}
		}
		BLNode[] objChilds = new BLNode[ones]; 
		System.arraycopy(objBLNodes2, 0, objChilds, 0, ones);
		
		String[] handles = new String[objChilds.length];; 
		int flag = 0;
		
		for(int i=0; i<objChilds.length; i++)
		{
			//only return dimensions (element type 4)
			if(objChilds[i].getElementType() != 4)
				continue;
							
			//a formula is kept only if its formula type is 104 or 100
			resourceEntity = getResourceEntity((DataElement)objChilds[i]);
			if((Object)resourceEntity instanceof JetUFormula) {
				int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)(Object)resourceEntity); 
				if(formulaType!=104 && formulaType!=100)
					continue;
			}
						
			handles[flag] = ((JetObject)objChilds[i]).getQualifyName();
			flag++;
		}
		
		String[] returnHandles = new String[flag]; 
		System.arraycopy(handles,0,returnHandles,0,flag);
				
		return returnHandles;
	} 
	
	/**
	 * Get parameter handles from the directory with elementHandle for a parameter
	 * 
	 * @param elementHandle
	 * 		element handles, catalog(database)/field
	 * @param directoryHandle
	 * 		database handle, catalog(database)
	 * @return String[] contains handles for Parameter
	 */
	static public String[] getParameterHandles(CatalogAPI theApp, String directoryHandle, String elementHandle) {
		// Here the directory handle must name a database, not a business logic folder.
		JetUDatabase db = theApp.getUniverse().getDatabase(directoryHandle);
		if(db == null) 
			return new String[0]; 

		Vector params = db.getParameters();

		String[] handles = new String[params.size()]; 
		int refs = 0;
		
		//get sql type
		int sqlType = 0;
		Object theRealObj = null;
		theRealObj = theApp.getObj(elementHandle);
		if(theRealObj == null || !(theRealObj instanceof DataElement)) 
			return new String[0]; 

		sqlType = getSqlType((DataElement)theRealObj);
		
		for(int i=0; i<params.size(); i++)
		{
			JetUParameter param = (JetUParameter)params.elementAt(i);
			
			//only return params with same sqlType
			if(param.getColDesc().getSqlType() != sqlType) 
				continue;
						
			handles[refs] = param.getQualifyName();
			refs++;
		}
		
		String[] returnHandles = new String[refs]; 
		System.arraycopy(handles, 0, returnHandles, 0, refs);
				
		return returnHandles;
	}
	
	/**
	 * Get operators
	 * 
	 * @param elementHandle
	 * 		element handles, catalog(database)/field
	 * @param directoryHandle
	 * 		database handle, catalog(database)
	 * @return String[] contains all Operators
	 */
	static public String[] getOperators(CatalogAPI theApp, String directoryHandle, String elementHandle) {
		return ops;
	}

	/**
	 * Get int operators
	 * 
	 * @param elementHandle
	 * 		element handles, catalog(database)/field
	 * @param directoryHandle
	 * 		database handle, catalog(database)
	 * @return int[] contains all Operators
	 */
	static public int[] getIntOperators(CatalogAPI theApp, String directoryHandle, String elementHandle) {
		return intops;
	}

	/**
	 * Get system variables, specialField for a field
	 * 
	 * @param elementHandle
	 * 		element handles, catalog(database)/field
	 * @param directoryHandle
	 * 		database handle, catalog(database)
	 * @return String[] contains all specialFields
	 */
	static public String[] getSpecialFields(CatalogAPI theApp, String directoryHandle, String elementHandle) {
		JetObject theRealObj = theApp.getObj(elementHandle);
		if(theRealObj == null || !(theRealObj instanceof DataElement)) 
			return new String[0]; 
		
		// Only character columns offer the special field "username". Every other type, including a
		// missing resource (-1), gets an empty array.
		switch(getSqlType((DataElement)theRealObj)) {
			case java.sql.Types.CHAR: case java.sql.Types.VARCHAR:
				return new String[] {"username"};
			default:
				return new String[0];
		}
	}

	/**
	 * Get sqlType for a data element
	 * 
	 * @param element for which to get sqlType
	 * @return int, sqlType of the element, -1 if its resource is not found
	 */
	static private int getSqlType(DataElement element) {
		JetContainable parent = element.getParent();
		
		int sqlType = -1;
		// This climbs the parent chain to the owning database. The element must sit under a
		// JetUDatabase; otherwise the dereference below throws NullPointerException. The result is
		// -1 only when the database has no resource under the element's mapping name.
		while(parent != null && !(parent instanceof JetUDatabase))
			parent = ((JetObject)parent).getParent();
		
		JetUResourceEntity entity = ((JetUDatabase)parent).getResourceByName(element.getRefMappingName());
		if(entity != null)
			sqlType = entity.getColDesc().getSqlType();

		return sqlType;
	}

	/**
	 * Get resource entity for a data element
	 * 
	 * @param element for which to get resource entity
	 * @return JetUResourceEntity, resource entity of the element
	 */
	static private JetUResourceEntity getResourceEntity(DataElement element) {
		JetContainable parent = element.getParent();
		
		int sqlType = -1;
		// This uses the same parent walk as getSqlType and has the same requirement of an
		// enclosing JetUDatabase. It returns null when the name is not found, and the callers'
		// instanceof check then treats null as "not a formula".
		while(parent != null && !(parent instanceof JetUDatabase))
			parent = ((JetObject)parent).getParent();

		return ((JetUDatabase)parent).getResourceByName(element.getRefMappingName());
	}

	/**
	 * Get IExpressionFactory for business logic
	 * 
	 * @param objBLHandle, business logic handle relative to business logic folder
	 * @param dbHandle, Database Handle
	 * @return IExpressionFactory
	 */
	static public IExpressionFactory getIExpressionFactory(CatalogAPI theApp, String dbHandle, String objBLHandle) {
		// The database handle is only checked to exist here; the factory receives the handle
		// string itself.
		Object r = theApp.getUniverse().getDatabase(dbHandle);
		if(r == null) 
			return null; 

	    r = theApp.getObj(objBLHandle);
		if(r == null || !(r instanceof JBusinessLogic)) 
			return null; 
				
		return new ExpressionFactoryImpl(theApp.getUniverse(), dbHandle, (JBusinessLogic) r);
	}	

	/**
	 * Execute a query to get ResultSet of values for field on a catalog(database)
	 * 
	 * @param elementHandle
	 * 		element handles, catalog(database)/field
	 * @param directoryHandle
	 * 		query handle, catalog(database)
	 * @param setting may hold a ConnectionInfoProvider under PROVIDER
	 * @return Vector[] of values
	 */
	static public Vector[] getValues(CatalogAPI theApp, String directoryHandle, String elementHandle, 
		Properties setting) {		
		return getValues(theApp, directoryHandle, elementHandle, null, setting);
	}

	
	/**
	 * Execute a query to get ResultSet of values for field on a catalog(database) for a user
	 * 
	 * @param userName
	 * 		name of the user for which to get a list of values
	 * @param elementHandle
	 * 		element handles, catalog(database)/field
	 * @param directoryHandle
	 * 		query handle, catalog(database)
	 * @param setting may hold a ConnectionInfoProvider under PROVIDER
	 * @return Vector[] of values
	 */
	static public Vector[] getValues(CatalogAPI theApp, String directoryHandle, String elementHandle, 
		String userName, Properties setting) {
		Vector[] result;
		JetObject catalogFolderObj;
		JetObject objCatalogField;
		
		catalogFolderObj = theApp.getObj(directoryHandle);
		if(catalogFolderObj == null || !(catalogFolderObj instanceof CategoryInfo))
			return new Vector[0];
		
		objCatalogField = theApp.getObj(elementHandle);
		if(objCatalogField == null || !(objCatalogField instanceof DataElement))
			return new Vector[0];
		
		JetContainable parent = objCatalogField.getParent();
		
		// This walks up to the enclosing JetUDatabase. If no ancestor is one, parent ends null and
		// the cast on the next use throws NullPointerException.
		while(parent != null && !(parent instanceof JetUDatabase))
			parent = ((JetObject)parent).getParent();
		
		JetUUniverse jUni = theApp.getUniverse();
		String viewFldName = ((DataElement)objCatalogField).getRefMappingName();					
		String dbName = ((JetUDatabase)parent).getResourceName();
		
        // From here on, null is returned when no query ran or a query failed, as distinct from the
        // empty array returned for bad handles.
        result = null;
		
		//formula, UDS, procedure and query fields are not queried for values
		JetUResourceEntity resource = ((JetUDatabase)parent).getResourceByName(viewFldName);
        // These resource kinds are excluded before any query runs. The method returns null here,
        // not the empty array it returns for a bad handle, so callers must handle both.
        if((Object)resource instanceof JetUFormula || (Object)resource instanceof JetUUDSField || 
        	(Object)resource instanceof JetUProcField || (Object)resource instanceof JetUFileQueryField ||
        	(Object)resource instanceof JetUFmlQueryField)
          	return null;	
		
		try {		
			DataCollection coll = new DataCollection();
			// At most 500 records are fetched for the value list.
			coll.setRecordsToDisplay(500);
			if(setting != null) {
				Connection con = null;
		  		JetUConnection dsCon = (jUni.getDatabase(dbName)).getConnection();					        
				ConnectionInfoProvider provider = (ConnectionInfoProvider)setting.get(PROVIDER);
				Properties attrs = null;
				// When a setting is given but the database has no connection or the setting holds
				// no provider, neither branch runs, so result stays null. A null setting takes the
				// default query path instead.
				if (dsCon != null && provider != null) {
					try {
						attrs = provider.getConnectionInfo(dsCon.getResourceName());
					} catch (RemoteException e) {
						theApp.setException(e);
					}
					if (attrs != null) {
						// Only JDBC and JNDI connection types open a connection. Any other type
						// leaves con null and result null, and no fallback query runs.
						if ("JDBC".equalsIgnoreCase(attrs.getProperty("jrs.catalog_connection_type"))) {
							try {
								con = ConnectionsBroker.getConnection(
									(String)attrs.get("jrs.jdbc_url"), 
									(String)attrs.get("jrs.ds_user"), 
									(String)attrs.get("jrs.ds_pswd"), 
									(String)attrs.get("jrs.jdbc_driver"));
							}
							catch (Exception e) {
								theApp.setException(e);
							}
						} else if ("JNDI".equalsIgnoreCase(attrs.getProperty("jrs.catalog_connection_type"))) {
							try {
								con = ConnectionsBroker.getJNDIConnection(
									(String)attrs.get("jrs.jndi_datasource"), 
									(String)attrs.get("jrs.ds_user"), 
									(String)attrs.get("jrs.ds_pswd"));
							}
							catch (Exception e) {
								theApp.setException(e);
							}
						}
	        		} else {
	        			result = coll.getResultSet(
	        				jUni, dbName, viewFldName, (Vector)null, true, userName);
	        		}
					// The direct query runs only on a connection opened from the provider's
					// attributes. The connection is closed only when getResultSet returns
					// normally; if it throws, the outer catch logs the exception and result keeps
					// its earlier value.
					if (con != null) {
						JdbcDatabase jdbcDB = new JdbcDatabase(con);
						JetUJdbcSupportInfo info = new JetUJdbcSupportInfo();
						info.fetchJDBCSupportInfo(con);
						result = coll.getResultSet(jdbcDB, 
							info.getExtraNameChar(), 
							info.getExtraKeywords(), 
							info.getQuoteChar(),
							dsCon.getQualifiedNamePattern(),
							jUni, dbName, viewFldName, 
							null, true, userName, false, 
							null, null);
						con.close();
					}	        
				}
			} else {
				result = coll.getResultSet(
					jUni, dbName, viewFldName, (Vector)null, true, userName);
			}	
		}
		catch(ClassCastException e) {
			theApp.setException(e);
		}
		catch(Exception e) {
			theApp.setException(e);
		}

    	return result;
	}	

	/**
	 * Get handle for business logic node
	 * 
	 * @param objBLHandle, business logic handle relative to business logic folder
	 * @param dbHandle, Database Handle
	 * @param str
	 * 		name with format as "blfolder/node1/node2"
	 * @return String, handle of business logic node
	 */
	static public String getBLNodeHandle(CatalogAPI theApp, String dbHandle, String objBLHandle, 
		String str) {
		JetObject objBL = null;
	    objBL = theApp.getObj(objBLHandle);
		
		if(objBL == null || !(objBL instanceof JBusinessLogic)) 
			return null; 		

		// If the path does not resolve, the cast below throws NullPointerException instead of
		// returning null.
		Object node = ((JBusinessLogic)objBL).get(str);
				
		return ((JetObject)node).getQualifyName();
	}

	/**
	 * Check if user has an access privilege on the element
	 * 
	 * @param userName
	 * 		name of the user
	 * @param elementName
	 * 		qualified name of the business logic element
	 * @return boolean true-has permission for the element
	 */
	static private boolean hasPermission(CatalogAPI theApp, String userName, String elementName, Permission permission) {
		// A new AuthorizeManager is looked up for the catalog file on every check, so the
		// filtering loops make one lookup per child.
		AuthorizeManager am = SecurityService.getInstance().getCubeAuthorizeManager(theApp.getUniverse().getFullFileName());
	    // An InvalidResource is logged and counts as denied, so that node is filtered out rather
	    // than failing the whole list.
	    boolean b = false;
	    try {
	    	b = am.checkPermission(userName, elementName, permission);
	    }
	    catch(InvalidResource ire) {theApp.setException(ire);}
	    	
	    return b;	    	    	
	}

	/**
	 * Create a formula naming the aggregate function and field of a measure
	 * 
	 * @param objCubeHandle
	 * 		a cube handle
	 * @param objBLMeasureHandle
	 * 		a measure handle
	 * @return String, name of the created formula, or null
	 */
	static public String createFmlBySum(CatalogAPI theApp, String objCubeHandle, 
		String objBLMeasureHandle) {
		if(objBLMeasureHandle==null)
			return null;
			
		String ret = null;
		
		Object obj = theApp.getObj(objBLMeasureHandle);
		if(obj==null || !(obj instanceof Measure))
			return null;
		
		String summaryHandle;
		//10: summary handle type
		summaryHandle = theApp.getHandle(objCubeHandle, ((Measure)obj).getRefMappingName(), 10);
		if(summaryHandle == null)
		{
			// For example, aggregate "Sum" on field "Unit Price" gives the name "SumUnit Price"
			// and the formula "Sum"+" "+@"Unit Price". A field name is quoted only when it
			// contains a space.
			String fmlName = ((Measure)obj).getAggFunction()+((Measure)obj).getRefMappingName();
			String fieldName = ((Measure)obj).getRefMappingName();
			if(fieldName.indexOf(" ") != -1)
				fieldName = '"'+fieldName+'"';
			String fmlFormula = "\""+ ((Measure)obj).getAggFunction()+ "\""+"+" + "\" \"" + "+" +
						"@"+fieldName;
			
			int postfix = 0;
			String orignalFmlName = fmlName;
			// A taken name gets a numeric suffix starting at 0: for example, SumX is tried first,
			// then SumX0, then SumX1.
			while(theApp.isNameExist(objCubeHandle, fmlName))
				fmlName = orignalFmlName+(postfix++);
			// null is returned if the insert fails, so a non-null result means the formula now
			// exists in the cube.
			obj = theApp.insert(objCubeHandle, fmlName, "", fmlFormula);
			if(obj != null)
				ret = fmlName;
		}
		else
		{
			obj = theApp.getObj(summaryHandle);
			String fmlName = ((JetUSummary)obj).function.get()+((JetUSummary)obj).fldName.get();
			String fieldName = ((JetUSummary)obj).fldName.get();
			if(fieldName.indexOf(" ") != -1)
				fieldName = '"'+fieldName+'"';
			String fmlFormula = "\""+ ((JetUSummary)obj).function.get() + "\""+"+" + "\" \"" + "+" +
						"@"+fieldName;
				
			int postfix = 0;
			String orignalFmlName = fmlName;
			while(theApp.isNameExist(objCubeHandle, fmlName))
				fmlName = orignalFmlName+(postfix++);
			obj = theApp.insert(objCubeHandle, fmlName, "", fmlFormula);
			if(obj != null)
				ret = fmlName;
		}
		
		return ret;
	}	

	/**
	 * Get summary aggregate function for a measure
	 * 
	 * @param objCubeHandle
	 * 		a cube handle
	 * @param objBLMeasureHandle
	 * 		a measure handle
	 * @return String, aggregate function of the measure
	 */
	static public String getMeasureFunction(CatalogAPI theApp, String objCubeHandle, 
		String objBLMeasureHandle) {
		if(objBLMeasureHandle==null)
			return null;
		
		Object obj;
		String summaryHandle;
		
		obj = theApp.getObj(objBLMeasureHandle);
		if(obj==null || !(obj instanceof Measure))
			return null;
		
		//10: summary handle type
		summaryHandle = theApp.getHandle(objCubeHandle, ((Measure)obj).getRefMappingName(), 10);
		if(summaryHandle == null)
			return ((Measure)obj).getAggFunction();
		else
		{
			obj = theApp.getObj(summaryHandle);
			return ((JetUSummary)obj).function.get();
		}
	}	

	/**
	 * Get the field a measure is built on
	 * 
	 * @param objCubeHandle
	 * 		a cube handle
	 * @param objBLMeasureHandle
	 * 		a measure handle
	 * @return String, original data's field we created this measure from
	 */
	static public String getMeasureField(CatalogAPI theApp, String objCubeHandle, 
		String objBLMeasureHandle) {
		if(objBLMeasureHandle==null)
			return null;
		
		Object obj;
		String summaryHandle;
		
		obj = theApp.getObj(objBLMeasureHandle);
		if(obj==null || !(obj instanceof Measure))
			return null;
		
		//10: summary handle type
		summaryHandle = theApp.getHandle(objCubeHandle, ((Measure)obj).getRefMappingName(), 10);
		if(summaryHandle == null)
			return ((Measure)obj).getRefMappingName();
		else
		{
			obj = theApp.getObj(summaryHandle);
			// The summary's fldName is returned here, the same field createFmlBySum builds its
			// formula from.
			return ((JetUSummary)obj).fldName.get();
		}
	}	

	/**
	 * Get the view name of a business logic category
	 * 
	 * @param objBLHandle	handle of the category
	 * @return String	display name or name of the category, null if it is not a category
	 */
	static public String getBLViewName(CatalogAPI theApp, String objBLHandle, boolean isFriendlyNameOn) {
		
		Object theRealObj = theApp.getObj(objBLHandle);
		
		if(theRealObj==null||!(theRealObj instanceof CategoryInfo))
			return null;

		// The friendly flag picks the display name; otherwise the internal name is returned.
		if(isFriendlyNameOn==true)
			return ((CategoryInfo)theRealObj).getDisplayName();
		else
			return ((CategoryInfo)theRealObj).getName();
	}

}
