/*
 * Runs a value-picking dialog as a UI scene. getUIScene builds the first page's parameters, and
 * process answers later requests to fetch values, cancel or confirm. Values come from the
 * ValuesProvider: a resource tree when the listener is a Condition whose isV() is true, and a flat
 * list otherwise. On confirm, the chosen entries are stored in selectedValues before
 * onSelectValuesOk runs, so the listener can read them through getSelectedValues. Both cancel and
 * confirm then destroy the scene.
 */
package jet.web.dhtml.scene.dialog;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.pro.Value;
import jet.web.dhtml.pro.ValuesProvider;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Condition;

public class SelectValuesDlg extends UIScene 
{
	private ValuesProvider valuesProvider;
	private SelectValuesListener listener;
	private int operateType;
	private Value[] selectedValues;

	/**
	 * Null until an "ok" request has been processed.
	 */
	public Value[] getSelectedValues()
	{
		return selectedValues;
	}
	
	public SelectValuesDlg( UISceneContainer isc, ValuesProvider valuesProvider, SelectValuesListener listener, int operateType )
	{
		super(isc);
		this.valuesProvider = valuesProvider;
		this.listener = listener;
		this.operateType = operateType;
	}
		
	public Hashtable getUIScene( Event e ) throws Exception {
		Hashtable params = new Hashtable();
		params.put("sceneid", getId() );
		params.put("otype", "" + this.operateType );
		// A Condition listener with isV() true gets the provider's resource tree instead of a
		// value list; process repeats the same test for "getvalues".
		if( (listener instanceof Condition) && (( Condition )listener).isV() )
		{
			
			Map tree = valuesProvider.getValidResourceTree();
			params.put("res_tree", tree );
		}
		else
		{
			int from_idx = 0;
			// Starting at index 0 with Integer.MAX_VALUE asks the provider for every value in one
			// call.
			int size = Integer.MAX_VALUE;
			List values = new LinkedList();
			long res = this.valuesProvider.getValues(values, from_idx, size );
			int new_idx = 0;
			// Bit 32 of the result flags success and the low 32 bits give the next index. For
			// example, 0x0100000005 yields new_idx 5, while a result without that bit empties the
			// list so the page shows no values.
			if( ( res & 0x0100000000L ) != 0 )
				new_idx = (int)(res & 0x00FFFFFFFFL);
			else
				values.clear();						
			params.put("new_idx", "" + new_idx );			
			params.put("values", values );			
		}	
		params.put("targeturi", "scene/dialog/action/select_values_dlg.jsp" );
		return params;
	}

	public void myDestroy() {}

	public void update() {}
	
	public Hashtable process(Event e) throws Exception, Throwable
	{
		String type = ( String )e.getParameter("type");
		String value = ( String )e.getParameter("value");
		Hashtable params = new Hashtable();		
		// The "type" parameter must be present; an unrecognised type returns an empty Hashtable.
		if( type.equals("getvalues") )
		{
			if( (listener instanceof Condition) && (( Condition )listener).isV() )
			{
				Map tree = valuesProvider.getValidResourceTree();
				params.put("tree", tree );
				params.put("targeturi", "scene/dialog/action/get_res_tree.jsp" );
			}
			else
			{
				// from_idx and size come from the request and must parse as integers, or
				// NumberFormatException propagates.
				int from_idx = Integer.parseInt( (String)e.getParameter("from_idx") );
				int size = Integer.parseInt(  (String)e.getParameter("size") );
				List values = new LinkedList();				
				long res = this.valuesProvider.getValues( values, from_idx, size );
				int new_idx = 0;
				if( ( res & 0x0100000000L ) != 0 )
					new_idx = (int)(res & 0x00FFFFFFFFL);
				else
					values.clear();					
				params.put("new_idx", "" + new_idx );			
				params.put("values", values );
				params.put("targeturi", "scene/dialog/action/get_values.jsp" );
			}		
		}
		else if( type.equals("cancel") )
		{
			// The listener's Hashtable becomes the response, and the scene is destroyed only after
			// the listener has handled it.
			params = listener.onSelectValuesCancel(this);
			destroy();
		}
		else if( type.equals("ok") )
		{			
			int size = Integer.parseInt(  (String)e.getParameter("size") );
			List selected = new LinkedList();
			// size is an upper bound: reading stops at the first missing v_i, so a gap truncates
			// the selection. Value and display text are unescaped, while the type t_i is kept as
			// sent.
			for( int i = 0;i < size;i ++ )
			{
				String v = (String)e.getParameter("v_" + i );
				if( v == null )
					break;
				v = DHTMLUtil.unescape( v );				
				
				String d = (String)e.getParameter("d_" + i );
				d = DHTMLUtil.unescape( d );				
				
				String t = (String)e.getParameter("t_" + i );
				selected.add( new _Value( v, d, t ) );
			} // end of for each selected value
			selectedValues = ( Value[] )selected.toArray( new Value[ selected.size() ] );
			params = listener.onSelectValuesOk(this);
			destroy();
		}
		
		return params;
	}
	
	/**
	 * Holds one chosen entry; value and display can be changed later, but the type is fixed at
	 * construction.
	 */
	class _Value implements Value
	{
		private String value;
		private String display;
		private String type;
		
		_Value( String value, String display, String type )
		{
			this.value = value;
			this.display = display;
			this.type = type;
		}
		
		public String get() 
		{
			return value;
		}
		public String getDisplay() 
		{
			return display;
		}
		public String getType() 
		{
			return type;
		}
		public void set(String value) 
		{
			this.value = value;			
		}
		public void setDisplay(String display) 
		{
			this.display = display;			
		}
		
	}
    
}
