package com.dormetec.ot;

import android.bluetooth.BluetoothSocket;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.itextpdf.text.Paragraph;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements OnChartGestureListener, OnChartValueSelectedListener {

    //init componenets
    LineChart mChart;
    MenuItem btnRecord, btnSave, btnOffset;
    byte prova = (byte) 0xBB;

    //file
    DataOutputStream os = null;

    //data
    int durataRegistrazione = 0;

    //aux
    int contare = 0;
    boolean connect = false;
    boolean record = false;
    boolean abilita = false;
    TextView acquisitionTime, label1, label2;
    TextView maxTxt, maxTxt2, maxTxt3, maxTxt4;
    MediaPlayer mp;

    //array rolling
    int finestra = secondi * 32;
    double[] arrayCH1 = new double[finestra];
    double[] arrayCH2 = new double[finestra];
    double[] arrayCH3 = new double[finestra];
    double[] arrayCH4 = new double[finestra];

    //file utils
    ArrayList<Float> listaSalvataggioCH1 = new ArrayList();

    //dataread

    long appoggio;
    double massimo = 0;
    double minimo = 0;
    double massimo2 = 0;
    double minimo2 = 0;
    double massimo3 = 0;
    double minimo3 = 0;
    double massimo4 = 0;
    double minimo4 = 0;
    long foo;
    long foo2;
    long foo3;
    long foo4;
    short _massimo = 0;
    short _massimo2 = 0;
    short _massimo3 = 0;
    short _massimo4 = 0;
    long _foo;
    long _foo2;
    long _foo3;
    long _foo4;
    double risultato;
    double risultato2;
    double risultato3;
    double risultato4;

    boolean recording;
    boolean dinamometro = true;
    boolean ch1Check = true, ch2Check, ch3Check, ch4Check;
    boolean plot = false;
    boolean sound = false;
    boolean relativeMode = false;

    int valoreX = 0;

    double threshold, threshold2, threshold3, threshold4;
    int massimoRaggiunto1, massimoRaggiunto2, massimoRaggiunto3, massimoRaggiunto4;
    double realTimePerc, realTimePerc2, realTimePerc3, realTimePerc4;
    double conversionFattor = (5000000.0/9830400);

    private static void storeFC(int[] FC) {
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream("fc.out");
                FileChannel file = fos.getChannel();
                ByteBuffer buf = file.map(FileChannel.MapMode.READ_WRITE, 0, FC.length * 4);
                for (int i : FC) {
                    buf.putInt(i);
                }
                file.close();
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        } finally {
            safeClose(fos);
        }
    }

    private static void safeClose(OutputStream o) {
        if (o != null) {
            try {
                o.close();
            } catch (IOException ignore) {
            }
        }
    }

    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://avvenuta connessione
                    Bluetooth.connectedThread = new Bluetooth.ConnectedThread((BluetoothSocket) msg.obj);
                    Toast connesso = Toast.makeText(getApplicationContext(), R.string.connesso, Toast.LENGTH_SHORT);
                    connesso.setGravity(Gravity.BOTTOM, 0, 15);
                    connesso.show();
                    Bluetooth.connectedThread.start();
                    Bluetooth.connectedThread.write(new byte[]{prova});
                    connect = true;
                    btnRecord.setEnabled(true);
                    btnOffset.setEnabled(true);
                    abilita = true;
                    btnSave.setEnabled(true);
                    label1.setVisibility(View.VISIBLE);
                    label2.setVisibility(View.VISIBLE);

                    XAxis xAxis = mChart.getXAxis();
                    xAxis.setLabelsToSkip((finestra/5) - 1);
                    break;

                case 1:

                    if (msg.obj != null) {
                        byte[] readBuf = (byte[]) msg.obj;

                        //write dal controller 16bit (big to little endian)
                        //rende il primo byte big a little
                        foo = ((readBuf[1] & 0xFF) << 8 | (readBuf[0] & 0xFF));
                        foo2 = ((readBuf[3] & 0xFF) << 8 | (readBuf[2] & 0xFF));
                        foo3 = ((readBuf[5] & 0xFF) << 8 | (readBuf[4] & 0xFF));//terzo canale
                        foo4 = ((readBuf[7] & 0xFF) << 8 | (readBuf[6] & 0xFF));//quarto
                        if (recording) {
                            try {
                                _foo = ((readBuf[0] & 0xFF) << 8 | (readBuf[1] & 0xFF));
                                _foo2 = ((readBuf[2] & 0xFF) << 8 | (readBuf[3] & 0xFF));
                                _foo3 = ((readBuf[4] & 0xFF) << 8 | (readBuf[5] & 0xFF));
                                _foo4 = ((readBuf[6] & 0xFF) << 8 | (readBuf[7] & 0xFF));


                                os.writeShort((short) _foo);
                                appoggio = (long) ((massimo) / conversionFattor);

                                _massimo = (short) ((appoggio % 256) << 8 | (appoggio / 256));
                                os.writeShort(_massimo);

                                os.writeShort((short) _foo2);
                                appoggio = (long) ((massimo2) / conversionFattor);

                                _massimo2 = (short) ((appoggio % 256) << 8 | (appoggio / 256));
                                os.writeShort(_massimo2);

                                os.writeShort((short) _foo3);
                                appoggio = (long) ((massimo3) / conversionFattor);
                                _massimo3 = (short) ((appoggio % 256) << 8 | (appoggio / 256));
                                os.writeShort(_massimo3);

                                os.writeShort((short) _foo4);
                                appoggio = (long) ((massimo4) / conversionFattor);
                                _massimo4 = (short) ((appoggio % 256) << 8 | (appoggio / 256));
                                os.writeShort(_massimo4);


                                durataRegistrazione++;
                                acquisitionTime.setText(getString(R.string.tempoAcq) + " " + String.valueOf(durataRegistrazione/32) + " s");

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        risultato = ((5000000 * foo) / 9830400);
                        risultato2 = ((5000000 * foo2) / 9830400);
                        risultato3 = ((5000000 * foo3) / 9830400);
                        risultato4 = ((5000000 * foo4) / 9830400);

                        if (contare >= finestra) {
                            System.arraycopy(arrayCH1, 1, arrayCH1, 0, finestra - 1);
                            System.arraycopy(arrayCH2, 1, arrayCH2, 0, finestra - 1);
                            System.arraycopy(arrayCH3, 1, arrayCH3, 0, finestra - 1);
                            System.arraycopy(arrayCH4, 1, arrayCH4, 0, finestra - 1);
                            contare = finestra - 1;
                        }

                        arrayCH1[contare] = risultato;
                        arrayCH2[contare] = risultato2;
                        arrayCH3[contare] = risultato3;
                        arrayCH4[contare] = risultato4;

                        contare++;

                        if (plot) {
                            messageHandler.sendEmptyMessage(0);//Ciò che arriva dal device è impostato a livello 0.
                            //Questo messaggio è mandato all'activity e viene trattato nell'handler.
                        } else {
                            plot = true;
                        }

                        listaSalvataggioCH1.add((float) arrayCH1[contare - 1]);

                        if (record) {
                            //logica record
                            if (massimo < risultato) massimo = risultato;
                            if (minimo > risultato) minimo = risultato;
                            if (massimo2 < risultato2) massimo2 = risultato2;
                            if (minimo2 > risultato2) minimo2 = risultato2;
                            if (massimo3 < risultato3) massimo3 = risultato3;
                            if (minimo3 > risultato3) minimo3 = risultato3;
                            if (massimo4 < risultato4) massimo4 = risultato4;
                            if (minimo4 > risultato4) minimo4 = risultato4;


                            if(dinamometro) {
                                //in tempo reale manda il massimo ad ogni misurazione
                                if (ch1Check) {
                                    maxTxt.setText("CH1: " + (int) massimo + " µV");
                                    maxTxt.setVisibility(View.VISIBLE);
                                } else
                                    maxTxt.setVisibility(View.GONE);

                                if (ch2Check) {
                                    maxTxt2.setText("CH2: " + (int) massimo2 + " µV");
                                    maxTxt2.setVisibility(View.VISIBLE);
                                } else
                                    maxTxt2.setVisibility(View.GONE);

                                if (ch3Check) {
                                    maxTxt3.setText("CH3: " + (int) massimo3 + " µV");
                                    maxTxt3.setVisibility(View.VISIBLE);
                                } else
                                    maxTxt3.setVisibility(View.GONE);
                                if (ch4Check) {
                                    maxTxt4.setText("CH4: " + (int) massimo4 + " µV");
                                    maxTxt4.setVisibility(View.VISIBLE);
                                } else
                                    maxTxt4.setVisibility(View.GONE);
                            }
                        }

                        if(relativeMode){
                            //valori relativi riferiti al massimo
                            realTimePerc = (risultato/massimo)*100;
                            realTimePerc2 = (risultato2/massimo2)*100;
                            realTimePerc3 = (risultato3/massimo3)*100;
                            realTimePerc4 = (risultato4/massimo4)*100;

                            if(realTimePerc > massimoRaggiunto1) massimoRaggiunto1 = (int) realTimePerc;
                            if(realTimePerc2 > massimoRaggiunto2) massimoRaggiunto2 = (int) realTimePerc2;
                            if(realTimePerc3 > massimoRaggiunto3) massimoRaggiunto3 = (int) realTimePerc3;
                            if(realTimePerc4 > massimoRaggiunto4) massimoRaggiunto4 = (int) realTimePerc4;

                            if(ch1Check) {
                                maxTxt.setText("CH1: " + Integer.toString(massimoRaggiunto1) + " %");
                                maxTxt.setVisibility(View.VISIBLE);
                            } else
                                maxTxt.setVisibility(View.GONE);
                            if(ch2Check) {
                                maxTxt2.setText("CH2: " + Integer.toString(massimoRaggiunto2) + " %");
                                maxTxt2.setVisibility(View.VISIBLE);
                            } else
                                maxTxt2.setVisibility(View.GONE);
                            if(ch3Check) {
                                maxTxt3.setText("CH3: " + Integer.toString(massimoRaggiunto3) + " %");
                                maxTxt3.setVisibility(View.VISIBLE);
                            } else
                                maxTxt3.setVisibility(View.GONE);
                            if(ch4Check) {
                                maxTxt4.setText("CH4: " + Integer.toString(massimoRaggiunto4) + " %");
                                maxTxt4.setVisibility(View.VISIBLE);
                            } else
                                maxTxt4.setVisibility(View.GONE);

                            if(sound) {
                                if (risultato > threshold && ch1Check)
                                    mp.start();
                                if (risultato2 > threshold2 && ch2Check)
                                    mp.start();
                                if (risultato3 > threshold3 && ch3Check)
                                    mp.start();
                                if (risultato4 > threshold4 && ch4Check)
                                    mp.start();
                            }

                        }
                    }
                    break;
            }
        }
    };

    private Handler messageHandlerAlg = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            setDataAlgometro(valoreX, (float) risultato);
        }
    };


}
