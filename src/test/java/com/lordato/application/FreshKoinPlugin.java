package com.lordato.application;

import org.koin.core.context.GlobalContext;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test host: Robolectric makes a new Application for each test but keeps static state, so the Koin that the last
 * test's BaseApplication started is stopped first, as a new process would have none (else startKoin throws
 * KoinAppAlreadyStartedException from the second test on).
 */
public class FreshKoinPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        GlobalContext.INSTANCE.stop();
    }
}
