package loaders;

import com.sankuai.waimai.router.regex.IRegexAnnotationInit;

import java.util.ServiceLoader;

/**
 * Hands a handler to every generated init class of one kind, found through ServiceLoader under
 * the init interface's name, so that each registers its routes into it.
 */
public final class AnnotationRegistry {

    public static void register(Object handler, Class<? extends IRegexAnnotationInit> initClass) {
        for (IRegexAnnotationInit init : ServiceLoader.load(initClass)) {
            init.init(handler);
        }
    }

    private AnnotationRegistry() {
    }
}
