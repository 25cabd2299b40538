package com.lordato.application;

import org.koin.core.context.GlobalContext;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test host: Robolectric makes a new Application for each test but keeps the static state of the classes it loaded
 * (one class loader per sandbox), while on Android each start is a new process. So before each test's Application,
 * what the last test's process left is cleared, as a new process would have none:
 * <ul>
 * <li>the static fields of the app's own classes (those of the build's class folder, not the tests' nor the
 * libraries'), back to what their class's static initializer leaves in them: the fields it does not set (or sets to
 * null, 0 or false) to that default, the ones it sets to a new empty collection (or an empty WeakReference) to a new
 * one; the rest (settings read at class load, tables) stay. Singletons, Retrofit clients, preference holders,
 * screens and contexts kept in static fields are so made again by the app for the new Application, as in a new
 * process. Classes not yet initialised are left alone.</li>
 * <li>the Koin that BaseApplication started, and the library singletons that keep the old Application or its
 * screens: androidx.startup's AppInitializer, WorkManager, EventBus, LocalBroadcastManager, Picasso, Glide (and
 * the tag id of its ViewTarget, which AppStartUp sets once per process), ORMLite's helper, the Facebook SDK (its
 * application context and initialised flags), and the observers of the process's
 * lifecycle (ProcessLifecycleOwner: AppStartUp adds one per start) and its count of the screens started.</li>
 * <li>as on Android, Retrofit hands its answers to the main thread: Retrofit picks that platform by the VM's name, so
 * the VM is named Dalvik while Retrofit's platform is made, once per sandbox before any app code (OkHttp's own
 * platform is made first, under the JVM's name).</li>
 * </ul>
 */
public class FreshKoinPlugin implements TestEnvironmentLifecyclePlugin {
    /** Per class of the app: the static fields to clear (null, 0, false) or to give a new empty collection. */
    private static final Map<String, List<Field>> CLEARED = new HashMap<>();
    private static final Map<String, List<Field>> RENEWED = new HashMap<>();
    private static final List<String> APP_CLASSES = new ArrayList<>();
    /** Library singletons that hold the last Application, its database or its screens: class, static fields. */
    private static final String[][] LIBRARY_SINGLETONS = {
            {"androidx.startup.AppInitializer", "sInstance"}, // it runs the initializers again for the new Application
            {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance", "sDefaultInstance"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
            {"com.squareup.picasso.Picasso", "singleton"}};
    /**
     * Library classes whose static fields are cleared as the app's are: Glide's "tag id set once" check, ORMLite's
     * database helper (the last Application's database), the Facebook SDK's application context and settings (with
     * its initialised flags below, so that AppStartUp's sdkInitialize takes the new Application).
     */
    private static final String[] LIBRARY_STATICS = {"com.bumptech.glide.request.target.ViewTarget",
            "com.j256.ormlite.android.apptools.OpenHelperManager", "com.facebook.FacebookSdk"};
    private static boolean retrofitOnMainThread;

    @Override
    public void onSetupApplicationState() {
        GlobalContext.INSTANCE.stop();
        ClassLoader loader = getClass().getClassLoader();
        if (!retrofitOnMainThread) {
            retrofitOnMainThread = true;
            String vm = System.getProperty("java.vm.name");
            okhttp3.internal.platform.Platform.Companion.get();
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
        try {
            resetLibraries(loader);
            resetApp(loader);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetLibraries(ClassLoader loader) throws ReflectiveOperationException {
        Object unsafe = unsafe();
        for (String[] singleton : LIBRARY_SINGLETONS) {
            Class<?> c = loaded(loader, singleton[0]);
            if (c == null || !initialized(unsafe, c)) continue;
            for (int i = 1; i < singleton.length; i++) {
                Field f = c.getDeclaredField(singleton[i]);
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        for (String name : LIBRARY_STATICS) {
            Class<?> c = loaded(loader, name);
            if (c != null && initialized(unsafe, c) && (CLEARED.containsKey(name) || scan(c))) reset(c);
        }
        Class<?> facebook = loaded(loader, "com.facebook.FacebookSdk");
        if (facebook != null && initialized(unsafe, facebook)) { // its flags, which its static initializer sets to false
            Field initializedFlag = facebook.getDeclaredField("sdkInitialized");
            initializedFlag.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) initializedFlag.get(null)).set(false);
            Field fully = facebook.getDeclaredField("sdkFullyInitialized");
            fully.setAccessible(true);
            fully.set(null, false);
        }
        Class<?> process = loaded(loader, "androidx.lifecycle.ProcessLifecycleOwner");
        if (process != null && initialized(unsafe, process)) { // its observers: AppStartUp adds one per start
            Object lifecycle = process.getMethod("getLifecycle").invoke(process.getMethod("get").invoke(null));
            Field map = lifecycle.getClass().getDeclaredField("mObserverMap");
            map.setAccessible(true);
            List<Object> observers = new ArrayList<>();
            for (Object entry : (Iterable<?>) map.get(lifecycle)) observers.add(((Map.Entry<?, ?>) entry).getKey());
            Method remove = lifecycle.getClass().getMethod("removeObserver", loader.loadClass("androidx.lifecycle.LifecycleObserver"));
            for (Object o : observers) remove.invoke(lifecycle, o);
            // and its count of started and resumed screens, as a new process has (the last test's screens are gone)
            Object owner = process.getMethod("get").invoke(null);
            Class<?> state = loader.loadClass("androidx.lifecycle.Lifecycle$State");
            lifecycle.getClass().getMethod("setCurrentState", state).invoke(lifecycle, state.getField("CREATED").get(null));
            Object[][] fresh = {{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true}, {"mStopSent", true}};
            for (Object[] f : fresh) {
                Field field = process.getDeclaredField((String) f[0]);
                field.setAccessible(true);
                field.set(owner, f[1]);
            }
        }
        Class<?> glide = loaded(loader, "com.bumptech.glide.Glide");
        if (glide != null && initialized(unsafe, glide)) {
            try {
                glide.getMethod("tearDown").invoke(null);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Field f = glide.getDeclaredField("glide"); // its old Application is gone: dropped without tearing down
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    private void resetApp(ClassLoader loader) throws ReflectiveOperationException {
        Object unsafe = unsafe();
        Method isLoaded = loader.getClass().getMethod("isClassLoaded", String.class);
        for (String name : appClassNames(loader)) {
            if (name.startsWith("com.zalvevio.") || name.startsWith("com.elrirex.")) continue; // the chat tests keep one XMPP session per JVM
            if (!(Boolean) isLoaded.invoke(loader, name)) continue;
            Class<?> c = loaded(loader, name);
            if (c == null || !initialized(unsafe, c) || kotlinObject(c)) continue;
            if (CLEARED.containsKey(name) || scan(c)) reset(c);
        }
    }

    /** A Kotlin object builds its state in its init block, which does not run again: it is left as it is. */
    private static boolean kotlinObject(Class<?> c) {
        try {
            return c.getDeclaredField("INSTANCE").getType() == c;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /** The classes of the app's class folders: where EndorsementApplication and the stand-ins were built. */
    private static List<String> appClassNames(ClassLoader loader) {
        if (APP_CLASSES.isEmpty()) {
            Set<String> roots = new HashSet<>();
            for (String known : new String[]{"com.lordato.application.EndorsementApplication", "standin.backend.Backend"}) {
                URL url = loader.getResource(known.replace('.', '/') + ".class");
                if (url != null && url.getProtocol().equals("file")) {
                    String path = url.getPath();
                    roots.add(path.substring(0, path.length() - known.length() - ".class".length()));
                }
            }
            Set<String> names = new HashSet<>();
            for (String root : roots) classNames(new java.io.File(root), "", names);
            APP_CLASSES.addAll(names);
        }
        return APP_CLASSES;
    }

    private static void classNames(java.io.File dir, String prefix, Set<String> names) {
        java.io.File[] files = dir.listFiles();
        if (files == null) return;
        for (java.io.File f : files) {
            if (f.isDirectory()) classNames(f, prefix + f.getName() + ".", names);
            else if (f.getName().endsWith(".class")) names.add(prefix + f.getName().substring(0, f.getName().length() - 6));
        }
    }

    /** Clears the class's static fields as its static initializer would leave them (see scan). */
    private static void reset(Class<?> c) throws ReflectiveOperationException {
        for (Field f : CLEARED.get(c.getName())) {
            Class<?> t = f.getType();
            f.set(null, !t.isPrimitive() ? null : t == boolean.class ? (Object) false : t == char.class ? (Object) (char) 0
                    : t == long.class ? (Object) 0L : t == float.class ? (Object) 0f : t == double.class ? (Object) 0d
                    : t == byte.class ? (Object) (byte) 0 : t == short.class ? (Object) (short) 0 : (Object) 0);
        }
        for (Field f : RENEWED.get(c.getName())) {
            Object now = f.get(null);
            if (now instanceof Collection) ((Collection<?>) now).clear();
            else if (now instanceof Map) ((Map<?, ?>) now).clear();
            else if (now instanceof java.lang.ref.Reference) {
                f.set(null, now.getClass().getDeclaredConstructor(Object.class).newInstance((Object) null));
            } else if (now != null) {
                Constructor<?> make = now.getClass().getDeclaredConstructor();
                f.set(null, make.newInstance());
            }
        }
    }

    /**
     * Reads the class's static initializer: which non-final static fields it leaves at their default and which it
     * sets to a new empty collection that it does not fill. False when the class file cannot be read.
     */
    private static boolean scan(Class<?> c) {
        ClassNode node = new ClassNode();
        try (InputStream in = c.getClassLoader().getResourceAsStream(c.getName().replace('.', '/') + ".class")) {
            if (in == null) return false;
            new ClassReader(in).accept(node, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        } catch (Exception e) {
            return false;
        }
        Set<String> set = new HashSet<>(), emptyNew = new HashSet<>(), read = new HashSet<>();
        for (MethodNode m : node.methods) {
            if (!m.name.equals("<clinit>")) continue;
            for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
                if (!(i instanceof FieldInsnNode) || !((FieldInsnNode) i).owner.equals(node.name)) continue;
                String field = ((FieldInsnNode) i).name;
                if (i.getOpcode() == Opcodes.GETSTATIC) read.add(field);
                if (i.getOpcode() != Opcodes.PUTSTATIC) continue;
                AbstractInsnNode p1 = previous(i), p2 = previous(p1), p3 = previous(p2), p4 = previous(p3);
                int op = p1 == null ? -1 : p1.getOpcode();
                if (op == Opcodes.ACONST_NULL || op == Opcodes.ICONST_0 || op == Opcodes.LCONST_0
                        || op == Opcodes.FCONST_0 || op == Opcodes.DCONST_0) continue;
                set.add(field);
                if (op != Opcodes.INVOKESPECIAL) continue;
                String desc = ((MethodInsnNode) p1).desc;
                if (desc.equals("()V") && p3 instanceof TypeInsnNode && p3.getOpcode() == Opcodes.NEW
                        && collection(((TypeInsnNode) p3).desc)) {
                    emptyNew.add(field); // new ArrayList() and the like
                } else if (desc.equals("(Ljava/lang/Object;)V") && p2 != null && p2.getOpcode() == Opcodes.ACONST_NULL
                        && p4 instanceof TypeInsnNode && p4.getOpcode() == Opcodes.NEW
                        && ((TypeInsnNode) p4).desc.startsWith("java/lang/ref/")) {
                    emptyNew.add(field); // new WeakReference(null): a singleton's empty slot
                }
            }
        }
        List<Field> cleared = new ArrayList<>(), renewed = new ArrayList<>();
        for (FieldNode f : node.fields) {
            if ((f.access & Opcodes.ACC_STATIC) == 0 || (f.access & Opcodes.ACC_FINAL) != 0) continue;
            boolean renew = emptyNew.contains(f.name) && !read.contains(f.name);
            if (set.contains(f.name) && !renew) continue;
            try {
                Field field = c.getDeclaredField(f.name);
                field.setAccessible(true);
                (renew ? renewed : cleared).add(field);
            } catch (NoSuchFieldException | RuntimeException | LinkageError e) {
                // a field whose type does not load: left as it is
            }
        }
        CLEARED.put(c.getName(), cleared);
        RENEWED.put(c.getName(), renewed);
        return true;
    }

    private static boolean collection(String internalName) {
        return internalName.startsWith("java/util/") || internalName.startsWith("android/util/Array")
                || internalName.startsWith("android/util/Sparse") || internalName.startsWith("androidx/collection/");
    }

    private static AbstractInsnNode previous(AbstractInsnNode i) {
        if (i == null) return null;
        do i = i.getPrevious(); while (i != null && i.getOpcode() < 0);
        return i;
    }

    private static Class<?> loaded(ClassLoader loader, String name) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static Object unsafe() throws ReflectiveOperationException {
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return f.get(null);
    }

    /** Whether the class's static initializer has run (reading or writing a static field would run it). */
    private static boolean initialized(Object unsafe, Class<?> c) throws ReflectiveOperationException {
        Method m = unsafe.getClass().getMethod("shouldBeInitialized", Class.class);
        return !(Boolean) m.invoke(unsafe, c);
    }
}
