package testsupport;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.PlatformServer;

/** Test support: the platform server stand-in behind the code's host names, waiting, and static state. */
public final class Platform {

    private static PlatformServer server;

    private Platform() {
    }

    /** Starts the server stand-in once and points the JVM's http proxy setting at it. */
    public static synchronized PlatformServer server() {
        // A single server is started per JVM on a free port. The proxy properties send all HTTP
        // through it, so the code's host names need no DNS.
        if (server == null) {
            server = PlatformServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock limit of 10 000 ms, so delayed tasks such as countdowns get real time to run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The sleep lets background request threads progress between looper runs.
            Thread.sleep(20);
        }
    }

    /** Drops the SDK singletons, so that the next application and game start afresh. */
    public static void reset() throws Exception {
        setStatic(com.lb.sdk.LBSDK.class, "instance", null);
        setStatic(com.privoto.join.sdk.MyLBSDK.class, "instance", null);
        setStatic(com.privoto.def.sdk.code.SdkManager.class, "instance", null);
        // The listener list and the inited flag are reset too, so the next init does not skip its
        // work.
        setStatic(com.privoto.def.sdk.code.SdkManager.class, "listeners", new java.util.ArrayList<Object>());
        setStatic(com.privoto.def.sdk.DefaultSDKPlugin.class, "inited", false);
    }

    /** Captures System.out while the action runs, and returns it. */
    public static String out(ThrowingRunnable action) throws Exception {
        java.io.PrintStream old = System.out;
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        // Autoflush and UTF-8 on both ends keep Chinese text intact in the returned string.
        System.setOut(new java.io.PrintStream(buf, true, "UTF-8"));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        String text = buf.toString("UTF-8");
        // The captured text is still echoed to the real stdout.
        old.print(text);
        return text;
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** Sets a static field, e.g. to drop a singleton between tests. */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Reads a field of an object (or a static one when target is a Class). */
    public static Object get(Object target, String name) throws Exception {
        // Walks up superclasses for inherited fields, and rethrows NoSuchFieldException once
        // Object has been passed.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }
}
