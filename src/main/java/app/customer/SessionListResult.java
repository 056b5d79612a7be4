/*
 * Carries buildListData's output to the UI: the ordered main list of at most 2000 entries, and the
 * SessionGroup holding the contacts folded out of it.
 */
package app.customer;

import java.util.List;

import app.im.model.RecentSessionModel;

public class SessionListResult {
    private List<RecentSessionModel> sessions;
    private SessionGroup group;

    public SessionListResult() {
    }

    public List<RecentSessionModel> getSessions() {
        return sessions;
    }

    public SessionGroup getGroup() {
        return group;
    }

    public void setSessions(List<RecentSessionModel> sessions) {
        this.sessions = sessions;
    }

    public void setGroup(SessionGroup group) {
        this.group = group;
    }
}
