/*
 * Static helpers that find the table, cell and column around a selected report object by climbing
 * its parent chain. They then classify that column and decide which table edits it allows. The
 * climbing lookups feed every other method: the cell's x index picks the column from the table,
 * and the column's class gives a two-letter type code. That code decides whether aggregating is
 * allowed, and for DC columns a SQL type fetched through the shared DHTML service also decides
 * whether converting is allowed. No state is kept between calls.
 */
package jet.web.dhtml;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DataElement;

public class NewTableTools {
	//根据 jet/report/table/中所有继承 JetRptObject 的类（TableColumn,TableRow等）
	//得到上一层的 JetRptNewTable
	public static JetRptNewTable getTableByChild(JetRptObject obj){
		JetRptObject t = obj;
		// The object itself counts as a match, so a table passed in comes back unchanged; if no
		// ancestor is a table the loop runs off the top and null is returned.
		while (t != null){
			if (t instanceof JetRptNewTable){
				break;
			}
			t = (JetRptObject)t.getParent();
		}
		return (JetRptNewTable)t;
	}
	
	//根据 jet/report/table/中所有继承 JetRptObject 的类（TableColumn,TableRow等）
	//得到上一层的 TableCell
	public static JetRptTableCell getTableCellByChild(JetRptObject obj){
		JetRptObject t = obj;
		// Same climb as getTableByChild; null when neither obj nor any ancestor is a cell.
		while (t != null){
			if (t instanceof JetRptTableCell){
				break;
			}
			t = (JetRptObject)t.getParent();
		}
		return (JetRptTableCell)t;
	}	
	
	//根据 jet/report/table/中所有继承 JetRptObject 的类（TableColumn,TableRow等）
	//得到上一层的 TableCell，最多向上查找 limit 层
	public static JetRptTableCell getTableCellByChild(JetRptObject obj, int limit){
		JetRptObject t = obj;
		// Each step up uses one unit of limit, so limit 0 checks only obj and limit 2 reaches at
		// most the grandparent; a cell found in that range is returned, otherwise null, also when
		// the chain ends first.
		while ( t != null && (!(t instanceof JetRptTableCell)) && limit > 0){
			t = (JetRptObject)t.getParent();
			limit --;
		}
		if ( t instanceof JetRptTableCell){
			return (JetRptTableCell)t;
		}
		return null;
	}	

	//被选中的cell 是否是一个可插入分组的列
	public static boolean isCanInsertGroup(JetRptNewTable table, JetRptTableCell tableCell){
		int beginIndex = tableCell.getXIndex();
		boolean isBegin = true;
		JetRptTableGroupColumn prevGrpColumn = null,nextGrpColumn = null;
		Vector groupCols = table.getTableGroupColumns();
		// Group columns are read in the table's group-column order: those left of the cell's x
		// index become prevGrpColumn, the last such one winning, and the first at or right of it
		// becomes nextGrpColumn.
		for (int i = 0; i < groupCols.size(); i++){
			JetRptTableGroupColumn tgc = (JetRptTableGroupColumn)groupCols.get(i);
			int xIndex = table.getColumnIndex(tgc);
			if (isBegin){
				if (xIndex >= beginIndex){
					nextGrpColumn = tgc;
					break;
				} else {
					prevGrpColumn = tgc;
				}
			} else {
				if (xIndex >= beginIndex+1){
					nextGrpColumn = tgc;
					break;
				} else {
					prevGrpColumn = tgc;
				}
			}
		}
		// Insertion is refused only when the cell sits between two group columns of the same group
		// level; e.g. group columns at x 0 and 3 on level 1 with a cell at x 2 give false, while a
		// cell before the first group column gives true.
		if (prevGrpColumn != null && nextGrpColumn != null){
			if (prevGrpColumn.getBindGroupLevel() == nextGrpColumn.getBindGroupLevel()){
				return false;
			}
		}		
		return true;
	}
	
	//被选中的cell 所在的列 
	public static JetRptTableColumn getColumnByChild(JetRptObject obj){
		// Needs a cell and a table at or above obj; if either lookup returns null, the call on it
		// throws NullPointerException.
		JetRptTableCell tableCell = getTableCellByChild(obj);
		JetRptNewTable table = getTableByChild(obj);
		JetRptTableColumn tableColumn = table.getTableColumn(tableCell.getXIndex());
		return tableColumn;
	}
	
	//被选中的cell 所在的列的类型 
	public static String getSelectColumnType(JetRptObject obj){
		JetRptTableCell cell = getTableCellByChild(obj);
		JetRptNewTable table = getTableByChild(obj);
		JetRptTableColumn column = table.getTableColumn(cell.getXIndex());
		// Checked in this order; a column that is none of the three subtypes maps to CC.
		if (column instanceof JetRptTableGroupColumn){
			return "GC";
		} else if (column instanceof JetRptTableDetailColumn){
			return "DC";
		} else if (column instanceof JetRptTableSummaryColumn){
			return "SC";
		} else {
			return "CC";
		}
	}

	//某一列的sqlType
	public static int getColumnSqlType(String n, String rep_n, String jrf_num, String locale,
		boolean onCopy, JetRptTableColumn column, JetRptNewTable table) throws JRScheduleException{
	  //从column -> dataset -> DS server.  注意 onCopy。。要去RColumnId
	  String blName = column.getBindDataName();
	  // The dataset id comes from the table's instance name and is needed for the final SQL type
	  // query whatever onCopy is.
	  String DSName = RptToolkit.getDatasetIdByComName(DHTMLService.getInstance().ds, rep_n, jrf_num, locale, table.getInstName());
	  String columnName = null;
	  // With onCopy the bound name is resolved through the column's dataset to the referenced
	  // element's mapping name; otherwise the bound name is used as the column name directly.
	  if (onCopy){
		DataSet dataStore = ReportTools.getDataSet(column);
		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataStore, blName);
		// Element types 4 and 7 are read as DataElement; 5 and every other type throw an unchecked
		// RuntimeException with no message.
		switch (node.getElementType()){
		  case 5:
			//Across 类型直接报错
			throw new RuntimeException();
		  case 7:
		  case 4:
			DataElement dataElement = (DataElement)node;
			columnName = dataElement.getRefMappingName();
			break;
		  default:
			throw new RuntimeException();
		}
	  }else{
		columnName = blName;
	  }
	  return DHTMLService.getInstance().ds.getResourceSqlTypeForDataset(rep_n, jrf_num, DSName, columnName, locale);
	}

	//是否可以转换：只有分组列和非二进制类型的明细列可以
	public static boolean isCanConvert(String n, String rep_n, String jrf_num, String locale,
		boolean onCopy, JetRptObject obj) throws JRScheduleException{
		String colType = getSelectColumnType(obj);
		// Only GC and DC columns can convert; GC needs no further check, while DC is allowed only
		// when its SQL type is absent from SQL_BINARY_TYPES.
		if (!colType.equals("GC") && !colType.equals("DC")){
			return false;
		}
		if ("DC".equals(colType)){
			int sqlType = getColumnSqlType(n, rep_n, jrf_num, locale, onCopy, getColumnByChild(obj), getTableByChild(obj));
			return DHTMLUtil.indexOf(DHTMLConstant.SQL_BINARY_TYPES, sqlType) == -1;
		}
		return true;
	}
	
	//是否可以汇总
	public static boolean isCanAggregateOn(JetRptObject obj){
		String colType = getSelectColumnType(obj);
		if (colType.equals("DC")){
			return true;
		} else {//Group,Summary 不能汇总
			return false;
		}
	}
	
	public static String getSelectColumnBLName(JetRptObject obj){
		JetRptTableColumn column = getSelectColumn(obj);
		return column.getBindDataName();
	}
	
	public static JetRptTableColumn getSelectColumn(JetRptObject obj){
		// Same lookup as getColumnByChild, with the same need for a cell and a table above obj.
		JetRptTableCell cell = getTableCellByChild(obj);
		JetRptNewTable table = getTableByChild(obj);
		JetRptTableColumn column = table.getTableColumn(cell.getXIndex());
		return column;
	}	
	
	public static String getSelectColumnDisplayName(JetRptObject obj){
		JetRptTableColumn column = getSelectColumn(obj);
		return column.getDisplayName();
	}	
	
	//cell 里面包含的数据类型
	static int getCellDataSqlType(String locale, String rep_n, String comName, JetRptObject obj) throws JRScheduleException{
		JetRptTableCell cell = getTableCellByChild(obj);
		JetRptNewTable table = getTableByChild(obj);
		JetRptTableColumn column = table.getTableColumn(cell.getXIndex());
	    // Unlike getColumnSqlType, the dataset comes from the table and the bound name is passed
	    // on as a BLNode rather than a mapping name.
	    DataSet dataStore = ReportTools.getDataSet(table);
		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataStore, column.getBindDataName());		 		
		String rc_name = DHTMLService.getInstance().ds.getRCNameForComp(locale, rep_n, table.getInstName(), comName);
		int datasqltype = DHTMLService.getInstance().ds.getDataSqlType(locale, rep_n, rc_name, 1, node, comName);
		return datasqltype;
	}

}
