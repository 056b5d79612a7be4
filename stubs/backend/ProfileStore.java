// Part of the backend stand-in (stubs/backend): the profile, follow and family state beside
// backend.Store's accounts: each user's editable profile fields, photo wall and levels, the lists
// read from Store's follow relations with each relation's push switch, and the families keyed by their master's uid with
// their members. ProfileHandler, FollowHandler and FamilyHandler read and write it; what one call
// writes, the next reads.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProfileStore {
    private static final ProfileStore INSTANCE = new ProfileStore();

    public static ProfileStore get() {
        return INSTANCE;
    }

    /** The profile fields UpdateUserParams.values names, with the levels the store keeps. */
    public static final class Profile {
        public String description = "";
        public String hometown = "";
        public String profession = "";
        public String birthday = "";
        public int gender;
        public int relationship;
        public long level = 1;
        public long experiences;
        public int performLevel = -1;
        public boolean pushAll = true;
        public final List<String> photos = new ArrayList<>();
    }

    /** A family, kept under its master's uid; members map uid -> membership. */
    public static final class Family {
        public final long masterUid;
        public String name = "";
        public String desc = "";
        public String icon = "";
        public String bgColor = "#ffa3c4";
        public String cardColor = "#ffa3c4";
        public final Map<Long, Member> members = new LinkedHashMap<>();
        public final List<Long> asked = new ArrayList<>();

        Family(long masterUid) {
            this.masterUid = masterUid;
        }
    }

    public static final class Member {
        public long expireTime;
        public boolean dress;
        public long score;
    }

    private final Map<Long, Profile> profiles = new HashMap<>();
    /** Follow relations "fan>uid" whose push is turned off. */
    private final java.util.Set<String> pushOff = new java.util.HashSet<>();
    private final Map<Long, Family> families = new HashMap<>();

    private ProfileStore() {
    }

    public synchronized Profile profile(long uid) {
        return profiles.computeIfAbsent(uid, k -> new Profile());
    }

    /** The uids uid follows, from backend.Store's relations (ImHandler writes them). */
    public List<Long> followed(long uid) {
        return Store.get().follows(uid, false);
    }

    /** The uids that follow uid. */
    public List<Long> fans(long uid) {
        return Store.get().follows(uid, true);
    }

    /** The uids uid follows that follow uid back. */
    public List<Long> friends(long uid) {
        List<Long> friends = new ArrayList<>();
        for (long other : followed(uid)) {
            if (Store.get().isFollowing(other, uid)) {
                friends.add(other);
            }
        }
        return friends;
    }

    /** A relation's push switch: on unless turned off, one by one or all together. */
    public synchronized boolean allowPush(long fan, long uid) {
        return !pushOff.contains(fan + ">" + uid);
    }

    /** Sets the push switch of one relation, or of all of fan's relations when uid is 0. */
    public synchronized void setAllowPush(long fan, long uid, boolean allow) {
        List<Long> uids = uid == 0 ? followed(fan) : java.util.Collections.singletonList(uid);
        for (long followed : uids) {
            if (allow) {
                pushOff.remove(fan + ">" + followed);
            } else {
                pushOff.add(fan + ">" + followed);
            }
        }
        if (uid == 0) {
            profile(fan).pushAll = allow;
        }
    }

    public synchronized Family family(long masterUid) {
        return families.get(masterUid);
    }

    /** The master's own family, made on its first setting. */
    public synchronized Family ownFamily(long masterUid) {
        return families.computeIfAbsent(masterUid, Family::new);
    }

    /** The families uid is a member of. */
    public synchronized List<Family> joined(long uid) {
        List<Family> joined = new ArrayList<>();
        for (Family family : families.values()) {
            if (family.members.containsKey(uid)) {
                joined.add(family);
            }
        }
        return joined;
    }

    /** Adds uid to the master's family until expireTime (seconds), as a family purchase does. */
    public synchronized Member join(long masterUid, long uid, long expireTime) {
        Member member = ownFamily(masterUid).members.computeIfAbsent(uid, k -> new Member());
        member.expireTime = expireTime;
        Store.get().log("uid %d joined the family of %d", uid, masterUid);
        return member;
    }

    /** The family whose badge uid wears, if any. */
    public synchronized Family worn(long uid) {
        for (Family family : families.values()) {
            Member member = family.members.get(uid);
            if (member != null && member.dress) {
                return family;
            }
        }
        return null;
    }
}
