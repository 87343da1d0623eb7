package com.dormetec.ot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The test bench: pairs the dynamometer stand-in and runs the main looper as time goes by. */
class Banco {

    static BluetoothSocket socket;

    static Dinamometro accoppia() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice dispositivo = adapter.getRemoteDevice("00:80:25:4B:1C:01");
        shadowOf(dispositivo).setName("OT Dynamometer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(dispositivo));
        socket = dispositivo.createRfcommSocketToServiceRecord(Bluetooth.SERIAL_UUID);
        return new Dinamometro(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    }

    /** Past the 4 s intro, picks the stand-in in the device list and waits for the connection. */
    static void connetti(final MainActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        Bluetooth lista = Robolectric.buildActivity(Bluetooth.class, avviata(activity, "android.intent.action.BT1")).setup().get();
        shadowOf(lista.getListView()).performItemClick(0);
        attendi(() -> activity.connect);
    }

    /** The next activity started with this action, passing over the others. */
    static Intent avviata(Activity activity, String azione) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            if (azione.equals(i.getAction())) return i;
        return null;
    }

    static void attendi(Callable<Boolean> condizione) throws Exception {
        long fine = System.currentTimeMillis() + 10000;
        while (!condizione.call()) {
            if (System.currentTimeMillis() > fine) throw new AssertionError("condition not reached in 10 s");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The first view of this type (with this text, unless null) under v. */
    static View trova(View v, Class<?> tipo, String testo) {
        if (tipo.isInstance(v) && (testo == null || testo.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = trova(((ViewGroup) v).getChildAt(i), tipo, testo);
                if (t != null) return t;
            }
        return null;
    }

    static void voceDrawer(MainActivity activity, String nome) {
        View v = trova(activity.getWindow().getDecorView(), TextView.class, nome);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
