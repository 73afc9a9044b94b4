package jet.server.cluster.core;

/**
 * 主题--标识发送或接收消息的类
 */

public enum Topic
{
    /** 协议处理 */
    CORE,
    /** 分布式共享内存 */
    CLUSTER_MAP,
    /** 消息通信--数据申请与更新 */
    MESSAGE_SERVICE,
    /** 租约监听 */
    LEASE,
    /** 存储 */
    STORAGE,
    /** 安全校验 */
    SECURITY;
}
