// Registers the movi engine stand-in with Robolectric for every run (tests and the start command): its shadows,
// the SDK's package as instrumented (so that its natives can be shadowed), and the reset between tests.
package standin.movi;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/** Found through META-INF/services/org.robolectric.internal.ShadowProvider (src/test/resources). */
public class MoviShadows implements ShadowProvider {
    @Override
    public void reset(ClassTracker classes) {
        if (classes.isClassLoaded("standin.movi.MoviEngine")) MoviEngine.reset(classes);
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"ai.movi"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Arrays.asList(
                new SimpleEntry<>("ai.movi.Movi", ShadowMovi.class.getName()),
                new SimpleEntry<>("ai.movi.MoviPlayer", ShadowMoviPlayer.class.getName()),
                new SimpleEntry<>("ai.movi.jni.MoviTranscodeBridge", ShadowMoviTranscodeBridge.class.getName()),
                new SimpleEntry<>("ai.movi.ui.MoviUICore", ShadowMoviUICore.class.getName()));
    }
}
