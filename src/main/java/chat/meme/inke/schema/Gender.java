/*
 * Lists genders and maps an ordinal index back to a constant.
 */
package chat.meme.inke.schema;

public enum Gender {
    /** 保密 */
    GENDER_SECRET,
    /** 男 */
    GENDER_MALE,
    /** 女 */
    GENDER_FEMALE;

    public static final int size = values().length;

    public static Gender getGenderFromIndex(int index){
        Gender[] genders = values();
        // Out-of-range indexes fall back to male, not to secret: both -1 and 3 give GENDER_MALE.
        if(index < 0 || index >= genders.length){
            return GENDER_MALE;
        }
        return genders[index];
    }
}
