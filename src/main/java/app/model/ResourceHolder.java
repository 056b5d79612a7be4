/*
 * Wraps one NimMessageModel in a public mutable field named resource.
 */
package app.model;

import app.im.model.NimMessageModel;

public class ResourceHolder {
    public NimMessageModel resource;

    public ResourceHolder(NimMessageModel resource) {
        this.resource = resource;
    }
}
