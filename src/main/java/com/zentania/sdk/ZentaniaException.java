package com.zentania.sdk;

class ZentaniaException extends RuntimeException {
}
