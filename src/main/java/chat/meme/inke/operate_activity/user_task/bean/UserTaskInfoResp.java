/*
 * Holds a task page's data: a list of daily task entries, a list of exchangeable gift entries, and
 * scalar values such as newUser, score, the pay and VIP recharge flags and the VIP recharge URL.
 * The two nested static classes are plain value holders with no logic, so an instance is either
 * filled field by field through setters or populated by reflection, which @Keep permits by keeping
 * field names intact. No accessor validates, copies or derives anything: the list getters hand
 * back the stored references, so a caller that edits a returned list edits this object.
 */
package chat.meme.inke.operate_activity.user_task.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserTaskInfoResp {

    /**
     * Both lists stay null until set, so callers should check for null before iterating; an empty
     * list and a missing list are different states here.
     */
    private List<DailyTasksBean>    dailyTasks;
    private List<ExchangeGiftsBean> exchangeGifts;
    private int                     newUser;
    private int                     score;
    /**
     * This class has no getter or setter for this value, so code outside the class cannot read or
     * write it directly.
     */
    private long                    curUserDateInt;
    /**
     * Has a getter, isPayShowFlag, but no setter in this class.
     */
    private boolean                 payShowFlag;


    private boolean vipRechargeShow;

    private String  vipRechargeUrl;

    public String getVipRechargeUrl() {
        return vipRechargeUrl;
    }

    public void setVipRechargeUrl(String vipRechargeUrl) {
        this.vipRechargeUrl = vipRechargeUrl;
    }

    public boolean isVipRechargeShow() {
        return vipRechargeShow;
    }

    public void setVipRechargeShow(boolean vipRechargeShow) {
        this.vipRechargeShow = vipRechargeShow;
    }



    public List<DailyTasksBean> getDailyTasks() {
        return this.dailyTasks;
    }

    public List<ExchangeGiftsBean> getExchangeGifts() {
        return this.exchangeGifts;
    }

    public int getNewUser() {
        return this.newUser;
    }

    public int getScore() {
        return this.score;
    }

    public boolean isPayShowFlag() {
        return payShowFlag;
    }

    public void setDailyTasks(List<DailyTasksBean> dailyTasks) {
        this.dailyTasks = dailyTasks;
    }

    public void setExchangeGifts(List<ExchangeGiftsBean> exchangeGifts) {
        this.exchangeGifts = exchangeGifts;
    }

    public void setNewUser(int newUser) {
        this.newUser = newUser;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * One daily task entry holding curNum and needNum side by side with score, status, type and a
     * target URL; nothing here compares the two counts or interprets the status and type codes, so
     * any such check happens outside this class.
     */
    @Keep
    public static class DailyTasksBean {

        private int    score;
        private int    taskId;
        private int    curNum;
        private int    taskStatus;
        /**
         * May be null when no URL was supplied; the getter returns it unchanged.
         */
        private String targetUrl;
        private int    needNum;
        private int    taskType;

        public int getScore() {
            return this.score;
        }

        public int getTaskId() {
            return this.taskId;
        }

        public int getCurNum() {
            return this.curNum;
        }

        public int getTaskStatus() {
            return this.taskStatus;
        }

        public String getTargetUrl() {
            return this.targetUrl;
        }

        public int getNeedNum() {
            return this.needNum;
        }

        public int getTaskType() {
            return this.taskType;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public void setCurNum(int curNum) {
            this.curNum = curNum;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public void setNeedNum(int needNum) {
            this.needNum = needNum;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }
    }

    /**
     * One exchangeable gift entry; needScore is a plain int and is never compared here with the
     * outer score, so deciding whether a gift is affordable is left to callers.
     */
    @Keep
    public static class ExchangeGiftsBean {

        private int    exchangeId;
        private int    exchangeStatus;
        private String tip;
        private int    exchangeType;
        private String name;
        private int    needScore;
        /**
         * Held as an int, while the outer curUserDateInt is a long, so the two cannot be assumed
         * to share a unit or range.
         */
        private int    expireTime;
        private String image;

        public int getExchangeId() {
            return this.exchangeId;
        }

        public int getExchangeStatus() {
            return this.exchangeStatus;
        }

        public String getTip() {
            return this.tip;
        }

        public int getExchangeType() {
            return this.exchangeType;
        }

        public String getName() {
            return this.name;
        }

        public int getNeedScore() {
            return this.needScore;
        }

        public int getExpireTime() {
            return this.expireTime;
        }

        public String getImage() {
            return this.image;
        }

        public void setExchangeId(int exchangeId) {
            this.exchangeId = exchangeId;
        }

        public void setExchangeStatus(int exchangeStatus) {
            this.exchangeStatus = exchangeStatus;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setExchangeType(int exchangeType) {
            this.exchangeType = exchangeType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNeedScore(int needScore) {
            this.needScore = needScore;
        }

        public void setExpireTime(int expireTime) {
            this.expireTime = expireTime;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
