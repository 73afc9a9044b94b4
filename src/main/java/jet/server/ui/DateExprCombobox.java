package jet.server.ui;

import java.io.IOException;
import java.io.Writer;

import jet.parameter.UserInput;
import jet.server.util.ParamUtil;

/**
 * 表示一个时间表达式和日期框
 */
public class DateExprCombobox extends Combobox
{

	private boolean isDateTime;

	public DateExprCombobox( String name, String value )
	{
		super( name, value );
	}
	
	protected String getDisplayValue( String value )
	{
		if ( "\u0007".equals( value ) )
			return "<All>";
		String displayValue = null;

		if ( value != null )
		{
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
			displayValue = "";
		}

		// 这里要处理预定义的日期表达式
		if ( ( displayValue == null || displayValue.trim( ).length( ) == 0 ) 
				&& ( value != null && value.trim( ).length( ) > 0 ) )
		{
			try
			{
				UserInput userInput = (UserInput) ( ParamUtil.makeUserInput( value )[ 0 ] );
				if ( !userInput.isExpression( ) )
					return value;
				return userInput.getUserInput( );
			}
			catch ( Throwable e )
			{
				e.printStackTrace( );
			}
		}

		if ( displayValue == null || displayValue.trim( ).length( ) == 0 )
			displayValue = value;
		return displayValue;
	}

	public String getDisplayValue( )
	{

		if ( displayValue == null || displayValue.trim( ).length( ) == 0 )
		{
			displayValue = getDisplayValue( value );

		}
		return displayValue;
	}

	public boolean isDateTime( )
	{
		return isDateTime;
	}

	public void setDateTime( boolean isDateTime )
	{
		this.isDateTime = isDateTime;
	}

	public void render( Writer writer ) throws IOException
	{

	}
}
