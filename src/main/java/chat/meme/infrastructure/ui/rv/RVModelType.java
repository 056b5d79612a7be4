/*
 * Declares no methods, so implementing it only marks a type.
 */
package chat.meme.infrastructure.ui.rv;

public interface RVModelType {

}
