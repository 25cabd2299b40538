// Stand-in for the repackaged VolleyPlus library (not served): keeps GET replies that the server marked cacheable (Cache-Control max-age) as files until they expire, within a size limit.
package com.zalvevio.volleysp.cache;

import com.zalvevio.volleysp.toolbox.BasicNetwork;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiskBasedCache {

    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");
    private final File root;
    private final int maxSizeBytes;

    public DiskBasedCache(File root, int maxSizeBytes) {
        this.root = new File(root, "volley");
        this.maxSizeBytes = maxSizeBytes;
    }

    private File fileFor(String url) {
        return new File(root, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    public synchronized BasicNetwork.NetworkResponse get(String url) {
        File file = fileFor(url);
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long expires = in.readLong();
            if (!url.equals(in.readUTF()) || expires < System.currentTimeMillis()) return null;
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return new BasicNetwork.NetworkResponse(200, data, new HashMap<>());
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void put(String url, BasicNetwork.NetworkResponse response) {
        String control = response.headers.get("Cache-Control");
        Matcher m = control == null ? null : MAX_AGE.matcher(control);
        if (m == null || !m.find() || control.contains("no-store") || response.data.length > maxSizeBytes) return;
        long expires = System.currentTimeMillis() + Long.parseLong(m.group(1)) * 1000;
        root.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileFor(url)))) {
            out.writeLong(expires);
            out.writeUTF(url);
            out.writeInt(response.data.length);
            out.write(response.data);
        } catch (Exception ignored) {
        }
    }
}
