/*
 * Holds one global login flag, false until setEnabled changes it.
 */
package app.login;

public class LoginSwitch {

    private static boolean enabled = false;

    public static boolean isEnabled(){
        return enabled;
    }

    public static void setEnabled(boolean enabled){
        LoginSwitch.enabled = enabled;
    }
}
