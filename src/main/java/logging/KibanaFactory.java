/*
 * Creates IKibana loggers through a one-String constructor that setImplClass resolves by class
 * name at runtime, so this package never references the implementation type. Until setImplClass
 * succeeds, or whenever construction fails, createKibana hands out a no-op logger whose chaining
 * methods return itself, so callers can chain and send without null checks. The factory is a
 * single lazily loaded instance holding only that constructor.
 */
package logging;

import chat.meme.inke.log.IKibana;

import java.lang.reflect.Constructor;

@SuppressWarnings("unused")
public class KibanaFactory {
    /**
     * The constructor takes the logger name. It stays null until setImplClass succeeds and is left
     * unchanged if a later call fails.
     */
    private Constructor<?> implConstructor;

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, giving a
     * thread-safe lazy singleton without locking.
     */
    private static class InstanceHolder {
        static final KibanaFactory instance = new KibanaFactory();
    }

    public static KibanaFactory getInstance() {
        return KibanaFactory.InstanceHolder.instance;
    }

    public static IKibana createKibana(String name) {
        if (getInstance().implConstructor != null) {
            try {
                // Lets a non-public constructor be invoked; the call is repeated on every
                // creation.
                getInstance().implConstructor.setAccessible(true);
                // Reflection wraps constructor exceptions in InvocationTargetException, which is
                // caught below along with any other Throwable.
                IKibana kibanaImpl = (IKibana) getInstance().implConstructor.newInstance(name);
                return kibanaImpl == null ? noopKibana() : kibanaImpl;
            } catch (Throwable e) {
                e.printStackTrace();
                return noopKibana();
            }
        }
        return noopKibana();
    }

    @SuppressWarnings("ConstantConditions")
    public void setImplClass(String className) {
        try {
            // The class must declare a constructor with exactly one String parameter; otherwise
            // the exception is printed and any earlier constructor stays in use. Nothing here
            // checks that the class implements IKibana, so a mismatch shows up as a
            // ClassCastException inside createKibana, which then returns a no-op logger.
            implConstructor = Class.forName(className).getDeclaredConstructor(String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private KibanaFactory() {
    }

    /**
     * Builds a fresh no-op logger on each call. Every builder method returns this, so chained
     * calls keep working, and the plain send methods do nothing.
     */
    private static IKibana noopKibana() {
        return new IKibana() {
            @Override
            public IKibana addRootInfo(String key, String value) {
                return this;
            }

            @Override
            public IKibana addRootInfo(String key, float value) {
                return this;
            }

            @Override
            public IKibana addRootInfo(String key, int value) {
                return this;
            }

            @Override
            public IKibana addRootInfo(String key, long value) {
                return this;
            }

            @Override
            public IKibana addRootInfo(String key, boolean value) {
                return this;
            }

            @Override
            public IKibana addRootInfo(String key, Number value) {
                return this;
            }

            @Override
            public IKibana addDetailInfo(String key, String value) {
                return this;
            }

            @Override
            public IKibana addDetailInfo(String key, float value) {
                return this;
            }

            @Override
            public IKibana addDetailInfo(String key, int value) {
                return this;
            }

            @Override
            public IKibana addDetailInfo(String key, long value) {
                return this;
            }

            @Override
            public IKibana addDetailInfo(String key, boolean value) {
                return this;
            }

            @Override
            public IKibana addDetailInfo(String key, Number value) {
                return this;
            }

            @Override
            public IKibana addExceptionInfo(String key, Throwable exception) {
                return this;
            }

            @Override
            public IKibana addExceptionInfo(Throwable exception) {
                return this;
            }

            @Override
            public IKibana rootFlowMsg(String msg, Object... params) {
                return this;
            }

            @Override
            public IKibana rootFlowMsg(String msg) {
                return this;
            }

            @Override
            public IKibana rootFlowResult(String msg) {
                return this;
            }

            @Override
            public IKibana rootSubFlow(String subFlowId) {
                return this;
            }

            @Override
            public IKibana detailFlowMsg(String msg, Object... params) {
                return this;
            }

            @Override
            public IKibana detailFlowMsg(String msg) {
                return this;
            }

            @Override
            public IKibana detailFlowResult(String msg) {
                return this;
            }

            @Override
            public IKibana detailSubFlow(String subFlowId) {
                return this;
            }

            @Override
            public IKibana dump() {
                return this;
            }

            @Override
            public void send() {
            }

            @Override
            public void forceSend(Runnable runnable) {
                // Unlike the other send methods, this one passes itself and the callback to
                // KibanaLogger.sendLogThen instead of doing nothing.
                KibanaLogger.sendLogThen(this, runnable);
            }

            @Override
            public void forceSend() {
            }
        };
    }
}
