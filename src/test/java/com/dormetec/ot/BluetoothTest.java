package com.dormetec.ot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    Dinamometro dinamometro;
    MainActivity activity;

    @Before
    public void connetti() throws Exception {
        dinamometro = Banco.accoppia();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void spegni() {
        dinamometro.spegni();
        Bluetooth.disconnect();
    }

    static double microVolt(int grezzo) {
        return (5000000L * grezzo) / 9830400;
    }

    @Test
    public void scegliereIlDinamometroLoConnette() throws Exception {
        Banco.connetti(activity);

        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.btnSave.isEnabled() && activity.btnRecord.isEnabled() && activity.btnOffset.isEnabled());
        Banco.attendi(() -> dinamometro.comandiRicevuti.contains(0xBB));
    }

    @Test
    public void iFrameDiventanoMicroVoltNeiGraficiUnitiESeparati() throws Exception {
        int[] grezzi = {1966, 4000, 65535, 0};
        dinamometro.setCanali(grezzi[0], grezzi[1], grezzi[2], grezzi[3]);
        dinamometro.setLimite(6);
        Banco.connetti(activity);
        Banco.attendi(() -> activity.contare == 6);

        double[][] canali = {activity.arrayCH1, activity.arrayCH2, activity.arrayCH3, activity.arrayCH4};
        for (int c = 0; c < 4; c++) assertEquals(microVolt(grezzi[c]), canali[c][5], 0);
        LineDataSet ch1 = activity.mChart.getData().getDataSets().get(0);
        assertEquals("CH1", ch1.getLabel());
        assertEquals(999f, ch1.getYVals().get(4).getVal(), 0);

        Banco.voceDrawer(activity, "Settings");
        Dialog impostazioni = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.radioYes})
            impostazioni.findViewById(id).performClick();
        impostazioni.findViewById(R.id.dialogButtonOK).performClick();
        dinamometro.setLimite(8);
        Banco.attendi(() -> activity.contare == 8);
        shadowOf(Looper.getMainLooper()).idle();

        LineChart[] grafici = {activity.mChart, activity.mChart2, activity.mChart3, activity.mChart4};
        for (int c = 0; c < 4; c++)
            assertEquals((float) microVolt(grezzi[c]), grafici[c].getData().getDataSets().get(0).getYVals().get(6).getVal(), 0);
    }

    @Test
    public void disconnettiChiudeIlSocket() throws Exception {
        Banco.connetti(activity);
        Thread lettura = Bluetooth.connectedThread;

        shadowOf(activity).clickMenuItem(R.id.bDisconnect);
        lettura.join(3000);

        assertFalse(lettura.isAlive());
        assertFalse(Banco.socket.isConnected());
    }

    @Test
    public void cambiareLaFinestraTemporaleFermaERiavviaIlFlusso() throws Exception {
        Banco.connetti(activity);
        Banco.attendi(() -> dinamometro.comandiRicevuti.size() == 1);

        Banco.voceDrawer(activity, "Settings");
        Dialog impostazioni = ShadowDialog.getLatestDialog();
        impostazioni.findViewById(R.id.radio10).performClick();
        impostazioni.findViewById(R.id.dialogButtonOK).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Banco.attendi(() -> dinamometro.comandiRicevuti.size() == 3);
        assertArrayEquals(new Object[]{0xBB, 0x00, 0xBB}, dinamometro.comandiRicevuti.toArray());
        assertEquals(320, activity.arrayCH1.length);
    }
}
