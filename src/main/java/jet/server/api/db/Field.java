/*
 * Metadata for one column: its JDBCType, size and constraint flags, the table a foreign key names,
 * its display and qualified names, and factories for a matching FieldValue and a copy.
 */
package jet.server.api.db;

/**
 * A field of a table.
 */
public interface Field extends DBObject
{
	public abstract JDBCType getJDBCType();

	public abstract int getSize();

	public abstract boolean isNotNull();

	public abstract boolean isIdentity();

	public abstract boolean isUnique();

	public abstract boolean isPrimaryKey();

	public abstract boolean isForeignKey();

	public abstract String getForeignTableName();

	public abstract int getCalculating();

	public abstract String getDispName();

	public abstract String getFullyQualifiedName();

	public abstract FieldValue createFieldValue();

	public abstract Field createClone();
}
