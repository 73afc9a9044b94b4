/*
 * Describes one column of a database table (its JDBC type, size, attribute flags and owning table)
 * and hands out holders that store and coerce values for that column. Names given to the
 * constructors, setFieldName and setDispName pass through getUCName before they are kept. Each
 * holder from createFieldValue is an inner instance, so it reads the column's current type, size
 * and truncated flag on every set and get rather than copying them. Putting a value into a
 * character column turns byte arrays into lowercase hex and can cut text to the column size. Every
 * other value goes through convert, which the typed getters call again to coerce the stored object
 * to the SQL type they need.
 */
package jet.server.db.core;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.log.ServiceLogger;

public final class FieldImpl extends AbstractDBObject implements Field, Cloneable {
  
  /**
   * Used only by the BIT conversion; BigDecimal.compareTo ignores scale, so 0.00 also counts as
   * false.
   */
  private static final BigDecimal ZERO = new BigDecimal("0");
  /**
   * Lowercase digits indexed by a 4-bit nibble in byteToHex.
   */
  private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6',
      '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
  private Table parentTable;
  
  private JDBCType jdbcType;
  
  private String tableName;
  private String dispName;
  
  /**
   * Zero means no length limit when setValue stores text in a character column.
   */
  private int size = 0;
  
  // bit set: 1 not null, 2 identity, 4 unique, 8 primary key, 0x10 truncated, 0x20 foreign key
  private int flags = 0;
  /**
   * Stored and returned here only; nothing in this class reads it.
   */
  private int calculating = 0;
  
  /**
   * Filled only by the seven-argument constructor, and only when the 0x20 flag is set; otherwise
   * it stays null.
   */
  private String foreignTableName = null;
  protected FieldImpl() {
  }
  public FieldImpl(String name) {
    super(getUCName(name));
  }
  
  public FieldImpl(String tableName, String name, JDBCType jdbcType, int size,
      int flags, int calculating, String foreignTableName) {
    super(getUCName(name));
    
    setTableName(tableName);
    this.jdbcType = jdbcType;
    this.size = size;
    this.flags = flags;
    this.calculating = calculating;
    // Flags must already be assigned here, because isForeignKey reads this.flags.
    if (isForeignKey())
      this.foreignTableName = foreignTableName;
  }
  
  public FieldImpl(String tableName, String name, JDBCType jdbcType, int size,
          int flags, int calculating) {
    super(getUCName(name));
    
    setTableName(tableName);
    this.jdbcType = jdbcType;
    this.size = size;
    this.flags = flags;
    this.calculating = calculating;
  }
  /**
   * Leaves flags at 0 and the table name null, so every is-flag check is false until setters run.
   */
  public FieldImpl(String name, JDBCType jdbcType, int size, int calculating) {
    super(getUCName(name));
    
    this.jdbcType = jdbcType;
    this.size = size;
    this.calculating = calculating;
  }
  
  
  public FieldImpl(Table parentTable, String name, JDBCType jdbcType, int size,
      int flags, int calculating) {
    super(getUCName(name));
        
    // Requires a non-null table, since setParentTable reads its name at once.
    setParentTable(parentTable);
    this.jdbcType = jdbcType;
    this.size = size;
    this.flags = flags;
    this.calculating = calculating;
  }
  
  public Table getParentTable() {
    return parentTable;
  }
  
  public JDBCType getJDBCType() {
    return jdbcType;
  }
  
  public int getSize() {
    return size;
  }
  
  public boolean isNotNull() {
    return (flags & 1) != 0;
  }
  
  public boolean isIdentity() {
    return (flags & 2) != 0;
  }
  
  public boolean isUnique() {
    return (flags & 4) != 0;
  }
  
  public boolean isPrimaryKey() {
    return (flags & 8) != 0;
  }

  public boolean isTruncated() {
    return (flags & 0x10) != 0;
  }  
  
  public boolean isForeignKey(){
	return (flags & 0x20) != 0;   
  }
  
  public FieldValue createFieldValue() {
    return new FieldValueImpl(getName());
  }
  
  public int getCalculating() {
    return calculating;
  }
  
  public String getTableName() {
    return tableName;
  }

  public String getDispName() {
    // Falls back to the column name when no display name was set.
    return (dispName == null) ?  getName() : dispName;
  }

  public void setDispName(String dispName) {
    this.dispName = getUCName(dispName);
  }
  
  /**
   * A table name T and field name N give "T.N"; a null table name is appended by StringBuffer as
   * the text "null".
   */
  public String getFullyQualifiedName() {
    StringBuffer sb = new StringBuffer();
    sb.append(getTableName()).append(".").append(getName());
    return sb.substring(0);
  }
  
  /**
   * Copies the table's name at the time of the call, so a later rename of that table is not
   * reflected in getTableName.
   */
  public void setParentTable(Table parentTable) {
    this.parentTable = parentTable;
    this.tableName = parentTable.getName();
  }
  
  public void setCalculating(int calculating) {
    this.calculating = calculating;
  }
  
  public void setFieldName(String name) {
    super.setName(getUCName(name));
  }
  
  public void setSize(int size) {
    this.size = size;
  }
  
  public void setTableName(String tableName) {
    this.tableName = tableName;
  }
  
  public void setType(JDBCType jdbcType) {
    this.jdbcType = jdbcType;
  }
  
  /**
   * Only sets the bit; passing false leaves an earlier not-null setting in place.
   */
  public void setNotNull(boolean b) {
    if (b)
      this.flags |= 1;
  }
  
  /**
   * Like setNotNull, false never clears a bit that is already set.
   */
  public void setIdentity(boolean b) {
    if (b)
      this.flags |= 2;
  }
  
  /**
   * Prints the stack trace and returns null if clone throws CloneNotSupportedException.
   */
  public Field createClone() {
    Field cl = null;
    try {
      cl = (Field)super.clone();
    } catch (CloneNotSupportedException ex) {
      ex.printStackTrace();
    }
    return cl;
  }

  /**
   * Writes two hex characters per byte, high nibble first; masking with 0xff turns a negative byte
   * into 0..255 before it is split, so {0x1F, (byte) 0xA0} gives "1fa0", and an empty array gives
   * "".
   */
  public static String byteToHex(byte bytes[]) {
    int j = bytes.length;
    StringBuffer buf = new StringBuffer(j * 2);
    for (int i = 0; i < j; i++) {
      int x = bytes[i] & 0xff;
      buf.append(HEX_DIGITS[(x >> 4) & 0xf]);
      buf.append(HEX_DIGITS[x & 0xf]);
    }
    return buf.toString();
  }
  
  public String getForeignTableName() {
    return foreignTableName;
  }
  
  /**
   * Non-static, so every read of type, size or flags goes through the enclosing FieldImpl.
   */
  private final class FieldValueImpl extends AbstractDBObject implements
      FieldValue {
    
    /**
     * May be replaced inside convert by text read from a Clob or bytes read from a Blob, so later
     * reads skip the database call.
     */
    private Object value;
    
    public FieldValueImpl(String name) {
      super(getUCName(name));
    }
    
    public Object getValue() {
      // Every read coerces the stored object to the column's current data type.
      return convert(value, getJDBCType().dataType());
    }
    
    public void setValue(Object value) {
      // Character columns are handled here, not in convert, so that the truncation rule can be
      // applied.
      int type = getJDBCType().dataType();
      if (type == Types.CHAR || type == Types.LONGVARCHAR
          || type == Types.VARCHAR) {
    	int size = getSize();
    	if (value == null) {
    		this.value =  value;
    	} else {
    		// allow byte[] type to be assigned to char types directly
    		String tempStr = null;
    		// String and byte[] become text here; any other non-null object is stored as given and
    		// converted when read.
    		if ( value instanceof String ) {
    			tempStr = (String)value;
    		}
    		if ( value instanceof byte[] ) {
    			tempStr = byteToHex((byte[]) value);
    		}
    		// The value is kept whole when size is 0, when it is neither String nor byte[], when
    		// the truncated flag is off, or when it fits; with size 5 and the flag set, "abcdefg"
    		// becomes "abcde" and byte[] {1,2,3,4} becomes "01020" after hex encoding.
    		if (size == 0 || tempStr == null || !isTruncated() || tempStr.length() <= size)
    			this.value = tempStr == null ? value : tempStr;
    		else
    			this.value = tempStr.substring(0, size);
    	}
      }
      else
        this.value = convert(value, type);
    }
    
    public JDBCType getJDBCType() {
      return FieldImpl.this.getJDBCType();
    }
    
    public boolean isIdentity() {
      return FieldImpl.this.isIdentity();
    }
    
    public String toString() {
      return value.toString();
    }

    public String getTableName() {
      return FieldImpl.this.getTableName();
    }    

    public boolean getBoolean() {
      // A null value gives false; text becomes true only for "true" in any case, through
      // Boolean(String).
      Object obj = convert(getValue(), Types.BIT);
      return obj == null ? false : ((Boolean) obj).booleanValue();
    }
    
    public byte getByte() {
      // Uses the SMALLINT range, then narrows with byteValue, so a stored 300 passes the range
      // check and returns 44.
      Object obj = convert(getValue(), Types.SMALLINT);
      return obj == null ? (byte) 0 : ((Number) obj).byteValue();
    }
    
    public short getShort() {
      Object obj = convert(getValue(), Types.SMALLINT);
      return obj == null ? (short) 0 : ((Number) obj).shortValue();
    }
    
    public int getInt() {
      // Runs two conversions, first to the column type in getValue and then to INTEGER;
      // non-numeric text throws NumberFormatException.
      Object obj = convert(getValue(), Types.INTEGER);
      return obj == null ? 0 : ((Number) obj).intValue();
    }
    
    public long getLong() {
      Object obj = convert(getValue(), Types.BIGINT);
      return obj == null ? (long) 0 : ((Number) obj).longValue();
    }
    
    public float getFloat() {
      // FLOAT, REAL and DOUBLE all yield a Double, which floatValue then narrows.
      Object obj = convert(getValue(), Types.REAL);
      return obj == null ? 0f : ((Number) obj).floatValue();
    }
    
    public double getDouble() {
      Object obj = convert(getValue(), Types.DOUBLE);
      return obj == null ? 0d : ((Number) obj).doubleValue();
    }
    
    public String getString() {
      Object obj = getValue();
      return obj == null ? null : obj.toString();
    }
    
    /**
     * Text is encoded with the platform default charset; a Blob is read through the BINARY
     * conversion.
     */
    public byte[] getBytes() {
      Object obj = getValue();
      if(obj == null)
        return null;
      if (obj instanceof byte[])
        return (byte[]) obj;
      
      if (obj instanceof String) {
        return ((String) obj).getBytes();
      }
      
      return (byte[]) convert(getValue(), Types.BINARY);
    }
    
    public Date getDate() {
      return (Date) convert(getValue(), Types.DATE);
    }
    
    public Time getTime() {
      return (Time) convert(getValue(), Types.TIME);
    }
    
    public Timestamp getTimestamp() {
      return (Timestamp) convert(getValue(), Types.TIMESTAMP);
    }
    
    /**
     * When no rule matches the target type, the input falls through to the final return unchanged;
     * the Clob and Blob branches also overwrite this.value with what they read.
     */
    private Object convert(Object value, int type)
        throws NumberFormatException {
      
      if (value == null)
        return type == Types.BLOB ? (Object) new byte[0] : (Object) value;
      
      switch (type) {
      
        case Types.BIT: {
          if (value instanceof Boolean) {
            return value;
          }
          else if (value instanceof Byte) {
            boolean b = ((Number) value).byteValue() != 0;
            return new Boolean(b);
          }
          else if (value instanceof String) {
            return new Boolean((String) value);
          }
          else if (value instanceof Short || value instanceof Integer
              || value instanceof Long) {
            boolean b = ((Number) value).longValue() != 0;
            return new Boolean(b);
          }
          else if (value instanceof Double) {
            boolean b = ((Number) value).doubleValue() != 0;
            return new Boolean(b);
          }
          else if (value instanceof BigDecimal) {
            boolean b = ((BigDecimal) value).compareTo(ZERO) != 0;
            return new Boolean(b);
          }
          else {
            break;
          }
        }
        
        case Types.CHAR:
        case Types.LONGVARCHAR:
        case Types.VARCHAR: {
          if (value instanceof String)
            return value;
          // allow byte[] type to be assigned to char types directly
          if (value instanceof byte[]) {
        	  return byteToHex((byte[]) value);
          }
          if (value instanceof Clob) {
            try {
              // Reads the whole Clob from position 1 and caches the text; on SQLException the
              // error is logged and the Clob itself falls through to the final return.
              this.value = ((Clob) value).getSubString(1, Integer.MAX_VALUE);
              return this.value;
            } catch (SQLException ex) {
              ServiceLogger.logError(ex);
            }
          }
          break;
          
        }
        
        case Types.DATE: {
          // The new Date carries the same millisecond value as the Timestamp.
          if (value instanceof Timestamp) {
            return new Date(((Timestamp) value).getTime());
          }
          else if (value instanceof Date) {
            return value;
          }
          break;
        }
        
        case Types.CLOB: {
        		
          if (value instanceof Clob)
            return value;
         
          break;
        }
        case Types.TIME: {
          
          if (value instanceof Timestamp) {
            return new Time(((Timestamp) value).getTime());
          }
          else if (value instanceof Date) {
            return new Time(0);
          }
          else if (value instanceof Time) {
            return value;
          }
          break;
        }
        
        case Types.TIMESTAMP: {

          // A value that is already a Timestamp matches neither branch and is returned unchanged
          // by the final return.
          if (value instanceof Date) {
            return new Timestamp(((Date) value).getTime());
          }
          else if (value instanceof Time) {
            return new Timestamp(((Time) value).getTime());
          }
          break;
        }
        
        case Types.TINYINT: {
          // Text is parsed to Integer first; Integer and Long must then lie in -128..127, with
          // Long narrowed by intValue before the check.
          if (value instanceof String)
            value = new Integer((String) value);
          
          if (value instanceof Integer || value instanceof Long) {
            int intValue = ((Number) value).intValue();
            if (127 >= intValue && intValue >= -128) {
              return value;
            }
            else {
              throw new NumberFormatException();
            }
          }
          
          if (value instanceof Byte) {
            return new Integer(((Number) value).intValue());
          }
          
          // Floating values are narrowed by intValue and checked against the wider short range,
          // not the byte range.
          if (value instanceof Float || value instanceof Double) {
            int intValue = ((Number) value).intValue();
            if (32767 >= intValue && intValue >= -32768) {
              return new Integer(((Number) value).intValue());
            }
            else {
              throw new NumberFormatException();
            }
          }
          break;
        }
        
        case Types.SMALLINT: {
          if (value instanceof String)
            value = new Integer((String) value);
          
          if (value instanceof Integer || value instanceof Long) {
            int intValue = ((Number) value).intValue();
            // A value outside -32768..32767, such as 40000, throws NumberFormatException.
            if (32767 >= intValue && intValue >= -32768) {
              return value;
            }
            else {
              throw new NumberFormatException();
            }
          }
          
          if (value instanceof Byte || value instanceof Short) {
            return new Integer(((Number) value).intValue());
          }
          
          if (value instanceof Float || value instanceof Double) {
            int intValue = ((Number) value).intValue();
            if (32767 >= intValue && intValue >= -32768) {
              return new Integer(((Number) value).intValue());
            }
            else {
              throw new NumberFormatException();
            }
          }
          break;
        }
        
        case Types.INTEGER: {
          if (value instanceof String) {
            return new Integer((String) value);
          }
          else if (value instanceof Integer) {
            return value;
          }
          
          if (value instanceof Long || value instanceof Float
              || value instanceof Double) {
            int intValue = ((Number) value).intValue();
            if (Integer.MAX_VALUE >= intValue && intValue >= Integer.MIN_VALUE) {
              return new Integer(((Number) value).intValue());
            }
            else {
              throw new NumberFormatException();
            }
          }
          
          break;
        }
        
        case Types.BIGINT: {
          if (value instanceof Long) {
            return value;
          }
          else if (value instanceof String) {
            return new Long((String) value);
          }
          else if (value instanceof Integer) {
            return new Long(((Integer) value).longValue());
          }
          
          if (value instanceof Float || value instanceof Double) {
            long longValue = ((Number) value).longValue();
            if (Long.MAX_VALUE >= longValue && longValue >= Long.MIN_VALUE) {
              return new Long(((Number) value).longValue());
            }
            else {
              throw new NumberFormatException();
            }
          }
          break;
        }
        
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE: {
          
          // Any Number, or text parsed by Double(String), becomes a Double.
          if (value instanceof Double)
            return value;
          if (value instanceof String)
            return new Double((String) value);
          if (value instanceof Number)
            return new Double(((Number) value).doubleValue());
          break;
        }
        
        case Types.DECIMAL:
        case Types.NUMERIC: {
          if (value instanceof BigDecimal) {
            return value;
          }
          break;
        }
        
        case Types.BLOB: {
          if (value instanceof Blob)
            return value;
          break;
        }
        
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY: {
          if (value instanceof byte[])
            return value;
          else if(value instanceof Blob){
        	  try {
				// Reads the Blob from position 1, caches the bytes in this.value, and on
				// SQLException logs the error and falls through to return the Blob.
				byte data[] = ((Blob) value).getBytes(1, Integer.MAX_VALUE);
				this.value = data;
				return data;
			  } catch (SQLException e) {
				ServiceLogger.logError(e);
			  }   	  
          }
          break;
        }
        
      }
      
      // Callers that cast this result, such as getDate, fail with ClassCastException when no rule
      // matched.
      return value;
    }
  }
}
