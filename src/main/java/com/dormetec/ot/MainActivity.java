package com.dormetec.ot;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.mikepenz.materialdrawer.Drawer;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity implements OnChartGestureListener,
        OnChartValueSelectedListener {
    final Context context = this;
    public static final int REQUEST_CODE = 34560;
    private Drawer result1;
    boolean ascolto = true;
    Toolbar toolbar;
    String etaLabel = "";
    String altezzaLabel;
    String pesoInKgLabel;     //in kg
    String nomeSoggetto, fileCliccato = "";
    String mail;
    DataOutputStream os = null;
    boolean connect = false;
    String baseDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    String fileName = "AnalysisData.sig";
    String filePath = baseDir + File.separator + fileName;
    File f = new File(filePath);
    File cartellaNod = new File(Environment.getExternalStorageDirectory() + File.separator
            + "Android/data/com.torch.nod");
    Button finto;
    View finta;
    Button skippa;
    CircularProgressBar circularProgressBar;
    ArrayList<String> listaSoggettiDrawer = new ArrayList<String>();
    String[] itemname;
    Integer[] imgid;

    int maxSetted;
    int minSetted;
    String selected;
    double coeffVarPerc, coeffVarPercAlgometer;
    String unitaDiMisuraDynamometerStr, movimentoDynamometerStr, angleDynamometerStr, positionDynamometerStr;
    String unitaDiMisuraAlgometerStr, movimentoAlgometerStr, angleAlgometerStr, positionAlgometerStr;
    String unita = "";
    SQLiteDatabase myDB = null;
    String TableName = "myTable";
    String databaseName = "Due";
    String muscle[],  durata[], nomeMuscolo;
    ArrayList<String> listaSoggettiDB = new ArrayList<String>();
    ArrayList<String> dataSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<String> pesoSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<String> muscoloSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<String> durataSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<Double> mdfSingoloSoggettoDB = new ArrayList<Double>();
    ArrayList<Double> mdf2SingoloSoggettoDB = new ArrayList<Double>();
    String pesoSalvato[];
    Double mdfSalvata[];
    Double mdf2Salvata[];
    double mdf2;
    boolean algometro;

    boolean theme_light=false;
    int lingua=0;
    double max1=1;
    int contare=0;
    int mediaContare=0;
    byte prova=(byte)0xbb;
    int secondi =5;   //tempo di ACQUISIZIONE da mostrare in finestra
    int finestra =secondi *32;
    int finestraAlgometro = 1000;

    int frequenza=32;
    int contatoreZoom=0, contatoreChart=0, errore=0;
    int permesso, permesso2, permesso3, permesso4;
    LineChart mChart, mChart2, mChart3, mChart4;
    int height, width;
    String numeroCh;
    TextView label1, label2, maxTxt, minTxt, maxTxt2, acquisitionTime, maxTxt3, maxTxt4;
    TextView countDown;
    double[] arrayCH1 = new double[finestra];
    double[] arrayCH2 = new double[finestra];
    double[] arrayCH3 =new double[finestra];
    double[] arrayCH4 =new double[finestra];
    double [] arrayCH1Algometro=new double[finestraAlgometro];

     ArrayList<Float> listaSalvataggioCH1=new ArrayList<Float>();
    ArrayList<Float> listaMVCDinamometro=new ArrayList<Float>();
    ArrayList<Float> listaMVCDinamometroCorretta=new ArrayList<Float>();
    ArrayList<Integer> contatoreRimossiDinamometro=new ArrayList<Integer>();

    int numeroCampioniMediati=1;
    double arrayMedia[]=new double[numeroCampioniMediati];
    double mediaAssoluta=0;
    float media, mediaAlgometer;
    float fondoScalaVariabile=200;
    double fondoScala=200;
    double fondoScalaVisibile=fondoScala/20 * 1000;
    float sensibilita=2;
    double massimo=0,minimo=0,massimo2=0,minimo2=0,massimo3=0,minimo3=0,massimo4=0,minimo4=0;
    short _massimo=0,_massimo2=0,_massimo3=0,_massimo4=0;
    int massimoRaggiunto1, massimoRaggiunto2, massimoRaggiunto3, massimoRaggiunto4;

    ArrayList<String> xFinestra;
    ArrayList<Entry> yFinestra;
    ArrayList<String> xValsData;
    ArrayList<Entry> yValsData;

    Snackbar snackbar;

    CountDownTimer attesa;

    AlphaAnimation animation1, animation2;
    RelativeLayout contenitore;
    ImageView recordImage;
    BluetoothAdapter mBluetoothAdapter;

    double offset=0;
    FloatingActionButton btnCollo;
    MenuItem  btnRecord, btnSave, btnRecordNod, btnSet,btnOffset, bConn;

    MediaPlayer mp;
    short marker=0;
    int durataRegistrazione, durataMVC=5000, durataMVCDynamometer=5000, durataCountdownDynamometer=3000, durataRestTimeDynamometer=60,
            unitaDynamometer=2131558608, unitaDiMisuraDynamometer=0, angleDynamometer=0, positionDynamometer=0, groupDynamometer=0, childDynamometer=0;
    double sommatoriaRadici=0;
    int contatoreDinamometro=0;
    int durataMVCAlgometer=5000, durataCountdownAlgometer=3000, durataRestTimeAlgometer=60,
            unitaAlgometer=2131558608, unitaDiMisuraAlgometer=0, rateOfChangeAlgmeter=0, targetErrorAlgometer=0,
            angleAlgometer=0, positionAlgometer=0, groupAlgometer=0, childAlgometer=0;
    double confrontoPrecedenteAlgometro=-10;
    int contatoreAlgometro=0;
    float calcoloPercentualeAlgometro=0;
    boolean nod;
    boolean playAlgometro;
    boolean recording, ch2Check, ch3Check, ch4Check, ch1Check=true;
    boolean ok=false, vistaSeparata=false, cambioScalaTempi=false, floatingWindows=false,
            abilita=false, record=false, campi=false, finito=false, infinito=true,
            pulsante=false, dinamometro=true, playThread=true, plot=false, absolute=false;
    boolean sound=false;
    boolean relativeMode=false;
    int valoreX=0;
    int numero=0;
    double threshold, threshold2, threshold3, threshold4;
    double  risultato, risultato2, risultato3, risultato4, thresholdPerc=50, thresholdPerc2=50,
            thresholdPerc3=50, thresholdPerc4=50;
    int posizioneMenu=0;

    Dialog chartDialog, intro, dialog2;
    LineChart risultatoChart;
    LineChart mdfChart1, mdfChart2;
    InputStream is = null;
    InputStream inputStream=null;
    String result = null;
    String line = null;
    int code;
    boolean locked=false;
    FileOutputStream fOut= null;
    OutputStreamWriter osw;
    String misura="";

    SharedPreferences salvataggi;
    SharedPreferences caricamenti;
    SharedPreferences prefs;

    String sigFileName = "Android/data/com.biofeedback.ot/file_prova.sig", absFileName = "/abstract.xml",
            xmlFileName = "/file_prova.xml", zipFileName = "Android/data/com.biofeedback.ot/";
    String sigOTB = baseDir + File.separator + sigFileName, zipOTB = baseDir + File.separator + zipFileName,
            abstractOTB = baseDir + File.separator + absFileName, xmlOTB = baseDir + File.separator + xmlFileName,
            sigDaCaricare = "file_prova.sig";
    String fileOTB;

    File f6 = new File(sigOTB), fXML = new File(xmlOTB), fABS = new File(abstractOTB);

    ListView lista, listaSoggetti;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    CustomListAdapter adattatore;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    LineDataSet set1, setData1, set2, set3, set4;

    Typeface tf, tfSteiner;

    double conversionFattor = 0.5086263020833334;
    int dimensioneBuffer;
    static int BUFFER_SIZE = 10485760;

    double[] arrayCH1Caricato = new double[dimensioneBuffer];
    double[] arrayCH2Caricato = new double[dimensioneBuffer];
    double[] arrayCH3Caricato = new double[dimensioneBuffer];
    double[] arrayCH4Caricato = new double[dimensioneBuffer];

    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.NORMAL, BaseColor.RED);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);

    Document document;

    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;

    long timeIniziale, appoggio;
    long foo, foo2, foo3, foo4, _foo, _foo2, _foo3, _foo4;

    double realTimePerc, realTimePerc2, realTimePerc3, realTimePerc4;

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (vistaSeparata == false) {
                setData(arrayCH1.length);
            } else {
                setData1(arrayCH1.length);
                setData2(arrayCH2.length);
                setData3(arrayCH3.length);
                setData4(arrayCH4.length);
            }
            plot = false;
        }
    };
    FileInputStream fileInputStream;

}
