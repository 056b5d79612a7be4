/*
 * Lists sign-in methods and converts each to the integer code used by settings.
 */
package chat.meme.inke.schema;

public enum  LoginType {
    TYPE_FACEBOOK,
    TYPE_PHONE,
    TYPE_GUEST,
    TYPE_GOOGLE,
    TYPE_WECHAT,
    TYPE_LINE,
    TYPE_INST,
    TYPE_TWITTER,
    TYPE_WHATSAPP,
    TYPE_QQ;

    /**
     * Codes do not follow declaration order: TYPE_PHONE gives 1 and TYPE_GOOGLE 10, while 9 and 11
     * are never returned, so reordering the constants leaves the codes unchanged.
     */
    public int toSettingLoginType() {
        switch (this) {
            case TYPE_FACEBOOK:
                return 2;

            case TYPE_GUEST:
                return 3;

            case TYPE_WECHAT:
                return 4;

            case TYPE_INST:
                return 5;

            case TYPE_LINE:
                return 6;

            case TYPE_TWITTER:
                return 7;

            case TYPE_QQ:
                return 8;

            case TYPE_GOOGLE:
                return 10;

            case TYPE_WHATSAPP:
                return 12;

            case TYPE_PHONE:
                return 1;

        }
        // Reached only by a constant that has no case above.
        throw new IllegalArgumentException();
    }
}
