package com.dormetec.ot;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The test bench: pairs the dynamometer stand-in and runs the main looper as time goes by. */
class Banco {

    static Dinamometro accoppia() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice dispositivo = adapter.getRemoteDevice("00:80:25:4B:1C:01");
        shadowOf(dispositivo).setName("OT Dynamometer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(dispositivo));
        BluetoothSocket socket = dispositivo.createRfcommSocketToServiceRecord(Bluetooth.SERIAL_UUID);
        return new Dinamometro(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    }

    static void attendi(Callable<Boolean> condizione) throws Exception {
        long fine = System.currentTimeMillis() + 10000;
        while (!condizione.call()) {
            if (System.currentTimeMillis() > fine) throw new AssertionError("condition not reached in 10 s");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
