package chat.meme.inke.log;

/**
 * Fluent log builder. Every add and flow method returns IKibana so calls chain, and one of the
 * send methods submits the result.
 */
public interface IKibana {

    /**
     * 定义root级的流程描述
     *
     * @param flowPhase 流程子步骤描述
     */
    IKibana rootSubFlow(String flowPhase);

    /**
     * 定义detail级的流程描述
     *
     * @param flowPhase 流程子步骤描述
     */
    IKibana detailSubFlow(String flowPhase);

    /**
     * 定义root级的流程消息(描述)
     *
     * @param message 流程消息
     */
    IKibana rootFlowMsg(String message);

    /**
     * 定义detail级的流程消息(描述)
     *
     * @param message 流程消息
     */
    IKibana detailFlowMsg(String message);

    /**
     * 定义root级的流程结果描述
     *
     * @param flowResult 流程结果描述
     */
    IKibana rootFlowResult(String flowResult);

    /**
     * 定义detail级的流程结果描述
     *
     * @param flowResult 流程结果描述
     */
    IKibana detailFlowResult(String flowResult);

    /**
     * 向root添加常规内容
     *
     * @param key  键 ，非空
     * @param value  值
     */
    IKibana addRootInfo(String key,String value);


    /**
     * The primitive and Number overloads follow the same non-null key rule as the String form.
     */
    IKibana addRootInfo(String key,int value);

    IKibana addRootInfo(String key,long value);

    IKibana addRootInfo(String key,float value);

    IKibana addRootInfo(String key,boolean value);

    IKibana addRootInfo(String key,Number value);

    /**
     * 向detail添加常规内容
     *
     * @param key  键，非空
     * @param value  值
     */

    IKibana addDetailInfo(String key,String value);

    /**
     * The detail overloads mirror the root ones, with the same non-null key rule.
     */
    IKibana addDetailInfo(String key,int value);

    IKibana addDetailInfo(String key,long value);

    IKibana addDetailInfo(String key,float value);

    IKibana addDetailInfo(String key,boolean value);

    IKibana addDetailInfo(String key,Number value);
    /**
     * 向root添加异常信息
     *
     * @param key  键，非空
     * @param throwable  异常信息
     */
    IKibana addExceptionInfo(String key, Throwable throwable);

    /**
     * 添加异常信息
     *
     * @param throwable  异常信息
     */
    IKibana addExceptionInfo(Throwable throwable);



    /**
     * @param message String.format格式的描述约定符，可空
     * @param args 描述参数，可空
     *
     * eg. rootFlowMsg("%s:%s","uid","123456")
     */
    IKibana rootFlowMsg(String message,Object... args);
    /**
     * @param message String.format格式的描述约定符，可空
     * @param args 描述参数，可空
     * eg. detailFlowMsg("%s:%s","uid","123456")
     */
    IKibana detailFlowMsg(String message,Object... args);

    /**
     * 提交内容
     */
    void send();

    /**
     * 提交内容
     */
    void forceSend();

    /**
     * Unlike the send methods, this returns the builder, so chaining can continue afterwards.
     */
    IKibana dump();

    /**
     * 提交内容
     *
     * @param onResponse 回调
     */
    void forceSend(Runnable onResponse);


    /**
     * Marker interface with no members.
     */
    interface Event {
    }
}
