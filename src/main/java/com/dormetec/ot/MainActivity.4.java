package com.dormetec.ot;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.mikepenz.materialdrawer.Drawer;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements OnChartGestureListener, OnChartValueSelectedListener {

    final Context context = this;
    LineChart mChart,mChart2,mChart3,mChart4;
    boolean theme_light=false;
    int lingua=0;
    byte prova=(byte) 0xBB;
    int secondi=5;
    // 32 samples per second
    int finestra=secondi*32;

    int contatoreChart=0;

    boolean algometro; boolean nod;

    int errore=0;

    private Drawer result1;

    double[] arrayCH1= new double[finestra];
    double[] arrayCH2= new double[finestra];
    double[] arrayCH3= new double[finestra];
    double[] arrayCH4= new double[finestra];
    double fondoScalaVisibile=(fondoScala/20.0)*1000;

    TextView label1;
    int unitaDiMisuraDynamometer=0;
    boolean dinamometro=true;

    boolean ok =false;
    boolean ch1Check =true;
    boolean ch2Check,ch3Check,ch4Check;

    boolean vistaSeparata =false;
    boolean  cambioScalaTempi=false;

    boolean pulsante = false;

    int posizioneMenu=0;

    public void settings(){
        final RadioGroup radioGroupTime;
        final RadioGroup radioGroup;
        //custom dialog
        final Dialog settaggi;
        if (theme_light){
            settaggi = new Dialog(context, R.style.MaterialBaseTheme_Light_AlertDialog);
        }
        else{
            settaggi = new Dialog(context, R.style.MaterialBaseTheme_AlertDialog);
        }

        settaggi.setContentView(R.layout.settings);
        settaggi.setTitle("Settings");
        settaggi.setCancelable(false);
        final CheckBox ch1 = (CheckBox) settaggi.findViewById(R.id.checkBox);
        final CheckBox ch2 = (CheckBox) settaggi.findViewById(R.id.checkBox2);
        final CheckBox ch3 = (CheckBox) settaggi.findViewById(R.id.checkBox3);
        final CheckBox ch4 = (CheckBox) settaggi.findViewById(R.id.checkBox4);
        radioGroup = (RadioGroup) settaggi.findViewById(R.id.radioView);
        radioGroupTime = (RadioGroup) settaggi.findViewById(R.id.radioTime);
        final Switch light = (Switch)settaggi.findViewById(R.id.switch3);
        RelativeLayout relativeLayout =(RelativeLayout) settaggi.findViewById(R.id.rel);

        if (!theme_light){
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.material_drawer_dark_background));
        }

        if (!theme_light){
            light.setChecked(false);
        }
        else {
            light.setChecked(true);
        }
        light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SaveBool("pref_dark_theme",true);
                    theme_light =true;
                    Bluetooth.disconnect();
                    final Handler handler = new Handler();
                    finish();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            themeUtils.changeToTheme(MainActivity.this,1);
                        }
                    }, 800 );


                }
                else{
                    SaveBool("pref_dark_theme",false);
                    theme_light =false;
                    Bluetooth.disconnect();
                    finish();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            themeUtils.changeToTheme(MainActivity.this,1);
                        }
                    }, 800 );}
            }
        });

        if (secondi==1){
            radioGroupTime.check(R.id.radio1);
        }
        else if(secondi==5){
            radioGroupTime.check(R.id.radio5);
        }
        else if(secondi==10){
            radioGroupTime.check(R.id.radio10);
        }
        radioGroupTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio1:
                        cambioScalaTempi=true;
                        break;
                    case R.id.radio5:
                        cambioScalaTempi=true;
                        break;
                    case R.id.radio10:
                        cambioScalaTempi=true;
                        break;

                    default:
                        break;
                }
            }
        });

        if(vistaSeparata){
            radioGroup.check(R.id.radioYes);
        }
        else{
            radioGroup.check(R.id.radioNo);
        }
        ch1.setChecked(ch1Check);
        ch2.setChecked(ch2Check);
        ch3.setChecked(ch3Check);
        ch4.setChecked(ch4Check);

        final Button save = (Button) settaggi.findViewById(R.id.dialogButtonOK);

        final Dialog finalSettaggi = settaggi;

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                    int checkedRadioButtonIdTime = radioGroupTime.getCheckedRadioButtonId();
                    if (cambioScalaTempi){
                        if (checkedRadioButtonIdTime==R.id.radio1){
                            Bluetooth.connectedThread.write(new byte[] {(byte) 0x00});
                            secondi =1;finestra=secondi*32;arrayCH1= new double[finestra];arrayCH2= new double[finestra];arrayCH3= new double[finestra];arrayCH4= new double[finestra];
                            final Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    Bluetooth.connectedThread.write(new byte[] {prova});
                                }
                            }, 400);
                            XAxis xAxis1 = mChart.getXAxis();
                            xAxis1.setLabelsToSkip(7);
                            XAxis xAxis2 = mChart2.getXAxis();
                            xAxis2.setLabelsToSkip(7);
                            XAxis xAxis3 = mChart3.getXAxis();
                            xAxis3.setLabelsToSkip(7);
                            XAxis xAxis4 = mChart4 .getXAxis();
                            xAxis4.setLabelsToSkip(7);
                            cambioScalaTempi=false;
                        }
                        if (checkedRadioButtonIdTime==R.id.radio5){
                            Bluetooth.connectedThread.write(new byte[] { (byte) 0x00});
                            secondi =5;finestra=secondi*32;arrayCH1= new double[finestra];arrayCH2= new double[finestra];arrayCH3= new double[finestra];arrayCH4= new double[finestra];
                            final Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    Bluetooth.connectedThread.write(new byte[] {prova});
                                }
                            }, 400);
                            XAxis xAxis1 = mChart.getXAxis();
                            xAxis1.setLabelsToSkip((finestra/5)-1);
                            XAxis xAxis2 = mChart2.getXAxis();
                            xAxis2.setLabelsToSkip((finestra/5)-1);
                            XAxis xAxis3 = mChart3.getXAxis();
                            xAxis3.setLabelsToSkip((finestra/5)-1);
                            XAxis xAxis4 = mChart4.getXAxis();
                            xAxis4.setLabelsToSkip((finestra/5)-1);
                            cambioScalaTempi=false;
                        }
                        if (checkedRadioButtonIdTime==R.id.radio10){
                            Bluetooth.connectedThread.write(new byte[] { (byte) 0x00});
                            secondi =10;
                            finestra=secondi*32;
                            arrayCH1= new double[finestra];
                            arrayCH2= new double[finestra];
                            arrayCH3= new double[finestra];
                            arrayCH4= new double[finestra];
                            final Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    Bluetooth.connectedThread.write(new byte[] { prova });
                                }
                            }, 400);
                            XAxis xAxis1 = mChart.getXAxis();
                            xAxis1.setLabelsToSkip((finestra/5-1));
                            XAxis xAxis2 = mChart2.getXAxis();
                            xAxis2.setLabelsToSkip((finestra/5-1));
                            XAxis xAxis3 = mChart3.getXAxis();
                            xAxis3.setLabelsToSkip((finestra/5-1));
                            XAxis xAxis4 = mChart4 .getXAxis();
                            xAxis4.setLabelsToSkip((finestra/5-1));
                            cambioScalaTempi=false;
                        }
                    }
                    if (checkedRadioButtonId!= -1){
                        if (checkedRadioButtonId==R.id.radioYes){
                            if (ch1.isChecked())
                            {mChart.setVisibility(View.VISIBLE); ch1Check =true; contatoreChart++;}
                            else
                            {mChart.setVisibility(View.GONE); ch1Check =false;}

                            if (ch2.isChecked()){ch2Check =true; mChart2.setVisibility(View.VISIBLE);contatoreChart++;}
                            else{ch2Check =false;mChart2.setVisibility(View.GONE);}

                            if (ch3.isChecked()){ch3Check =true; mChart3.setVisibility(View.VISIBLE);contatoreChart++;}
                            else{ch3Check =false;mChart3.setVisibility(View.GONE);}

                            if (ch4.isChecked()){ch4Check =true; mChart4.setVisibility(View.VISIBLE);contatoreChart++;}
                            else{ch4Check =false;mChart4.setVisibility(View.GONE);}

                            vistaSeparata =true;

                            Legend l = mChart.getLegend();
                            l.setEnabled(false);
                            Legend l2 = mChart2.getLegend();
                            l2.setEnabled(false);
                            Legend l3 = mChart3.getLegend();
                            l3.setEnabled(false);
                            Legend l4 = mChart4.getLegend();
                            l4.setEnabled(false);
                            if (contatoreChart>2){
                                YAxis yAxis1 = mChart.getAxisLeft();
                                yAxis1.setLabelCount(5,true);
                                YAxis yAxis2 = mChart2.getAxisLeft();
                                yAxis2.setLabelCount(5,true);
                                YAxis yAxis3 = mChart3.getAxisLeft();
                                yAxis3.setLabelCount(5,true);
                                YAxis yAxis4 = mChart4.getAxisLeft();
                                yAxis4.setLabelCount(5,true);
                            }
                            else{
                                YAxis yAxis1 = mChart.getAxisLeft();
                                yAxis1.setLabelCount(5,false);
                                YAxis yAxis2 = mChart2.getAxisLeft();
                                yAxis2.setLabelCount(5,false);
                                YAxis yAxis3 = mChart3.getAxisLeft();
                                yAxis3.setLabelCount(5,false);
                                YAxis yAxis4 = mChart4.getAxisLeft();
                                yAxis4.setLabelCount(5,false);
                            }
                            contatoreChart=0;
                        }
                        if (checkedRadioButtonId==R.id.radioNo){
                            mChart2.setVisibility(View.GONE);
                            mChart3.setVisibility(View.GONE);
                            mChart4.setVisibility(View.GONE);
                            vistaSeparata =false;
                            if (ch1.isChecked()){ch1Check =true;}else{ch1Check =false;}
                            if (ch2.isChecked()){ch2Check =true;}else{ch2Check =false;}
                            if (ch3.isChecked()){ch3Check =true;}else{ch3Check =false;}
                            if (ch4.isChecked()){ch4Check =true;}else{ch4Check =false;}

                            Legend l = mChart.getLegend();
                            l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
                            if (theme_light)
                                l.setTextColor(Color.BLACK);
                            else
                                l.setTextColor(Color.WHITE);
                            l.setForm(Legend.LegendForm.LINE);
                            l.setEnabled(true);
                            Legend l2 = mChart2.getLegend();
                            l2.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
                            if (theme_light)
                                l2.setTextColor(Color.BLACK);
                            else
                                l2.setTextColor(Color.WHITE);
                            l2.setForm(Legend.LegendForm.LINE);l2.setEnabled(true);
                            Legend l3 = mChart3.getLegend();
                            l3.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
                            if (theme_light)
                                l3.setTextColor(Color.BLACK);
                            else
                                l3.setTextColor(Color.WHITE);
                            l3.setForm(Legend.LegendForm.LINE);
                            l3.setEnabled(true);
                            Legend l4 = mChart4.getLegend();
                            l4.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
                            if (theme_light)
                                l4.setTextColor(Color.BLACK);
                            else
                                l4.setTextColor(Color.WHITE);
                            l4.setForm(Legend.LegendForm.LINE);
                            l4.setEnabled(true);
                        }
                    }
                    ok=true;
                }
                catch(Exception e){
                    Toast.makeText(context, R.string.errore, Toast.LENGTH_LONG).show();
                }
                if (ok){
                    finalSettaggi.dismiss();}
                ok =false;

            }
        });
        result1.setSelectionAtPosition(posizioneMenu,false);
        settaggi.show();
    }

    public void lingua(){
        final String[] items = {getString(R.string.eng),getString(R.string.ita)};
        final int[] icons = {R.drawable.uk, R.drawable.italy};
        ListAdapter adapter;
        if (theme_light){
            adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_item_flag_white, items) {

                ViewHolder holder;

                class ViewHolder {
                    ImageView icon;
                    TextView title;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.list_item_flag_white, null);
                        holder = new ViewHolder();
                        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                        holder.title = (TextView) convertView.findViewById(R.id.title);

                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }


                    holder.title.setText(items[position]);
                    holder.icon.setImageResource(icons[position]);

                    return convertView;
                }
            };
        }
        else{
            adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_item_flag, items) {

                ViewHolder holder;

                class ViewHolder {
                    ImageView icon;
                    TextView title;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.list_item_flag, null);
                        holder = new ViewHolder();
                        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                        holder.title = (TextView) convertView.findViewById(R.id.title);

                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }


                    holder.title.setText(items[position]);
                    holder.icon.setImageResource(icons[position]);

                    return convertView;
                }
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.scegliLingua);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0 ){
                    String languageToLoad  = "en";
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    SaveInt("lingua",1);
                    Bluetooth.disconnect();
                    final Handler handler = new Handler();
                    finish();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            themeUtils.changeToTheme(MainActivity.this,1);
                        }
                    }, 800 );
                }
                else if(which==1){
                    String languageToLoad  = "it";
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    SaveInt("lingua",2);
                    Bluetooth.disconnect();
                    final Handler handler = new Handler();
                    finish();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            themeUtils.changeToTheme(MainActivity.this,1);
                        }
                    }, 800 );
                }

            }
        });
        builder.create();
        if(!isFinishing()) {
            builder.show();
        }
    }

    public void sceltaTask(){
        dinamometro=true;
        algometro=false;nod=false;
        pulsante=true;
        result1.setSelectionAtPosition(1);
        posizioneMenu=1;
        if (unitaDiMisuraDynamometer==0){
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
            leftAxis.setAxisMaxValue((float)fondoScalaVisibile/10);
            leftAxis.setAxisMinValue(0f);
            label1.setText(R.string.asseY);
        }
        if (unitaDiMisuraDynamometer==1){
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
            leftAxis.setAxisMaxValue((float)fondoScalaVisibile/100);
            leftAxis.setAxisMinValue((float)-fondoScalaVisibile/100);
            label1.setText("Force [kg]");
        }
        if (unitaDiMisuraDynamometer==2){
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
            leftAxis.setAxisMaxValue((float)fondoScalaVisibile/50);
            leftAxis.setAxisMinValue((float)-fondoScalaVisibile/50);
            label1.setText("Force [lb]");
        }
    }

}
