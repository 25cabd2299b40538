package com.bm.library;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class string {
        private string() { }

        /**
         * @brief The name of the app.
         * 
         */
        public static final int app_name = 2131886300;
    }
}
