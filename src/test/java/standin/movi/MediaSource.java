// Stand-in part of the movi engine: reads a media URL (HTTP(S) with the SDK's headers and cookies, or a file) and
// describes it: duration, live, streams and tracks of an HLS playlist, or the duration of an MP4 file.
package standin.movi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decides the format by content, not by URL: text starting with #EXTM3U is parsed as an HLS
 * playlist, and anything else must contain an MP4 movie header or it is rejected as Unsupported.
 */
final class MediaSource {
    /**
     * Reading stops once 64 MiB (64 << 20 bytes) have been collected; the last chunk can overshoot
     * that by up to one buffer.
     */
    private static final int MAX_BYTES = 64 << 20;
    /**
     * Matches KEY=value pairs of an HLS attribute list; a quoted value may contain commas.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z-]+)=(\"[^\"]*\"|[^,]*)");

    /**
     * Defaults describe one non-live stream with no tracks until a parser fills them in.
     */
    static final class Info {
        long durationNs;
        boolean live;
        int streams = 1;
        /** name, language */
        final List<String[]> audio = new ArrayList<>();
        final List<String[]> subtitles = new ArrayList<>();
    }

    static final class Unsupported extends IOException {
        Unsupported(String message) {
            super(message);
        }
    }

    private MediaSource() {
    }

    static Info load(String url) throws IOException {
        return parse(url, read(url));
    }

    static byte[] read(String url) throws IOException {
        URI uri = URI.create(url);
        // A string without a scheme is used as a plain file path, and a file: URL by its decoded
        // path; URI.create throws IllegalArgumentException for text that is not a valid URI, such
        // as a path with spaces.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return Files.readAllBytes(new File(uri.getScheme() == null ? url : uri.getPath()).toPath());
        }
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) throw new Unsupported("No source for " + url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10_000);
        c.setReadTimeout(10_000);
        String host = uri.getHost();
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> h : MoviEngine.headers.entrySet()) {
            // Keys are "host\nname"; splitting at the first newline separates the host pattern
            // from the header name.
            String[] key = h.getKey().split("\n", 2);
            if (matches(key[0], host)) c.setRequestProperty(key[1], h.getValue());
        }
        for (Map.Entry<String, String> k : MoviEngine.cookies.entrySet()) {
            String[] key = k.getKey().split("\n", 2);
            // Matching cookies are joined as name=value pairs separated by "; " into a single
            // Cookie header.
            if (matches(key[0], host)) cookie.append(cookie.length() == 0 ? "" : "; ").append(key[1]).append('=').append(k.getValue());
        }
        if (cookie.length() > 0) c.setRequestProperty("Cookie", cookie.toString());
        int status = c.getResponseCode();
        // Any non-2xx status fails: a 404 gives 404 / 100 = 4 and throws "HTTP 404".
        if (status / 100 != 2) throw new IOException("HTTP " + status);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The loop ends at end of stream, where read returns -1, or once the size limit is
            // reached.
            for (int n; (n = in.read(buf)) > 0 && out.size() < MAX_BYTES; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** A host name of a header or cookie: exact, "*" or ".domain"/"*.domain" for the domain and its hosts. */
    static boolean matches(String pattern, String host) {
        if (host == null) return false;
        // A leading "*" is dropped, so "*" alone matches any host and "*.example.com" behaves like
        // ".example.com".
        String p = pattern.startsWith("*") ? pattern.substring(1) : pattern;
        if (p.isEmpty()) return true;
        // ".example.com" matches "cdn.example.com" and "example.com" but not "badexample.com";
        // this suffix test is case-sensitive, unlike the exact match below.
        if (p.startsWith(".")) return host.endsWith(p) || host.equals(p.substring(1));
        return host.equalsIgnoreCase(p);
    }

    static Info parse(String url, byte[] bytes) throws IOException {
        // Only the first seven bytes are decoded, one char per byte, to compare with the
        // seven-character tag; shorter input just fails the comparison.
        String text = new String(bytes, 0, Math.min(bytes.length, 7), StandardCharsets.ISO_8859_1);
        if (text.equals("#EXTM3U")) return playlist(url, new String(bytes, StandardCharsets.UTF_8));
        long ns = mp4Duration(bytes);
        if (ns < 0) throw new Unsupported("Unsupported media format: " + url);
        Info info = new Info();
        info.durationNs = ns;
        // An MP4 gets one unnamed audio track so that the audio list is not empty.
        info.audio.add(new String[]{"", ""});
        return info;
    }

    /** A master playlist names the streams and tracks, the first stream's media playlist the duration. */
    private static Info playlist(String url, String text) throws IOException {
        Info info = new Info();
        String[] lines = text.split("\r?\n");
        String firstVariant = null;
        int variants = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                variants++;
                // The line after the first #EXT-X-STREAM-INF tag is the variant whose media
                // playlist supplies the duration; later variants are only counted.
                if (firstVariant == null && i + 1 < lines.length) firstVariant = lines[i + 1].trim();
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                String type = attribute(line, "TYPE");
                String[] track = {attribute(line, "NAME"), attribute(line, "LANGUAGE")};
                if ("AUDIO".equals(type)) info.audio.add(track);
                if ("SUBTITLES".equals(type)) info.subtitles.add(track);
            }
        }
        if (info.audio.isEmpty()) info.audio.add(new String[]{"", ""});
        // Without variant tags the text is itself a media playlist, so it is measured directly.
        if (variants == 0) {
            media(info, text);
            return info;
        }
        info.streams = variants;
        String variant = URI.create(url).resolve(firstVariant).toString();
        media(info, new String(read(variant), StandardCharsets.UTF_8));
        return info;
    }

    private static void media(Info info, String text) {
        double seconds = 0;
        for (String line : text.split("\r?\n")) {
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                // The #EXTINF value up to the comma is the segment length in seconds:
                // "#EXTINF:6.006,intro" adds 6.006. A malformed number throws
                // NumberFormatException.
                seconds += Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
            }
        }
        info.durationNs = (long) (seconds * 1e9);
        // A media playlist without #EXT-X-ENDLIST is reported as live.
        info.live = !text.contains("#EXT-X-ENDLIST");
    }

    private static String attribute(String line, String name) {
        // Only the text after the tag's colon is scanned; quotes are stripped from the value, and
        // an absent attribute yields an empty string.
        Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (m.find()) {
            if (m.group(1).equals(name)) return m.group(2).replace("\"", "");
        }
        return "";
    }

    /** The movie header box (mvhd) gives the time scale and the duration; -1 when the file has none. */
    private static long mp4Duration(byte[] b) {
        // Scans every offset for the four type bytes rather than walking the box tree, so the
        // first occurrence of "mvhd" wins.
        for (int i = 4; i + 4 <= b.length; i++) {
            if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                int p = i + 4;
                int version = b[p] & 0xff;
                // Skips the version/flags word and the creation and modification times, 8 bytes
                // each in version 1 and 4 bytes each otherwise.
                p += version == 1 ? 4 + 16 : 4 + 8;
                if (p + (version == 1 ? 12 : 8) > b.length) return -1;
                long scale = uint(b, p, 4);
                long duration = uint(b, p + 4, version == 1 ? 8 : 4);
                // Duration in time-scale units becomes nanoseconds: scale 1000 and duration 5000
                // give 5e9 ns; a zero scale counts as no duration.
                return scale == 0 ? -1 : (long) (duration * 1e9 / scale);
            }
        }
        return -1;
    }

    private static long uint(byte[] b, int p, int n) {
        long v = 0;
        // Big-endian unsigned read of n bytes; the 0xff mask stops sign extension of each byte.
        for (int i = 0; i < n; i++) v = (v << 8) | (b[p + i] & 0xff);
        return v;
    }
}
