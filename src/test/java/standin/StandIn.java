package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.elrirex.IMManager;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import standin.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the backend stand-in for a test and drives the app's activities on the main looper as the system would:
 * the data format and its use in a job test are in standin.backend.Backend's class comment (stubs/standin/backend).
 */
public class StandIn extends ExternalResource {
    /** The project folder: where the build's Robolectric config says the manifest is (src/main/AndroidManifest.xml). */
    public static final File PROJECT = project();
    private final String[] overlays;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Screens screens = new Screens();
    private int serviceStarts;
    private Backend backend;

    /** Data folders (relative to the project folder) looked at before stubs/backend/data. */
    public StandIn(String... overlayDirs) {
        overlays = overlayDirs;
    }

    /** A new data folder of a test's own answers, to put before the others: each path in it (host/path/METHOD.json, or
     *  METHOD.status.json) followed by its body. */
    public static File answers(String... pathsAndBodies) {
        try {
            File data = Files.createTempDirectory("answers").toFile();
            for (int i = 0; i < pathsAndBodies.length; i += 2) {
                File file = new File(data, pathsAndBodies[i]);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8));
            }
            return data;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    protected void before() throws Exception {
        File[] dirs = new File[overlays.length + 2];
        for (int i = 0; i < overlays.length; i++) {
            dirs[i] = new File(overlays[i]).isAbsolute() ? new File(overlays[i]) : new File(PROJECT, overlays[i]);
        }
        dirs[overlays.length] = new File(PROJECT, "stubs/backend/data");
        dirs[overlays.length + 1] = allHosts();
        backend = new Backend(dirs);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(screens);
    }

    /** The app's activities not destroyed yet: 1 created, 2 started, 3 resumed. */
    private static final class Screens implements Application.ActivityLifecycleCallbacks {
        final Map<Activity, Integer> state = new java.util.LinkedHashMap<>();

        @Override public void onActivityCreated(Activity a, android.os.Bundle saved) { state.put(a, 1); }
        @Override public void onActivityStarted(Activity a) { state.put(a, 2); }
        @Override public void onActivityResumed(Activity a) { state.put(a, 3); }
        @Override public void onActivityPaused(Activity a) { state.put(a, 2); }
        @Override public void onActivityStopped(Activity a) { state.put(a, 1); }
        @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle out) { }
        @Override public void onActivityDestroyed(Activity a) { state.remove(a); }
    }

    /**
     * An empty folder per host of all the data folders (stubs/backend/data and those under src/test/resources), last:
     * the stand-in makes its certificate for the hosts of its folders, so that every test of the JVM gets the same
     * one, which the clients that the app made in an earlier test (with that test's trust store) trust too.
     */
    private static synchronized File allHosts() throws IOException {
        java.util.TreeSet<String> hosts = new java.util.TreeSet<>();
        String[] base = new File(PROJECT, "stubs/backend/data").list();
        if (base != null) hosts.addAll(java.util.Arrays.asList(base));
        hostFolders(new File(PROJECT, "src/test/resources"), 0, hosts);
        File dir = new File(System.getProperty("java.io.tmpdir"), "standin/hosts-" + Integer.toHexString(hosts.hashCode()));
        for (String h : hosts) new File(dir, h).mkdirs();
        return dir;
    }

    private static void hostFolders(File dir, int depth, java.util.Set<String> hosts) {
        File[] list = dir.listFiles(File::isDirectory);
        if (list == null || depth > 4) return;
        for (File f : list) {
            if (f.getName().contains(".")) hosts.add(f.getName()); // a host folder: its insides are paths
            else hostFolders(f, depth + 1, hosts);
        }
    }

    /**
     * Closes the screens of the test (those started here, top first, then the ones the test built itself) and the
     * services, as the system does when the process ends: else their late work (a worker's listener, a layout, a
     * Glide load) runs in the next test.
     */
    @Override
    protected void after() {
        // signed out as the app's logout leaves it: the session (a Kotlin object) outlives the test's Application, and
        // the next test starts signed out, as a new process does (whether this test or the app's own screens signed in)
        SharedPreferenceUserProfile.DeleteUserProfile(RuntimeEnvironment.getApplication());
        SessionHandler.INSTANCE.clearSession();
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            try {
                c.close(); // from whatever state it is in
            } catch (RuntimeException e) {
                System.err.println("StandIn: closing " + c.get().getClass().getName() + ": " + e);
            }
        }
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(screens);
        for (Map.Entry<Activity, Integer> open : new ArrayList<>(screens.state.entrySet())) {
            Activity a = open.getKey();
            android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            try {
                if (open.getValue() >= 3) instrumentation.callActivityOnPause(a);
                if (open.getValue() >= 2) {
                    java.lang.reflect.Method stop = Activity.class.getDeclaredMethod("performStop", boolean.class, String.class);
                    stop.setAccessible(true);
                    stop.invoke(a, false, "test end");
                }
                instrumentation.callActivityOnDestroy(a);
                if (a.getWindow().peekDecorView() != null && a.getWindow().peekDecorView().isAttachedToWindow()) {
                    a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                System.err.println("StandIn: closing " + a.getClass().getName() + ": " + e);
            }
        }
        for (ServiceController<? extends Service> c : services.values()) c.destroy();
        try {
            backend.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * As the app's start does before its screens: the settings fetched from the settings host (the splash's
     * SplashViewModel.fetchAppSettings), then a signed-in user's token saved. after() signs out.
     */
    public void signIn() {
        new SplashViewModel().fetchAppSettings();
        idle();
        RuntimeEnvironment.getApplication().getSharedPreferences("Endorsement_Token", Context.MODE_PRIVATE).edit()
                .putString("securityToken", "token").putString("tokenType", "Bearer").commit();
    }

    /**
     * As the app's sign-in leaves it (RegistrationRepository's saveTokens, then saveUserDetails): the settings as
     * signIn(), the user's token with the user's id, the user's details (a contact of that id) and the session
     * refreshed once the details are in, as saveUserDetails does. after() signs the user out.
     */
    public Context signIn(String userId) {
        signIn();
        Context context = RuntimeEnvironment.getApplication();
        SignUpTokenModel token = new SignUpTokenModel();
        token.setUserId(userId);
        token.setAccessToken("token");
        token.setTokenType("Bearer");
        SharedPreferenceUserProfile.saveUserToken(token, context);
        PhoneBookContacts user = new PhoneBookContacts();
        user.setUserId(userId);
        IMManager.getIMManager().saveContactById(user);
        SessionHandler.INSTANCE.updateProfile();
        return context;
    }

    public Backend backend() {
        return backend;
    }

    /** What happened: the activities started and the intents that were not followed. */
    public List<String> log() {
        return log;
    }

    /** Creates, starts, resumes and shows the activity the intent names (explicitly or through the manifest). */
    public Activity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
            if (r == null || !r.activityInfo.packageName.equals(app.getPackageName())) return null;
            c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
            intent = new Intent(intent).setComponent(c);
        }
        Class<? extends Activity> cls = load(c.getClassName(), Activity.class);
        if (cls == null) return null;
        log.add("start " + c.getClassName() + " " + intent.getExtras());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        return controller.setup().get();
    }

    private static <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            return Class.forName(name, false, RuntimeEnvironment.getApplication().getClassLoader()).asSubclass(type);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /** Runs a service the app started, as the system would: an IntentService handles the intent and ends. */
    private void run(Intent intent) {
        Class<? extends Service> cls = intent.getComponent() == null ? null : load(intent.getComponent().getClassName(), Service.class);
        if (cls == null) {
            log.add("service not run: " + intent);
        } else if (IntentService.class.isAssignableFrom(cls)) {
            log.add("service " + cls.getName());
            Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
        } else {
            log.add("service " + cls.getName());
            ServiceController<? extends Service> running = services.get(cls);
            if (running == null) services.put(cls, running = Robolectric.buildService(cls, intent).create());
            running.withIntent(intent).startCommand(0, ++serviceStarts);
        }
    }

    /** Runs the main looper until the stand-in and the app are quiet, as follow(); follows nothing. */
    public Activity idle() {
        return follow(0, 30);
    }

    /**
     * Runs the main looper (its clock four times as fast as the real one) and the services the app starts, and starts
     * each activity of this app that the app starts, up to max of them, until the stand-in and the app are quiet: no
     * request and no activity change for 2 s, nothing due on the main looper and every thread of the app waiting for
     * work (workersIdle), twice in a row. The seconds (at least 60) only guard a hang. Finished activities are
     * destroyed and the one below comes back. Returns the activity on top.
     */
    public Activity follow(int max, int seconds) {
        long end = System.currentTimeMillis() + Math.max(seconds, 60) * 1000L, changed = System.currentTimeMillis();
        Application app = RuntimeEnvironment.getApplication();
        int followed = 0;
        boolean quietBefore = false;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) run(service);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (followed < max && below != null) below.pause();
                if (followed < max && launch(next) != null) {
                    followed++;
                    if (below != null) below.stop();
                } else {
                    if (followed < max && below != null) below.resume();
                    log.add("not followed: " + next);
                }
                changed = System.currentTimeMillis();
                continue;
            }
            if (!stack.isEmpty() && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                changed = System.currentTimeMillis();
                continue;
            }
            boolean quiet = backend.quietFor() > 2000 && System.currentTimeMillis() - changed > 2000
                    && shadowOf(Looper.getMainLooper()).isIdle() && workersIdle();
            if (quiet && quietBefore) break; // seen quiet twice in a row: no work was being handed on between threads
            quietBefore = quiet;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        return top();
    }

    /**
     * A thread's wait for work: in a queue (a pool's, a looper's, a reference queue), a timer, an idle coroutine worker,
     * OkHttp's and Okio's task threads, or a thread loop's own wait (gms's Measurement Worker).
     */
    private static final Pattern WAITS_FOR_WORK = Pattern.compile("(Queue|Deque)\\w*\\.(take|poll|remove|next) |TimerThread\\.mainLoop "
            + "|CoroutineScheduler\\$Worker\\.park |ForkJoinPool\\.awaitWork |AsyncTimeout\\$Watchdog\\.run |TaskRunner\\.awaitTaskToRun "
            + "|^(java\\.lang\\.Object\\.wait )+\\S+\\.run ");
    /** A thread's wait on a socket: for an answer (a request to the backend stand-in is in its quietFor()) or a push. */
    private static final Pattern WAITS_ON_SOCKET = Pattern.compile("sun\\.nio\\.ch\\.(Net|SocketDispatcher|EPoll)\\.");

    /** Whether every thread of the app (the test's thread group, but the test's own thread) waits for work or a socket. */
    private static boolean workersIdle() {
        Thread self = Thread.currentThread();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t == self || t.getThreadGroup() != self.getThreadGroup()) continue;
            StringBuilder frames = new StringBuilder();
            for (StackTraceElement f : e.getValue()) frames.append(f.getClassName()).append('.').append(f.getMethodName()).append(' ');
            boolean idle = switch (t.getState()) {
                case RUNNABLE -> WAITS_ON_SOCKET.matcher(frames).lookingAt();
                case WAITING, TIMED_WAITING -> WAITS_FOR_WORK.matcher(frames).find();
                case BLOCKED -> false;
                default -> true; // not started, or ended
            };
            if (!idle) return false;
        }
        return true;
    }

    /** The activity on top of those started here, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** A finger's tap at the view's place on the screen: down and up at its centre, dispatched to the activity. */
    public void tap(Activity activity, View view) {
        touch(activity, view);
    }

    /** The same tap on a view of a dialog, dispatched to the dialog. */
    public void tap(Dialog dialog, View view) {
        touch(dialog, view);
    }

    private static void touch(Window.Callback window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Writes target/start/NAME.png (the activity with its dialogs over it; real pixels under @GraphicsMode(NATIVE))
     * and target/start/NAME.txt (the views: class, id name, text, visibility).
     */
    public void snap(Activity activity, String name) throws IOException {
        File dir = new File(PROJECT, "target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(root);
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = v.getContext();
            while (c instanceof ContextWrapper && c != activity) c = ((ContextWrapper) c).getBaseContext();
            if (v != root && c == activity && v.getVisibility() == View.VISIBLE) windows.add(v); // its dialogs
        }
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
        for (View v : windows) {
            if (v != root) {
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((w - v.getWidth()) / 2f, (h - v.getHeight()) / 2f);
                text.append("-- window\n");
            }
            v.draw(canvas);
            if (v != root) canvas.restore();
            dump(v, 0, text);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static File project() {
        Properties p = new Properties();
        try (InputStream in = StandIn.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            if (in != null) p.load(in);
        } catch (IOException e) {
            // no build config: the working folder
        }
        String manifest = p.getProperty("android_merged_manifest");
        return manifest == null ? new File("").getAbsoluteFile() : new File(manifest).getAbsoluteFile().getParentFile().getParentFile().getParentFile();
    }

    private static void dump(View v, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            out.append(" \"").append(t.getText()).append('"');
            if (t.getText().length() == 0 && t.getHint() != null) out.append(" hint \"").append(t.getHint()).append('"');
        }
        int vis = v.getVisibility();
        out.append(vis == View.VISIBLE ? " visible" : vis == View.INVISIBLE ? " invisible" : " gone").append('\n');
        if (vis == View.VISIBLE && v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }
}
