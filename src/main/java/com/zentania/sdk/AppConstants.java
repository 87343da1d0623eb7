package com.zentania.sdk;

import android.net.Uri;

/**
 * Holds the string keys and codes shared across the package. It is never instantiated. Keys travel
 * as plain strings, so a sender and a receiver match only while both use the same value.
 */
final class AppConstants {

    /**
     * MIN_COUNT and MAX_COUNT bound a count between 10 and 50. PAGE_SIZE, at 25, lies between
     * them.
     */
    static final int MIN_COUNT = 10;
    static final int MAX_COUNT = 50;

    static final int PAGE_SIZE = 25;

    /**
     * CODE_NONE and CODE_DEFAULT are both 0, so a received code cannot tell the two apart.
     */
    static final int CODE_NONE = 0;
    static final int CODE_DEFAULT = 0;

    static final String ACTION_ZENTANIA = "com.zentania.sdk.ZENTANIA_ACTION";

    /**
     * The nested holders are inner classes. They carry only compile-time constants, so their
     * fields are read without any outer instance.
     */
    final class SharedPrefKeys {

        static final String SHARED_PREF_KEY_1 = "sprf1";

        static final String SHARED_PREF_KEY_2 = "sprf2";

        static final String SHARED_PREF_KEY_3 = "sprf3";

        private SharedPrefKeys() {
            // Forbid initialization
        }

    }

    final class UiPrefKeys {

        static final String UI_PREF_KEY_1 = "uiprf1";
        static final String UI_PREF_KEY_2 = "uiprf2";

        static final String UI_PREF_KEY_3 = "uiprf3";

        static final String UI_PREF_KEY_4 = "uiprf4";
        static final String UI_PREF_KEY_5 = "uiprf5";

        private UiPrefKeys() {
            // Forbid initialization
        }

    }

    final class ActionNames {

        static final String ACTION_ZENTANIA_SHOW = "ZENTANIA_SHOW";

        static final String ACTION_BIND_UI = "BIND_UI_SERVICE";

        /**
         * Unlike the short action names above, this one carries the full package prefix.
         */
        static final String ACTION_USER_REMOVED = "com.zentania.sdk.USER_REMOVED_MINI_APP";

        static final String TRB_KEY_1 = "com.zentania.sdk.trb1";

        static final String TRB_KEY_2 = "com.zentania.sdk.trb2";

        static final String TRB_KEY_3 = "com.zentania.sdk.trb3";

        static final String TRB_KEY_4 = "com.zentania.sdk.trb4";

        static final String TCC_KEY_1 = "com.zentania.sdk.tcc1";

        static final String TCC_KEY_2 = "com.zentania.sdk.tcc2";

        static final String TCC_KEY_3 = "com.zentania.sdk.tcc3";

        static final String AAB_KEY_1 = "com.zentania.sdk.aab1";

        static final String AAB_KEY_2 = "com.zentania.sdk.aab2";

        static final String AAB_KEY_3 = "com.zentania.sdk.aab3";

        private ActionNames() {
            // Forbid initialization
        }

    }

    final class DefaultMode {
        /**
         * Equal to ModeCodes.MODE_1, so the default mode and the first mode code are
         * interchangeable.
         */
        static final int DEFAULT_MODE = 1;
    }

    final class ModeCodes {
        static final int MODE_1 = 1;
        static final int MODE_2 = 2;
        static final int MODE_3 = 3;
        static final int MODE_4 = 4;
        static final int MODE_5 = 5;
    }

    final class ExtraKeys {
        
        /**
         * Every extra key starts with the package prefix. A renamed key no longer matches bundles
         * written under the old string.
         */
        static final String EXTRA_CONTEXT_URL = "com.zentania.sdk.contextUrl";

        static final String EXTRA_CONTEXT_PACKAGE = "com.zentania.sdk.contextPackage";

        static final String EXTRA_KEY_1 = "com.zentania.sdk.p1";

        static final String EXTRA_KEY_2 = "com.zentania.sdk.p2";

        static final String EXTRA_KEY_3 = "com.zentania.sdk.p3";

        static final String EXTRA_KEY_4 = "com.zentania.sdk.p4";

        static final String EXTRA_KEY_5 = "com.zentania.sdk.p5";

        static final String EXTRA_KEY_6 = "com.zentania.sdk.p6";

        static final String EXTRA_KEY_7 = "com.zentania.sdk.p7";

        static final String EXTRA_KEY_8 = "com.zentania.sdk.p8";

        static final String EXTRA_KEY_9 = "com.zentania.sdk.p9";

        static final String EXTRA_KEY_10 = "com.zentania.sdk.p10";

        static final String EXTRA_KEY_11 = "com.zentania.sdk.p11";

        static final String EXTRA_KEY_12 = "com.zentania.sdk.p12";

        static final String EXTRA_KEY_13 = "com.zentania.sdk.p13";

        static final String EXTRA_KEY_14 = "com.zentania.sdk.p14";

        static final String EXTRA_KEY_15 = "com.zentania.sdk.p15";

        static final String EXTRA_KEY_16 = "com.zentania.sdk.p16";

        static final String EXTRA_KEY_17 = "com.zentania.sdk.p17";

        static final String EXTRA_KEY_18 = "com.zentania.sdk.p18";

        static final String EXTRA_KEY_19 = "com.zentania.sdk.p19";

        static final String EXTRA_KEY_20 = "com.zentania.sdk.p20";

        static final String EXTRA_KEY_21 = "com.zentania.sdk.p21";

        static final String EXTRA_KEY_22 = "com.zentania.sdk.p22";

        static final String EXTRA_KEY_23 = "com.zentania.sdk.p23";

        static final String EXTRA_KEY_24 = "com.zentania.sdk.p24";

        static final String EXTRA_KEY_25 = "com.zentania.sdk.p25";

        static final String EXTRA_KEY_26 = "com.zentania.sdk.p26";

        static final String EXTRA_KEY_27 = "com.zentania.sdk.p27";

        static final String EXTRA_KEY_28 = "com.zentania.sdk.p28";

        static final String EXTRA_KEY_29 = "com.zentania.sdk.p29";

        static final String EXTRA_KEY_30 = "com.zentania.sdk.p30";

        static final String EXTRA_KEY_31 = "com.zentania.sdk.p31";

        static final String EXTRA_KEY_32 = "com.zentania.sdk.p32";

        static final String EXTRA_KEY_33 = "com.zentania.sdk.p33";

        static final String EXTRA_KEY_34 = "com.zentania.sdk.p34";

        static final String EXTRA_KEY_35 = "com.zentania.sdk.p35";

        static final String EXTRA_KEY_36 = "com.zentania.sdk.p36";

        static final String EXTRA_KEY_37 = "com.zentania.sdk.p37";

        static final String EXTRA_KEY_38 = "com.zentania.sdk.p38";

        static final String EXTRA_KEY_39 = "com.zentania.sdk.p39";

        static final String EXTRA_KEY_40 = "com.zentania.sdk.p40";

        static final String EXTRA_KEY_41 = "com.zentania.sdk.p41";

        static final String EXTRA_KEY_42 = "com.zentania.sdk.p42";

        static final String EXTRA_KEY_43 = "com.zentania.sdk.p43";

        static final String EXTRA_KEY_44 = "com.zentania.sdk.p44";

        static final String EXTRA_KEY_45 = "com.zentania.sdk.p45";

        static final String EXTRA_KEY_46 = "com.zentania.sdk.p46";

        private ExtraKeys() {
            // Forbid initialization
        }

    }

    final class PrefKeys {

        /**
         * Preference keys share the package prefix but use "pp" rather than "p", so they never
         * equal an extra key.
         */
        static final String PREF_KEY_1 = "com.zentania.sdk.pp1";

        static final String PREF_KEY_2 = "com.zentania.sdk.pp2";

        static final String PREF_KEY_3 = "com.zentania.sdk.pp3";

        static final String PREF_KEY_4 = "com.zentania.sdk.pp4";

        static final String PREF_KEY_5 = "com.zentania.sdk.pp5";

        static final String PREF_KEY_6 = "com.zentania.sdk.pp6";

    }

    final class SettingsShortcut {
        /**
         * Both settings ids hold -1001 and both search ids hold -1. Each pair therefore compares
         * equal, and either name can be used in a lookup.
         */
        static final long SETTINGS_ID = -1001L;
        static final String SETTINGS_TITLE = "Settings";

        static final long SETTINGS_ID_2 = -1001L;
    }

    final class SearchShortcut {
        final static long SEARCH_ID_2 = -1L;
        final static long SEARCH_ID = -1L;
        final static String SEARCH_TITLE = "Search";
    }

    final class AppIdKeys {

        static final String APP_ID_EXTRA = "com.zentania.sdk.APP_ID";

        private AppIdKeys() {
            // Forbid initialization
        }

    }

    final class UiServiceName {

        /**
         * Starts with a colon and is appended to another name to form the full service name. The
         * same rule applies to the context suffix below.
         */
        static final String UI_SERVICE_SUFFIX = ":UIService";

        private UiServiceName() {
            // Forbid initialization
        }

    }

    final class ContextServiceName {

        static final String CONTEXT_SERVICE_SUFFIX = ":ContextService";

        private ContextServiceName() {
            // Forbid initialization
        }

    }

    /**
     * Parsed once when the class loads, so every caller shares this single Uri instance.
     */
    static final Uri BOOKMARKS_URI = Uri.parse("content://com.android.chrome.browser/bookmarks");

    private AppConstants() {
        // Forbid initialization
    }

}
