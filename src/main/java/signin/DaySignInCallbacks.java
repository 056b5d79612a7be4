package signin;

import java.util.HashMap;
import java.util.List;

import chat.meme.inke.responsep.JavaBaseResponse;

/**
 * The daily sign-in display (ConfigService.signInDisplay): the sign-in days with today's status.
 */
public class DaySignInCallbacks extends JavaBaseResponse {
    public PelraFenShowInfo showInfo;

    /** Gift (3, 4) and paid (5) rewards are taken through the confirm dialog. */
    public static boolean needsConfirm(int type) {
        return type == 3 || type == 4 || type == 5;
    }

    public static class PelraFenShowInfo {
        public List<SignInDay> signInDays;
        public DaySignInStatusHolder.PelraFenStatusInfo statusInfo;
        /** Signed in today. */
        public boolean signedIn;
    }

    /** One day of the sign-in grid and its reward. */
    public static class SignInDay {
        public int dayIndex;
        /** Reward type: 2 exp, 3 and 4 gifts, 5 paid gift pack. */
        public int type;
        public int rewardType;
        public String name;
        public String title;
        public String subTitle;
        public String tips;
        public String iconUrl;
        /** The reward's amount as the server sends it ("5", or a number to format). */
        public String count;
        public long rewardNum;
        public boolean signed;
        public HashMap<String, Object> extras;
    }
}
