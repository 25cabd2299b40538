// Stand-in for the Sinch Verification SDK 1.x (not served): a verification service that cannot be reached here,
// its configuration and the flash-call verification.
package com.sinch.verification;

import android.content.Context;

public final class SinchVerification {
    private SinchVerification() {
    }

    public static ConfigBuilder config() {
        return new ConfigBuilder();
    }

    /**
     * The config, with its application key, is ignored here, unlike the Sinch SDK, which uses that
     * key to reach its service.
     */
    public static Verification createFlashCallVerification(Config config, String number, VerificationListener listener) {
        return new Verification(number, listener);
    }

    public static final class Config {
        private final String applicationKey;
        private final Context context;

        private Config(String applicationKey, Context context) {
            this.applicationKey = applicationKey;
            this.context = context;
        }
    }

    public static final class ConfigBuilder {
        private String applicationKey;
        private Context context;

        public ConfigBuilder applicationKey(String key) {
            applicationKey = key;
            return this;
        }

        public ConfigBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public Config build() {
            return new Config(applicationKey, context);
        }
    }
}
