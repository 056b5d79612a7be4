package biz;

/**
 * Base of the business state objects kept in GlobalBizMgr.
 */
public class BizData {
}
