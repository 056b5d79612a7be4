/*
 * Static request entry points for an account-deletion flow, each taking the deletion interface and
 * a view callback plus any input that step needs, such as a question request, phone, uid, id
 * number, country code or SMS code. Every body is empty, so each call returns without using its
 * arguments.
 */
package app.delaccount;

import chat.meme.inke.profile.account.del.DelAccountInterface;
import chat.meme.inke.profile.account.del.SubmitQuestionReq;

public final class DelAccountRequests {

    public static void getPreDelAccountInfo(DelAccountInterface delAccount, DelAccountInterface.DelViewCallBack callback) {}

    public static void deleteAccount(DelAccountInterface delAccount, DelAccountInterface.DelViewCallBack callback) {}

    public static void submitQuestion(DelAccountInterface delAccount, SubmitQuestionReq request, DelAccountInterface.DelViewCallBack callback) {}

    public static void verifyDeleteAccount(DelAccountInterface delAccount, String phone, long uid, String idNumber, DelAccountInterface.DelViewCallBack callback) {}

    public static void verifyPhone(DelAccountInterface delAccount, String phone, String countryCode, String smsCode, DelAccountInterface.DelViewCallBack callback) {}
}
