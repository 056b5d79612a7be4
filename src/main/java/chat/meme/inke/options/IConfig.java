package chat.meme.inke.options;

/**
 * 通用 Application 级别的配置
 */
public interface IConfig {

    long getNetEventTimeLimit();

    boolean isNetEventEnabled();
}
