/*
 * Empty class whose only trait is implementing Serializable.
 */
package app.chat.ui;

import java.io.Serializable;

public class SerializableMarker implements Serializable {

}
