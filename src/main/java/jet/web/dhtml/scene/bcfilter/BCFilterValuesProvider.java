/*
 * Supplies selectable values for one condition of a BCFilterEditor, fetching them from the owning
 * BCFilterScene through the editor's parent scene. Resource trees and value lists are looked up by
 * the condition's column handle.
 */
package jet.web.dhtml.scene.bcfilter;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.pro.ValuesProvider;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.FilterValue;

public class BCFilterValuesProvider implements ValuesProvider
{
	private Condition condition;
	private Editor editor;
	
	public BCFilterValuesProvider(Condition condition, Editor editor)
	{
		this.condition = condition;
		this.editor = editor;
	}
	
	public Map getValidResourceTree() 
	{
		String columnBLHandle = condition.getColumnBLHandle();
		try
		{
			// The editor must be a BCFilterEditor or the cast throws ClassCastException. A
			// JRScheduleException is printed and yields null.
			return ((BCFilterEditor)editor).getParent().getBelongTo().getValidResourceTree(columnBLHandle);
		}
		catch (JRScheduleException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public long getValues(List values,int start,int size)
	{
		try{
			try
			{
				String columnBLHandle = condition.getColumnBLHandle();
				int sqlType = condition.getColumnSqlType();
				java.util.Map map = null;
				Vector vec_values = ((BCFilterEditor)condition.getEditor()).getParent().getBelongTo().getValueList(columnBLHandle,sqlType);
				for (int i = 0; vec_values != null && i < vec_values.size(); i++)
				{
					String value = (String)vec_values.get(i);
					// Each raw string is converted to a real and display pair and wrapped as a
					// constant FilterValue. If an exception occurs, values already added stay in
					// the list and the same constant is returned.
					String[] rs = condition.getRealAndDisplayValueByInput(value);
					FilterValue fv = new FilterValue(rs[0],rs[1],
							"constant");
					values.add(fv);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return 4294967296L;
			}
		}
		catch(Throwable t)
		{
			return 4294967296L;
		}
		long ret = 4294967296L;
		return ret;
	}
}
