// Build step (build/prepare.sh): ahbottomnavigation 2.2.0 and betterpickers 3.1.0, the newest served, are built on the support
// library; this rewrites their classes.jar's android.support references to the androidx and material classes the app has (what a jetifier does).
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import java.io.*;

/** Rewrites android.support references of a jar to their androidx / material names (the few this AAR uses). */
public class Jetify {
    /**
     * Pairs of old and new name prefixes, tried in order with the first match winning, so a
     * specific entry must come before a broader prefix that also covers it. For example, the
     * LinearOutSlowInInterpolator entry precedes "android/support/v4/view/", which would otherwise
     * turn it into androidx/core/view/animation/…. Any other v4 view name, such as
     * "android/support/v4/view/ViewCompat", falls through to "androidx/core/view/ViewCompat".
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/FloatingActionButton", "com/google/android/material/floatingactionbutton/FloatingActionButton"},
        {"android/support/design/widget/Snackbar", "com/google/android/material/snackbar/Snackbar"},
        {"android/support/design/widget/TabLayout", "com/google/android/material/tabs/TabLayout"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/widget/ExploreByTouchHelper", "androidx/customview/widget/ExploreByTouchHelper"},
        {"android/support/v7/widget/SwitchCompat", "androidx/appcompat/widget/SwitchCompat"},
        {"android/support/v4/view/animation/LinearOutSlowInInterpolator", "androidx/interpolator/view/animation/LinearOutSlowInInterpolator"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v7/content/res/AppCompatResources", "androidx/appcompat/content/res/AppCompatResources"},
        {"android/support/v7/widget/PopupMenu", "androidx/appcompat/widget/PopupMenu"},
    };
    /**
     * a[0] is the input jar and a[1] the output jar.
     */
    public static void main(String[] a) throws Exception {
        Remapper r = new Remapper() {
            @Override public String map(String name) {
                // Matching is by prefix, so a nested class like
                // "android/support/design/widget/Snackbar$Callback" keeps its "$Callback" suffix
                // after the new prefix. A name with no matching entry is returned unchanged.
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
            // Entries are copied in input order. Non-class entries pass through byte for byte.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Reads only to the end of the current entry, since the zip stream reports end of
                // data at each entry boundary.
                byte[] b = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassReader cr = new ClassReader(b);
                    // No frame or max-stack recomputation is requested: only names change, so the
                    // existing frames and sizes stay valid. ASM also never has to load classes to
                    // find common superclasses.
                    ClassWriter cw = new ClassWriter(0);
                    // ClassRemapper sends every type name in owners, descriptors and signatures
                    // through r.map.
                    cr.accept(new ClassRemapper(cw, r), 0);
                    b = cw.toByteArray();
                }
                // A new entry carrying only the name lets the output stream compute the size and
                // CRC of the rewritten bytes. Reusing e could carry the input's sizes, which no
                // longer match.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(b);
                out.closeEntry();
            }
        }
    }
}
