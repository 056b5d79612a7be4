/*
 * Same shape as ResourceHolder: one public NimMessageModel field set at construction.
 */
package app.model;

import app.im.model.NimMessageModel;

public class ResourceHolderB {
    public NimMessageModel resource;

    public ResourceHolderB(NimMessageModel resource) {
        this.resource = resource;
    }
}
