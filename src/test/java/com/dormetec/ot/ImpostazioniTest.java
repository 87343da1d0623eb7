package com.dormetec.ot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Jobs 7 to 10: settings, language, floating window, back. */
@RunWith(RobolectricTestRunner.class)
public class ImpostazioniTest {

    Dinamometro dinamometro;

    @After
    public void spegni() {
        if (dinamometro != null) dinamometro.spegni();
        Bluetooth.disconnect();
    }

    static void attendi(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void anima(DrawerLayout drawer) {
        for (int i = 0; i < 50; i++) {
            attendi(20);
            drawer.computeScroll();
        }
    }

    MainActivity connessa() throws Exception {
        dinamometro = Banco.accoppia();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Banco.connetti(a);
        return a;
    }

    static Dialog impostazioni(MainActivity a) {
        Banco.voceDrawer(a, a.getString(R.string.impostazioni));
        return ShadowDialog.getLatestDialog();
    }

    static MainActivity riavviata(MainActivity a) {
        assertTrue(a.isFinishing());
        attendi(900);
        Intent riavvio = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), riavvio.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, riavvio).setup().get();
    }

    @Test
    public void impostazioniCambianoCanaliFinestraEVista() throws Exception {
        final MainActivity a = connessa();
        Dialog s = impostazioni(a);
        s.findViewById(R.id.checkBox2).performClick();
        s.findViewById(R.id.checkBox4).performClick();
        s.findViewById(R.id.radioYes).performClick();
        s.findViewById(R.id.radio1).performClick();
        s.findViewById(R.id.dialogButtonOK).performClick();

        assertFalse(s.isShowing());
        assertTrue(a.vistaSeparata && a.ch1Check && a.ch2Check && !a.ch3Check && a.ch4Check);
        assertEquals(View.VISIBLE, a.mChart2.getVisibility());
        assertEquals(View.GONE, a.mChart3.getVisibility());
        assertEquals(View.VISIBLE, a.mChart4.getVisibility());
        assertFalse(a.mChart.getLegend().isEnabled() || a.mChart4.getLegend().isEnabled());
        assertEquals(32, a.finestra);
        assertEquals(32, a.arrayCH4.length);
        Banco.attendi(() -> a.mChart2.getData() != null && a.mChart2.getData().getXVals().size() == 33);
        assertTrue(a.mChart3.getData().getDataSets().isEmpty());

        s = impostazioni(a);
        s.findViewById(R.id.radioNo).performClick();
        s.findViewById(R.id.radio10).performClick();
        s.findViewById(R.id.dialogButtonOK).performClick();

        assertFalse(a.vistaSeparata);
        for (View grafico : new View[]{a.mChart2, a.mChart3, a.mChart4}) assertEquals(View.GONE, grafico.getVisibility());
        assertTrue(a.mChart.getLegend().isEnabled());
        assertEquals(320, a.arrayCH1.length);
        Banco.attendi(() -> a.mChart.getData().getXVals().size() == 321 && a.mChart.getData().getDataSets().size() == 3);
    }

    @Test
    public void cambioFinestraSenzaDispositivoDaErroreELasciaTutto() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog s = impostazioni(a);
        s.findViewById(R.id.radio1).performClick();
        s.findViewById(R.id.dialogButtonOK).performClick();

        assertEquals(a.getString(R.string.errore), ShadowToast.getTextOfLatestToast());
        assertTrue(s.isShowing());
        assertEquals(160, a.arrayCH1.length);
    }

    @Test
    public void temaChiaroSalvatoERiavvia() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        impostazioni(a).findViewById(R.id.switch3).performClick();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("pref_dark_theme", false));
        MainActivity b = riavviata(a);
        assertEquals(R.style.AppThemeLight, b.getThemeResId());
    }

    @Test
    public void linguaItalianaPoiInglese() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Banco.voceDrawer(a, "Language");
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);

        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(a).getInt("lingua", 0));
        MainActivity b = riavviata(a);
        assertTrue(Banco.trova(b.getWindow().getDecorView(), TextView.class, "Impostazioni") != null);
        Banco.voceDrawer(b, "Lingua");
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);

        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("lingua", 0));
        MainActivity c = riavviata(b);
        assertTrue(Banco.trova(c.getWindow().getDecorView(), TextView.class, "Settings") != null);
    }

    @Test
    public void finestraMobileSiAvviaESiFerma() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.bFloating);
        Intent servizio = shadowOf(a).getNextStartedService();
        assertEquals(Floating.class.getName(), servizio.getComponent().getClassName());

        ServiceController<Floating> floating = Robolectric.buildService(Floating.class, servizio);
        ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(WindowManager.class));
        int prima = wm.getViews().size();
        floating.create();
        List<View> viste = wm.getViews();
        assertEquals(prima + 2, viste.size());
        assertTrue(viste.get(viste.size() - 1) instanceof ImageView);

        shadowOf(a).clickMenuItem(R.id.bFloating);
        assertEquals(Floating.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
        floating.destroy();
        assertEquals(prima, wm.getViews().size());
    }

    @Test
    public void indietroChiudeIlDrawerPoiLaApp() throws Exception {
        MainActivity a = connessa();
        File temporaneo = new File(a.cartellaNod, "img0.png");
        temporaneo.getParentFile().mkdirs();
        assertTrue(temporaneo.createNewFile());
        DrawerLayout drawer = (DrawerLayout) Banco.trova(a.getWindow().getDecorView(), DrawerLayout.class, null);
        Banco.trova(a.toolbar, ImageButton.class, null).performClick();
        anima(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        a.onBackPressed();
        anima(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START) || a.isFinishing());

        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(Bluetooth.connectedThread);
        assertFalse(temporaneo.exists());
    }
}
