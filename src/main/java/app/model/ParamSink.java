/*
 * Class whose only constructor accepts a SerializableMarker and keeps nothing from it.
 */
package app.model;

import app.chat.ui.SerializableMarker;

public class ParamSink {
    public ParamSink(SerializableMarker marker) {
        
    }
}
