/*
 * Describes a database column through its own fields and also gathers ColumnInfo entries in a
 * vector. The full constructor stores its arguments and adds a matching ColumnInfo as the first
 * entry. The add method appends further entries without touching the fields. The setters change
 * only the fields, never an entry already in the vector.
 */
package jet.api;

import java.util.Vector;

import toolkit.db.ColumnInfo;

public class UDSColumnInfo
 {
 	/**
 	 * Starts empty, so an object made by the no-argument constructor has no entries until add is
 	 * called.
 	 */
 	Vector columns = new Vector();
		String name;
		int index;		
		int dataType;
		String sqlTypeName;
		int precision;
		int length;
		int scale;
		int radix;
		int nullable;
		String remarks;
  public UDSColumnInfo(){}
		public UDSColumnInfo(String name,int index,int dataType,String sqlTypeName,int precision,int length,int scale, int radix,int nullable,String remarks)
		{
			this.name =name;
			this.index=index;
			this.dataType=dataType;
			this.sqlTypeName=sqlTypeName;
			this.precision=precision;
			this.length=length;
			this.scale = scale;
			this.radix = radix;
			this.nullable = nullable;
			this.remarks = remarks;
				columns.add(
						new ColumnInfo(name,index,dataType,sqlTypeName,precision,length,scale,radix,nullable,remarks)
						);
		}
		/**
		 * Each call appends one new entry, duplicates included; the name, index and other fields
		 * of this object stay as they were.
		 */
		public void add(String name,int index,int dataType,String sqlTypeName,int precision,int length,int scale, int radix,int nullable,String remarks)
		{
				columns.add(
						new ColumnInfo(name,index,dataType,sqlTypeName,precision,length,scale,radix,nullable,remarks)
						);
		}
		 /**
		  * Package-private; returns the live vector, so changes made through it are seen by this
		  * object.
		  */
		 Vector getColumns()
				{
							return columns;
				}
				public String getName()
				{
					return name;
				}
				public int getIndex()
				{
					return index;
				}
				public int getDataType()
				{
					return dataType;
   				}
				public String getSQLTypeName()
				{
				 	return sqlTypeName;
				}
				public int getPrecision()
				{
					return precision;
				}
				public int getLength()
				{
					return length;
				}
				public int getScale()
				{
					return scale;
				}
				public int getRadix()
				{
					return radix;
				}
				public int getNullable()
				{
					return nullable;
				}
				public String getRemarks()
				{
					return remarks;
				}
					public void setName(String name)
				{
					this.name=name;
				}
				
				public void setDataType(int dataType)
				{
					this.dataType=dataType;
				}
				public void setSQLTypeName(String sqlTypeName)
				{
					this.sqlTypeName=sqlTypeName;
				}
				public void setPrecision(int precision)
				{
					this.precision=precision;
				}
				public void setLength(int length)
				{
					this.length=length;
				}
				public void setScale(int scale)
				{
					this.scale =scale ;
				}
				public void setRadix(int radix)
				{
					this.radix=radix;
				}
				public void setNullable(int nullable)
				{
				   this.nullable=nullable;
				}
				public void setRemarks(String remarks)
				{
					this.remarks = remarks;
				}
		/**
		 * Only the name and SQL type name appear, on two lines; a null value prints as the text
		 * null.
		 */
		public String toString()
		{
		   return "Name = "+name+"\n"+"SQLType Name = "+sqlTypeName;
		}
 }
