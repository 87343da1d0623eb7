package com.dormetec.ot;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/** The README's start command: MainActivity set going by Robolectric as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class AvvioApp {

    @Test
    public void avvia() throws Exception {
        final ServerRegistrazione server = new ServerRegistrazione(80);
        final Dinamometro dinamometro = Banco.accoppia();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog registrazione = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Banco.trova(registrazione.getWindow().getDecorView(), EditText.class, null)).setText("utente@example.org");
        registrazione.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Banco.attendi(() -> !server.mail.isEmpty());
        System.out.println("Registration server received: " + server.mail);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        Bluetooth lista = Robolectric.buildActivity(Bluetooth.class, Banco.avviata(activity, "android.intent.action.BT1")).setup().get();
        System.out.println("Device list: " + lista.getListAdapter().getItem(0));
        shadowOf(lista.getListView()).performItemClick(0);
        Banco.attendi(() -> activity.connect);
        for (int i = 0; i < 64; i++) {
            int onda = (int) (1000 + 700 * Math.sin(i / 6.0));
            dinamometro.setCanali(onda, onda / 2, 2000 - onda, 600);
            Thread.sleep(1000 / 32);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 32));
        }
        Banco.attendi(() -> activity.contare > 40);

        View schermo = activity.getWindow().getDecorView();
        System.out.println("The screen shows:");
        stampa(schermo);
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        Bitmap immagine = Bitmap.createBitmap(schermo.getWidth(), schermo.getHeight(), Bitmap.Config.ARGB_8888);
        schermo.draw(new Canvas(immagine));
        try (FileOutputStream out = new FileOutputStream("target/ot-screen.png")) {
            immagine.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/ot-screen.png");
        dinamometro.spegni();
        server.ferma();
    }

    static void stampa(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof LineChart && ((LineChart) v).getData() != null)
            for (LineDataSet set : ((LineChart) v).getData().getDataSets()) {
                float picco = 0;
                for (Entry e : set.getYVals()) picco = Math.max(picco, e.getVal());
                System.out.println("  chart " + set.getLabel() + ": " + set.getYVals().size() + " points, peak " + picco + " µV");
            }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) stampa(((ViewGroup) v).getChildAt(i));
    }
}
