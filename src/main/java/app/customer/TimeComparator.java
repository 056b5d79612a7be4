/*
 * Orders recent sessions by time, newest first.
 */
package app.customer;

import java.io.Serializable;
import java.util.Comparator;

import app.im.model.RecentSessionModel;

public class TimeComparator implements Comparator<RecentSessionModel>, Serializable {

    @Override
    public int compare(RecentSessionModel o1, RecentSessionModel o2) {
        // A positive difference means o1 is newer and sorts first: times 200 and 100 give -1.
        long time = o1.getTime() - o2.getTime();
        if (time == 0) {
            return 0;
        }
        if (time > 0) {
            return -1;
        }
        return 1;
    }
}
