package com.zentania.sdk;

class ZentaniaPersistentMiniApp extends ZentaniaMiniApp {
    ZentaniaPersistentMiniApp(ZentaniaMiniApp app) {
        super(app);
    }
}
