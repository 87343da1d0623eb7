package com.dormetec.ot;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends AppCompatActivity implements OnChartGestureListener, OnChartValueSelectedListener {

    final Context context = this;
    File f = new File(filePath);
    boolean theme_light = false;
    int durataRegistrazione;
    Dialog intro;

    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;

    ImageView recordImage;
    boolean recording;
    TextView acquisitionTime;

    static int BUFFER_SIZE = 10 * 1024 * 1024;

    /**
     * Setting Impostazioni
     */
    float fondoScalaVariabile = 200;
    double fondoScalaVisibile = fondoScala/20*1000;

    float sensibilita = 2f;

    SharedPreferences caricamenti;

    int durataMVC = 5000;
    int durataMVCDynamometer = 5000;
    int durataCountdownDynamometer = 3000;
    int durataRestTimeDynamometer = 60;
    int unitaDynamometer = 2131558608;
    int unitaDiMisuraDynamometer = 0;
    int angleDynamometer = 0;
    int positionDynamometer = 0;
    int groupDynamometer = 0;
    int childDynamometer = 0;

    int durataMVCAlgometer = 5000;
    int durataCountdownAlgometer = 3000;
    int durataRestTimeAlgometer = 60;
    int unitaAlgometer = 2131558608;
    int unitaDiMisuraAlgometer = 0;
    int rateOfChangeAlgmeter = 0;
    int targetErrorAlgometer = 0;
    int angleAlgometer = 0;
    int positionAlgometer = 0;
    int groupAlgometer = 0;
    int childAlgometer = 0;

    /**
     * Grafici
     */
    LineChart mChart3;
    public void disegnaCh3() {

        mChart3 = (LineChart) findViewById(R.id.chart3);
        mChart3.setOnChartGestureListener(this);
        mChart3.setOnChartValueSelectedListener(this);

        // no description text
        mChart3.setDrawGridBackground(false);
        mChart3.setDescription("");
        mChart3.setNoDataTextDescription("");

        // enable touch or dragEx enabled
        mChart3.setTouchEnabled(true);
        mChart3.setDragEnabled(true);
        mChart3.setScaleEnabled(true);

        mChart3.setPinchZoom(false);
        mChart3.setScaleXEnabled(false);

        XAxis xAxis = mChart3.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        if(theme_light) {
            xAxis.setGridColor(Color.LTGRAY);
            xAxis.setTextColor(Color.BLACK);
        }
        else {
            xAxis.setTextColor(Color.WHITE);
            xAxis.setGridColor(Color.DKGRAY);
        }

        xAxis.setLabelsToSkip(31); //ogni quante misure voglio che abbia un label

        YAxis leftAxis3 = mChart3.getAxisLeft();
        leftAxis3.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis3.setAxisMaxValue((float) fondoScalaVisibile/10);
        leftAxis3.setAxisMinValue(0);

        if(theme_light) {
            leftAxis3.setTextColor(Color.BLACK);
            leftAxis3.setGridColor(Color.LTGRAY);
        }
        else {
            leftAxis3.setTextColor(Color.WHITE);
            leftAxis3.setGridColor(Color.DKGRAY);
        }

        // limit lines are drawn behind data (and not on top)
        leftAxis3.setStartAtZero(false);
        leftAxis3.setDrawLimitLinesBehindData(true);

        mChart3.getAxisRight().setEnabled(false);

        /**
         * Colora lo sfondo del grafico
         * e inserisce la legenda
         */
        mChart3.setGridBackgroundColor(Color.rgb(255,255,255));
        Legend l3 = mChart3.getLegend();
        l3.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        l3.setTextColor(Color.WHITE);
        l3.setForm(Legend.LegendForm.LINE);
        l3.setEnabled(true);

        mChart3.setHardwareAccelerationEnabled(true);

    }

    LineChart mChart4;
    public void disegnaCh4() {

        mChart4 = (LineChart) findViewById(R.id.chart4);
        mChart4.setOnChartGestureListener(this);
        mChart4.setOnChartValueSelectedListener(this);

        // no description text
        mChart4.setDrawGridBackground(false);
        mChart4.setDescription("");
        mChart4.setNoDataTextDescription("");

        // enable touch or dragEx enabled
        mChart4.setTouchEnabled(true);
        mChart4.setDragEnabled(true);
        mChart4.setScaleEnabled(true);

        mChart4.setPinchZoom(false);
        mChart4.setScaleXEnabled(false);

        XAxis xAxis = mChart4.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        if(theme_light) {
            xAxis.setGridColor(Color.LTGRAY);
            xAxis.setTextColor(Color.BLACK);
        }
        else {
            xAxis.setTextColor(Color.WHITE);
            xAxis.setGridColor(Color.DKGRAY);
        }

        xAxis.setLabelsToSkip(31); //ogni quante misure voglio che abbia un label

        YAxis leftAxis4 = mChart4.getAxisLeft();
        leftAxis4.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis4.setAxisMaxValue((float) fondoScalaVisibile/10);
        leftAxis4.setAxisMinValue(0);

        if(theme_light) {
            leftAxis4.setTextColor(Color.BLACK);
            leftAxis4.setGridColor(Color.LTGRAY);
        }
        else {
            leftAxis4.setTextColor(Color.WHITE);
            leftAxis4.setGridColor(Color.DKGRAY);
        }

        // limit lines are drawn behind data (and not on top)
        leftAxis4.setStartAtZero(false);
        leftAxis4.setDrawLimitLinesBehindData(true);

        mChart4.getAxisRight().setEnabled(false);

        /**
         * Colora lo sfondo del grafico
         * e inserisce la legenda
         */
        mChart4.setGridBackgroundColor(Color.rgb(255,255,255));
        Legend l4 = mChart4.getLegend();
        l4.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        l4.setTextColor(Color.WHITE);
        l4.setForm(Legend.LegendForm.LINE);
        l4.setEnabled(true);

        mChart4.setHardwareAccelerationEnabled(true);

    }


    /**
     * Salvataggi
     */
    SharedPreferences salvataggi;

    public void SaveInt(String name, int number) {

        salvataggi =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsEditor = salvataggi.edit();

        prefsEditor.putInt(name, number);
        prefsEditor.commit();
    }

    public void SaveBool(String name, boolean flag) {

        salvataggi =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsEditor = salvataggi.edit();

        prefsEditor.putBoolean(name, flag);
        prefsEditor.commit();
    }

    public void SaveFloat(String name, float number) {

        salvataggi =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsEditor = salvataggi.edit();

        prefsEditor.putFloat(name, number);
        prefsEditor.commit();
    }

    public void LoadInt() {
        caricamenti =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sensibilita = caricamenti.getFloat("sensibilita", 2f);                                              // () recupera il valore della sensibilita dello strumento
        fondoScalaVariabile = caricamenti.getFloat("fondoScalaVariabile", 200);

        durataMVC = caricamenti.getInt("durataMVC", 5000);
        durataMVCDynamometer = caricamenti.getInt("durataMVCDynamometer", 5000);
        durataCountdownDynamometer = caricamenti.getInt("durataCountdownDynamometer", 3000);
        durataRestTimeDynamometer = caricamenti.getInt("durataRestTimeDynamometer", 30);
        unitaDynamometer = caricamenti.getInt("unitaDynamometer", 2131558607);
        unitaDiMisuraDynamometer = caricamenti.getInt("unitaDiMisuraDynamometer", 0);
        angleDynamometer = caricamenti.getInt("angleDynamometer", 0);
        positionDynamometer = caricamenti.getInt("positionDynamometer", 0);
        groupDynamometer = caricamenti.getInt("groupDynamometer", 0);
        childDynamometer = caricamenti.getInt("childDynamometer", 0);

        durataMVCAlgometer = caricamenti.getInt("durataMVCAlgometer", 5000);
        durataCountdownAlgometer = caricamenti.getInt("durataCountdownAlgometer", 3000);
        durataRestTimeAlgometer = caricamenti.getInt("durataRestTimeAlgometer", 30);
        unitaAlgometer = caricamenti.getInt("unitaAlgometer", 2131558607);
        unitaDiMisuraAlgometer = caricamenti.getInt("unitaDiMisuraAlgometer", 0);
        angleAlgometer = caricamenti.getInt("angleAlgometer", 0);
        positionAlgometer = caricamenti.getInt("positionAlgometer", 0);
        groupAlgometer = caricamenti.getInt("groupAlgometer", 0);
        childAlgometer = caricamenti.getInt("childAlgometer", 0);
        rateOfChangeAlgmeter = caricamenti.getInt("rateOfChangeAlgmeter", 0);
        targetErrorAlgometer = caricamenti.getInt("targetErrorAlgometer", 0);

        theme_light = caricamenti.getBoolean("pref_dark_theme", false);

    }


    public void recordMVCfabDinamometro() {
        /**
         * Creo l'evento di click sulla registrazione
         */
        if (!recording) {
            acquisitionTime.setText("");
            recording = true;
            salvaSig();

            /**
             * Funzione di lampeggio
             */
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(800);                      //You can manage the time of the blink with this parameter
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);     //Repeat animation infinitely
            anim.setRepeatMode(Animation.REVERSE);
            recordImage.setVisibility(View.VISIBLE);
            recordImage.startAnimation(anim);           //to start animation
            acquisitionTime.setVisibility(View.VISIBLE);
        }
        else {
            durataRegistrazione = 0;
            acquisitionTime.setText("");
            recording = false;

            ThreadChiusuraFile tc = new ThreadChiusuraFile();
            tc.execute(new String[] { "" });

        }
    }

    
    /**
     ** Setting the structure of the group list view
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("SHOULDER");
        listDataHeader.add("ELBOW");
        listDataHeader.add("WRIST");
        listDataHeader.add("HAND - Fingers");
        listDataHeader.add("HIP");
        listDataHeader.add("KNEE");
        listDataHeader.add("ANKLE");

        // Adding child data
        List<String> SHOULDER = new ArrayList<String>();
        SHOULDER.add("Flexion");
        SHOULDER.add("Extension");
        SHOULDER.add("Abduction");
        SHOULDER.add("Adduction");
        SHOULDER.add("Internal Rotation");
        SHOULDER.add("External Rotation");

        List<String> ELBOW = new ArrayList<String>();
        ELBOW.add("Flexion");
        ELBOW.add("Extension");

        List<String> WRIST = new ArrayList<String>();
        WRIST.add("Flexion");
        WRIST.add("Extension");

        List<String> HAND = new ArrayList<String>();
        HAND.add("Flexion");
        HAND.add("Extension");

        List<String> HIP = new ArrayList<String>();
        HIP.add("Flexion");
        HIP.add("Extension");
        HIP.add("Abduction");
        HIP.add("Adduction");
        HIP.add("Internal Rotation");
        HIP.add("External Rotation");

        List<String> KNEE = new ArrayList<String>();
        KNEE.add("Flexion");
        KNEE.add("Extension");

        List<String> ANKLE = new ArrayList<String>();
        ANKLE.add("Flexion");
        ANKLE.add("Extension");
        ANKLE.add("Inversion");
        ANKLE.add("Eversion");

        listDataChild.put(listDataHeader.get(0), SHOULDER); // Header, Child data
        listDataChild.put(listDataHeader.get(1), ELBOW);
        listDataChild.put(listDataHeader.get(2), WRIST);
        listDataChild.put(listDataHeader.get(3), HAND);
        listDataChild.put(listDataHeader.get(4), HIP);
        listDataChild.put(listDataHeader.get(5), KNEE);
        listDataChild.put(listDataHeader.get(6), ANKLE);
    }

    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }

    private boolean isFirstTime2() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore2 = preferences.getBoolean("RanBefore2", false);
        if (!ranBefore2) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore2", true);
            editor.commit();
        }
        return !ranBefore2;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Activity", "+ ON RESUME +");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Activity", "- ON PAUSE -");
    }

    @Override
    public void onStop() {
        super.onStop();
        intro.dismiss();

        Log.d("Activity", "-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Activity", "- ON DESTROY -");
    }

    SharedPreferences prefs;
    int code;
    InputStream is = null;
    String result = null;
    String line = null;
    boolean locked = false;
    String mail;

    public void databaseCliente() {

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        locked = prefs.getBoolean("locked", false);
        mail = prefs.getString("mail", "vuoto");

        if(!locked) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            input.setLayoutParams(lp);
            builder.setView(input);
            builder.setTitle(getString(R.string.mail));
            builder.setMessage(getString(R.string.please));
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.accetto), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNegativeButton(getString(R.string.nonAccetto), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    prefs.edit().putBoolean("locked", false).commit();
                    finish();
                }
            });
            final android.app.AlertDialog mailAlert = builder.create();

            mailAlert.show();
            mailAlert.setCancelable(false);
            mailAlert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mail = input.getText().toString();
                    prefs.edit().putString("mail", mail).commit();

                    if (isNetworkAvailable()) {

                        Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            mailAlert.dismiss();
                                            insert();
                                            prefs.edit().putBoolean("locked", true).commit();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(MainActivity.this, "Check your Internet connection!", Toast.LENGTH_SHORT).show();
                                            prefs.edit().putBoolean("locked", false).commit();
                                        }

                                    }
                                });
                        thread.start();
                    }
                    else {
                        Toast.makeText(MainActivity.this, "Check your Internet connection!", Toast.LENGTH_SHORT).show();
                        prefs.edit().putBoolean("locked", false).commit();
                    }

                    if(locked) mailAlert.dismiss();

                }});
        }
    }

    public void insert() {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("mail",mail));

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://backend.example/php/add_biofeedback.php");
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            Log.e("pass 1", "connection success ");
        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
        }

        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            is.close();

            result = sb.toString();
            Log.e("pass 2", "connection success ");
        } catch (Exception e) {
            Log.e("Fail 2", e.toString());
        }

        try {
            JSONObject json_data = (JSONObject) new JSONTokener(result).nextValue();
            code=(json_data.getInt("code"));

            if(code==1) {
                Log.e("INSERITO", "Inserito");
            }
        } catch (Exception e) {
            Log.e("Fail 3", e.toString());
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void zip(String[] files, String zipFile) throws IOException {
        BufferedInputStream origin = null;
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile)));
        try {
            byte data[] = new byte[BUFFER_SIZE];

            for (int i = 0; i < files.length; i++) {
                FileInputStream fi = new FileInputStream(files[i]);
                origin = new BufferedInputStream(fi, BUFFER_SIZE);
                try {
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                }
                finally {
                    origin.close();
                }
            }
        }
        finally {
            out.close();
        }
    }

    public static void unzip(String zipFile, String location) throws IOException {
        int size;
        int BUFFER_SIZE = 1024;

        try {
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    String path = location + ze.getName();

                    if (!isInsideFolder(f, new File(path))) {
                        zin.closeEntry();
                        continue;
                    }

                    if (ze.isDirectory()) {
                        File unzipFile = new File(path);
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    }
                    else {
                        FileOutputStream fout = new FileOutputStream(path, false);
                        BufferedOutputStream bufout = new BufferedOutputStream(fout);
                        byte[] buffer = new byte[BUFFER_SIZE];
                        while ((size = zin.read(buffer)) != -1) {
                            bufout.write(buffer, 0, size);
                        }

                        zin.closeEntry();
                        bufout.close();
                        fout.close();
                    }
                }
            }
            finally {
                zin.close();
            }
        }
        catch (Exception e) {
            Log.e("ZIP", "Unzip exception", e);
        }

    }

    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    private void copyInputStreamToFile(InputStream in, File file) {
        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while((len=in.read(buf))>0){
                out.write(buf,0,len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
