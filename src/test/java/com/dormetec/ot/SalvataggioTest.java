package com.dormetec.ot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.github.mikephil.charting.data.LineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Jobs 4 and 5: record and share a .otb, and load it back. */
@RunWith(RobolectricTestRunner.class)
public class SalvataggioTest {

    Dinamometro dinamometro;
    MainActivity activity;
    File cartella = new File(Environment.getExternalStorageDirectory(), "Android/data/com.biofeedback.ot");

    @Before
    public void avvia() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dinamometro = Banco.accoppia();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void spegni() {
        dinamometro.spegni();
        Bluetooth.disconnect();
    }

    @Test
    public void registraCondivideERicaricaUnOtb() throws Exception {
        dinamometro.setCanali(1966, 4000, 300, 20000);
        dinamometro.setLimite(0);
        Banco.connetti(activity);

        shadowOf(activity).clickMenuItem(R.id.bSave);
        dinamometro.setLimite(10);
        Banco.attendi(() -> activity.durataRegistrazione == 10);
        shadowOf(activity).clickMenuItem(R.id.bSave);
        Banco.attendi(() -> activity.fileOTB != null && !activity.recordImage.isShown());

        File[] otb = cartella.listFiles((d, nome) -> nome.endsWith(".otb"));
        assertEquals(1, otb.length);
        assertTrue(otb[0].getName(), otb[0].getName().matches("\\d{14}\\.otb"));
        Map<String, Long> voci = new HashMap<>();
        try (ZipFile zip = new ZipFile(otb[0])) {
            for (ZipEntry voce : java.util.Collections.list(zip.entries())) voci.put(voce.getName(), voce.getSize());
        }
        assertEquals(3, voci.size());
        assertEquals(160L, (long) voci.get("file_prova.sig"));
        assertTrue(voci.get("abstract.xml") > 0 && voci.get("file_prova.xml") > 0);
        Intent scelta = Banco.avviata(activity, Intent.ACTION_CHOOSER);
        Intent condividi = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(otb[0]), condividi.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(activity).clickMenuItem(R.id.bLoad);
        AlertDialog lista = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(otb[0].getName(), lista.getListView().getAdapter().getItem(0));
        shadowOf(lista.getListView()).performItemClick(0);
        Banco.attendi(() -> activity.mChart.getData().getDataSets().size() == 4);

        int[] grezzi = {1966, 4000, 300, 20000};
        for (int c = 0; c < 4; c++) {
            LineDataSet canale = activity.mChart.getData().getDataSets().get(c);
            assertEquals(10, canale.getYVals().size());
            assertEquals(grezzi[c], canale.getYVals().get(9).getVal(), 0);
        }
    }

    @Test
    public void registrareSenzaFileSigDiceErrore() throws Exception {
        new File(cartella, "file_prova.sig").mkdirs();
        dinamometro.setLimite(0);
        Banco.connetti(activity);

        shadowOf(activity).clickMenuItem(R.id.bSave);
        dinamometro.setLimite(10);
        Banco.attendi(() -> activity.contare == 10);
        shadowOf(activity).clickMenuItem(R.id.bSave);
        Banco.attendi(() -> !activity.recordImage.isShown());

        assertEquals("Error, try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void caricareSenzaFileLoDice() {
        shadowOf(activity).clickMenuItem(R.id.bLoad);

        assertEquals("No file to load", ShadowToast.getTextOfLatestToast());
    }
}
