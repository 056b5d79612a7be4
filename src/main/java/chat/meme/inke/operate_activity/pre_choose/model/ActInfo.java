/*
 * Mutable model of one activity entry: a name, a sequence id and a selection flag. Equality and
 * hashCode use only actName and seqId, so changing isSelect leaves an entry equal to its old self
 * and keeps its hash stable in sets or maps.
 */
package chat.meme.inke.operate_activity.pre_choose.model;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class ActInfo {

    private String actName;
    private int isSelect; // 0=未选中，1=已选中
    private long seqId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActInfo actInfo = (ActInfo) o;
        return seqId == actInfo.seqId &&
               Objects.equals(actName, actInfo.actName);
    }

    public String getActName() {
        return actName;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public long getSeqId() {
        return seqId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(actName, seqId);
    }

    /**
     * True only for flag value 1. Both 0 and any other value read as not selected.
     */
    public boolean isSelected() {
        return isSelect == 1;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }
}
