package jet.server.api.db;

import java.io.Serializable;
import java.sql.Types;
import java.util.Hashtable;

/**
 * The SQL type of a field: its java.sql.Types code and the name a table definition gives it.
 * There is one instance for each code.
 */
public final class JDBCType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Declared before the constants because static fields start in text order: getJDBCType below
     * needs this table already made. Only the synchronized getJDBCType touches it.
     */
    private static final Hashtable TYPES = new Hashtable();

    /**
     * Each constant comes from getJDBCType, so it is the same instance a later lookup of its code
     * returns.
     */
    public static final JDBCType BIT = getJDBCType(Types.BIT);

    public static final JDBCType TINYINT = getJDBCType(Types.TINYINT);

    public static final JDBCType INTEGER = getJDBCType(Types.INTEGER);

    public static final JDBCType BIGINT = getJDBCType(Types.BIGINT);

    public static final JDBCType VARCHAR = getJDBCType(Types.VARCHAR);

    public static final JDBCType LONGVARCHAR = getJDBCType(Types.LONGVARCHAR);

    public static final JDBCType TIMESTAMP = getJDBCType(Types.TIMESTAMP);

    public static final JDBCType BLOB = getJDBCType(Types.BLOB);

    private final int dataType;

    private final String typeName;

    private JDBCType(int dataType, String typeName) {
        this.dataType = dataType;
        this.typeName = typeName;
    }

    /**
     * The type of a java.sql.Types code; a code that java.sql.JDBCType does not know is named
     * OTHER.
     */
    public static synchronized JDBCType getJDBCType(int dataType) {
        // Looked up and added under the class lock, so two threads asking for a new code get one
        // instance.
        Integer key = new Integer(dataType);
        JDBCType type = (JDBCType) TYPES.get(key);
        if (type == null) {
            String name;
            try {
                // The name comes from the java.sql.JDBCType enum, e.g. Types.VARCHAR gives
                // "VARCHAR"; valueOf throws IllegalArgumentException for a code it does not know.
                name = java.sql.JDBCType.valueOf(dataType).getName();
            } catch (IllegalArgumentException e) {
                name = "OTHER";
            }
            type = new JDBCType(dataType, name);
            TYPES.put(key, type);
        }
        return type;
    }

    /**
     * The java.sql.Types code.
     */
    public int dataType() {
        return dataType;
    }

    public String typeName() {
        return typeName;
    }

    /**
     * Whether a table definition gives the type a size, as VARCHAR(64).
     */
    public boolean isVariationalSize() {
        // LONGVARCHAR, BLOB and the number types give false: a definition writes them without a
        // size.
        switch (dataType) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.BINARY:
        case Types.VARBINARY:
            return true;
        default:
            return false;
        }
    }
}
