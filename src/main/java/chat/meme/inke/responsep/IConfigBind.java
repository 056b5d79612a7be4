/*
 * Contract for any object that can take an IP string.
 */
package chat.meme.inke.responsep;

/**
 * 配置文件中存在的IP地址
 */
public interface IConfigBind {
    public void setIp(String ip);
}
