/*
 * Deprecated carrier for either a code with a label or a lone text. Each constructor fills only
 * its own fields and leaves the others at zero or null.
 */
package app.model;

/** @deprecated **/
@Deprecated
public class DeprecatedCodeText {
    public int code;
    public String label;
    /** @deprecated */
    @Deprecated
    public String text;
    
    /** @deprecated **/
    @Deprecated
    public DeprecatedCodeText(String text) {
        this.text = text;
    }
    
    /** @deprecated **/
    @Deprecated
    public DeprecatedCodeText(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
