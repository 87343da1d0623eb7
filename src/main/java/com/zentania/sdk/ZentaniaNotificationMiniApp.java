package com.zentania.sdk;

class ZentaniaNotificationMiniApp extends ZentaniaMiniApp {
    ZentaniaNotificationMiniApp(ZentaniaMiniApp app) {
        super(app);
    }
}
