package com.zentania.sdk;

class ZentaniaHomeMiniApp extends ZentaniaMiniApp {
    ZentaniaHomeMiniApp(ZentaniaMiniApp app) {
        super(app);
    }
}
