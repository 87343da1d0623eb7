package com.dormetec.ot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Job 2: the registration prompt and the registration server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrazioneTest {

    static AlertDialog prompt(String mail) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Banco.trova(prompt.getWindow().getDecorView(), EditText.class, null)).setText(mail);
        return prompt;
    }

    @Test
    public void accettaRegistraLaMailEIlPromptNonTorna() throws Exception {
        ServerRegistrazione server = new ServerRegistrazione(80);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            final AlertDialog prompt = prompt("utente@example.org");
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            Banco.attendi(() -> prefs.getBoolean("locked", false) && !prompt.isShowing());

            assertEquals(Collections.singletonList("utente@example.org"), server.mail);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.ferma();
        }
    }

    @Test
    public void senzaReteAvvisaERifiutaChiude() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog prompt = prompt("utente@example.org");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("Check your Internet connection!", ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("locked", false));

        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
