/*
 * Builds quoted, tab-separated rows in an in-memory buffer and writes the whole buffer to a file
 * only when close is called. setData adds one field, writeLine ends a row, and writeDataByLine and
 * writeTaskInfo call these for a full row. getContent returns the same buffer text, so the no-path
 * constructor can be used to build text without a file. With encoding on, quotes and ampersands
 * become entities that CSVDecode reverses.
 */
package jet.server.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.server.monitor.api.task.TaskInfo;
import jet.server.monitor.jrmon.task.JRTaskInfo;

public class CSVCreater
{
  /**
   * Stays null for the no-path constructor, and close then writes nothing.
   */
  private FileOutputStream out = null;
  private StringBuffer buffer = null;
  /**
   * Off by default, so values are written as given until setConvertFlag(true) is called.
   */
  private boolean convert = false;
  public static final String DEL_CHAR = "\t";
  public static final String AV_CHAR = "\"";
  
  public CSVCreater()
    throws IOException
  {
    this.buffer = new StringBuffer();
  }
  
  public CSVCreater(String path)
    throws IOException
  {
    // Passing false truncates an existing file instead of appending to it.
    this.out = new FileOutputStream(path,false);
    this.buffer = new StringBuffer();
  }
  
  public static String CSVEncode(String value)
  {
    String enStr = "";
    // A null value gives an empty string here, but with encoding off setData appends null to a
    // StringBuffer, which writes the text null between the quotes.
    if (value == null) {
      return enStr;
    }
    // Ampersands must be replaced first; otherwise the & in &quot; would be encoded again.
    // CSVDecode reverses the order for the same reason.
    return value.replaceAll("&", "&amp;").replaceAll("\"", "&quot;");
  }
  
  public static String CSVDecode(String value)
  {
    String deStr = "";
    if (value == null) {
      return deStr;
    }
    return value.replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
  }
  
  public void setData(String data)
  {
    // Encoding turns quotes into &quot; but leaves tabs as they are, so a tab inside a value still
    // splits the field for tab-based readers.
    if (this.convert) {
      data = CSVEncode(data);
    }
    // Each field is quoted and followed by a tab, so setData("ab") adds "ab" then a tab.
    this.buffer.append("\"");
    this.buffer.append(data);
    this.buffer.append("\"");
    this.buffer.append("\t");
  }
  
  public void setConvertFlag(boolean flag)
  {
    this.convert = flag;
  }
  
  public void writeLine()
  {
    // Only the tab left by the last setData is removed, so setData("a"), setData("b"), writeLine
    // gives "a" TAB "b" CRLF. An empty buffer is checked first, and writeLine with no fields adds
    // just CRLF.
    if (this.buffer.length() > 0 && this.buffer.charAt(this.buffer.length() - 1) == '\t') {
      this.buffer.delete(this.buffer.length() - 1, this.buffer.length());
    }
    this.buffer.append("\r\n");
  }
  
  public void writeDataByLine(String[] datas)
  {
    for (int i = 0; i < datas.length; i++) {
      setData(datas[i]);
    }
    writeLine();
  }
  
  public void close()
    throws IOException
  {
    if (null != this.out) {
      try
      {
        // The whole buffer is written in one call using the platform default charset, and the
        // buffer is not cleared.
        this.out.write(this.buffer.toString().getBytes());
      }
      catch (IOException ioe)
      {
        throw ioe;
      }
      finally
      {
        // The stream is closed whether the write succeeds or throws.
        this.out.close();
      }
    }
  }
  
  public void writeTaskInfo(TaskInfo info)
  {
    setData(info.getTaskID());
    String repName = info.getReportName();
    setData(null == repName ? "(New)" : repName);
    StringBuffer repSourceBuf = new StringBuffer();
    String repSource = info.getReportSource();
    if (null != repSource) {
      repSourceBuf.append(repSource);
    }
    // The cast requires a JRTaskInfo, and any other TaskInfo throws ClassCastException. Extra
    // sources are joined to the main source with no separator.
    List repSources = ((JRTaskInfo) info).getReportSources();
    for (int i = 0; i < repSources.size(); i++) {
      repSourceBuf.append((String)repSources.get(i));
    }
    setData(repSourceBuf.toString());
    setData(info.getTaskType());
    setData(info.getTaskStatus());
    setData(String.valueOf(info.getReportPages()));
    setData(info.getReason());
    // Each millisecond time is written in Timestamp text form, with nanoseconds after the seconds.
    setData(new Timestamp(info.getSubmittedTime()).toString());
    setData(new Timestamp(info.getStartedTime()).toString());
    setData(new Timestamp(info.getFinishedTime()).toString());
    Map params = ((JRTaskInfo) info).getParameters();
    Iterator iter = params.keySet().iterator();
    StringBuffer paramsBuf = new StringBuffer();
    while (iter.hasNext())
    {
      String key = (String)iter.next();
      // toString is called on each value, so a null parameter value throws NullPointerException.
      String value = params.get(key).toString();
      paramsBuf.append(",").append(key).append(":").append(value);
    }
    if (params.size() > 0) {
      // Every pair starts with a comma, and substring(1) drops the first one, so keys a=1 and b=2
      // give a:1,b:2 in the map's iteration order.
      setData(paramsBuf.substring(1));
    } else {
      // An empty map still writes an empty quoted field, which keeps the number of columns the
      // same on every row.
      setData("");
    }
    writeLine();
  }
  
  public String getContent()
  {
    return this.buffer.toString();
  }
  
  /**
   * Writes sample rows to a fixed file path with encoding on, including values that hold tabs and
   * quotes.
   */
  public static void main(String[] args)
  {
    try
    {
      CSVCreater cc = new CSVCreater("C:\\test.csv");
      cc.setConvertFlag(true);
      cc.setData("aaa");
      cc.setData("aa\ta");
      cc.writeLine();
      cc.setData("aa\"a");
      cc.setData("aa\ta");
      cc.setData("aa\ta");
      cc.writeLine();
      cc.setData("aa\"a");
      cc.setData("aa\t\"a");
      cc.setData("aa\t\"a");
      cc.setData("aa\t\"a");
      cc.setData("aa\t\"a");
      cc.writeLine();
      cc.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
