/*
 * Handler that owns a named task whose execution registers it with AnnotationRegistry for
 * IRegexAnnotationInit implementations.
 */
package app.router2;

import com.sankuai.waimai.router.regex.IRegexAnnotationInit;

import handlers.BaseHandler;
import loaders.AnnotationRegistry;
import tasks.NamedTask;

public class RegexAnnotationHandler extends BaseHandler {
    private final NamedTask task = new NamedTask("RegexAnnotationHandler") {
        @Override
        protected void execute() {
            register();
        }
    };

    /**
     * Subclasses can override this; the task field calls it only when that task executes.
     */
    protected void register() {
        AnnotationRegistry.register(this, IRegexAnnotationInit.class);
    }

    @Override
    public String toString() {
        return "RegexAnnotationHandler";
    }
}
