// Part of the backend stand-in (stubs/backend): the one in-memory store behind every handler. It
// stands in for the REST backend's data: accounts (phone and guest), sessions with their AES key
// and iv, pending SMS codes, IM tokens, the open live rooms, the time each user has watched rooms
// and the gifts sent (the receiver's income, in beans), and the customer-service accounts with
// whether each is online. What one call writes, the next reads. Each change of a user's coins is
// pushed to the user's connections on the link stand-in (push type 110, the balance the app shows).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Store {
    /** Digits of an SMS code; the served config tells the app the same length (verifySmsLen). */
    public static final int SMS_CODE_LENGTH = 4;

    private static final Store INSTANCE = new Store();

    /** The control switches (rest/control) that are on: the family feature, the mall and the task centre, the go-live settings, the room chat's broadcast, the go-live screen's party page. */
    public static final java.util.Set<String> OPEN_CONTROLS = new java.util.HashSet<>(java.util.Arrays.asList("Family", "Mall", "UserTask", "PwdRoom", "PaidRoom", "ViewLevelLimit", "RedPackageBox", "WishPool", "ChatRisk", "GroupChat", "RCloseMatch", "1V1", "VIP", "Noble", "", "InviteShare", "InvitedShareCode", "BigFansRank", "DeleteAccountForPerky", "VideoChat", "LiveMomentLocal", "gameTabRandomGmame", "SoundEffects", "MultiVideoChat", "GameLive", "VFriendInvit", "VideoFriend", "VideoFriendNear", "jewelRank", "YouTubeCategory", "fate_arrangement", "GameInvite", "closeLiveRecommend", "homeGame", "COINTASK", "PayChat", "MyTask", "ShowGameCoinList", "FirstRecharge", "GeneralUserRecharge", "PrivMsg"));

    public static Store get() {
        return INSTANCE;
    }

    public static final class User {
        public final long uid;
        public final boolean guest;
        public final long createdAt = System.currentTimeMillis();
        public String nickName;
        public String portraitUrl = "";
        String imToken;
        /** Set by the account deletion (SecurityHandler, rest/api/usergate/cancel). */
        public boolean cancelled;
        /** Coins: zero at first, changed only through Store.credit and Store.pay (a gift received is beans, not coins). */
        long balance;
        /** Coins paid through Store.pay: the noble points (VipHandler). */
        long spent;
        /** 0 none, 1 VIP, 2 SVIP, 3 both: set only by a VIP purchase or a test's own call. */
        public int userRole;
        /** A ban of the account (a test's own call sets it): its reason, and when it ends, in ms. */
        public String banReason;
        public long bannedUntil;

        User(long uid, boolean guest) {
            this.uid = uid;
            this.guest = guest;
            this.nickName = (guest ? "Guest" : "User") + uid;
        }
    }

    /** A signed-in session: answers to its calls are encrypted with AES/CFB/NoPadding under key/iv. */
    public static final class Session {
        public final String token;
        public final long uid;
        public final boolean newUser;
        final byte[] key;
        final byte[] iv;

        Session(String token, long uid, boolean newUser, byte[] key, byte[] iv) {
            this.token = token;
            this.uid = uid;
            this.newUser = newUser;
            this.key = key;
            this.iv = iv;
        }

        public String keyBase64() {
            return Base64.getEncoder().encodeToString(key);
        }

        public String ivBase64() {
            return Base64.getEncoder().encodeToString(iv);
        }

        public String encrypt(String text) throws GeneralSecurityException {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }

        public String decrypt(String base64) throws GeneralSecurityException {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        }

        private Cipher cipher(int mode) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher;
        }
    }

    public static final class Room {
        public final long streamId;
        public final long uid;
        public final String title;
        public final int roomType;
        public final int sdk;
        public final boolean needPwd;
        public final boolean paidRoom;
        public final long startedAt = System.currentTimeMillis();
        /** Set when the room closes; the live time ranks (RankHandler) read it. */
        public long endedAt;

        Room(long streamId, long uid, String title, int roomType, int sdk, boolean needPwd, boolean paidRoom) {
            this.streamId = streamId;
            this.uid = uid;
            this.title = title;
            this.roomType = roomType;
            this.sdk = sdk;
            this.needPwd = needPwd;
            this.paidRoom = paidRoom;
        }
    }

    /** A gift one user sent another, in beans; the gift path writes it, the ranks read it. */
    public static final class Gift {
        public final long fromUid;
        public final long toUid;
        public final long beans;
        public final long at = System.currentTimeMillis();
        /** A paid call's minute (CallHandler) or a paid message read (PayChatHandler): the receiver's income, but no gift sent. */
        public final boolean notSent;

        Gift(long fromUid, long toUid, long beans, boolean notSent) {
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.beans = beans;
            this.notSent = notSent;
        }
    }

    private static final class PendingSms {
        final String phone;
        final String code;

        PendingSms(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> phoneAccounts = new HashMap<>();
    private final Map<String, Long> guestAccounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, PendingSms> pendingSms = new HashMap<>();
    private final Map<Long, Room> rooms = new HashMap<>();
    private final List<Room> endedRooms = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    /** uid -> when the user's watching of a room began (viewLive watch), until it leaves. */
    private final Map<Long, Long> watchingSince = new HashMap<>();
    /** uid -> the milliseconds the user watched rooms it has left. */
    private final Map<Long, Long> watched = new HashMap<>();
    /** Follow relations, "uid>target". */
    private final java.util.Set<String> follows = new java.util.HashSet<>();
    /** Customer-service accounts (made by a run's or a test's own call, as the service's staff make them) -> whether each is online. */
    private final Map<Long, Boolean> customerService = new HashMap<>();
    /** Welfare prize id (ShopHandler's items) -> its exchange stock left, which each exchange lowers. */
    private final Map<Integer, Integer> stock = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private long nextUid = 1001;
    private long nextStreamId = 5001;
    private long nextSeqId = 1;

    private Store() {
    }

    /** Writes a line to the server's log (standard output), kept in memory for logLines(). */
    public synchronized void log(String format, Object... args) {
        String line = "[backend] " + String.format(format, args);
        log.add(line);
        System.out.println(line);
    }

    public synchronized List<String> logLines() {
        return new ArrayList<>(log);
    }

    /** Makes a seqId and a random code for the phone, and writes the code to the log (the "SMS"). */
    public synchronized String sendSms(String countryCode, String number) {
        String seqId = "s" + nextSeqId++;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < SMS_CODE_LENGTH; i++) {
            code.append(random.nextInt(10));
        }
        pendingSms.put(seqId, new PendingSms(phoneKey(countryCode, number), code.toString()));
        log("SMS to +%s %s: code %s (seqId %s)", countryCode, number, code, seqId);
        return seqId;
    }

    /**
     * Signs in with the code sent under seqId, creating the account on its first sign-in. Returns
     * null when the code, the seqId or the phone do not match; a used code is spent.
     */
    public synchronized Session signInPhone(String countryCode, String number, String seqId, String code) {
        String phone = phoneKey(countryCode, number);
        PendingSms sms = seqId == null ? null : pendingSms.get(seqId);
        if (sms == null || !sms.phone.equals(phone) || !sms.code.equals(code)) {
            return null;
        }
        pendingSms.remove(seqId);
        Long uid = phoneAccounts.get(phone);
        boolean created = uid == null;
        if (created) {
            uid = createUser(false).uid;
            phoneAccounts.put(phone, uid);
        }
        return newSession(uid, created);
    }

    /** A guest account is kept per device id. */
    public synchronized Session signInGuest(String deviceId) {
        Long uid = guestAccounts.get(deviceId);
        boolean created = uid == null;
        if (created) {
            uid = createUser(true).uid;
            guestAccounts.put(deviceId, uid);
        }
        return newSession(uid, created);
    }

    /** True when the code sent under seqId is the phone's; a matched code is spent. */
    public synchronized boolean useSms(String countryCode, String number, String seqId, String code) {
        PendingSms sms = seqId == null ? null : pendingSms.get(seqId);
        if (sms == null || !sms.phone.equals(phoneKey(countryCode, number)) || !sms.code.equals(code)) {
            return false;
        }
        pendingSms.remove(seqId);
        return true;
    }

    /** The phone ("countryCode:number") the account signs in with, or null. */
    public synchronized String phoneOf(long uid) {
        for (Map.Entry<String, Long> entry : phoneAccounts.entrySet()) {
            if (entry.getValue() == uid) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The account that signs in with this phone, or null. */
    public synchronized Long phoneOwner(String countryCode, String number) {
        return phoneAccounts.get(phoneKey(countryCode, number));
    }

    /** Binds the phone to the account in place of its old one; false when another account has it. */
    public synchronized boolean bindPhone(long uid, String countryCode, String number) {
        String phone = phoneKey(countryCode, number);
        Long owner = phoneAccounts.get(phone);
        if (owner != null && owner != uid) {
            return false;
        }
        phoneAccounts.remove(phoneOf(uid));
        phoneAccounts.put(phone, uid);
        log("uid %d bound phone +%s", uid, phone.replace(':', ' '));
        return true;
    }

    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized void signOut(Session session) {
        sessions.remove(session.token);
        log("uid %d signed out", session.uid);
    }

    public synchronized User user(long uid) {
        return users.get(uid);
    }

    public synchronized String imToken(long uid) {
        User user = users.get(uid);
        if (user.imToken == null) {
            user.imToken = randomHex(16);
        }
        return user.imToken;
    }

    /** Adds coins that an earning path (a reward, a test's own call) gives the user. */
    public synchronized long credit(long uid, long amount, String why) {
        User user = users.get(uid);
        user.balance += amount;
        log("uid %d earns %d (%s): balance %d", uid, amount, why, user.balance);
        pushBalance(user);
        return user.balance;
    }

    /** Takes the price from the user's balance; false, and nothing taken, when it is too low. */
    public synchronized boolean pay(long uid, long price, String what) {
        User user = users.get(uid);
        if (user == null || price < 0 || user.balance < price) {
            return false;
        }
        user.balance -= price;
        user.spent += price;
        log("uid %d pays %d for %s: balance %d", uid, price, what, user.balance);
        pushBalance(user);
        return true;
    }

    /** BalanceInfo {currency, balance} to the user's link connections (PushEventHandler, type 110). */
    private void pushBalance(User user) {
        if (link.LinkServer.connected(user.uid)) {
            link.LinkServer.pushToUser(user.uid, 0, 1, 110, "{\"currency\":\"coins\",\"balance\":" + user.balance + "}");
        }
    }

    public synchronized long balance(long uid) {
        User user = users.get(uid);
        return user == null ? 0 : user.balance;
    }

    public synchronized long spent(long uid) {
        User user = users.get(uid);
        return user == null ? 0 : user.spent;
    }

    /** Records that uid follows target, a new fan of target's open room; false where it did already. */
    public synchronized boolean follow(long uid, long target) {
        boolean added = follows.add(uid + ">" + target);
        Room room = roomOf(target);
        if (added && room != null) {
            LiveStore.get().live(room.streamId).newFans.add(uid);
        }
        return added;
    }

    public synchronized boolean unfollow(long uid, long target) {
        return follows.remove(uid + ">" + target);
    }

    public synchronized boolean isFollowing(long uid, long target) {
        return follows.contains(uid + ">" + target);
    }

    /** The uids uid follows, or with fans the uids that follow uid; in uid order. */
    public synchronized List<Long> follows(long uid, boolean fans) {
        List<Long> uids = new ArrayList<>();
        for (String relation : follows) {
            String[] pair = relation.split(">");
            if (Long.parseLong(pair[fans ? 1 : 0]) == uid) {
                uids.add(Long.parseLong(pair[fans ? 0 : 1]));
            }
        }
        uids.sort(null);
        return uids;
    }

    /** Opens a live room for the user, closing the one the user had open. */
    public synchronized Room openRoom(long uid, String title, int roomType, int sdk, boolean needPwd, boolean paidRoom) {
        Room old = roomOf(uid);
        if (old != null) {
            closeRoom(uid, old.streamId);
        }
        Room room = new Room(nextStreamId++, uid, title == null ? "" : title, roomType, sdk, needPwd, paidRoom);
        rooms.put(room.streamId, room);
        log("uid %d opened room %d \"%s\"", uid, room.streamId, room.title);
        return room;
    }

    /** Closes the user's room; null when the user has no such room open. */
    public synchronized Room closeRoom(long uid, long streamId) {
        Room room = rooms.get(streamId);
        if (room == null || room.uid != uid) {
            return null;
        }
        rooms.remove(streamId);
        room.endedAt = System.currentTimeMillis();
        endedRooms.add(room);
        log("uid %d closed room %d", uid, streamId);
        return room;
    }

    public synchronized Room roomOf(long uid) {
        for (Room room : rooms.values()) {
            if (room.uid == uid) {
                return room;
            }
        }
        return null;
    }

    /** The open rooms, newest first. */
    public synchronized List<Room> rooms() {
        List<Room> list = new ArrayList<>(rooms.values());
        list.sort((a, b) -> Long.compare(b.streamId, a.streamId));
        return list;
    }

    /** The rooms that have closed, oldest first. */
    public synchronized List<Room> endedRooms() {
        return new ArrayList<>(endedRooms);
    }

    public synchronized List<User> users() {
        List<User> list = new ArrayList<>(users.values());
        list.sort((a, b) -> Long.compare(a.uid, b.uid));
        return list;
    }

    public Gift recordGift(long fromUid, long toUid, long beans) {
        return recordGift(fromUid, toUid, beans, false);
    }

    /** A gift recorded with its mark (Gift.notSent) under the store's lock, so no reader sees it unmarked. */
    public synchronized Gift recordGift(long fromUid, long toUid, long beans, boolean notSent) {
        Gift gift = new Gift(fromUid, toUid, beans, notSent);
        gifts.add(gift);
        log("uid %d sent uid %d a gift of %d beans", fromUid, toUid, beans);
        return gift;
    }

    public synchronized List<Gift> gifts() {
        return new ArrayList<>(gifts);
    }

    /** The beans of the gifts the user received: the income, apart from the coins. */
    public synchronized long beans(long uid) {
        long beans = 0;
        for (Gift gift : gifts) {
            beans += gift.toUid == uid ? gift.beans : 0;
        }
        return beans;
    }

    /** A viewer's viewLive: watching (true) starts its time in a room, leaving (false) adds it up. */
    public synchronized void watching(long uid, boolean watching) {
        Long since = watchingSince.remove(uid);
        if (since != null) {
            watched.merge(uid, System.currentTimeMillis() - since, Long::sum);
        }
        if (watching) {
            watchingSince.put(uid, System.currentTimeMillis());
        }
    }

    /** The milliseconds the user watched the rooms it has left. */
    public synchronized long watchedMillis(long uid) {
        return watched.getOrDefault(uid, 0L);
    }

    /** The exchange stock left of a welfare prize; first is its stock before any exchange. */
    public synchronized int stock(int pid, int first) {
        return stock.computeIfAbsent(pid, p -> first);
    }

    /** Sets a welfare prize's stock left: an exchange's, or a test's or a run's own call. */
    public synchronized void setStock(int pid, int left) {
        stock.put(pid, left);
    }

    /** Makes the account a customer-service account, offline until it checks in: the service's staff's call (a run's or a test's own). */
    public synchronized void addCustomerService(long uid) {
        customerService.putIfAbsent(uid, false);
        log("uid %d is a customer-service account", uid);
    }

    /** Whether the account is a customer-service account (the sign-in's isCustomer). */
    public synchronized boolean isCustomerService(long uid) {
        return customerService.containsKey(uid);
    }

    /** Whether the customer-service account is online; false for any other account. */
    public synchronized boolean serviceOnline(long uid) {
        return customerService.getOrDefault(uid, false);
    }

    /** A customer-service account's check-in (online) or check-out; false, and nothing stored, for any other account. */
    public synchronized boolean checkIn(long uid, boolean online) {
        if (customerService.replace(uid, online) == null) {
            return false;
        }
        log("customer service uid %d %s", uid, online ? "online" : "offline");
        return true;
    }

    /** The SMS goes out with the number the app normalised; sign-in sends it as typed (dashes, 0). */
    private static String phoneKey(String countryCode, String number) {
        return countryCode + ":" + String.valueOf(number).replaceAll("[^0-9]", "").replaceFirst("^0+", "");
    }

    private User createUser(boolean guest) {
        User user = new User(nextUid++, guest);
        users.put(user.uid, user);
        log("new %s account uid %d", guest ? "guest" : "phone", user.uid);
        return user;
    }

    private Session newSession(long uid, boolean newUser) {
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        Session session = new Session(randomHex(16), uid, newUser, key, iv);
        sessions.put(session.token, session);
        log("uid %d signed in", uid);
        return session;
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
