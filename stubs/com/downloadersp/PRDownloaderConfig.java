// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): the settings given at
// initialisation (downloads are not kept across runs, whatever it says).
package com.downloadersp;

public class PRDownloaderConfig {

    private PRDownloaderConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setDatabaseEnabled(boolean enabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
