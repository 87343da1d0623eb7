package com.dormetec.ot;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.mikepenz.materialdrawer.Drawer;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements OnChartGestureListener, OnChartValueSelectedListener {


    LineChart mChart;
    LineChart mChart2;
    LineChart mChart3;
    LineChart mChart4;

    private Drawer result1;

    double risultato;
    LineChart risultatoChart;
    LineDataSet set1, set2, set3, set4, setData1;
    ArrayList<String> xFinestra;
    ArrayList<Entry> yFinestra;


    boolean ch2Check, ch3Check, ch4Check,algometro;

    boolean ascolto = true;
    DataOutputStream os = null;
    String filePath = baseDir + File.separator + fileName;
    File cartellaNod = new File(Environment.getExternalStorageDirectory() + File.separator
            + "Android/data/com.torch.nod");
    int finestra = secondi * 32;
    int frequenza = 32;

    int contatoreZoom = 0;
    int errore = 0;
    double[] arrayCH1 = new double[finestra];
    double[] arrayCH2 = new double[finestra];
    double[] arrayCH3 = new double[finestra];
    double[] arrayCH4 = new double[finestra];
    ArrayList<Float> listaSalvataggioCH1 = new ArrayList<>();
    ArrayList<Float> listaMVCDinamometro = new ArrayList<>();

    int rateOfChangeAlgmeter = 0;
    int targetErrorAlgometer = 0;
    float calcoloPercentualeAlgometro = 0;

    boolean ch1Check = true;

    boolean vistaSeparata = false;
    boolean playThread = true;
    File f6 = new File(sigOTB);


    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        if (!vistaSeparata) {
            contatoreZoom++;
            if (contatoreZoom < 3) {
                mChart.zoom(1f, 1.5f, 0, (float) risultato);
            } else {
                contatoreZoom = 0;
                mChart.fitScreen();

            }
        }
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onBackPressed() {
        if (result1.isDrawerOpen()) {
            result1.closeDrawer();
        } else if (listaMVCDinamometro.size() > 0) {
            // ask for confirmation before closing when measurements exist
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Closing App")
                    .setMessage("Are you sure?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.ascolto = false;
                    try {
                        Bluetooth.disconnect();
                    } catch (Exception e) {
                    }
                    MainActivity.this.playThread = false;
                    try {
                        MainActivity.this.DeleteRecursive(MainActivity.this.cartellaNod);
                    } catch (Exception e) {
                    }
                    MainActivity.this.finish();
                }
            }).setNegativeButton("No", null).show();
        } else {
            ascolto = false;
            try {
                Bluetooth.disconnect();
            } catch (Exception e1) {
            }
            playThread = false;
            try {
                DeleteRecursive(cartellaNod);
            } catch (Exception e1) {
            }
            finish();
        }
    }


    void DeleteRecursive(File fileOrDirectory) {
        for (File child : fileOrDirectory.listFiles())
            if (!child.isDirectory()) {
                child.delete();
            }

    }

    public void salvaSig() {

        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = sdf.format(new Date());

        String filePathCreato = baseDir + File.separator + "Android/data/com.biofeedback.ot";
        filePath = baseDir + File.separator + "Android/data/com.biofeedback.ot" + File.separator + fileName
                + ".sig";
        File f = new File(filePath);
        File f1 = new File(filePathCreato);
        f1.mkdirs();
        if (f.exists() && !f.isDirectory()) {
            try {
                os = new DataOutputStream(new FileOutputStream(f6));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                os = new DataOutputStream(new FileOutputStream(f6));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void chiudiSig() {
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            errore = 1;
        } catch (Exception err) {
        }
    }

    public void inizializzaFile() {
        try {
            os = new DataOutputStream(new FileOutputStream(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setData(int count) {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals, yVals2, yVals3, yVals4;


        // the labels that should be drawn on the XAxis

        for (int i = 0; i < count + 1; i++) {
            xVals.add("" + (float) i / frequenza);
        }

        yVals = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals.add(new Entry((float) arrayCH1[i], i));
        }
        yVals.add(new Entry((float) arrayCH1[arrayCH1.length - 1], finestra));

        yVals2 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals2.add(new Entry((float) arrayCH2[i], i));
        }
        yVals2.add(new Entry((float) arrayCH2[arrayCH2.length - 1], finestra));

        yVals3 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals3.add(new Entry((float) arrayCH3[i], i));
        }
        yVals3.add(new Entry((float) arrayCH3[arrayCH3.length - 1], finestra));

        yVals4 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals4.add(new Entry((float) arrayCH4[i], i));
        }
        yVals4.add(new Entry((float) arrayCH4[arrayCH4.length - 1], finestra));

        // create a dataset and give it a type

        set1 = new LineDataSet(yVals, "CH1");
        set1.setHighlightEnabled(false);
        set1.setColor(Color.rgb(255, 152, 0));
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.rgb(255, 165, 0));
        set1.setDrawValues(false);

        set2 = new LineDataSet(yVals2, "CH2");
        set2.setHighlightEnabled(false);
        set2.setColor(Color.rgb(236, 64, 122));
        set2.setLineWidth(2f);
        set2.setDrawCircles(false);
        set2.setValueTextSize(9f);
        set2.setFillAlpha(65);
        set2.setFillColor(Color.rgb(255, 165, 0));
        set2.setDrawValues(false);

        set3 = new LineDataSet(yVals3, "CH3");
        set3.setHighlightEnabled(false);
        set3.setColor(Color.rgb(33, 150, 243));
        set3.setLineWidth(2f);
        set3.setDrawCircles(false);
        set3.setValueTextSize(9f);
        set3.setFillAlpha(65);
        set3.setFillColor(Color.rgb(255, 165, 0));
        set3.setDrawValues(false);

        set4 = new LineDataSet(yVals4, "CH4");
        set4.setHighlightEnabled(false);
        set4.setColor(Color.rgb(76, 175, 80));
        set4.setLineWidth(2f);
        set4.setDrawCircles(false);
        set4.setValueTextSize(9f);
        set4.setFillAlpha(65);
        set4.setFillColor(Color.rgb(255, 165, 0));
        set4.setDrawValues(false);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        if (ch1Check){
            dataSets.add(set1);

        }
        if (ch2Check){
            dataSets.add(set2);
        }
        if (ch3Check){
            dataSets.add(set3);
        }
        if (ch4Check){
            dataSets.add(set4);
        }

        // create a data object with the datasets

        LineData data = new LineData(xVals, dataSets);


        // set data
        mChart.setData(data);
        mChart.invalidate();

    }

    private void setData1(int count) {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals2;

        for (int i = 0; i < count + 1; i++) {
            xVals.add("" + (float) i / frequenza);
        }

        yVals2 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals2.add(new Entry((float) arrayCH1[i], i));
        }
        yVals2.add(new Entry((float) arrayCH1[arrayCH1.length - 1], finestra));


        set1 = new LineDataSet(yVals2, "CH1");
        set1.setHighlightEnabled(false);
        set1.setColor(Color.rgb(255, 152, 0));
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.rgb(255, 165, 0));
        set1.setDrawValues(false);


        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        if (ch1Check){
            dataSets.add(set1);

        }

        // create a data object with the datasets


        LineData data = new LineData(xVals, dataSets);


        // set data
        mChart.setData(data);
        mChart.invalidate();

    }

    private void setData2(int count) {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals2;

        for (int i = 0; i < count + 1; i++) {
            xVals.add("" + (float) i / frequenza);
        }

        yVals2 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals2.add(new Entry((float) arrayCH2[i], i));
        }
        yVals2.add(new Entry((float) arrayCH2[arrayCH2.length - 1], finestra));


        set1 = new LineDataSet(yVals2, "CH2");
        set1.setHighlightEnabled(false);
        set1.setColor(Color.rgb(236, 64, 122));
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.rgb(255, 165, 0));
        set1.setDrawValues(false);


        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        if (ch2Check){
            dataSets.add(set1);

        }
        // create a data object with the datasets


        LineData data = new LineData(xVals, dataSets);


        // set data
        mChart2.setData(data);
        mChart2.invalidate();

    }

    private void setData3(int count) {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals2;

        for (int i = 0; i < count + 1; i++) {
            xVals.add("" + (float) i / frequenza);
        }

        yVals2 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals2.add(new Entry((float) arrayCH3[i], i));
        }
        yVals2.add(new Entry((float) arrayCH3[arrayCH3.length - 1], finestra));


        set1 = new LineDataSet(yVals2, "CH3");
        set1.setHighlightEnabled(false);
        set1.setColor(Color.rgb(33, 150, 243));
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.rgb(255, 165, 0));
        set1.setDrawValues(false);


        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        if (ch3Check){
            dataSets.add(set1);

        }
        // create a data object with the datasets


        LineData data = new LineData(xVals, dataSets);


        // set data
        mChart3.setData(data);
        mChart3.invalidate();

    }

    private void setData4(int count) {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals2;

        for (int i = 0; i < count + 1; i++) {
            xVals.add("" + (float) i / frequenza);
        }

        yVals2 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals2.add(new Entry((float) arrayCH4[i], i));
        }
        yVals2.add(new Entry((float) arrayCH4[arrayCH4.length - 1], finestra));


        set1 = new LineDataSet(yVals2, "CH4");
        set1.setHighlightEnabled(false);
        set1.setColor(Color.rgb(76, 175, 80));
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.rgb(255, 165, 0));
        set1.setDrawValues(false);


        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        if (ch4Check){
            dataSets.add(set1);

        }
        // create a data object with the datasets


        LineData data = new LineData(xVals, dataSets);


        // set data
        mChart4.setData(data);
        mChart4.invalidate();

    }

    private void setDataCaricato(int count, double[] arrayCH1, double[] arrayCH2, double[] arrayCH3, double[] arrayCH4) {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals, yVals2, yVals3, yVals4;


        // the labels that should be drawn on the XAxis

        for (int i = 0; i < count + 1; i++) {
            xVals.add("" + String.format("%.2f", (float) i / frequenza));
        }

        yVals = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals.add(new Entry((float) arrayCH1[i], i));
        }

        yVals2 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals2.add(new Entry((float) arrayCH2[i], i));
        }

        yVals3 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals3.add(new Entry((float) arrayCH3[i], i));
        }

        yVals4 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            yVals4.add(new Entry((float) arrayCH4[i], i));
        }
        // create a dataset and give it a type

        set1 = new LineDataSet(yVals, "CH1");
        set1.setHighlightEnabled(false);
        set1.setColor(Color.rgb(255, 152, 0));
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.rgb(255, 165, 0));
        set1.setDrawValues(false);

        set2 = new LineDataSet(yVals2, "CH2");
        set2.setHighlightEnabled(false);
        set2.setColor(Color.rgb(236, 64, 122));
        set2.setLineWidth(2f);
        set2.setDrawCircles(false);
        set2.setValueTextSize(9f);
        set2.setFillAlpha(65);
        set2.setFillColor(Color.rgb(255, 165, 0));
        set2.setDrawValues(false);

        set3 = new LineDataSet(yVals3, "CH3");
        set3.setHighlightEnabled(false);
        set3.setColor(Color.rgb(33, 150, 243));
        set3.setLineWidth(2f);
        set3.setDrawCircles(false);
        set3.setValueTextSize(9f);
        set3.setFillAlpha(65);
        set3.setFillColor(Color.rgb(255, 165, 0));
        set3.setDrawValues(false);

        set4 = new LineDataSet(yVals4, "CH4");
        set4.setHighlightEnabled(false);
        set4.setColor(Color.rgb(76, 175, 80));
        set4.setLineWidth(2f);
        set4.setDrawCircles(false);
        set4.setValueTextSize(9f);
        set4.setFillAlpha(65);
        set4.setFillColor(Color.rgb(255, 165, 0));
        set4.setDrawValues(false);


        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();


        dataSets.add(set1);

        dataSets.add(set2);


        dataSets.add(set3);


        dataSets.add(set4);
        // create a data object with the datasets

        LineData data = new LineData(xVals, dataSets);


        // set data
        mChart.setData(data);
        mChart.invalidate();

    }

    private void setDataAlgometro(int count, float y) {


        // create a dataset and give it a type

        yFinestra.add(new Entry(y, count));
        LineDataSet set1 = new LineDataSet(yFinestra, "Time [s]");
        set1.setHighlightEnabled(false);
        set1.setColor(Color.rgb(0, 128, 255));
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.rgb(255, 165, 0));
        set1.setDrawValues(false);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);
        if (algometro){
            dataSets.add(setData1);
        }

        // create a data object with the datasets
        LineData data = new LineData(xFinestra, dataSets);
        // set data
        mChart.setData(data);
        mChart.invalidate();

    }

    private void setDataRisultante(int count) {
        final ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals, yVals1, yVals2, yVals3;

        String V;

        for (int i = 0; i < count + 1; i++) {
            V = "" + (float) i / 100f;
            xVals.add(V);
        }

        yVals = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {

            yVals.add(new Entry((float) listaSalvataggioCH1.get(i), i));
        }
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "Time [s]");
        set1.setHighlightEnabled(false);

        set1.setColor(Color.YELLOW);
        set1.setLineWidth(2f);

        set1.setDrawCircles(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.rgb(255, 165, 0));

        yVals1 = new ArrayList<Entry>();
        LineDataSet set2 = new LineDataSet(yVals1, "");

        yVals2 = new ArrayList<Entry>();

        LineDataSet set3 = new LineDataSet(yVals2, "");

        yVals3 = new ArrayList<Entry>();

        LineDataSet set4 = new LineDataSet(yVals3, "");

        if (algometro) {

            ArrayList<String> xVals1 = new ArrayList<String>();
            ArrayList<String> xVals2 = new ArrayList<String>();
            ArrayList<String> xVals3 = new ArrayList<String>();

            xVals1.add("0.0");
            xVals1.add("5.0");
            yVals1.add(new Entry((float) 0, 0));
            yVals1.add(new Entry(rateOfChangeAlgmeter * 5f, 500));

            calcoloPercentualeAlgometro = (float) (targetErrorAlgometer * rateOfChangeAlgmeter / 100.0);

            xVals2.add("0.0");
            xVals2.add("5.0");

            yVals2.add(new Entry((float) 0 + calcoloPercentualeAlgometro, 0));
            yVals2.add(new Entry((float) (rateOfChangeAlgmeter * 5 + calcoloPercentualeAlgometro), 500));

            xVals3.add("0.0");
            xVals3.add("5.0");

            yVals3.add(new Entry((float) 0 - calcoloPercentualeAlgometro, 0));
            yVals3.add(new Entry((float) (rateOfChangeAlgmeter * 5 - calcoloPercentualeAlgometro), 500));

            set2 = new LineDataSet(yVals1, "");
            set2.setHighlightEnabled(false);
            set2.enableDashedLine(10f, 10f, 0f);
            set2.setColor(Color.BLUE);
            set2.setLineWidth(2f);

            set2.setDrawCircles(false);
            set2.setValueTextSize(9f);
            set2.setFillAlpha(65);
            set2.setFillColor(Color.rgb(255, 165, 0));

            set3 = new LineDataSet(yVals2, "");
            set3.setHighlightEnabled(false);
            set3.enableDashedLine(10f, 10f, 0f);
            set3.setColor(Color.RED);
            set3.setLineWidth(2f);

            set3.setDrawCircles(false);
            set3.setValueTextSize(9f);
            set3.setFillAlpha(65);
            set3.setFillColor(Color.rgb(255, 165, 0));

            set4 = new LineDataSet(yVals3, "");
            set4.setHighlightEnabled(false);
            set4.enableDashedLine(10f, 10f, 0f);
            set4.setColor(Color.RED);
            set4.setLineWidth(2f);

            set4.setDrawCircles(false);
            set4.setValueTextSize(9f);
            set4.setFillAlpha(65);
            set4.setFillColor(Color.rgb(255, 165, 0));
        }



        // create a data object with the datasets
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);

        if (algometro) {
            dataSets.add(set2);
            dataSets.add(set3);
            dataSets.add(set4);
        }

        LineData data = new LineData(xVals, dataSets);

        // set data
        risultatoChart.setData(data);
        risultatoChart.invalidate();

    }

}
