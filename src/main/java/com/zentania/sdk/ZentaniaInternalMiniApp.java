package com.zentania.sdk;

class ZentaniaInternalMiniApp extends ZentaniaMiniApp {
    ZentaniaInternalMiniApp(ZentaniaMiniApp app) {
        super(app);
    }
}
