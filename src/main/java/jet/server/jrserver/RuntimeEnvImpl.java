/*
 * Carries a locale and user name for report runtime requests. Most other lookups return null or
 * fixed values, so no security context, language parameter, where clause or dynamic query provider
 * is supplied, and the record count is unlimited. Security data comes from UserDataToolkit rather
 * than from the stored user name.
 */
package jet.server.jrserver;

import java.util.Locale;

import jet.cs.jacl.SecurityData;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.server.api.SecurityContext;
import jet.server.jrc.security.UserDataToolkit;
import jet.util.nls.NLSApplyParam;

/**
 *用于运行时环境以将地点的HTTP的请求转发到工作站。
 *此HTTP请求了地点的语言，用户名，和安全信息。
 *
 * 基于运行时的环境服务应用范围的时间范围之内是稳定/常数。
**/
class RuntimeEnvImpl implements RuntimeEnv {
    
    private Locale locale=null;
    private String userName=null;
    
    /**
     *@param userName 用户名
     */
    public RuntimeEnvImpl(String userName) {
        // This constructor leaves locale null, so getLocale returns the JVM default locale.
        this.userName = userName;
    }
	
    public RuntimeEnvImpl(Locale locale, String userName) {
        this.locale = locale;
        this.userName = userName;
    }
    
    
    /**
     *获取区域的客户端/浏览器，未指定时返回缺省区域。
     * @return java.util.Locale
     */
    public Locale getLocale() {
        if (locale != null)
            return locale;
        else
            return Locale.getDefault();
    }
    
    /**
     *获取一个客户端的用户名/浏览
     * @return java.lang.String
     */
    public String getUserName() { 
        return userName;
    }
    
    /**
     *查找安全的网络/贸易情况主要用于服务器业务/项目选择器诸如“findreport“获取报表列表。
     *@return jet.server.api.SecurityContext
     */
    public SecurityContext getSecurityContext() {
        // Returns null unconditionally, so callers must cope with a missing security context.
        return null;
    }
    
    /**
     *获取安全数据包括用户信息的用于访问选择器从服务器的数据服务
     * @return jet.cs.jacl.SecurityData
     */
    public SecurityData getSecurityData() {
        // A static toolkit call that does not receive the stored user name.
        return UserDataToolkit.getSecurityData();
    }
    
    /**
     *获取语言参数请求。
     */
    public NLSApplyParam getNLSParam() {
        return null;
    }
	
	/**
	 * 获取到最多返回的记录数
	 *	-1用于无限
	 *@return -1
     */
    public int getLimitedRecordNumber() {
        return -1;
    }
	
    /*
     *应用程序性查询取决于，如表示查询的日期时间指定是否应该按ISO日期格式，即YYYY-MM-DD或YYYY/mm/dd的格式。
     *@param sourceName引用一个SQL的数据源名称或文件夹名称
     *@param sql引用某个SQL
     *@return如果有一个匹配类型在给定的请求上找到匹配则返回名字；否则返回空。
     */
    public String getWhereName(String sourceName, String sql) {
        // Returns null for any source name and SQL, so no where name is ever matched.
        return null;
    }
	
	/**
     *允许应用程序性选择查询取决于，如一个SQL和SQL的数据源类型的假定SQL的数据源是上方指定的位置的SQL。
     *它必须被动态生成SQL的执行SQL/文件夹名时，代替在SQL中的是，括号SQL子句
     *@param sourceName引用一个SQL的数据源名称或文件夹名称
     *@param sql引用某个SQL
     *@return如果有一个匹配类型在给定的请求上找到的作为分别WhereClause或这消息；否则返回空。
     *如果无类型的后缀应该在消息中体现
     */
    public String getWherePortion(String sourceName, String sql) {
        // Returns null for every input, so no where portion is ever substituted.
        return null;
    }

    public IDynamicQueryInfoProvider getDynamicQueryInfoProvider(){
        return null;
    }
}
