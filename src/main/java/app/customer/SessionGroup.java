/*
 * Presents a list of recent sessions as one recent contact. The display getters read from the
 * first session, while getUnreadCount adds up every session. Callers fill the group with
 * addSessions or addSession and then call sortSessions, so the newest session comes first and
 * drives those getters. An empty group returns defaults: empty strings, time 0, a null session
 * type and a success status.
 */
package app.customer;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import app.user.info.RecentContactWrapper;
import app.user.info.MsgStatusModule;

import app.im.model.MsgStatusModel;
import app.im.model.RecentSessionModel;
import app.im.model.SessionTypeModel;

public class SessionGroup extends RecentContactWrapper {

    /**
     * Kept in insertion order until sortSessions runs. getSessions hands out this same list, so
     * changes made through it change the group.
     */
    private List<RecentSessionModel> sessions = new ArrayList<>();
    private TimeComparator timeComparator = new TimeComparator();

    /**
     * The delegating getters all read from here. After sortSessions this is the session with the
     * largest time.
     */
    private RecentSessionModel firstSession() {
        return hasSessions() ? sessions.get(0) : null;
    }

    @Override
    public MsgStatusModel getLastMessageStatus() {
        RecentSessionModel item = firstSession();
        return item != null ? item.getLastMessageStatus() : new MsgStatusModule(MsgStatusEnum.success);
    }

    @Override
    public SessionTypeModel getSessionTypeModel() {
        RecentSessionModel item = firstSession();
        return item != null ? item.getSessionTypeModel() : null;
    }

    @Override
    public String getContactId() {
        RecentSessionModel item = firstSession();
        return item != null ? item.getContactId() : "";
    }

    @Override
    public String getContent() {
        RecentSessionModel item = firstSession();
        return item != null ? item.getContent() : "";
    }

    @Override
    public String getFromAccount() {
        RecentSessionModel item = firstSession();
        return item != null ? item.getFromAccount() : "";
    }

    @Override
    public String getFromNick() {
        RecentSessionModel item = firstSession();
        return item != null ? item.getFromNick() : "";
    }

    @Override
    public long getTime() {
        RecentSessionModel item = firstSession();
        return item != null ? item.getTime() : 0;
    }

    @Override
    public int getUnreadCount() {
        // Sums over all members: sessions with 2, 0 and 5 unread give 7, and an empty group gives
        // 0.
        int count = 0;
        for (RecentSessionModel item : sessions) {
            count += item.getUnreadCount();
        }
        return count;
    }

    public SessionGroup() {
        // Passes no contact to the wrapper, because the overridden getters read from the member
        // sessions instead.
        super(null);
    }

    public List<RecentSessionModel> getSessions() {
        return sessions;
    }

    public void addSessions(List<RecentSessionModel> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // Drops nested groups, and does so on the caller's own list, so that list loses them too.
        Iterator<RecentSessionModel> it = items.iterator();
        while (it.hasNext()) {
            RecentSessionModel item = it.next();
            if (item instanceof SessionGroup) {
                it.remove();
            }
        }
        // The first fill copies items as they are, without checking them against each other for
        // repeated contact ids.
        if (this.sessions.size() == 0) {
            this.sessions.addAll(items);
            return;
        }
        // Only the positions that existed before this call are searched for a matching contact id.
        // A match is removed and the new item is appended, so a replaced contact moves to the end:
        // [a, b, c] plus b' with b's id gives [a, c, b'].
        int largestOffset = sessions.size();
        for (RecentSessionModel item : items) {
            int duplicateOffset = -1;
            for (int offset = 0; offset < largestOffset; offset++) {
                RecentSessionModel existing = sessions.get(offset);
                if (existing.getContactId().equals(item.getContactId())) {
                    duplicateOffset = offset;
                    break;
                }
            }
            if (duplicateOffset >= 0) {
                sessions.remove(duplicateOffset);
            }
            sessions.add(item);
        }
    }

    public void addSession(RecentSessionModel item) {
        // Rejected here so that the singleton list passed on never needs its iterator's remove,
        // which singletonList does not support.
        if (item instanceof SessionGroup) {
            return;
        }
        addSessions(Collections.singletonList(item));
    }

    public boolean hasSessions() {
        return sessions.size() > 0;
    }

    /**
     * Removes only the first session whose contact id matches, and reports whether one was found.
     */
    public boolean removeSession(String idToDelete) {
        if (sessions == null || sessions.size() == 0) {
            return false;
        }
        RecentSessionModel toRemoveItem = null;
        for (RecentSessionModel item : sessions) {
            if (item.getContactId().equals(idToDelete)) {
                toRemoveItem = item;
                break;
            }
        }
        if (toRemoveItem != null) {
            sessions.remove(toRemoveItem);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        JSONArray ar = new JSONArray();
        for (RecentSessionModel item : sessions) {
            ar.put(item.toString());
        }
        return ar.toString();
    }

    /**
     * Works like removeSession but returns the removed session. It returns null when the group is
     * empty, contactId is null or empty, or nothing matches.
     */
    public RecentSessionModel pollSession(String contactId) {
        if (sessions == null || sessions.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        RecentSessionModel toRemoveItem = null;
        for (RecentSessionModel item : sessions) {
            if (contactId.equals(item.getContactId())) {
                toRemoveItem = item;
                break;
            }
        }
        if (toRemoveItem != null) {
            sessions.remove(toRemoveItem);
            return toRemoveItem;
        }
        return null;
    }

    public void sortSessions() {
        if (sessions.size() > 0) {
            // TimeComparator moves the newest session to index 0, which then feeds the delegating
            // getters.
            Collections.sort(sessions, timeComparator);
        }
    }

    @Override
    public int getSessionCategory() {
        return 0;
    }
}
