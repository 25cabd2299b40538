/*
 * Runs the app in Robolectric for a manual start and records what happened. run starts the chat
 * server script and the trivia hub when their files exist, then calls start inside a
 * try-with-resources so the hub is closed afterwards. start builds the launch intent from system
 * properties, lets the StandIn rule launch the activity and follow the app's navigation, then
 * writes the log, the top activity, the backend requests and any crash to target/start/run.txt and
 * prints the same text. A crash during launch or navigation is held back until the report is
 * written, then rethrown so the test still fails.
 */
package standin.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.AppRunner;
import standin.StandIn;
import standin.hub.GameHub;

import static org.junit.Assert.assertNotNull;

/**
 * The start command (README): `mvn -B test -Dtest=StartApp [-Dstart.activity=CLASS] [-Dstart.extras=k=v,n:int=3]
 * [-Dstart.data=FOLDER,...] [-Dstart.steps=8] [-Dstart.seconds=60]`. Starts the backend stand-in, the chat server
 * (stubs/chat/prosody.sh), the trivia hub (standin.hub.GameHub), the Application of the manifest, then the launcher
 * or the given activity; follows the app's own navigation and leaves target/start/screen.png, screen.txt (the
 * visible views) and run.txt (what happened).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {
    /**
     * start.data is a comma-separated list of data folders; an empty property yields no folders
     * rather than one empty name, which splitting an empty string would give.
     */
    @Rule
    public StandIn standIn = new StandIn(
            System.getProperty("start.data", "").isEmpty() ? new String[0] : System.getProperty("start.data").split(","));

    @Test
    public void run() throws Throwable {
        // the chat and trivia hosts: the XMPP server (prosody on 127.0.0.1:5222, two chat users) and the trivia game's hub
        File chat = new File(StandIn.PROJECT, "stubs/chat/prosody.sh"), show = new File(StandIn.PROJECT, "stubs/hub/data/show.json");
        // The script runs only when present and is waited for, so the chat server is started
        // before the app is launched.
        if (chat.exists()) new ProcessBuilder("bash", chat.getPath(), "start", "1001", "1002").inheritIO().start().waitFor();
        // try-with-resources accepts a null resource, so close runs only when a hub was started.
        try (GameHub hub = show.exists() ? GameHub.start(5235, show) : null) {
            start();
        }
    }

    private void start() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        assertNotNull("no launcher activity in the manifest", intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each extra is key[:type]=value and is split at the first '=', so values may contain '=';
        // "n:int=3" puts the int 3 under n, entries without '=' are skipped, and an unknown or
        // missing type stores the value as a string.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            int e = extra.indexOf('=');
            if (e < 0) continue;
            String key = extra.substring(0, e), value = extra.substring(e + 1), type = "";
            if (key.contains(":")) {
                type = key.substring(key.indexOf(':') + 1);
                key = key.substring(0, key.indexOf(':'));
            }
            switch (type) {
                // A value that does not parse throws here, before anything is launched.
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                case "double": intent.putExtra(key, Double.parseDouble(value)); break;
                default: intent.putExtra(key, value);
            }
        }
        // The crash is held so the report below is still written; it is rethrown at the end.
        Throwable crash = null;
        try {
            assertNotNull("no activity class for " + intent, standIn.launch(intent));
            standIn.follow(Integer.getInteger("start.steps", 8), Integer.getInteger("start.seconds", 60));
        } catch (Throwable t) {
            crash = t;
        }
        Activity top = standIn.top();
        StringBuilder run = new StringBuilder();
        try {
            if (top != null) standIn.snap(top, "screen");
        } catch (RuntimeException e) {
            run.append("no screenshot: ").append(e).append('\n');
        }
        for (String line : standIn.log()) run.append(line).append('\n');
        run.append("on top: ").append(top == null ? "none" : top.getClass().getName()).append("\nrequests:\n");
        for (String line : standIn.backend().received()) run.append("  ").append(line).append('\n');
        if (crash != null) run.append("stopped by: ").append(crash).append('\n');
        // The folder is created first because Files.write does not create missing parent folders.
        new File(StandIn.PROJECT, "target/start").mkdirs();
        Files.write(new File(StandIn.PROJECT, "target/start/run.txt").toPath(), run.toString().getBytes(StandardCharsets.UTF_8));
        System.out.print(run);
        if (crash != null) throw crash;
    }
}
