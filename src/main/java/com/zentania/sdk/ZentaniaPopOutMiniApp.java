package com.zentania.sdk;

class ZentaniaPopOutMiniApp extends ZentaniaMiniApp {
    ZentaniaPopOutMiniApp(ZentaniaMiniApp app) {
        super(app);
    }
}
