/*
 * Column descriptor that adds a stored description string to DbColDesc, with constructors matching
 * the parent's and a copy constructor that also copies the description.
 */
package jet.connect.jdbms;

import jet.connect.DbColDesc;

public class JDbColDesc extends DbColDesc
{
  String description;

  public JDbColDesc()
  {
  }

  public JDbColDesc(String colName, int sqlType, int precision, int scale, int flag, boolean nullable, String description)
  {
    super(colName, sqlType, precision, scale, flag, nullable);
    this.description = description;
  }

  public JDbColDesc(String colName, int sqlType, int precision, int scale, int flag, String description) {
    super(colName, sqlType, precision, scale, flag);

    this.description = description;
  }

  public JDbColDesc(JDbColDesc colDesc) {
    super(colDesc);
    this.description = colDesc.description;
  }

  /**
   * Builds the text from the column fields on every call rather than returning the stored
   * description, e.g. colName:ID/sqlType:4/precision:10/scale:0/nullable:false/flag: followed by
   * getFlag().
   */
  public String getDescription()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("colName:").append(this.colName).append("/").append("sqlType:").append(
      this.sqlType).append("/").append("precision:").append(this.precision).append("/").append("scale:").append(
      this.scale).append("/").append("nullable:").append(this.nullable).append(
      "/").append("flag:").append(getFlag());
    return sb.toString();
  }
}
