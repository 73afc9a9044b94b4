/*
 * Single entry point for server administration settings. A caller gets one sub-object per settings
 * area (general, mail, cache, performance, advanced, log, LDAP server, LDAP integration, cluster,
 * fax, RMI, precision mapping, upload and custom fields) and reads or changes settings through
 * that sub-object. The interface declares no state of its own. Where the settings are held is up
 * to the class that implements it.
 */
package jet.server.api.admin.cfg;

import jet.server.api.admin.cfg.custom.CustomFieldManager;

/**
 * Each get method returns the handler for one settings area, so callers ask this service first and
 * then work on the returned object.
 */
public interface ConfigService 
{
	/**
	 * Answers a yes/no question about a host string. How a host is judged local is left to the
	 * implementing class.
	 */
	public abstract boolean isLocalRequest(String host);
	/**
	 * 用于对jasper server全局配置的管理，包括设置Admin管理密码，service密码，设置所有公有资料目录，设置所有公有主题目录等
	 */
	public abstract ConfigurationService getConfigurationService();
	
	/**
	 * 用于服务器邮件等相关的配置，包括设置服务器的协议，类型，设置默认发送者，SD在线人员，管理员，支持人员邮件等
	 */
	public abstract ConfigurationMail getConfigurationMail();
	
	/**
	 * 用于对server中的缓存进行配置，包括设置缓存大小，是否使用缓存，xml文件的生命周期，服务器启动时是否预先初始化缓存等
	 */
	public abstract ConfigurationCache getConfigurationCache();
	
	/**
	 * 用于对Server的同家性能参数进行配置，包括设置数据超时时间，当前缓存状态，分页大小等
	 */
	public abstract ConfigurationPerformance getConfigurationPerformance();
	
	/**
	 * 用于对高级选项进行配置，包括设置用户Session超时时间，Admin端口，数据查询页面打开超时时间，当前Report的ResultLife，执行引擎，是否检验计划任务参数变化并修改等
	 */
	public abstract ConfigurationAdvanced getConfigurationAdvanced();
	
	/**
	 * 用于对登录日志记录的控制，包括设置登录日志文件的大小，登录日志和错误日志记录的级别等
	 */
	public abstract ConfigurationLog getConfigurationLog();
	
	/**
	 * 用于配置服务器的LDAP Server，包括设置LDAP服务器的IP地址，port，自定使用用户名和密码连接，dc等。（此配置内容用于后面LDAP与服务器整合的设置提供配置内容）
	 */
	public abstract ConfigurationLDAPServer getConfigurationLDAPServer();
	
	/**
	 * 用于配置LDAP与jasperserver的整合，包括阐述LDAP服务器的相关信息（包括IP地址和port，匿名或使用特定的用户名密码连接等）
	 */
	public abstract ConfigurationLDAP getConfigurationLDAP();
	
	/**
	 * 用于配置集群服务器
	 */
	public abstract ConfigurationCluster getConfigurationCluster();
	
	/**
	 * 设置和管理Fax相关的服务的配置
	 */
	public abstract ConfigurationFax getConfigurationFax();
	
	/**
	 * 用于设置RMI基础通信协议的配置
	 */
	public abstract ConfigurationRMI getConfigurationRMI();
	
	/**
	 * 设置精度映射选项
	 */
	public abstract ConfigurationPrecisionMapping getConfigurationPrecisionMapping();
	
	/**
	 * 配置自定义上传信息
	 */
	public abstract ConfigurationAdhocUpload getConfigurationAdhocUpload();
	
	/**
	 * 获取客户定义信息
	 */
	public abstract CustomFieldManager getCustomFieldManager();
}
