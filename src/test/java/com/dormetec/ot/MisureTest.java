package com.dormetec.ot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Job 6: MVC, relative mode, offset and min/max lines. */
@RunWith(RobolectricTestRunner.class)
public class MisureTest {

    Dinamometro dinamometro;
    MainActivity activity;

    @Before
    public void avvia() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dormetec.ot/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        dinamometro = Banco.accoppia();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void spegni() {
        dinamometro.spegni();
        Bluetooth.disconnect();
    }

    void frame(int ch1, int ch2, int ch3, int ch4, final int quanti) throws Exception {
        dinamometro.setCanali(ch1, ch2, ch3, ch4);
        dinamometro.setLimite(dinamometro.frameInviati + quanti);
        final int totale = dinamometro.frameInviati + quanti;
        Banco.attendi(() -> activity.contare >= Math.min(totale, activity.finestra));
    }

    void vistaSeparata() {
        Banco.voceDrawer(activity, "Settings");
        Dialog impostazioni = ShadowDialog.getLatestDialog();
        impostazioni.findViewById(R.id.radioYes).performClick();
        impostazioni.findViewById(R.id.dialogButtonOK).performClick();
    }

    @Test
    public void mvcModoRelativoSoglieEBeep() throws Exception {
        dinamometro.setLimite(0);
        Banco.connetti(activity);
        shadowOf(activity).clickMenuItem(R.id.bRecordMVC);
        frame(1966, 3932, 983, 0, 4);
        assertEquals("CH1: 999 µV", activity.maxTxt.getText().toString());
        assertTrue(activity.maxTxt.isShown());
        assertFalse(activity.maxTxt2.isShown());

        vistaSeparata();
        shadowOf(activity).clickMenuItem(R.id.bRelative);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog relativo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Switch) relativo.findViewById(R.id.switch1)).setChecked(true);
        ((Switch) relativo.findViewById(R.id.switch2)).setChecked(true);
        relativo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LineChart[] grafici = {activity.mChart, activity.mChart2, activity.mChart3, activity.mChart4};
        double[] soglie = {499.5, 999.5, 249.5, 0};
        for (int c = 0; c < 4; c++) {
            LimitLine soglia = grafici[c].getAxisLeft().getLimitLines().get(0);
            assertEquals(soglie[c], soglia.getLimit(), 0.01);
            assertEquals("Threshold", soglia.getLabel());
        }

        frame(787, 0, 0, 0, 2);
        assertEquals("CH1: 40 %", activity.maxTxt.getText().toString());
        assertFalse(activity.mp.isPlaying());
        frame(1966, 0, 0, 0, 2);
        assertEquals("CH1: 100 %", activity.maxTxt.getText().toString());
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void modoRelativoChiedeVistaSeparataEMvc() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.bRelative);
        assertEquals("Set the separate view first", ShadowToast.getTextOfLatestToast());

        vistaSeparata();
        shadowOf(activity).clickMenuItem(R.id.bRelative);
        assertEquals("Record the MVC first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offsetNellUnitaCorrente() throws Exception {
        dinamometro.setLimite(0);
        Banco.connetti(activity);
        frame(1966, 0, 0, 0, 1);

        shadowOf(activity).clickMenuItem(R.id.bOffset);

        assertEquals(588.58, activity.offset, 0.01);
    }

    @Test
    public void minMaxDisegnaCinqueLineeERifiutaValoriErrati() {
        shadowOf(activity).clickMenuItem(R.id.bSetMaxMin);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> campi = editText(dialogo.getWindow().getDecorView(), new ArrayList<EditText>());
        View imposta = dialogo.getButton(DialogInterface.BUTTON_POSITIVE);

        campi.get(0).setText("x");
        imposta.performClick();
        assertEquals("Error, try again", ShadowToast.getTextOfLatestToast());
        campi.get(0).setText("50");
        campi.get(1).setText("10");
        imposta.performClick();
        assertEquals("Please, insert correct values", ShadowToast.getTextOfLatestToast());
        campi.get(0).setText("10");
        campi.get(1).setText("60");
        imposta.performClick();

        List<LimitLine> linee = activity.mChart.getAxisLeft().getLimitLines();
        assertEquals(5, linee.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(20 + 10 * i, linee.get(i).getLimit(), 0.01);
            assertEquals((20 * (i + 1)) + " %", linee.get(i).getLabel());
        }
        assertEquals(70f, activity.mChart.getAxisLeft().getAxisMaxValue(), 0.01);
        assertEquals("Max: 60 N", activity.label1.getText().toString());
    }

    static List<EditText> editText(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) editText(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
