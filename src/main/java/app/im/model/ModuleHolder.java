/*
 * Base wrapper that keeps one module object given at construction and exposes it through
 * getModule.
 */
package app.im.model;

import java.io.Serializable;

public abstract class ModuleHolder<MODULE> implements Serializable {
    protected MODULE module;

    public ModuleHolder(MODULE module) {
        this.module = module;
    }
    public MODULE getModule() {
        return module;
    }
}
