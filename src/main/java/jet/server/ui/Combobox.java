package jet.server.ui;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jet.server.util.SavedParamValues;
import jet.server.util.ServerUtil;

/**
 * 表示一个下拉框
 */
public abstract class Combobox
{
	// 编辑框的名称
	protected String name;
	// 参数前缀
	protected String prefix;
	// 显示名称
	protected String displayName;
	// 当前值
	protected String value;
	// 当前显示的值
	protected String displayValue;
	protected String pattern;
	// 下拉框数据列表
	protected List<String[]> dropDownList;
	// dropdownlist的联动数据列表(动态加载)
	protected List<SavedDropDownList> savedDropDownList;

	protected String width;
	protected String cssClass;
	protected String cssStyle;
	protected String onchange = "";
	// 当前编辑框的状态
	protected char mode;
	// 其它属性
	private Map<String, String> attributes;

	public Combobox( String name, String value )
	{
		this.dropDownList = new LinkedList<String[]>( );
		this.attributes = new HashMap<String, String>( );
		this.name = name;
		this.value = value;
		this.savedDropDownList = new LinkedList<SavedDropDownList>( );
	}

	protected void write( Writer writer, String format, Object... args )
			throws IOException
	{
		writer.write( String.format( format, args ) );
	}

	public String getId( )
	{
		return "box_" + Integer.toHexString( name.hashCode( ) );
	}

	public void render( Writer writer ) throws IOException
	{
	}

	public String getDisplayValue( )
	{
		if ( displayValue == null )
		{
			if ( value == null || value.trim( ).length( ) == 0 )
				displayValue = "";
			else if ( !dropDownList.isEmpty( ) )
			{
				displayValue = getValue( );
				for ( String[ ] row : dropDownList )
				{
					if ( value.equals( row[ 0 ] ) )
					{
						displayValue = row[ 1 ];
						break;
					}
				}
			}
			else
			{
				displayValue = getValue( );
			}
		}
		return displayValue;
	}

	protected String getDisplayValue( String value )
	{
		if ( "\u0007".equals( value ) )
			return "<All>";
		String displayValue = null;
		if ( value == null || value.trim( ).length( ) == 0 )
		{
			displayValue = "";
		}
		else if ( !dropDownList.isEmpty( ) )
		{
			displayValue = value;
			for ( String[ ] row : dropDownList )
			{
				if ( value.equals( row[ 0 ] ) )
				{
					displayValue = row[ 1 ];
					break;
				}
			}
		}
		else
		{
			displayValue = value;
		}
		return displayValue;
	}

	public String getDisplayName( )
	{
		if ( name != null && prefix != null )
			displayName = name.replace( prefix, "jrs.param.displayname$" );
		else
			displayName = "jrs.param.displayname$"
					+ ( name == null ? ( new Date( ).toString( ) ) : name );
		return displayName;
	}

	/**
	 * 验证当前对象是否有DropDownList
	 */
	public boolean hasDropDownList( )
	{
		return ( dropDownList != null && dropDownList.size( ) > 0 || ( savedDropDownList != null && savedDropDownList.size( ) > 0 ) );
	}

	public void addDropDownItem( String actualValue, String... displayValues )
	{
		String[ ] row = new String[ displayValues.length + 1 ];
		row[ 0 ] = actualValue;
		for ( int i = 0; i < displayValues.length; i++ )
			row[ i + 1 ] = displayValues[ i ];
		this.dropDownList.add( row );
	}

	public void setAttribute( String name, String value )
	{
		attributes.put( name, value );
	}

	public String getName( )
	{
		return name;
	}

	public List<String[]> getDropDownList( )
	{
		return dropDownList;
	}

	/**
	 * quote,escape 特殊字符
	 */
	public List<String[]> encodeDropDownList( )
	{
		List<String[]> encodeList = new LinkedList<String[]>( );
		for ( String[ ] row : dropDownList )
		{
			String[ ] tmpRow = new String[ row.length ];
			for ( int i = 0; i < row.length; i++ )
			{
				if ( i == 0 )
					tmpRow[ i ] = ServerUtil.encodeUrl( row[ i ] );
				else
					tmpRow[ i ] = ServerUtil.escapeHTMLWithBlank( row[ i ] );
			}

			encodeList.add( tmpRow );
		}
		return encodeList;
	}


	public void setName( String name )
	{
		this.name = name;
	}

	public void setDropDownList( List<String[]> options )
	{
		this.dropDownList = options;
	}

	/**
	 * 转义当前值
	 */
	public String encodeValue( )
	{
		return value == null ? "" : ServerUtil.encodeUrl( value );
	}
	
	public String encodeDisplayValue()
	{
		String v = getDisplayValue( );
		return (v == null ? "" : ServerUtil.escapeHTMLWithBlank( v ));
	}

	public String getValue( )
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}

	public char getMode( )
	{
		return mode;
	}

	public void setMode( char mode )
	{
		this.mode = mode;
	}

	public String getWidth( )
	{
		return ( width == null ? "" : width );
	}

	public String getCssClass( )
	{
		return cssClass;
	}

	public String getCssStyle( )
	{
		return cssStyle;
	}

	public void setWidth( String width )
	{
		this.width = width;
	}

	public void addCssClass( String cssClass )
	{
		this.cssClass = this.cssClass == null ? cssClass : this.cssClass + " " + cssClass;
	}

	public void setCssStyle( String cssStyle )
	{
		this.cssStyle = cssStyle;
	}

	public String getPattern( )
	{
		return pattern;
	}

	public void setPattern( String pattern )
	{
		this.pattern = pattern;
	}

	public void setDisplayValue( String displayValue )
	{
		this.displayValue = displayValue;
	}

	public String getOnchange( )
	{
		return onchange;
	}

	public void setOnchange( String onchange )
	{
		this.onchange = onchange;
	}

	public String getPrefix( )
	{
		return prefix;
	}

	public void setPrefix( String prefix )
	{
		this.prefix = prefix;
	}

	/**
	 * 设置动态联动显示的下拉框对象dropdownlist
	 * 
	 * @param list
	 */

	public void setSavedDropDownList( List<SavedParamValues> list )
	{
		if ( list != null )
		{
			List<SavedDropDownList> savedDropdownList = new LinkedList<SavedDropDownList>( );
			for ( SavedParamValues savedParam : list )
			{
				String paramName = savedParam.getName( );
				List<String[ ]> items = savedParam.getItems( );
				LinkedHashMap<String, String[ ]> mapItems = new LinkedHashMap<String, String[ ]>( );

				for ( String[ ] item : items )
				{
					String name = item[ 0 ];
					String value = item[ 1 ];
					String display = item[ 2 ];
					mapItems.put( name, new String[ ]{
							value, display
					} );
				}

				SavedDropDownList savedDropdownItem = new SavedDropDownList( paramName,
						mapItems );
				savedDropdownList.add( savedDropdownItem );
			}

			this.savedDropDownList = savedDropdownList;
		}
	}



	public List<SavedDropDownList> getSavedDropDownList( )
	{
		return savedDropDownList;
	}

	public List<String[ ][ ]> encodeSavedDropDownList( )
	{
		List<String[ ][ ]> resultList = new LinkedList<String[ ][ ]>( );
		List<SavedDropDownList> rows = getSavedDropDownList( );
		for ( SavedDropDownList row : rows )
		{
			LinkedHashMap<String, String[ ]> item = row.getListItem( );
			if ( item == null )
			{
				continue;
			}
			String[ ][ ] tmpRow = new String[item.keySet( ).size( )][4];
			String[ ] col = item.get( name );
			tmpRow[ 0 ][ 0 ] = row.getName( );
			tmpRow[ 0 ][ 1 ] = null;
			tmpRow[ 0 ][ 2 ] = ServerUtil.encodeUrl( col[ 0 ] );
			tmpRow[ 0 ][ 3 ] = ServerUtil.escapeHTMLWithBlank( col[1] );

			Iterator<String> keys = item.keySet( ).iterator( );
			int i = 1;
			while ( keys.hasNext( ) )
			{
				String key = keys.next( );
				if ( !key.equals( name ) )
				{
					col = item.get( key );
					tmpRow[ i ][ 0 ] = row.getName( );
					tmpRow[ i ][ 1 ] = key;
					tmpRow[ i ][ 2 ] = ServerUtil.encodeUrl( col[ 0 ] );
					tmpRow[ i ][ 3 ] = ServerUtil.escapeHTMLWithBlank( col[1] );
					i++;
				}
			}
			resultList.add( tmpRow );
		}

		return resultList;
	}

	/**
	 * saveDropdownList add method
	 * 
	 * @param name
	 * @param keys
	 * @param values
	 * @param displayValues
	 */
	public void addSavedDropDownItem( String name, String[ ] keys,
			String[ ] values, String[ ] displayValues )
	{
		LinkedHashMap<String, String[ ]> col = new LinkedHashMap<String, String[ ]>( );
		int keylen = keys.length;
		for ( int i = 0; i < keylen; i++ )
		{
			String[ ] tmp = new String[ ]{
					values[ i ], displayValues[ i ]
			};

			col.put( keys[ i ], tmp );

		}

		savedDropDownList.add( new SavedDropDownList( name, col ) );

	}

	/**
	 * add savedDropDownList item
	 * 
	 * @param name
	 * @param items
	 */
	public void addSavedDropDownItem( String name,
			LinkedHashMap<String, String[ ]> items )
	{
		if ( name != null && items != null )
		{
			savedDropDownList.add( new SavedDropDownList( name, items ) );
		}
	}

	/**
	 * savedDropDownList class
	 * 
	 */
	public class SavedDropDownList
	{
		private String name;
		private LinkedHashMap<String, String[ ]> listItem;

		public void setName( String name )
		{
			this.name = name;
		}

		public String getName( )
		{
			return name;
		}

		public void setListItem( LinkedHashMap<String, String[ ]> listItem )
		{
			this.listItem = listItem;
		}

		public LinkedHashMap<String, String[ ]> getListItem( )
		{
			return listItem;
		}

		public SavedDropDownList( String name,
				LinkedHashMap<String, String[ ]> listItem )
		{
			this.name = name;
			this.listItem = listItem;
		}
	}
}
