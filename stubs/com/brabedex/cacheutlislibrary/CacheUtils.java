// Stand-in for the brabedex CacheUtils library (not served): objects kept as JSON files (Gson) and string maps as
// serialized files in a folder of the app's files directory, set by configureCache (the app's ExoPlayer SimpleCache
// owns the cache directory and deletes what it does not know there).
package com.brabedex.cacheutlislibrary;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CacheUtils {
    private static File dir;
    private static final Gson gson = new Gson();

    public static void configureCache(Context context) {
        dir = new File(context.getFilesDir(), "cacheutils");
        dir.mkdirs();
    }

    private static File file(String name) {
        if (dir == null) throw new IllegalStateException("CacheUtils.configureCache was not called");
        return new File(dir, name);
    }

    public static boolean hasCache(String name) {
        return file(name).exists();
    }

    public static boolean deleteFile(String name) {
        return file(name).delete();
    }

    public static synchronized void writeObjectFile(String name, Object object) {
        try (Writer writer = new FileWriter(file(name))) {
            gson.toJson(object, writer);
        } catch (Exception e) {
            file(name).delete();
        }
    }

    public static synchronized <T> T readObjectFile(String name, Type type) {
        if (!hasCache(name)) return null;
        try (Reader reader = new FileReader(file(name))) {
            return gson.fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized <T> void writeDataMapFile(String name, Map<String, T> map) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(name)))) {
            out.writeObject(new HashMap<>(map));
        } catch (Exception e) {
            file(name).delete();
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Map<String, T> readDataMapFile(String name) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(name)))) {
            return (Map<String, T>) in.readObject();
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
