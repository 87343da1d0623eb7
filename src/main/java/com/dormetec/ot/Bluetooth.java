package com.dormetec.ot;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class Bluetooth extends ListActivity {

    static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    static Handler mHandler;
    static ConnectedThread connectedThread;
    ArrayList<BluetoothDevice> dispositivi = new ArrayList<BluetoothDevice>();

    public static void gethandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> nomi = new ArrayList<String>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice dispositivo : adapter.getBondedDevices()) {
                dispositivi.add(dispositivo);
                nomi.add(dispositivo.getName() + "\n" + dispositivo.getAddress());
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nomi));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        final BluetoothDevice dispositivo = dispositivi.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = dispositivo.createRfcommSocketToServiceRecord(SERIAL_UUID);
                    socket.connect();
                    mHandler.obtainMessage(0, socket).sendToTarget();
                } catch (IOException e) {
                    Log.e("Bluetooth", "connessione fallita", e);
                }
            }
        }).start();
        finish();
    }

    public static void disconnect() {
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    static class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private InputStream in;
        private OutputStream out;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                Log.e("Bluetooth", "stream non disponibili", e);
            }
        }

        @Override
        public void run() {
            try {
                while (!isInterrupted()) {
                    byte[] frame = new byte[8];
                    for (int letti = 0; letti < frame.length; ) {
                        int n = in.read(frame, letti, frame.length - letti);
                        if (n < 0) {
                            return;
                        }
                        letti += n;
                    }
                    mHandler.obtainMessage(1, frame).sendToTarget();
                }
            } catch (IOException e) {
                Log.d("Bluetooth", "lettura terminata");
            }
        }

        public void write(byte[] bytes) {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                Log.e("Bluetooth", "scrittura fallita", e);
            }
        }

        void cancel() {
            interrupt();
            try {
                socket.close();
            } catch (IOException e) {
                Log.e("Bluetooth", "chiusura fallita", e);
            }
        }
    }
}
