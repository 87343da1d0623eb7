// Stand-in of the OT dynamometer, a Bluetooth device (not rebuilt). It reads the command bytes the app
// sends (0xBB starts the stream, 0x00 stops it) and, while streaming, writes 32 frames a second: four
// channels, each the 16-bit little-endian value it was given. Under Robolectric its two streams are the
// shadow Bluetooth socket's.
package com.dormetec.ot;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Dinamometro {

    public final List<Integer> comandiRicevuti = Collections.synchronizedList(new ArrayList<Integer>());
    public volatile int frameInviati;
    private volatile int limite = Integer.MAX_VALUE;
    private volatile boolean streaming, acceso = true;
    private volatile int[] canali = new int[4];

    public Dinamometro(final InputStream comandi, final OutputStream dati) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int comando;
                    while (acceso && (comando = comandi.read()) >= 0) {
                        comandiRicevuti.add(comando);
                        if (comando == 0xBB) streaming = true;
                        if (comando == 0x00) streaming = false;
                    }
                } catch (IOException e) {
                    acceso = false;
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (acceso) {
                        if (streaming && frameInviati < limite) {
                            byte[] frame = new byte[8];
                            for (int i = 0; i < 4; i++) {
                                frame[2 * i] = (byte) canali[i];
                                frame[2 * i + 1] = (byte) (canali[i] >> 8);
                            }
                            dati.write(frame);
                            dati.flush();
                            frameInviati++;
                        }
                        Thread.sleep(1000 / 32);
                    }
                } catch (IOException | InterruptedException e) {
                    acceso = false;
                }
            }
        }).start();
    }

    public void setCanali(int ch1, int ch2, int ch3, int ch4) {
        canali = new int[]{ch1, ch2, ch3, ch4};
    }

    /** Sends no more than this many frames in all. */
    public void setLimite(int frame) {
        limite = frame;
    }

    public void spegni() {
        acceso = false;
    }
}
