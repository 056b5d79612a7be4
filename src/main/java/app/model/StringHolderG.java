/*
 * Stores the constructor's noticeText argument in the public mutable text field.
 */
package app.model;

public class StringHolderG {
    public String text;
    public StringHolderG(String noticeText) {
        text = noticeText;
    }
}
