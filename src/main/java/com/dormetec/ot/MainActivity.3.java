package com.dormetec.ot;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements OnChartGestureListener, OnChartValueSelectedListener {

    FloatingActionButton btnCollo;

    String movimentoDynamometerStr;
    private Drawer result1;

    Dialog dialog2;

    SharedPreferences salvataggi;
    SharedPreferences caricamenti;
    String nomeSoggetto, pesoInKgLabel, altezzaLabel;
    final Context context = this;

    Button skippa;

    String numeroCh;

    String etaLabel = "";

    ListView lista;

    BluetoothAdapter mBluetoothAdapter;

    ImageView recordImage;



    CustomListAdapter adattatore;

    ListView listaSoggetti;

    Toolbar toolbar;

    ArrayList<String> listaSoggettiDrawer = new ArrayList<>();

    LineChart mdfChart1, mdfChart2;

    String selected;


    SQLiteDatabase myDB = null;
    String databaseName = "Due";


    Button finto;

    ArrayList<String> listaSoggettiDB = new ArrayList<>();

    ArrayList<String> dataSingoloSoggettoDB = new ArrayList<>();
    ArrayList<String> pesoSingoloSoggettoDB = new ArrayList<>();
    ArrayList<String> muscoloSingoloSoggettoDB = new ArrayList<>();
    ArrayList<String> durataSingoloSoggettoDB = new ArrayList<>();
    ArrayList<Double> mdfSingoloSoggettoDB = new ArrayList<>();
    ArrayList<Double> mdf2SingoloSoggettoDB = new ArrayList<>();

    String[] itemname, durata, muscle;
    Double[] mdfSalvata, mdf2Salvata;
    String[] pesoSalvato;

    Integer[] imgid;

    Dialog intro;

    MediaPlayer mp;

    Dialog chartDialog;

    boolean theme_light = false;

    int lingua = 0;
    int permesso2;
    TextView label1,label2;

    boolean abilita = false;


    int height;
    int width;

    String nomeMuscolo;

    File fXML = new File(xmlOTB);
    File fABS = new File(abstractOTB);

    Typeface tf;

    CircularProgressBar circularProgressBar;


    Typeface tfSteiner;


    int posizioneMenu = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        caricamenti = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //The term getBoolean tells the getSharedpreference-method what to look for -
        //"if there was an option called pref_dark_theme this is the value you are looking for"
        theme_light = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_dark_theme",false);
        lingua = PreferenceManager.getDefaultSharedPreferences(this).getInt("lingua", 0);

        if(theme_light){
            setTheme(R.style.AppThemeLight);
        } else {
            setTheme(R.style.AppTheme);
        }

        //Metto la app in inglese o italiano
        if(lingua == 0){

        } else if(lingua == 1) {

            String languageToLoad  = "en"; // your language
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else if (lingua == 2){
            String languageToLoad  = "it"; // your language
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }


        super.onCreate(savedInstanceState);

        Log.d("Activity", "ON CREATE");
        setContentView(R.layout.activity_main);

        //Non spegne lo schermo
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        //Carattere android steiner
        tfSteiner = Typeface.createFromAsset(getAssets(), "fonts/steinerlight.ttf");

        //Copio i file di esempio dalle risorse raw
        InputStream databaseInputStreamABS = getResources().openRawResource(R.raw.abstract_prova);
        copyInputStreamToFile(databaseInputStreamABS,fABS);

        InputStream databaseInputStreamXML = getResources().openRawResource(R.raw.file_prova);
        copyInputStreamToFile(databaseInputStreamXML,fXML);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
            databaseCliente();


        } else {
            databaseCliente();

        }

        //Suono beep
        mp = MediaPlayer.create(this, R.raw.beep);



        recordImage = (ImageView) findViewById(R.id.imageView3);
        recordImage.setVisibility(View.GONE);

        //Tasto registrazione
        btnCollo = (FloatingActionButton) findViewById(R.id.fab);


        btnCollo.setEnabled(false);
        btnCollo.hide();

        skippa = (Button) findViewById(R.id.button11);
        skippa.setVisibility(View.GONE);

        label1 = (TextView) findViewById(R.id.asseY);
        label2 = (TextView) findViewById(R.id.textView10);

        finto = (Button) findViewById(R.id.button8);

        label1.setVisibility(View.GONE);
        label2.setVisibility(View.GONE);

        toolbar.setTitle("");
        toolbar.setSubtitle("");

        //Carattere sevensegment
        tf = Typeface.createFromAsset(getAssets(), "fonts/cdnumbers.ttf");

        btnCollo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(abilita == true){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permesso2 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (permesso2 != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        } else {

                            recordMVCfabDinamometro();

                        }
                    } else {
                        recordMVCfabDinamometro();
                    }
                }
            }
        });

        //DATABASE APP
        myDB = openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);

        //Leggo il nome del soggetto
        caricamenti = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        nomeSoggetto = caricamenti.getString("nomeInLocale", "");
        nomeMuscolo = caricamenti.getString("muscoloInLocale", "");
        etaLabel = caricamenti.getString("etaInLocale", "10");
        pesoInKgLabel = caricamenti.getString("pesoInLocale", "");
        altezzaLabel = caricamenti.getString("altezzaChInLocale", "2");
        movimentoDynamometerStr = caricamenti.getString("movimentoDynamometerStr","");

        LoadInt();

        circularProgressBar = (CircularProgressBar)findViewById(R.id.spin);



        //Creo la splash screen di introduzioni
        intro = new Dialog(context, R.style.MaterialBaseTheme_Dialog);
        intro.setContentView(R.layout.intro);
        intro.setCancelable(false);
        intro.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        intro.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                startActivity(new Intent("android.intent.action.BT1"));

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        intro.dismiss();

                        sceltaTask();
                    }
                }, 200);


            }
        }, 4000);


        init();
        disegnaCh1();
        disegnaCh2();
        disegnaCh3();
        disegnaCh4();


        //Attivo bluetooth
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null) {


            if (!mBluetoothAdapter.isEnabled()) {

                mBluetoothAdapter.enable();
            }
        }

        final String[] list = getResources().getStringArray(R.array.muscles);
        Arrays.sort(list);




        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;


        final AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.logo_piccolo)
                .build();



        //if you want to update the items at a later time it is recommended to keep it in a variable
        result1 = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false) //set this to false to not draw behind the statusbar

                .withActionBarDrawerToggle(true)
                .withCloseOnClick(true)
                .withAccountHeader(headerResult)
                .withToolbar(toolbar)

                .withSavedInstance(savedInstanceState)
                .addDrawerItems(
                        new SectionDrawerItem().withName(R.string.opzioni),
                        new SecondaryDrawerItem().withName(R.string.impostazioni).withIcon(GoogleMaterial.Icon.gmd_settings),
                        new SecondaryDrawerItem().withName(R.string.lingua).withIcon(GoogleMaterial.Icon.gmd_language)

                )

                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        if (drawerItem instanceof Nameable) {

                            //Menu - profilo - nuova sessione
                            if (((Nameable) drawerItem).getName().getText(MainActivity.this).equals("New session")) {

                                result1.setSelectionAtPosition(posizioneMenu);

                                //PRIMO MENU CREO SOGGETTO
                                final Dialog dialog = new Dialog(context, R.style.MaterialBaseTheme_Dialog);

                                dialog.setContentView(R.layout.subject);
                                dialog.setTitle("Subject info");

                                dialog.setCancelable(true);
                                final EditText nome = (EditText) dialog.findViewById(R.id.editText1);
                                final EditText peso = (EditText) dialog.findViewById(R.id.peso);
                                final EditText eta = (EditText) dialog.findViewById(R.id.eta);
                                final EditText altezza = (EditText) dialog.findViewById(R.id.altezza);
                                final Spinner muscolo = (Spinner) dialog.findViewById(R.id.spinner2);

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                        android.R.layout.simple_spinner_dropdown_item, list);

                                muscolo.setAdapter(adapter);

                                caricamenti = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
                                nomeSoggetto = caricamenti.getString("nomeInLocale", "");
                                nomeMuscolo = caricamenti.getString("muscoloInLocale", "");
                                etaLabel = caricamenti.getString("etaInLocale", "10");
                                pesoInKgLabel = caricamenti.getString("pesoInLocale", "");
                                altezzaLabel = caricamenti.getString("altezzaChInLocale", "2");



                                if (!nomeMuscolo.equals(null) || !nomeMuscolo.equals("")) {
                                    int spinnerPosition = adapter.getPosition(nomeMuscolo);
                                    muscolo.setSelection(spinnerPosition);
                                }

                                nome.setText(nomeSoggetto);
                                peso.setText(pesoInKgLabel);
                                eta.setText(etaLabel);
                                altezza.setText(altezzaLabel);


                                numeroCh = caricamenti.getString("numeroChInLocale", "2");


                                //TASTO ANNULLA
                                Button cancel = (Button) dialog.findViewById(R.id.button2);

                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                    }
                                });

                                //TASTO CREA
                                final Button confirm = (Button) dialog.findViewById(R.id.button);


                                confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        nomeSoggetto = nome.getText().toString().trim();

                                        if (nomeSoggetto.equals("") || nomeSoggetto.equals(" ") || nomeSoggetto == null) {
                                            nomeSoggetto = "";

                                        }

                                        nomeMuscolo = muscolo.getSelectedItem().toString();


                                        pesoInKgLabel = peso.getText().toString();


                                        etaLabel = eta.getText().toString();
                                        altezzaLabel = altezza.getText().toString();

                                        if (pesoInKgLabel.equals("") || pesoInKgLabel.equals(" ") || pesoInKgLabel == null) {
                                            pesoInKgLabel = "";

                                        }

                                        if (nomeSoggetto.equals("") || pesoInKgLabel.equals("")) {
                                            Toast.makeText(context, "Incomplete form!", Toast.LENGTH_LONG).show();
                                        } else {

                                            dialog.dismiss();

                                            //Salvataggio dei dati del soggetto
                                            salvataggi = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = salvataggi.edit();


                                            editor.putString("nomeInLocale", nomeSoggetto);
                                            editor.putString("pesoInLocale", pesoInKgLabel);
                                            editor.putString("muscoloInLocale", nomeMuscolo);
                                            editor.putString("etaInLocale", etaLabel);
                                            editor.putString("altezzaChInLocale", altezzaLabel);


                                            editor.apply();


                                            boolean trovato = false;
                                            int posizione = 0;


                                            for (int ab = 0; ab < headerResult.getProfiles().size(); ab++) {
                                                if (nomeSoggetto.equals(headerResult.getProfiles().get(ab).getName().getText())) {
                                                    trovato = true;
                                                    posizione = ab;
                                                    break;
                                                }


                                            }


                                            if (trovato == false) {


                                                headerResult.addProfile(new ProfileDrawerItem().withName(nomeSoggetto).withIcon(GoogleMaterial.Icon.gmd_account_circle), 0);


                                                ArrayList<IProfile> copiaArray = (ArrayList<IProfile>) headerResult.getProfiles();


                                                listaSoggettiDrawer.clear();
                                                headerResult.clear();


                                                for (int abc = 0; abc < copiaArray.size(); abc++) {

                                                    listaSoggettiDrawer.add(copiaArray.get(abc).getName().getText());

                                                    headerResult.addProfile(new ProfileDrawerItem().withName(listaSoggettiDrawer.get(abc)).withIcon(GoogleMaterial.Icon.gmd_account_circle), abc);


                                                }


                                            } else if (trovato == true) {
                                                //Porto il soggetto esistente in cima alla lista
                                                ArrayList<IProfile> copiaArray = (ArrayList<IProfile>) headerResult.getProfiles();
                                                Collections.swap(copiaArray, posizione, 0);


                                                listaSoggettiDrawer.clear();
                                                headerResult.clear();


                                                for (int abc = 0; abc < copiaArray.size(); abc++) {

                                                    listaSoggettiDrawer.add(copiaArray.get(abc).getName().getText());

                                                    headerResult.addProfile(new ProfileDrawerItem().withName(listaSoggettiDrawer.get(abc)).withIcon(GoogleMaterial.Icon.gmd_account_circle), abc);


                                                }

                                            }


                                        }

                                    }
                                });

                                //TASTO SCEGLI SOGGETTO
                                final Button chooseSub = (Button) dialog.findViewById(R.id.button3);

                                chooseSub.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        try {
                                            LeggiSoggettiDB();
                                            final Dialog dialog = new Dialog(context, R.style.MaterialBaseTheme_Dialog);

                                            dialog.setContentView(R.layout.lista_soggetti);
                                            dialog.setTitle("Subject info");

                                            dialog.setCancelable(true);
                                            ListView listaSoggetti = (ListView) dialog.findViewById(R.id.listView);

                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                                    android.R.layout.simple_list_item_1, listaSoggettiDB);

                                            listaSoggetti.setAdapter(adapter);

                                            dialog.show();

                                            listaSoggetti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                    //Get item at position


                                                    String selected = parent.getItemAtPosition(position).toString();
                                                    nomeSoggetto = selected;

                                                    nome.setText(selected);

                                                    //Display Toast
                                                    Toast toast = Toast.makeText(getApplicationContext(), selected, Toast.LENGTH_SHORT);
                                                    toast.show();

                                                    dialog.dismiss();

                                                }
                                            });


                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), "You don't have any subject", Toast.LENGTH_SHORT).show();

                                        }

                                    }
                                });

                                dialog.show();

                            } else if (((Nameable) drawerItem).getName().getText(MainActivity.this).equals("End time")) {


                            }


                            if (((Nameable) drawerItem).getName().getText(MainActivity.this).equals(getString(R.string.lingua))) {

                                lingua();
                            }


                            if (((Nameable) drawerItem).getName().getText(MainActivity.this).equals("Create Protocol")) {

                                Intent intent = new Intent(MainActivity.this, CreateProtocol.class);
                                startActivity(intent);
                            }


                            if (((Nameable) drawerItem).getName().getText(MainActivity.this).equals("All")) {

                                result1.setSelectionAtPosition(posizioneMenu);

                                try {
                                    LeggiTuttiSoggettiDB();

                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "You don't have any subject!", Toast.LENGTH_SHORT).show();

                                }

                            }


                            if (((Nameable) drawerItem).getName().getText(MainActivity.this).equals("By patient")) {

                                result1.setSelectionAtPosition(posizioneMenu, false);

                                try {
                                    LeggiSoggettiDB();
                                    dialog2 = new Dialog(context, R.style.MaterialBaseTheme_Dialog);


                                    dialog2.setContentView(R.layout.lista_soggetti);
                                    dialog2.setTitle("Subject info");

                                    dialog2.setCancelable(true);
                                    listaSoggetti = (ListView) dialog2.findViewById(R.id.listView);

                                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                            android.R.layout.simple_list_item_1, listaSoggettiDB);

                                    listaSoggetti.setAdapter(adapter);

                                    dialog2.show();

                                    listaSoggetti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            //Get item at position


                                            selected = parent.getItemAtPosition(position).toString();


                                            //Display Toast
                                            Toast toast = Toast.makeText(getApplicationContext(), selected, Toast.LENGTH_SHORT);
                                            toast.show();


                                            final Dialog dialog3 = new Dialog(context, R.style.MaterialBaseTheme_Dialog);

                                            dialog3.setContentView(R.layout.subject_name);
                                            dialog3.setTitle("Subject info");

                                            dialog3.setCancelable(true);

                                            dialog3.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                                            final Button chartBtn = (Button) dialog3.findViewById(R.id.button4);


                                            LetturaSingoloSoggetto(selected);


                                            itemname = dataSingoloSoggettoDB.toArray(new String[dataSingoloSoggettoDB.size()]);
                                            muscle = muscoloSingoloSoggettoDB.toArray(new String[muscoloSingoloSoggettoDB.size()]);
                                            durata = durataSingoloSoggettoDB.toArray(new String[durataSingoloSoggettoDB.size()]);
                                            mdfSalvata = mdfSingoloSoggettoDB.toArray(new Double[durataSingoloSoggettoDB.size()]);
                                            mdf2Salvata = mdf2SingoloSoggettoDB.toArray(new Double[durataSingoloSoggettoDB.size()]);
                                            pesoSalvato = pesoSingoloSoggettoDB.toArray(new String[pesoSingoloSoggettoDB.size()]);



                                            imgid = new Integer[dataSingoloSoggettoDB.size()];



                                            for (int conta = 0; conta < dataSingoloSoggettoDB.size(); conta++) {
                                                imgid[conta] = R.drawable.user;
                                            }

                                            adattatore = new
                                                    CustomListAdapter((Activity) context, itemname, imgid, muscle, durata, mdfSalvata, pesoSalvato,mdf2Salvata     );

                                            lista = (ListView) dialog3.findViewById(R.id.list);

                                            lista.setAdapter(adattatore);


                                            chartBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {


                                                    chartDialog = new Dialog(context, R.style.MaterialBaseBaseTheme);
                                                    chartDialog.setContentView(R.layout.progress_chart);
                                                    chartDialog.setTitle("MDF statistics");

                                                    chartDialog.setCancelable(true);
                                                    chartDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                                                    chartDialog.show();

                                                    mdfChart1 = (LineChart) chartDialog.findViewById(R.id.mdfCH1);
                                                    mdfChart2 = (LineChart) chartDialog.findViewById(R.id.mdfCH2);


                                                    Button reportPDF = (Button) chartDialog.findViewById(R.id.report);

                                                    reportPDF.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            new MyTask().execute(10);
                                                        }
                                                    });


                                                }
                                            });


                                            lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                                @Override
                                                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long id) {


                                                    new AlertDialog.Builder(context)
                                                            .setTitle("Delete session")
                                                            .setMessage("Are you sure you want to delete this session?")
                                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // continue with delete


                                                                    EliminaRiga(itemname[pos]);


                                                                    try {
                                                                        LetturaSingoloSoggetto(selected);

                                                                    } catch (Exception e) {
                                                                        dialog3.dismiss();
                                                                        try {
                                                                            LeggiSoggettiDB();
                                                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                                                                    android.R.layout.simple_list_item_1, listaSoggettiDB);

                                                                            listaSoggetti.setAdapter(adapter);

                                                                            listaSoggetti.invalidateViews();


                                                                        } catch (Exception e1) {
                                                                            dialog2.dismiss();
                                                                        }
                                                                    }
                                                                    itemname = dataSingoloSoggettoDB.toArray(new String[dataSingoloSoggettoDB.size()]);
                                                                    muscle = muscoloSingoloSoggettoDB.toArray(new String[muscoloSingoloSoggettoDB.size()]);
                                                                    durata = durataSingoloSoggettoDB.toArray(new String[durataSingoloSoggettoDB.size()]);
                                                                    mdfSalvata = mdfSingoloSoggettoDB.toArray(new Double[durataSingoloSoggettoDB.size()]);
                                                                    mdf2Salvata = mdf2SingoloSoggettoDB.toArray(new Double[durataSingoloSoggettoDB.size()]);



                                                                    imgid = new Integer[dataSingoloSoggettoDB.size()];



                                                                    for (int conta = 0; conta < dataSingoloSoggettoDB.size(); conta++) {
                                                                        imgid[conta] = R.drawable.user;
                                                                    }

                                                                    adattatore = new
                                                                            CustomListAdapter((Activity) context, itemname, imgid, muscle, durata, mdfSalvata, pesoSalvato ,mdf2Salvata);

                                                                    lista.setAdapter(adattatore);
                                                                    adattatore.notifyDataSetChanged();
                                                                    lista.invalidateViews();




                                                                    Toast.makeText(context, "Deleted!", Toast.LENGTH_SHORT).show();


                                                                }
                                                            })
                                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // do nothing
                                                                }
                                                            })
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .show();


                                                    return true;
                                                }
                                            });



                                            dialog3.show();

                                        }
                                    });


                                    listaSoggetti.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                        @Override
                                        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long id) {


                                            new AlertDialog.Builder(context)
                                                    .setTitle("Delete session")
                                                    .setMessage("Are you sure you want to delete this subject?")
                                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // continue with delete


                                                            EliminaSoggetto(listaSoggetti.getItemAtPosition(pos).toString());

                                                            try {
                                                                LeggiSoggettiDB();
                                                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                                                        android.R.layout.simple_list_item_1, listaSoggettiDB);

                                                                listaSoggetti.setAdapter(adapter);
                                                                listaSoggetti.invalidateViews();


                                                            } catch (Exception e1) {
                                                                dialog2.dismiss();
                                                            }

                                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                                                    android.R.layout.simple_list_item_1, listaSoggettiDB);

                                                            listaSoggetti.setAdapter(adapter);
                                                            listaSoggetti.invalidateViews();



                                                            Toast.makeText(context, "Deleted!", Toast.LENGTH_SHORT).show();

                                                        }
                                                    })
                                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // do nothing
                                                        }
                                                    })
                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                    .show();


                                            return true;
                                        }
                                    });




                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "You don't have any subject!", Toast.LENGTH_SHORT).show();

                                }

                            }


                            if (((Nameable) drawerItem).getName().getText(MainActivity.this).equals(getString(R.string.impostazioni))) {

                                settings();

                            }


                        }

                        return false;
                    }


                })

                .build();

        //Setto di base la posizione del menu

        result1.setSelectionAtPosition(posizioneMenu,false);
    }

}
