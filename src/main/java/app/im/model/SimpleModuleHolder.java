/*
 * Plain concrete-ready base that only forwards the module to ModuleHolder.
 */
package app.im.model;

public abstract class SimpleModuleHolder<MODULE> extends ModuleHolder<MODULE> {
    public SimpleModuleHolder(MODULE module) {
        super(module);
    }
}
