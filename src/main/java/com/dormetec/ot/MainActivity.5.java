package com.dormetec.ot;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.graphics.Color.rgb;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class MainActivity extends AppCompatActivity implements OnChartGestureListener,
        OnChartValueSelectedListener {

    final Context context = this;
    int contare = 0;
    float fondoScalaVariabile = 200;
    float sensibilita = 2;
    boolean nod;
    double offset = 0;
    long foo;
    MenuItem bConn, btnRecord, btnSave, btnOffset, btnSet, btnRecordNod;
    FloatingActionButton btnCollo;
    TextView label1;
    LineChart mChart, mChart2, mChart3, mChart4;
    TextView minTxt, maxTxt, maxTxt2, maxTxt3, maxTxt4;
    int massimoRaggiunto1, massimoRaggiunto2, massimoRaggiunto3, massimoRaggiunto4;
    int minSetted, maxSetted;
    double massimo = 0, massimo2 = 0, massimo3 = 0, massimo4 = 0;
    double threshold, threshold2, threshold3, threshold4;
    int unitaDiMisuraDynamometer = 0;
    int unitaDiMisuraAlgometer = 0;
    boolean record = false;
    boolean abilita = false;
    boolean dinamometro = true;
    boolean algometro;
    boolean vistaSeparata = false;
    boolean floatingWindows = false;

    boolean sound = false;
    boolean relativeMode = false;
    double thresholdPerc = 50, thresholdPerc2 = 50, thresholdPerc3 = 50, thresholdPerc4 = 50;

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture
            lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture
            lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){

        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        bConn = menu.findItem(R.id.bConnect);
        btnSet = menu.findItem(R.id.bSetMaxMin);
        btnRecordNod = menu.findItem(R.id.bRecordNod);
        btnRecord = menu.findItem(R.id.bRecord);
        btnSave = menu.findItem(R.id.bSave);
        if (record)
            btnRecord.setEnabled(false);
        else {
            if (abilita)
                btnRecord.setEnabled(true);
        }
        if (abilita)
            btnSave.setEnabled(true);
        btnOffset = menu.findItem(R.id.bOffset);
        if (abilita)
            btnOffset.setEnabled(true);
        if (nod)
            btnSet.setVisible(true);
        if (nod)
            btnRecordNod.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.bConnect){
            mChart.setScaleXEnabled(false);
            mChart.fitScreen();
            XAxis xAxis = mChart.getXAxis();
            xAxis.setLabelsToSkip(7);
            contare = 0;
            try {
                Bluetooth.disconnect();
            } catch(Exception e){
            }
            Intent i = new Intent(new Intent("android.intent.action.BT1"));
            i.putExtra("boolean", true);
            startActivity(i);
            return true;
        }
        if (id == R.id.bSave){
            if (abilita) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 100);
                    }
                    else
                        recordMVCfabDinamometro();
                } else {
                    recordMVCfabDinamometro();
                }
            }
            return true;
        }
        if (id == R.id.bDisconnect) {
            try {
                Bluetooth.disconnect();
            } catch(Exception e){
            }
            return true;
        }
        if (id == R.id.bLoad) {
            Bluetooth.disconnect();
            mChart.setScaleXEnabled(true);
            apriListaFile();
            return true;
        }
        if (id == R.id.bFloating) {
            checkDrawOverlayPermission();
            if (!floatingWindows) {
                startService(new Intent(context, Floating.class));
                floatingWindows = true;
            } else {
                stopService(new Intent(context, Floating.class));
                floatingWindows = false;
            }
            return true;
        }
        if (id == R.id.bRecordMVC) {
            massimo = 0;
            massimo2 = 0;
            massimo3 = 0;
            massimo4 = 0;
            record = true;
            relativeMode = false;
            minTxt.setVisibility(View.GONE);
            maxTxt.setVisibility(View.VISIBLE);
            maxTxt2.setVisibility(View.VISIBLE);
            maxTxt3.setVisibility(View.VISIBLE);
            maxTxt4.setVisibility(View.VISIBLE);
            mChart.getAxisLeft().removeAllLimitLines();
            mChart2.getAxisLeft().removeAllLimitLines();
            mChart3.getAxisLeft().removeAllLimitLines();
            mChart4.getAxisLeft().removeAllLimitLines();
            return true;
        }
        if (id == R.id.bRelative) {
            massimoRaggiunto1 = 0;
            massimoRaggiunto2 = 0;
            massimoRaggiunto3 = 0;
            massimoRaggiunto4 = 0;
            if (vistaSeparata) {
                if (massimo > 0) {
                    record = false;
                    LayoutInflater inflater = getLayoutInflater();
                    final View dialoglayout = inflater.inflate(R.layout.relative, null);

                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    AlertDialog.Builder builder10 = new AlertDialog.Builder(MainActivity.this);
                    builder10.setPositiveButton(R.string.salva, null);
                    builder10.setNegativeButton(R.string.cancella, null);
                    builder10.setCancelable(false);
                    builder10.setView(dialoglayout);
                    final AlertDialog mAlertDialog = builder10.create();
                    final Switch attivo = (Switch) dialoglayout.findViewById(R.id.switch1);
                    final Switch suono = (Switch) dialoglayout.findViewById(R.id.switch2);
                    final Spinner thresh = (Spinner) dialoglayout.findViewById(R.id.spinner4);
                    final Spinner thresh2 = (Spinner) dialoglayout.findViewById(R.id.spinner5);
                    final Spinner thresh3 = (Spinner) dialoglayout.findViewById(R.id.spinner6);
                    final Spinner thresh4 = (Spinner) dialoglayout.findViewById(R.id.spinner7);
                    attivo.setChecked(relativeMode);
                    suono.setChecked(sound);
                    ArrayAdapter myAdap = (ArrayAdapter) thresh.getAdapter(); //cast to an ArrayAdapter
                    int spinnerPosition = myAdap.getPosition(String.valueOf((int) thresholdPerc));
                    thresh.setSelection(spinnerPosition);
                    ArrayAdapter myAdap2 = (ArrayAdapter) thresh2.getAdapter(); //cast to an ArrayAdapter
                    int spinnerPosition2 = myAdap2.getPosition(String.valueOf((int) thresholdPerc2));
                    thresh2.setSelection(spinnerPosition2);
                    ArrayAdapter myAdap3 = (ArrayAdapter) thresh3.getAdapter(); //cast to an ArrayAdapter
                    int spinnerPosition3 = myAdap3.getPosition(String.valueOf((int) thresholdPerc3));
                    thresh3.setSelection(spinnerPosition3);
                    ArrayAdapter myAdap4 = (ArrayAdapter) thresh4.getAdapter(); //cast to an ArrayAdapter
                    int spinnerPosition4 = myAdap4.getPosition(String.valueOf((int) thresholdPerc4));
                    thresh4.setSelection(spinnerPosition4);
                    mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button save = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mAlertDialog.dismiss();
                                    relativeMode = attivo.isChecked();
                                    sound = suono.isChecked();
                                    thresholdPerc = Double.parseDouble(thresh.getSelectedItem().toString());
                                    thresholdPerc2 = Double.parseDouble(thresh2.getSelectedItem().toString());
                                    thresholdPerc3 = Double.parseDouble(thresh3.getSelectedItem().toString());
                                    thresholdPerc4 = Double.parseDouble(thresh4.getSelectedItem().toString());

                                    YAxis leftAxis = mChart.getAxisLeft();
                                    YAxis leftAxis2 = mChart2.getAxisLeft();
                                    YAxis leftAxis3 = mChart3.getAxisLeft();
                                    YAxis leftAxis4 = mChart4.getAxisLeft();

                                    if (!relativeMode) {
                                        leftAxis.removeAllLimitLines();
                                        leftAxis2.removeAllLimitLines();
                                        leftAxis3.removeAllLimitLines();
                                        leftAxis4.removeAllLimitLines();
                                    }
                                    else {
                                        leftAxis.removeAllLimitLines();
                                        leftAxis2.removeAllLimitLines();
                                        leftAxis3.removeAllLimitLines();
                                        leftAxis4.removeAllLimitLines();

                                        threshold = massimo * thresholdPerc / 100;
                                        threshold2 = massimo2 * thresholdPerc2 / 100;
                                        threshold3 = massimo3 * thresholdPerc3 / 100;
                                        threshold4 = massimo4 * thresholdPerc4 / 100;

                                        LimitLine ll1 = new LimitLine((float) threshold, getString(R.string.soglia));
                                        ll1.setLineColor(rgb(51, 153, 255));
                                        ll1.setLineWidth(2f);
                                        ll1.enableDashedLine(20f, 10f, 0f);
                                        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                                        ll1.setTextColor(Color.WHITE);
                                        ll1.setTextSize(10f);
                                        leftAxis.addLimitLine(ll1);

                                        LimitLine ll2 = new LimitLine((float) threshold2, getString(R.string.soglia));
                                        ll2.setLineColor(rgb(51, 153, 255));
                                        ll2.setLineWidth(2f);
                                        ll2.enableDashedLine(20f, 10f, 0f);
                                        ll2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                                        ll2.setTextColor(Color.WHITE);
                                        ll2.setTextSize(10f);
                                        leftAxis2.addLimitLine(ll2);

                                        LimitLine ll3 = new LimitLine((float) threshold3, getString(R.string.soglia));
                                        ll3.setLineColor(rgb(51, 153, 255));
                                        ll3.setLineWidth(2f);
                                        ll3.enableDashedLine(20f, 10f, 0f);
                                        ll3.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                                        ll3.setTextColor(Color.WHITE);
                                        ll3.setTextSize(10f);
                                        leftAxis3.addLimitLine(ll3);

                                        LimitLine ll4 = new LimitLine((float) threshold4, getString(R.string.soglia));
                                        ll4.setLineColor(rgb(51, 153, 255));
                                        ll4.setLineWidth(2f);
                                        ll4.enableDashedLine(20f, 10f, 0f);
                                        ll4.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                                        ll4.setTextColor(Color.WHITE);
                                        ll4.setTextSize(10f);
                                        leftAxis4.addLimitLine(ll4);
                                    }
                                }
                            });
                            Button discard = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            discard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mAlertDialog.dismiss();
                                }
                            });
                        }
                    });
                    mAlertDialog.show();
                } else {
                    Toast.makeText(this, R.string.mvcDaRec, Toast.LENGTH_LONG).show();
                }
                return true;
            } else {
                Toast.makeText(this, R.string.settaVistaSeparata, Toast.LENGTH_LONG).show();
            }
        }
        if (id == R.id.bSetMaxMin) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            final EditText edittext1 = new EditText(this);
            final EditText edittext2 = new EditText(this);
            edittext1.setHint("Min");
            edittext2.setHint("Max");
            edittext1.setInputType(InputType.TYPE_CLASS_NUMBER);
            edittext2.setInputType(InputType.TYPE_CLASS_NUMBER);
            edittext1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            edittext2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            alert.setMessage("Set Min-Max parameters (N)");
            alert.setCancelable(false);
            layout.addView(edittext1);
            layout.addView(edittext2);
            alert.setPositiveButton("Set", null);
            alert.setNegativeButton("Cancel", null);
            final AlertDialog dialogResult = alert.create();
            dialogResult.setView(layout);
            dialogResult.show();

            Button cancel = dialogResult.getButton(dialogResult.BUTTON_NEGATIVE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogResult.dismiss();
                }
            });

            final Button set = dialogResult.getButton(dialogResult.BUTTON_POSITIVE);
            set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        minSetted = Integer.parseInt(edittext1.getText().toString());
                        maxSetted = Integer.parseInt(edittext2.getText().toString());
                    }catch (Exception e){
                        Toast.makeText(MainActivity.this, "Error, try again", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (minSetted >= maxSetted) {
                        Toast.makeText(MainActivity.this, "Please, insert correct values", Toast.LENGTH_SHORT).show();
                    } else {
                        label1.setText("Max: " + maxSetted + " N");
                        int differenza = maxSetted - minSetted;
                        YAxis leftAxis = mChart.getAxisLeft();
                        leftAxis.removeAllLimitLines();
                        leftAxis.setAxisMaxValue(differenza*(120)/100+minSetted);
                        leftAxis.setAxisMinValue(minSetted);
                        leftAxis.setTextColor(rgb(255, 255, 255));
                        leftAxis.setStartAtZero(false);
                        leftAxis.setEnabled(false);
                        leftAxis.setGridColor(rgb(255, 255, 255)); // griglia

                        LimitLine ll1 = new LimitLine((float) (differenza*20.0/100.0)+minSetted, "20 %");
                        ll1.setLineColor(rgb(51, 153, 255));
                        ll1.setLineWidth(2f);
                        ll1.enableDashedLine(20f, 10f, 0f);
                        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                        ll1.setTextColor(Color.WHITE);
                        ll1.setTextSize(10f);
                        leftAxis.addLimitLine(ll1);

                        LimitLine ll2 = new LimitLine((float) (differenza*40.0/100.0)+minSetted, "40 %");
                        ll2.setLineColor(rgb(0, 255, 0));
                        ll2.setLineWidth(2f);
                        ll2.enableDashedLine(20f, 10f, 0f);
                        ll2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                        ll2.setTextColor(Color.WHITE);
                        ll2.setTextSize(10f);
                        leftAxis.addLimitLine(ll2);

                        LimitLine ll3 = new LimitLine((float) (differenza*60.0/100.0)+minSetted, "60 %");
                        ll3.setLineColor(rgb(255, 255, 0));
                        ll3.setLineWidth(2f);
                        ll3.enableDashedLine(20f, 10f, 0f);
                        ll3.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                        ll3.setTextColor(Color.WHITE);
                        ll3.setTextSize(10f);
                        leftAxis.addLimitLine(ll3);

                        LimitLine ll4 = new LimitLine((float) (differenza*80.0/100.0)+minSetted, "80 %");
                        ll4.setLineColor(rgb(255, 123, 0));
                        ll4.setLineWidth(2f);
                        ll4.enableDashedLine(20f, 10f, 0f);
                        ll4.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                        ll4.setTextColor(Color.WHITE);
                        ll4.setTextSize(10f);
                        leftAxis.addLimitLine(ll4);

                        LimitLine ll5 = new LimitLine((float) (differenza*100.0/100.0)+minSetted, "100 %");
                        ll5.setLineColor(rgb(255, 0, 0));
                        ll5.setLineWidth(2f);
                        ll5.enableDashedLine(20f, 10f, 0f);
                        ll5.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                        ll5.setTextColor(Color.WHITE);
                        ll5.setTextSize(10f);
                        leftAxis.addLimitLine(ll5);

                        btnCollo.hide();

                        dialogResult.dismiss();

                    }
                }
            });
            return true;
        }
        if (id == R.id.bOffset){
            if (nod) {
                offset = (double) (foo*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.00981);
            }
            if (dinamometro) {
                if (unitaDiMisuraDynamometer == 0)
                    offset = (double) (foo*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.00981);
                if (unitaDiMisuraDynamometer == 1)
                    offset = (double) (foo*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000/(1000);
                if (unitaDiMisuraDynamometer == 2)
                    offset = (double) (foo*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.00220462);
            }
            if (algometro) {
                if (unitaDiMisuraAlgometer == 0)
                    offset = (double) (foo*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.0981);
                if (unitaDiMisuraAlgometer == 1)
                    offset = (double) (foo*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.00981);
                if (unitaDiMisuraAlgometer == 2)
                    offset = (double) (foo*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000/(1000);
                if (unitaDiMisuraAlgometer == 3)
                    offset = (double) (foo*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.00220462);
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
