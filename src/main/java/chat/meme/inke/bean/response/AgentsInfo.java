/*
 * Response holding the maximum agent count and the list of agent user cards, with methods that
 * keep that list in step as agents are added or removed locally. addAgent replaces any card with
 * the same uid, so a list built only through it holds at most one card per uid. isAgent and
 * removeAgent look up by uid and treat a null list as empty.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AgentsInfo extends FpnnResponse implements Serializable {


    @Expose
    @SerializedName(value = "maxAgents")
    private long maxAgents;

    @Expose
    @SerializedName(value = "list")
    private List<UserCard> list;

    /**
     * Null cards are ignored, and a null list is created as a LinkedList. A card with a matching
     * uid is removed first and the new one appended, so an updated agent moves to the end.
     */
    public void addAgent(UserCard userCard) {
        if (userCard == null) {
            return;
        }
        if (list == null) {
            list = new LinkedList<>();
        }
        Iterator<UserCard> iter = list.iterator();
        while (iter.hasNext()) {
            if (iter.next().getUid() == userCard.getUid()) {
                iter.remove();
                break;
            }
        }
        list.add(userCard);
    }

    /**
     * Empties the list but keeps maxAgents.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Scans the list linearly by uid; an exception during the scan is printed and the method
     * returns false.
     */
    public boolean isAgent(long uid) {
        if (list == null) {
            return false;
        }
        boolean isAgent = false;
        try {
            for (UserCard item : list) {
                if (item.getUid() == uid) {
                    isAgent = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAgent;
    }

    /**
     * Removes only the first card whose uid matches, then returns at once.
     */
    public void removeAgent(long uid) {
        if (list != null) {
            Iterator<UserCard> iter = list.iterator();
            while (iter.hasNext()) {
                if (iter.next().getUid() == uid) {
                    iter.remove();
                    return;
                }
            }
        }
    }

    /**
     * Returns the live list, so changes made through it affect this object.
     */
    public List<UserCard> getList() {
        return list;
    }

    public long getMaxAgents() {
        return maxAgents;
    }

    public void setList(List<UserCard> list) {
    }

    public void setMaxAgents(long maxAgents) {
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
