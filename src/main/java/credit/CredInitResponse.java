package credit;

/**
 * Data of rest credInit (real-name check with an identity card): initInfo is the string the
 * certification page starts from.
 */
public class CredInitResponse {
    public String initInfo;
}
