/*
 * An AccountManager authenticator whose overrides do no work. The constructor only hands the
 * context to AbstractAccountAuthenticator, and each request method ignores its arguments, never
 * calls the response object, and returns null.
 */
package app.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator for the sync account (SyncAdapter.ACCOUNT_TYPE). The app adds that account itself
 * with AccountManager.addAccountExplicitly, so no sign-in flow, token or credential is offered
 * here: every request answers null.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * The superclass is the only holder of the context. This class stores no state, so one
     * instance can answer any number of requests.
     */
    public AccountAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // No intent or account is returned, so nothing is launched to add an account of this type.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // No token is ever issued, so no caller can get an auth token for this account.
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }
}
