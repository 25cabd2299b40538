package standin

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RobolectricTestRunner.RobolectricFrameworkMethod
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Test host for tests that start the app: Android creates the manifest's content providers before
 * Application.onCreate (androidx.startup's provider runs AppStartUp there), which Robolectric 4.18 leaves out unless
 * its test environment is told to install them. Android also names the app's process after its package in the
 * ApplicationInfo, which Robolectric leaves null from SDK 28 on (WorkManager's GreedyScheduler then takes the test
 * for a secondary process and runs no work): it is set once the Application is made, before the test runs.
 * What the last test left in static fields is cleared before each Application (com.lordato.application.FreshKoinPlugin).
 * The setting stays with the sandbox, which the plain RobolectricTestRunner tests share: it is turned off after each test.
 * The app's native "keys" library is not here: ShadowAppStartUp stands in for it in every test of this runner.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    private var environment: Any? = null

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment: Any = (sandbox as AndroidSandbox).testEnvironment
        this.environment = environment
        val application = (method as RobolectricFrameworkMethod).configuration.get(Config::class.java).application.java // a test's own Application runs without the app's providers
        val own = application == Config.DEFAULT_APPLICATION || application.name == "com.lordato.application.EndorsementApplication"
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, own)
        super.beforeTest(sandbox, method, bootstrappedMethod)
        val app = sandbox.bootstrappedClass<Any>(RuntimeEnvironment::class.java).getMethod("getApplication").invoke(null)
        val info = app.javaClass.getMethod("getApplicationInfo").invoke(app)
        info.javaClass.getField("processName").set(info, app.javaClass.getMethod("getPackageName").invoke(app))
    }

    override fun getExtraShadows(method: FrameworkMethod): Array<Class<*>> = super.getExtraShadows(method) + ShadowAppStartUp::class.java

    override fun finallyAfterTest(method: FrameworkMethod) {
        try {
            environment?.let { it.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(it, false) }
        } finally {
            super.finallyAfterTest(method)
        }
    }
}
