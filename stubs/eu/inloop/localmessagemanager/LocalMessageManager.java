// Stand-in for the eu.inloop LocalMessageManager library (not served): an in-process message bus that delivers each
// sent message on the main thread to the listeners of its id and to the listeners of all ids.
package eu.inloop.localmessagemanager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocalMessageManager {
    private static final int ALL = Integer.MIN_VALUE;
    private static LocalMessageManager instance;

    private final List<Entry> entries = new ArrayList<>();

    private static final class Entry {
        final int id;
        final LocalMessageCallback callback;

        Entry(int id, LocalMessageCallback callback) {
            this.id = id;
            this.callback = callback;
        }
    }

    public static synchronized LocalMessageManager getInstance() {
        if (instance == null) instance = new LocalMessageManager();
        return instance;
    }

    public void addListener(LocalMessageCallback callback) {
        addListener(ALL, callback);
    }

    public synchronized void addListener(int id, LocalMessageCallback callback) {
        for (Entry e : entries) {
            if (e.callback == callback && e.id == id) return;
        }
        entries.add(new Entry(id, callback));
    }

    public synchronized void removeListener(LocalMessageCallback callback) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).callback == callback) entries.remove(i);
        }
    }

    public synchronized void removeListener(int id, LocalMessageCallback callback) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).callback == callback && entries.get(i).id == id) entries.remove(i);
        }
    }

    public void send(int id) {
        send(id, 0, 0, null);
    }

    public void send(int id, Object object) {
        send(id, 0, 0, object);
    }

    public void send(int id, int arg1, int arg2) {
        send(id, arg1, arg2, null);
    }

    public void send(int id, int arg1, int arg2, Object object) {
        final LocalMessage message = new LocalMessage(id, arg1, arg2, object);
        new Handler(Looper.getMainLooper()).post(() -> dispatch(message));
    }

    private void dispatch(LocalMessage message) {
        List<LocalMessageCallback> targets = new ArrayList<>();
        synchronized (this) {
            for (Entry e : entries) {
                if (e.id == ALL || e.id == message.getId()) targets.add(e.callback);
            }
        }
        for (LocalMessageCallback callback : targets) {
            callback.handleMessage(message);
        }
    }
}
