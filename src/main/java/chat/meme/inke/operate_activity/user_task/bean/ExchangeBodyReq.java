/*
 * Mutable request holder pairing an addressId string with an int pid; @Keep keeps the class and
 * its field names through code shrinking.
 */
package chat.meme.inke.operate_activity.user_task.bean;

import androidx.annotation.Keep;

@Keep
public class ExchangeBodyReq {

    private String addressId;
    private int pid;

    public String getAddressId() {
        return this.addressId;
    }

    public int getPid() {
        return this.pid;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
