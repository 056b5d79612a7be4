package idcard;

/**
 * Request body that starts the real-name check with an identity card: business code, identity
 * and certificate types, and the holder's name and certificate number.
 */
public class IdCardInitParams {
    public String bizCode;
    public String identityType;
    public String certType;
    public String certName;
    public String certNo;
}
