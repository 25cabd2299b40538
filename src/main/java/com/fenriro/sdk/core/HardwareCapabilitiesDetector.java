/*
 * Assigns the device a HardwareClass performance tier from static lookup tables, and falls back to
 * rules on CPU ABI and core count when no table matches. getHardwareClass tries three tables in
 * order and returns on the first hit: device names matched against several Build fields, SoC name
 * and number pairs matched against Build.HARDWARE, then GPU name and number pairs matched against
 * the caller's renderer string. All matching is case-insensitive substring containment through
 * check. The tables are filled once in static initializers, and the native library is loaded there
 * so the native getAbi call can resolve.
 */
package com.fenriro.sdk.core;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class HardwareCapabilitiesDetector {
    static final String TAG = "HardwareCapDetector";
    /**
     * Each key is tested as a substring of Build.HARDWARE, BOARD, DEVICE and MODEL. When several
     * keys match, the one returned depends on HashMap iteration order.
     */
    private static final Map<String, HardwareClass> DEVICES = new HashMap<>();
    /**
     * Both halves of a pair must occur in Build.HARDWARE, so a HARDWARE value containing "kirin"
     * and "980" maps to PERF_C4_HIGH.
     */
    private static final Map<Pair<String, String>, HardwareClass> SOC_LIST;
    private static final Map<Pair<String, String>, HardwareClass> GPU_LIST;
    static {
        DEVICES.put("SM-A105F", HardwareClass.PERF_C3_MEDIUM);
        DEVICES.put("SM-J260F", HardwareClass.PERF_C1_LOWEST);
        DEVICES.put("Redmi 6A", HardwareClass.PERF_C1_LOWEST);

        // These entries map the matching hardware to PERF_C0_NOT_SUPPORTED before any SoC, GPU or
        // ABI rule is consulted.
        DEVICES.put("exynos7580", HardwareClass.PERF_C0_NOT_SUPPORTED);
        DEVICES.put("a5xelte", HardwareClass.PERF_C0_NOT_SUPPORTED);
        DEVICES.put("SM-A510F", HardwareClass.PERF_C0_NOT_SUPPORTED);
    }
    static {
        SOC_LIST = new HashMap<>();
        SOC_LIST.put(Pair.create("exynos","8895"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(Pair.create("exynos","9810"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(Pair.create("exynos","9820"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(Pair.create("exynos","990"), HardwareClass.PERF_C5_HIGHEST);
        SOC_LIST.put(Pair.create("kirin","970"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(Pair.create("kirin","980"), HardwareClass.PERF_C4_HIGH);
        SOC_LIST.put(Pair.create("kirin","990"), HardwareClass.PERF_C5_HIGHEST);
    }
    static {
        GPU_LIST = new HashMap<>();
        GPU_LIST.put(Pair.create("adreno", "512"), HardwareClass.PERF_C4_HIGH);
        GPU_LIST.put(Pair.create("adreno", "530"), HardwareClass.PERF_C4_HIGH);
        GPU_LIST.put(Pair.create("adreno", "540"), HardwareClass.PERF_C4_HIGH);

        // Adds every number from 610 to 639 inclusive, which is 30 entries, all PERF_C4_HIGH. A
        // renderer such as "Adreno (TM) 618" lowercases to contain both "adreno" and "618".
        for (int i = 610; i < 640; i++) {
            GPU_LIST.put(Pair.create("adreno", Integer.toString(i)), HardwareClass.PERF_C4_HIGH);
        }

        GPU_LIST.put(Pair.create("adreno", "640"), HardwareClass.PERF_C5_HIGHEST);
        GPU_LIST.put(Pair.create("adreno", "650"), HardwareClass.PERF_C5_HIGHEST);
    }
    static {
        System.loadLibrary("native-core-sdk");
    }


    /**
     * Throws even when reached reflectively, so the class is usable only through its static
     * methods.
     */
    private HardwareCapabilitiesDetector() {
        throw new AssertionError("Constructor invocation is not allowed!");
    }

    private static native DeviceAbi getAbi();

    /**
     * A null renderer skips the GPU step. Once the fallback is reached the result is non-null,
     * because every switch branch assigns a tier.
     */
    public static HardwareClass getHardwareClass(final String renderer) {
        final DeviceAbi abi = getAbi();
        final int cores =  Runtime.getRuntime().availableProcessors();

        Log.d(TAG, "Hardware.BOARD = " + android.os.Build.BOARD);
        Log.d(TAG, "Hardware.HARDWARE = " + Build.HARDWARE);
        Log.d(TAG, "Hardware.DEVICE = " + Build.DEVICE);
        Log.d(TAG, "Hardware.MODEL = " + Build.MODEL);
        Log.d(TAG, "Hardware.MANUFACTURER = " + Build.MANUFACTURER);
        Log.d(TAG, "Hardware.BRAND = " + Build.BRAND);
        Log.d(TAG, "Hardware.ABI = " + abi.toString());
        Log.d(TAG, "Hardware.Cores = " + cores);
        Log.d(TAG, "Hardware.Renderer = " + renderer);


        // Devices with Performance Class found in DEVICES map
        HardwareClass hc = getClassFromDevices();
        if (hc != null) {
            return hc;
        }
        // Devices by SoC from SOC_LIST
        hc = getClassByMap(Build.HARDWARE, SOC_LIST);
        if (hc != null) {
            return hc;
        }
        // Devices by GPU GPU_LIST
        hc = getClassByMap(renderer, GPU_LIST);
        if (hc != null) {
            return hc;
        }

        //fallback
        switch (abi) {
            // 32-bit ARM: fewer than 4 cores is unsupported, and 8 or more is PERF_C2_LOW. With 4
            // to 7 cores the result depends on /proc/cpuinfo: for example, 6 cores with an aarch64
            // processor line gives PERF_C1_LOWEST, and otherwise PERF_C0_NOT_SUPPORTED.
            case ARM_V7:
                if ( cores < 4) {
                    hc = HardwareClass.PERF_C0_NOT_SUPPORTED;
                } else if (cores < 8) {
                    if (isARMv8In32BitMode()) {
                        hc = HardwareClass.PERF_C1_LOWEST;
                    } else {
                        hc = HardwareClass.PERF_C0_NOT_SUPPORTED;
                    }
                } else {
                    hc = HardwareClass.PERF_C2_LOW;
                }
                break;
            case X86:
            case X86_64:
                hc = HardwareClass.PERF_C1_LOWEST;
                break;
            // 64-bit ARM is PERF_C3_MEDIUM with 8 or more cores and PERF_C2_LOW below that.
            case ARM_V8:
                if (cores >= 8) {
                    hc = HardwareClass.PERF_C3_MEDIUM;
                } else {
                    hc = HardwareClass.PERF_C2_LOW;
                }
                break;
            // Any other ABI value is treated as unsupported.
            default:
                hc = HardwareClass.PERF_C0_NOT_SUPPORTED;
                break;
        }
        return hc;
    }

    private static HardwareClass getClassFromDevices() {
        for (final Map.Entry<String, HardwareClass> deviceEntry: DEVICES.entrySet()) {
            final String deviceName = deviceEntry.getKey();
            if (check(android.os.Build.HARDWARE, deviceName)
                    || check(android.os.Build.BOARD, deviceName)
                    || check(android.os.Build.DEVICE, deviceName)
                    || check(android.os.Build.MODEL, deviceName)) {
                return deviceEntry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the tier of an entry whose two strings both occur in the given text. It returns null
     * for null input or when nothing matches. The same method serves Build.HARDWARE and the
     * renderer.
     */
    private static HardwareClass getClassByMap(String renderer, final Map<Pair<String, String>, HardwareClass> map) {
        if (renderer != null) {
            for (final Map.Entry<Pair<String, String>, HardwareClass> deviceEntry: map.entrySet()) {
                final Pair<String, String> pair = deviceEntry.getKey();
                if (check(renderer, pair.first, pair.second)) {
                    return deviceEntry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Any error opening or reading the file is logged and yields false, so the ARMv7 fallback then
     * reports not supported. Lines are lowercased, and the "8" may appear anywhere on a line that
     * also holds "cpu" and "architecture".
     */
    private static boolean isARMv8In32BitMode() {
        // Looks in /proc/cpuinfo for a "CPU architecture: 8" line or an aarch64 processor line
        try {
            try (Scanner sc = new Scanner(new File("/proc/cpuinfo"))) {
                while (sc.hasNextLine()) {
                    String line = sc.nextLine().toLowerCase(Locale.ENGLISH);
                    if (line.contains("cpu") && line.contains("architecture") && line.contains("8")) {
                        return true;
                    }
                    if (line.contains("processor") && line.contains("aarch64")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Returns true only when str is non-empty and contains every substr, ignoring case. With no
     * substr given, any non-empty str passes. Locale.ENGLISH keeps lowercasing independent of the
     * device locale. Example: check("SM-A105FN", "SM-A105F") is true.
     */
    private static boolean check(final String str, final String... substr) {
        if (!TextUtils.isEmpty(str)) {
            final String lower = str.toLowerCase(Locale.ENGLISH);
            for (final String sub : substr) {
                if (!lower.contains(sub.toLowerCase(Locale.ENGLISH))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
