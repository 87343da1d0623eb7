package com.zentania.sdk;

class BuildConfig {

  static final String VERSION_NAME = "0.9.8.637";

  static final String COMMIT_HASH = "cd4462ad50095e9762318638fbb48fa4b6db04ad";

  static final String BUILD_NUMBER = "637";

  static final String ANALYTICS_ID = "UA-00000000-0";

  static final String SHORT_ID = "99a7b6a8";

  static final boolean ENABLE_TRACE = false;

  static final boolean ENABLE_ANALYTICS = true;

  static final boolean ENABLE_CRASH_REPORT = true;

  static final boolean ENABLE_DEBUG_UI = false;

  static final boolean ENABLE_CACHE = true;

  static final boolean ENABLE_TESTS = false;

  static final boolean ENABLE_LEGACY = false;

  static final boolean ENABLE_PREVIEW = false;

  static final boolean ENABLE_BETA = false;

  private BuildConfig() {
    // Forbid
  }

}
