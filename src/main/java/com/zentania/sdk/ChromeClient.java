package com.zentania.sdk;

import android.webkit.WebChromeClient;

class ChromeClient extends WebChromeClient {
}
