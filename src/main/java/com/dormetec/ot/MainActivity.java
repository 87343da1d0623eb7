/*
 * Runs the main screen of a four-channel Bluetooth acquisition app. Packets with four 16-bit
 * samples arrive through mHandler, which scales them and slides them into window arrays;
 * messageHandler then draws those arrays on one combined chart or on four separate ones. While
 * recording, each packet is also written with the running maxima to a .sig file.
 * ThreadChiusuraFile later zips that file with two XML files copied from raw resources into a
 * timestamped .otb archive, which UnZipFileTask can reload and plot. A navigation drawer handles
 * subject sessions stored in SQLite, settings, language and theme, and ReportTask builds a PDF
 * summary with iText. Nearly all state is instance fields shared by handlers, dialogs and
 * background tasks, so the order in which they run decides what each one sees.
 */
package com.dormetec.ot;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.graphics.Color.rgb;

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
import android.widget.ExpandableListAdapter;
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
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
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

/**
 * Holds all screen state in instance fields and also serves as the chart gesture and
 * value-selection listener. Among those callbacks, only the double-tap one does any work; the rest
 * are empty.
 */
public class MainActivity extends AppCompatActivity implements OnChartGestureListener,
        OnChartValueSelectedListener {
    /**
     * Alias of the activity, so anonymous listeners and the nested tasks can pass a Context to
     * dialogs, adapters and toasts without writing MainActivity.this.
     */
    final Context context = this;
    /**
     * Request code sent with the overlay-permission settings screen in checkDrawOverlayPermission
     * and checked again in onActivityResult.
     */
    public static final int REQUEST_CODE = 34560;
    private Drawer drawer;
    boolean ascolto = true;
    Toolbar toolbar;
    String etaLabel = "";
    String altezzaLabel;
    String pesoInKgLabel;     //in kg
    String nomeSoggetto, fileCliccato = "";
    String mail;
    /**
     * Stream for the recording in progress. salvaSig opens it on f6, mHandler writes 16 bytes per
     * packet while recording is true, and chiudiSig closes it from ThreadChiusuraFile. The handler
     * also checks it for null before every write.
     */
    DataOutputStream os = null;
    boolean connect = false;
    /**
     * Computed once when the activity object is built, so every path derived from it below stays
     * fixed for the activity's lifetime.
     */
    String baseDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    /**
     * Default analysis file at the storage root. filePath starts as its full path, and salvaSig
     * later replaces it with a timestamped name.
     */
    String fileName = "AnalysisData.sig";
    String filePath = baseDir + File.separator + fileName;
    File f = new File(filePath);
    /**
     * Folder with two roles. DeleteFiles removes its plain files on exit, and addContent places
     * its img<i>.png images in the PDF. The index i there is the same index that
     * contatoreRimossiDinamometro uses to leave entries out.
     */
    File cartellaNod = new File(Environment.getExternalStorageDirectory() + File.separator
            + "Android/data/com.torch.nod");
    Button finto;
    View finta;
    Button skippa;
    CircularProgressBar circularProgressBar;
    /**
     * Profile names in the order they were put back into the drawer header after the last subject
     * was saved.
     */
    ArrayList<String> listaSoggettiDrawer = new ArrayList<String>();
    String[] itemname;
    Integer[] imgid;

    /**
     * Bounds typed into the Set Min-Max dialog. They set the y scale and the five percentage lines
     * drawn on mChart.
     */
    int maxSetted;
    int minSetted;
    String selected;
    /**
     * Statistics printed by addContent exactly as they stand in these fields, next to the unit
     * text in unita.
     */
    double coeffVarPerc, coeffVarPercAlgometer;
    /**
     * Description strings used by createTable and addContent. Only positionDynamometerStr gets an
     * initial value here; onCreate loads movimentoDynamometerStr from preferences.
     */
    String unitaDiMisuraDynamometerStr, movimentoDynamometerStr, angleDynamometerStr, positionDynamometerStr = "";
    String unitaDiMisuraAlgometerStr, movimentoAlgometerStr, angleAlgometerStr, positionAlgometerStr;
    String unita = "";
    /**
     * Handle to the SQLite database named by databaseName. onCreate opens it, and creaDatabase
     * reopens it before inserting a session.
     */
    SQLiteDatabase myDB = null;
    /**
     * Table with one row per saved session. Deletion and ordering both use its DataTime text.
     */
    String TableName = "myTable";
    String databaseName = "Due";
    /**
     * Per-row columns for the session list of one subject. They are rebuilt from the
     * *SingoloSoggettoDB lists whenever that list is shown or a row is deleted.
     */
    String muscle[],  durata[], nomeMuscolo;
    /**
     * Distinct subject names that LeggiSoggettiDB fills for the subject pickers;
     * LeggiTuttiSoggettiDB also clears this list.
     */
    ArrayList<String> listaSoggettiDB = new ArrayList<String>();
    /**
     * Parallel lists filled by LetturaSingoloSoggetto. Each session row adds one entry to every
     * list at the same index, newest session first.
     */
    ArrayList<String> dataSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<String> pesoSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<String> muscoloSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<String> durataSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<Double> mdfSingoloSoggettoDB = new ArrayList<Double>();
    ArrayList<Double> mdf2SingoloSoggettoDB = new ArrayList<Double>();
    /**
     * Array copies of the parallel lists, passed to CustomListAdapter. Position pos in the visible
     * session list maps to index pos here.
     */
    String pesoSalvato[];
    Double mdfSalvata[];
    Double mdf2Salvata[];
    /**
     * Set to 0 by creaDatabase when numeroCh is "1".
     */
    double mdf2;
    /**
     * Algometer mode flag. sceltaTask clears it. When set, it picks the algometer offset factors
     * and adds the extra reference lines in setDataRisultante and setDataAlgometro.
     */
    boolean algometro;

    /**
     * True selects the light styles. It mirrors the pref_dark_theme preference, which both
     * onCreate and LoadInt read.
     */
    boolean theme_light=false;
    /**
     * Stored language choice: 0 keeps the device locale, 1 forces English and 2 forces Italian.
     * These are the values lingua() saves.
     */
    int lingua=0;
    /**
     * Value bound to the last column of the session insert in creaDatabase.
     */
    double max1=1;
    /**
     * Write index into the live window arrays. It counts up to finestra and then sits at finestra
     * after each slide; bConnect resets it to 0.
     */
    int contare=0;
    int mediaContare=0;
    /**
     * Byte mHandler sends as soon as a connection opens. settings resends it 400 ms after a
     * time-scale change, which first sends 0x00.
     */
    byte comandoAvvio=(byte)0xbb;
    /**
     * Seconds of signal shown in the live window; the settings dialog offers 1, 5 or 10.
     */
    int secondi =5;   //tempo di ACQUISIZIONE da mostrare in finestra
    /**
     * Window length in samples: 5 s times 32 gives 160 at start. settings recomputes it as secondi
     * * frequenza and reallocates the four arrays to match.
     */
    int finestra =secondi *32;
    /**
     * Capacity of arrayCH1Algometro.
     */
    int finestraAlgometro = 1000;

    /**
     * Samples per second, used to turn indices into seconds. Index 48 becomes the label 1.5, and
     * 96 recorded packets show as 3 s.
     */
    int frequenza=32;
    int contatoreZoom=0, contatoreChart=0, errore=0;
    int permesso, permesso2, permesso3, permesso4;
    LineChart mChart, mChart2, mChart3, mChart4;
    int height, width;
    String numeroCh;
    TextView label1, label2, maxTxt, minTxt, maxTxt2, acquisitionTime, maxTxt3, maxTxt4;
    TextView countDown;
    /**
     * Sliding windows of scaled samples, one per channel, each finestra slots long. mHandler
     * writes slot contare, and the setData methods read every slot.
     */
    double[] arrayCH1 = new double[finestra];
    double[] arrayCH2 = new double[finestra];
    double[] arrayCH3 =new double[finestra];
    double[] arrayCH4 =new double[finestra];
    double [] arrayCH1Algometro=new double[finestraAlgometro];

     /**
      * Receives the newest CH1 value for every packet; setDataRisultante plots it back with labels
      * at 100 per second.
      */
     ArrayList<Float> listaSalvataggioCH1=new ArrayList<Float>();
    /**
     * Recorded MVC values in recording order. onBackPressed asks for confirmation only while this
     * list is non-empty, and both tasks clear it when they finish.
     */
    ArrayList<Float> listaMVCDinamometro=new ArrayList<Float>();
    /**
     * Rebuilt by addContent from listaMVCDinamometro minus the removed indices, then sorted so its
     * last element is the best value.
     */
    ArrayList<Float> listaMVCDinamometroCorretta=new ArrayList<Float>();
    /**
     * Indices into listaMVCDinamometro, and into the img<i>.png files, that addContent leaves out
     * of the report.
     */
    ArrayList<Integer> contatoreRimossiDinamometro=new ArrayList<Integer>();

    /**
     * Sizes arrayMedia, which therefore has one slot.
     */
    int numeroCampioniMediati=1;
    double arrayMedia[]=new double[numeroCampioniMediati];
    double mediaAssoluta=0;
    float media, mediaAlgometer;
    /**
     * Full-scale value and sensitivity loaded by LoadInt. Both are used only by the offset formula
     * in onOptionsItemSelected.
     */
    float fondoScalaVariabile=200;
    double fondoScala=200;
    /**
     * Top of mChart's y axis: 200 / 20 * 1000 = 10000. The other charts and sceltaTask divide it
     * by 10, 50 or 100.
     */
    double fondoScalaVisibile=fondoScala/20 * 1000;
    float sensibilita=2;
    /**
     * Running extremes of the scaled samples, updated in mHandler only while record is true.
     * bRecordMVC resets the four maxima to 0 but leaves the minima alone.
     */
    double massimo=0,minimo=0,massimo2=0,minimo2=0,massimo3=0,minimo3=0,massimo4=0,minimo4=0;
    /**
     * Byte-swapped copies of each maximum divided by conversionFattor. One is written after each
     * sample while recording.
     */
    short _massimo=0,_massimo2=0,_massimo3=0,_massimo4=0;
    /**
     * Highest whole percentage of each channel's maximum seen since relative mode was last opened
     * through bRelative.
     */
    int massimoRaggiunto1, massimoRaggiunto2, massimoRaggiunto3, massimoRaggiunto4;

    /**
     * Label and entry lists that setDataAlgometro appends to and redraws from on each call.
     */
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

    /**
     * Set by the bOffset menu item from the latest raw sample, using a unit factor chosen by the
     * active mode.
     */
    double offset=0;
    FloatingActionButton btnCollo;
    /**
     * Menu items recaptured in every onPrepareOptionsMenu; mHandler enables some of them when a
     * connection opens.
     */
    MenuItem  btnRecord, btnSave, btnRecordNod, btnSet,btnOffset, bConn;

    MediaPlayer mp;
    short marker=0;
    /**
     * durataRegistrazione counts the packets written to the current recording and drops back to 0
     * when recording stops. The other values are durations, unit choices and protocol positions
     * loaded by LoadInt.
     */
    int durataRegistrazione, durataMVC=5000, durataMVCDynamometer=5000, durataCountdownDynamometer=3000, durataRestTimeDynamometer=60,
            unitaDynamometer=2131558608, unitaDiMisuraDynamometer=0, angleDynamometer=0, positionDynamometer=0, groupDynamometer=0, childDynamometer=0;
    /**
     * Printed in the PDF on the SD line.
     */
    double sommatoriaRadici=0;
    int contatoreDinamometro=0;
    int durataMVCAlgometer=5000, durataCountdownAlgometer=3000, durataRestTimeAlgometer=60,
            unitaAlgometer=2131558608, unitaDiMisuraAlgometer=0, rateOfChangeAlgmeter=0, targetErrorAlgometer=0,
            angleAlgometer=0, positionAlgometer=0, groupAlgometer=0, childAlgometer=0;
    double confrontoPrecedenteAlgometro=-10;
    int contatoreAlgometro=0;
    float calcoloPercentualeAlgometro=0;
    /**
     * Turns on the Set Min-Max and Record Nod menu items and the nod branch of the offset formula.
     */
    boolean nod;
    boolean playAlgometro;
    /**
     * recording means packets are being written to the .sig file. ch1Check to ch4Check choose
     * which channels appear on the charts and in the maximum labels; only CH1 is on at start.
     */
    boolean recording, ch2Check, ch3Check, ch4Check, ch1Check=true;
    /**
     * record turns on maximum tracking. abilita marks a connected device, so menu items stay
     * enabled. vistaSeparata picks one chart per channel, and plot alternates between packets to
     * trigger redraws.
     */
    boolean ok=false, vistaSeparata=false, cambioScalaTempi=false, floatingWindows=false,
            abilita=false, record=false, campi=false, finito=false, infinito=true,
            pulsante=false, dinamometro=true, playThread=true, plot=false, absolute=false;
    /**
     * When true and relative mode is on, mp plays whenever an enabled channel's scaled value rises
     * above its threshold.
     */
    boolean sound=false;
    boolean relativeMode=false;
    int valoreX=0;
    int numero=0;
    /**
     * Absolute levels derived from the maxima and the chosen percentages when the relative-mode
     * dialog is saved. mHandler compares each sample with them to decide on the beep.
     */
    double threshold, threshold2, threshold3, threshold4;
    /**
     * Threshold percentages picked in the relative-mode dialog; each starts at 50.
     */
    double  risultato, risultato2, risultato3, risultato4, thresholdPerc=50, thresholdPerc2=50,
            thresholdPerc3=50, thresholdPerc4=50;
    /**
     * Drawer position that dialogs restore as selected; sceltaTask sets it to 1.
     */
    int posizioneMenu=0;

    /**
     * Dialogs kept in fields because nested listeners reopen or dismiss them after the code that
     * created them has returned.
     */
    Dialog chartDialog, intro, dialog2;
    LineChart risultatoChart;
    LineChart mdfChart1, mdfChart2;
    /**
     * Response stream and text of the last registration request, shared by the three stages of
     * insert.
     */
    InputStream is = null;
    InputStream inputStream=null;
    String result = null;
    String line = null;
    int code;
    /**
     * Registration state that databaseCliente reads from preferences; the email dialog is shown
     * while it is false.
     */
    boolean locked=false;
    FileOutputStream fOut= null;
    OutputStreamWriter osw;
    String misura="";

    /**
     * salvataggi is reassigned by each Save* call. caricamenti points first at the default
     * preferences, then at AUTHENTICATION_FILE_NAME in onCreate, then back at the defaults in
     * LoadInt, so what it refers to depends on the last assignment.
     */
    SharedPreferences salvataggi;
    SharedPreferences caricamenti;
    SharedPreferences prefs;

    /**
     * Relative names. The .sig name and the zip folder lie under the app data folder, while the
     * two XML names start with a separator and are joined directly onto the storage root.
     */
    String sigFileName = "Android/data/com.biofeedback.ot/file_prova.sig", absFileName = "/abstract.xml",
            xmlFileName = "/file_prova.xml", zipFileName = "Android/data/com.biofeedback.ot/";
    /**
     * Absolute paths. sigOTB is the fixed recording file, zipOTB the folder that receives and
     * lists .otb archives, and abstractOTB and xmlOTB the copies of the raw sample files.
     * sigDaCaricare is the entry read back from an extracted archive.
     */
    String sigOTB = baseDir + File.separator + sigFileName, zipOTB = baseDir + File.separator + zipFileName,
            abstractOTB = baseDir + File.separator + absFileName, xmlOTB = baseDir + File.separator + xmlFileName,
            sigDaCaricare = "file_prova.sig";
    /**
     * Full path of the archive ThreadChiusuraFile last wrote; the sharing intent reuses it.
     */
    String fileOTB;

    /**
     * f6 is where salvaSig opens the recording stream. fXML and fABS are overwritten from raw
     * resources on every onCreate.
     */
    File f6 = new File(sigOTB), fXML = new File(xmlOTB), fABS = new File(abstractOTB);

    ListView lista, listaSoggetti;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    CustomListAdapter adattatore;
    /**
     * Joint names and their movement lists built by prepareListData; the map is keyed by header
     * text.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    /**
     * Data sets rebuilt on each redraw. set1 is also overwritten by each of setData1 to setData4
     * in turn, so it ends up holding the last one drawn.
     */
    LineDataSet set1, setData1, set2, set3, set4;

    /**
     * Fonts loaded from assets in onCreate.
     */
    Typeface tf, tfSteiner;

    /**
     * Divisor applied to each running maximum before it is written after its sample in the .sig
     * file.
     */
    double conversionFattor = 0.5086263020833334;
    /**
     * Number of 16-byte records in the last loaded .sig file. It is 0 until UnZipFileTask sets it,
     * so the four arrays below start with length 0.
     */
    int dimensioneBuffer;
    /**
     * Copy buffer size for zip: 10 * 1024 * 1024 = 10485760 bytes.
     */
    static int BUFFER_SIZE = 10485760;

    double[] arrayCH1Caricato = new double[dimensioneBuffer];
    double[] arrayCH2Caricato = new double[dimensioneBuffer];
    double[] arrayCH3Caricato = new double[dimensioneBuffer];
    double[] arrayCH4Caricato = new double[dimensioneBuffer];

    /**
     * iText fonts; smallBold styles the report date, name, heading and statistics.
     */
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.NORMAL, BaseColor.RED);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);

    /**
     * Current PDF document. creaPDF creates it, the add* helpers fill it, and createTable adds to
     * whatever document this field holds.
     */
    Document document;

    /**
     * Request code for the location and storage permissions asked for in onCreate.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;

    /**
     * timeIniziale marks the start of a file load for the timing logs; appoggio is the scratch
     * maximum used in mHandler.
     */
    long timeIniziale, appoggio;
    /**
     * campione to campione4 hold the latest samples decoded low byte first. The campioneSig values
     * hold the same two bytes in the opposite order, for writing to file.
     */
    long campione, campione2, campione3, campione4, campioneSig, campioneSig2, campioneSig3, campioneSig4;

    /**
     * Latest sample of each channel as a percentage of that channel's maximum.
     */
    double realTimePerc, realTimePerc2, realTimePerc3, realTimePerc4;

    /**
     * Created on the main thread along with the activity, so it runs there. Each message rebuilds
     * the combined chart, or the four separate charts, from the window arrays and then clears
     * plot. mHandler's next packet only sets the flag again, so redraws come about every second
     * packet.
     */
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


    /**
     * Writes FC as 4-byte ints, in order, through a memory map of fc.out, a path relative to the
     * process working directory. Three ints map 12 bytes. An IOException is rethrown as a
     * RuntimeException, and the stream is closed in finally.
     */
    private static void storeFC(int[] FC) {
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream("fc.out");
                FileChannel file = fos.getChannel();
                ByteBuffer buf = file.map(FileChannel.MapMode.READ_WRITE, 0, FC.length * 4);
                for (int i : FC) {
                    buf.putInt(i);
                }
                file.close();
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        } finally {
            safeClose(fos);
        }
    }

    /**
     * Closes a stream that may be null and ignores any failure to close it.
     */
    private static void safeClose(OutputStream o) {
        if (o != null) {
            try {
                o.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Appends number paragraphs that each hold one space; 0 or a negative number adds nothing.
     * addContent calls it with 1 and with 7.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Receives Bluetooth callbacks once init has registered it with Bluetooth.gethandler. what 0
     * carries a new socket; what 1 carries one packet with four channels. It is bound to the main
     * thread, so it updates views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://avvenuta connessione
                    // Wraps the socket in a ConnectedThread kept in a static field of Bluetooth,
                    // starts that thread, and only then writes comandoAvvio through it.
                    Bluetooth.connectedThread = new Bluetooth.ConnectedThread((BluetoothSocket) msg.obj);
                    Toast connesso = Toast.makeText(getApplicationContext(), R.string.connesso, Toast.LENGTH_SHORT);
                    connesso.setGravity(Gravity.BOTTOM, 0, 15);
                    connesso.show();
                    Bluetooth.connectedThread.start();
                    Bluetooth.connectedThread.write(new byte[]{comandoAvvio});
                    // abilita makes onPrepareOptionsMenu re-enable Record, Offset and Save each
                    // time it rebuilds the menu.
                    connect = true;
                    btnRecord.setEnabled(true);
                    btnOffset.setEnabled(true);
                    abilita = true;
                    btnSave.setEnabled(true);
                    label1.setVisibility(View.VISIBLE);
                    label2.setVisibility(View.VISIBLE);

                    XAxis xAxis = mChart.getXAxis();
                    // With 160 samples, 160/5 - 1 = 31 labels are skipped, leaving one label every
                    // 32 samples. At 32 samples per second that is one label per second.
                    xAxis.setLabelsToSkip((finestra/5) - 1);
                    break;

                case 1:

                    // A null payload skips the whole packet, including the window update,
                    // recording and maximum tracking.
                    if (msg.obj != null) {
                        // The packet carries four 16-bit samples, low byte first, in bytes 0-1,
                        // 2-3, 4-5 and 6-7, so at least 8 bytes are needed. For example, bytes
                        // 0x34, 0x12 decode to 0x1234 = 4660.
                        byte[] readBuf = (byte[]) msg.obj;

                        //write dal controller 16bit (big to little endian)
                        //rende il primo byte big a little
                        campione = ((readBuf[1] & 0xFF) << 8 | (readBuf[0] & 0xFF));
                        campione2 = ((readBuf[3] & 0xFF) << 8 | (readBuf[2] & 0xFF));
                        campione3 = ((readBuf[5] & 0xFF) << 8 | (readBuf[4] & 0xFF));//terzo canale
                        campione4 = ((readBuf[7] & 0xFF) << 8 | (readBuf[6] & 0xFF));//quarto
                        // Writes only while the user's recording is on and salvaSig managed to
                        // open the stream.
                        if (recording && os != null) {
                            try {
                                // Holds the two packet bytes in reverse order.
                                // DataOutputStream.writeShort writes the high byte first, so the
                                // packet bytes reach the file exactly as they arrived.
                                campioneSig = ((readBuf[0] & 0xFF) << 8 | (readBuf[1] & 0xFF));
                                campioneSig2 = ((readBuf[2] & 0xFF) << 8 | (readBuf[3] & 0xFF));
                                campioneSig3 = ((readBuf[4] & 0xFF) << 8 | (readBuf[5] & 0xFF));
                                campioneSig4 = ((readBuf[6] & 0xFF) << 8 | (readBuf[7] & 0xFF));


                                // Each packet adds 16 bytes in channel order: sample, maximum,
                                // sample, maximum, and so on for four channels. UnZipFileTask
                                // reads this layout back.
                                os.writeShort((short) campioneSig);
                                // The maximum is divided by conversionFattor and truncated to a
                                // whole number before it is stored.
                                appoggio = (long) ((massimo) / conversionFattor);

                                // Swaps the bytes so writeShort emits the low byte first, matching
                                // the sample bytes. For example, 1000 = 0x03E8 becomes 0xE803 and
                                // lands in the file as E8 03. This holds for values below 65536.
                                _massimo = (short) ((appoggio % 256) << 8 | (appoggio / 256));
                                os.writeShort(_massimo);

                                os.writeShort((short) campioneSig2);
                                appoggio = (long) ((massimo2) / conversionFattor);

                                _massimo2 = (short) ((appoggio % 256) << 8 | (appoggio / 256));
                                os.writeShort(_massimo2);

                                os.writeShort((short) campioneSig3);
                                appoggio = (long) ((massimo3) / conversionFattor);
                                _massimo3 = (short) ((appoggio % 256) << 8 | (appoggio / 256));
                                os.writeShort(_massimo3);

                                os.writeShort((short) campioneSig4);
                                appoggio = (long) ((massimo4) / conversionFattor);
                                _massimo4 = (short) ((appoggio % 256) << 8 | (appoggio / 256));
                                os.writeShort(_massimo4);


                                // One count per packet. Dividing by frequenza in integer
                                // arithmetic shows whole seconds, so 95 packets still read as 2 s.
                                durataRegistrazione++;
                                acquisitionTime.setText(getString(R.string.tempoAcq) + " " + String.valueOf(durataRegistrazione/frequenza) + " s");

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Scaled in long integer arithmetic before becoming a double, so the
                        // fraction is dropped: a raw 1966 gives 5000000 * 1966 / 9830400 = 999,
                        // not 999.96. The product stays within a long because campione is below
                        // 65536.
                        risultato = ((5000000 * campione) / 9830400);
                        risultato2 = ((5000000 * campione2) / 9830400);
                        risultato3 = ((5000000 * campione3) / 9830400);
                        risultato4 = ((5000000 * campione4) / 9830400);

                        // Once the window is full, each channel shifts left by one and contare
                        // drops to finestra - 1, so the new sample lands in the last slot. With
                        // 160 slots, the 161st packet drops slot 0 and writes slot 159.
                        if (contare >= finestra) {
                            System.arraycopy(arrayCH1, 1, arrayCH1, 0, finestra - 1);
                            System.arraycopy(arrayCH2, 1, arrayCH2, 0, finestra - 1);
                            System.arraycopy(arrayCH3, 1, arrayCH3, 0, finestra - 1);
                            System.arraycopy(arrayCH4, 1, arrayCH4, 0, finestra - 1);
                            contare = finestra - 1;
                        }

                        arrayCH1[contare] = risultato;
                        arrayCH2[contare] = risultato2;
                        arrayCH3[contare] = risultato3;
                        arrayCH4[contare] = risultato4;

                        contare++;

                        // If the previous packet set plot, this packet asks messageHandler for a
                        // redraw; otherwise it only sets the flag for the next packet.
                        if (plot) {
                            messageHandler.sendEmptyMessage(0);//Ciò che arriva dal device è impostato a livello 0.
                            //Questo messaggio è mandato all'activity e viene trattato nell'handler.
                        } else {
                            plot = true;
                        }

                        // contare - 1 is the slot just written, whether or not the window slid.
                        listaSalvataggioCH1.add((float) arrayCH1[contare - 1]);

                        // Maximum tracking runs only after bRecordMVC. While dinamometro is set,
                        // the µV labels of the checked channels are refreshed on every packet.
                        if (record) {
                            //logica record
                            if (massimo < risultato) massimo = risultato;
                            if (minimo > risultato) minimo = risultato;
                            if (massimo2 < risultato2) massimo2 = risultato2;
                            if (minimo2 > risultato2) minimo2 = risultato2;
                            if (massimo3 < risultato3) massimo3 = risultato3;
                            if (minimo3 > risultato3) minimo3 = risultato3;
                            if (massimo4 < risultato4) massimo4 = risultato4;
                            if (minimo4 > risultato4) minimo4 = risultato4;


                            if(dinamometro) {
                                //in tempo reale manda il massimo ad ogni misurazione
                                if (ch1Check) {
                                    maxTxt.setText("CH1: " + (int) massimo + " µV");
                                    maxTxt.setVisibility(View.VISIBLE);
                                } else
                                    maxTxt.setVisibility(View.GONE);

                                if (ch2Check) {
                                    maxTxt2.setText("CH2: " + (int) massimo2 + " µV");
                                    maxTxt2.setVisibility(View.VISIBLE);
                                } else
                                    maxTxt2.setVisibility(View.GONE);

                                if (ch3Check) {
                                    maxTxt3.setText("CH3: " + (int) massimo3 + " µV");
                                    maxTxt3.setVisibility(View.VISIBLE);
                                } else
                                    maxTxt3.setVisibility(View.GONE);
                                if (ch4Check) {
                                    maxTxt4.setText("CH4: " + (int) massimo4 + " µV");
                                    maxTxt4.setVisibility(View.VISIBLE);
                                } else
                                    maxTxt4.setVisibility(View.GONE);
                            }
                        }

                        // Shows each channel's peak as a percentage of its recorded maximum. For
                        // example, 300 against a maximum of 600 gives 50, kept only if above the
                        // previous peak. A maximum still at 0 gives Infinity, which the int cast
                        // turns into Integer.MAX_VALUE, or NaN for 0/0, which fails the comparison
                        // and is skipped.
                        if(relativeMode){
                            //valori relativi riferiti al massimo
                            realTimePerc = (risultato/massimo)*100;
                            realTimePerc2 = (risultato2/massimo2)*100;
                            realTimePerc3 = (risultato3/massimo3)*100;
                            realTimePerc4 = (risultato4/massimo4)*100;

                            if(realTimePerc > massimoRaggiunto1) massimoRaggiunto1 = (int) realTimePerc;
                            if(realTimePerc2 > massimoRaggiunto2) massimoRaggiunto2 = (int) realTimePerc2;
                            if(realTimePerc3 > massimoRaggiunto3) massimoRaggiunto3 = (int) realTimePerc3;
                            if(realTimePerc4 > massimoRaggiunto4) massimoRaggiunto4 = (int) realTimePerc4;

                            if(ch1Check) {
                                maxTxt.setText("CH1: " + Integer.toString(massimoRaggiunto1) + " %");
                                maxTxt.setVisibility(View.VISIBLE);
                            } else
                                maxTxt.setVisibility(View.GONE);
                            if(ch2Check) {
                                maxTxt2.setText("CH2: " + Integer.toString(massimoRaggiunto2) + " %");
                                maxTxt2.setVisibility(View.VISIBLE);
                            } else
                                maxTxt2.setVisibility(View.GONE);
                            if(ch3Check) {
                                maxTxt3.setText("CH3: " + Integer.toString(massimoRaggiunto3) + " %");
                                maxTxt3.setVisibility(View.VISIBLE);
                            } else
                                maxTxt3.setVisibility(View.GONE);
                            if(ch4Check) {
                                maxTxt4.setText("CH4: " + Integer.toString(massimoRaggiunto4) + " %");
                                maxTxt4.setVisibility(View.VISIBLE);
                            } else
                                maxTxt4.setVisibility(View.GONE);

                            // The beep can be started up to four times for one packet, once for
                            // each enabled channel above its threshold.
                            if(sound) {
                                if (risultato > threshold && ch1Check)
                                    mp.start();
                                if (risultato2 > threshold2 && ch2Check)
                                    mp.start();
                                if (risultato3 > threshold3 && ch3Check)
                                    mp.start();
                                if (risultato4 > threshold4 && ch4Check)
                                    mp.start();
                            }

                        }
                    }
                    break;
            }
        }
    };

    /**
     * On each message, adds the latest scaled value at x = valoreX to the algometer chart.
     */
    private Handler messageHandlerAlg = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            setDataAlgometro(valoreX, (float) risultato);
        }
    };



    /**
     * Order matters here. Preferences set the theme and locale before super.onCreate and
     * setContentView, so both apply to the inflated layout. init and the four chart set-ups run
     * before the delayed intro callback, which needs mChart, label1 and the drawer to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The default preferences supply theme and language; further down, caricamenti is pointed
        // at AUTHENTICATION_FILE_NAME.
        caricamenti = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //The term getBoolean tells the getSharedpreference-method what to look for -
        //"if there was an option called pref_dark_theme this is the value you are looking for"
        theme_light = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_dark_theme",false);
        lingua = PreferenceManager.getDefaultSharedPreferences(this).getInt("lingua", 0);

        // pref_dark_theme being true selects AppThemeLight; the key and theme_light carry that
        // meaning throughout.
        if(theme_light){
            setTheme(R.style.AppThemeLight);
        } else {
            setTheme(R.style.AppTheme);
        }

        //Metto la app in inglese o italiano
        if(lingua == 0){

        } else if(lingua == 1) {

            // Replacing the base context's configuration before any view is inflated makes
            // getString and the layouts resolve in the chosen language.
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
        // Copies the bundled abstract and XML files over fABS and fXML on every start, so
        // ThreadChiusuraFile finds all three archive members. copyInputStreamToFile only prints
        // failures, such as missing storage permission, and startup carries on.
        copyInputStreamToFile(databaseInputStreamABS,fABS);

        InputStream databaseInputStreamXML = getResources().openRawResource(R.raw.file_prova);
        copyInputStreamToFile(databaseInputStreamXML,fXML);


        // On Android 6 and later the three permissions are requested asynchronously.
        // databaseCliente runs straight away in both branches, without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_MULTIPLE_REQUEST);
            databaseCliente();


        } else {
            databaseCliente();

        }

        //Suono beep
        mp = MediaPlayer.create(this, R.raw.beep);



        // Blinking record indicator, shown by recordMVCfabDinamometro while a recording runs.
        recordImage = (ImageView) findViewById(R.id.imageView3);
        recordImage.setVisibility(View.GONE);

        //Tasto registrazione
        btnCollo = (FloatingActionButton) findViewById(R.id.fab);


        // The floating button starts disabled and hidden; the Set Min-Max action hides it again.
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

                // Does nothing until a device is connected. On Android 6 and later, missing
                // storage permission only triggers the request with code 100 and does not toggle
                // recording.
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
        // Subject fields come from AUTHENTICATION_FILE_NAME, with "10" as the default age and "2"
        // as the default height. The New session form reloads and saves the same keys.
        nomeSoggetto = caricamenti.getString("nomeInLocale", "");
        nomeMuscolo = caricamenti.getString("muscoloInLocale", "");
        etaLabel = caricamenti.getString("etaInLocale", "10");
        pesoInKgLabel = caricamenti.getString("pesoInLocale", "");
        altezzaLabel = caricamenti.getString("altezzaChInLocale", "2");
        movimentoDynamometerStr = caricamenti.getString("movimentoDynamometerStr","");

        // LoadInt points caricamenti back at the default preferences and reloads the device and
        // mode settings.
        LoadInt();

        circularProgressBar = (CircularProgressBar)findViewById(R.id.spin);



        //Creo la splash screen di introduzioni
        intro = new Dialog(context, R.style.MaterialBaseTheme_Dialog);
        // The intro fills the screen and cannot be cancelled; it is dismissed by the delayed
        // callbacks below or by onStop.
        intro.setContentView(R.layout.intro);
        intro.setCancelable(false);
        intro.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        intro.show();
        // After 4 s the activity for action android.intent.action.BT1 is started. 200 ms later the
        // intro is dismissed and sceltaTask applies the default mode.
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

                        // Runs after onCreate has returned, so mChart, label1 and the drawer used
                        // by sceltaTask already exist.
                        sceltaTask();
                    }
                }, 200);


            }
        }, 4000);


        // init must run first: it hands mHandler to Bluetooth and binds the TextViews that
        // mHandler updates. disegnaCh1 to disegnaCh4 then bind and style the charts that
        // messageHandler fills.
        init();
        disegnaCh1();
        disegnaCh2();
        disegnaCh3();
        disegnaCh4();


        //Attivo bluetooth
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Devices without Bluetooth return null and skip this step; otherwise the adapter is
        // switched on without asking the user.
        if (mBluetoothAdapter != null) {


            if (!mBluetoothAdapter.isEnabled()) {

                mBluetoothAdapter.enable();
            }
        }

        // The spinner adapter and the lookup of the saved muscle both use this sorted copy, so
        // getPosition finds names by their sorted position.
        final String[] list = getResources().getStringArray(R.array.muscles);
        Arrays.sort(list);




        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;


        // Header whose profile list the New session form reorders: a new subject goes first, and
        // an existing one is swapped into position 0.
        final AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.logo_piccolo)
                .build();



        //if you want to update the items at a later time it is recommended to keep it in a variable
        drawer = new DrawerBuilder()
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
                    // Matches items by their displayed text. The lingua and impostazioni branches
                    // compare with localized strings; the other branches compare with fixed
                    // English names.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        if (drawerItem instanceof Nameable) {

                            //Menu - profilo - nuova sessione
                            if (((Nameable) drawerItem).getName().getText(MainActivity.this).equals("New session")) {

                                // Puts the stored drawer selection back so the clicked item does
                                // not stay highlighted.
                                drawer.setSelectionAtPosition(posizioneMenu);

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

                                // Prefills the form with the last saved subject; age and height
                                // fall back to "10" and "2".
                                caricamenti = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
                                nomeSoggetto = caricamenti.getString("nomeInLocale", "");
                                nomeMuscolo = caricamenti.getString("muscoloInLocale", "");
                                etaLabel = caricamenti.getString("etaInLocale", "10");
                                pesoInKgLabel = caricamenti.getString("pesoInLocale", "");
                                altezzaLabel = caricamenti.getString("altezzaChInLocale", "2");



                                // getPosition returns -1 for a saved muscle that is not in the
                                // sorted list.
                                if (!nomeMuscolo.equals(null) && !nomeMuscolo.equals("")) {
                                    int spinnerPosition = adapter.getPosition(nomeMuscolo);
                                    muscolo.setSelection(spinnerPosition);
                                }

                                nome.setText(nomeSoggetto);
                                peso.setText(pesoInKgLabel);
                                eta.setText(etaLabel);
                                altezza.setText(altezzaLabel);


                                // numeroCh defaults to "2"; creaDatabase reads it to decide
                                // whether the second value is zeroed.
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

                                        // Trimming turns an all-space name into the empty string,
                                        // which the completeness check then rejects.
                                        nomeSoggetto = nome.getText().toString().trim();

                                        if (nomeSoggetto.equals("") || nomeSoggetto.equals(" ") || nomeSoggetto == null) {
                                            nomeSoggetto = "";

                                        }

                                        nomeMuscolo = muscolo.getSelectedItem().toString();


                                        pesoInKgLabel = peso.getText().toString();


                                        etaLabel = eta.getText().toString();
                                        altezzaLabel = altezza.getText().toString();

                                        // Weight is not trimmed, so only the empty string and a
                                        // single space count as missing; two spaces would pass.
                                        if (pesoInKgLabel.equals("") || pesoInKgLabel.equals(" ") || pesoInKgLabel == null) {
                                            pesoInKgLabel = "";

                                        }

                                        // Name and weight are required; age, height and muscle are
                                        // saved as entered.
                                        if (nomeSoggetto.equals("") || pesoInKgLabel.equals("")) {
                                            Toast.makeText(context, "Incomplete form!", Toast.LENGTH_LONG).show();
                                        } else {

                                            dialog.dismiss();

                                            //Salvataggio dei dati del soggetto
                                            salvataggi = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
                                            // apply writes the preferences in the background; the
                                            // new values are already visible to later reads in
                                            // this process.
                                            SharedPreferences.Editor editor = salvataggi.edit();


                                            editor.putString("nomeInLocale", nomeSoggetto);
                                            editor.putString("pesoInLocale", pesoInKgLabel);
                                            editor.putString("muscoloInLocale", nomeMuscolo);
                                            editor.putString("etaInLocale", etaLabel);
                                            editor.putString("altezzaChInLocale", altezzaLabel);


                                            editor.apply();


                                            // Looks the subject up among the header profiles by
                                            // name and stops at the first match.
                                            boolean trovato = false;
                                            int posizione = 0;


                                            for (int ab = 0; ab < headerResult.getProfiles().size(); ab++) {
                                                if (nomeSoggetto.equals(headerResult.getProfiles().get(ab).getName().getText())) {
                                                    trovato = true;
                                                    posizione = ab;
                                                    break;
                                                }


                                            }


                                            // New subject: it is inserted at position 0, then the
                                            // header is cleared and refilled from the copied list,
                                            // with listaSoggettiDrawer recording the same order.
                                            if (trovato == false) {


                                                headerResult.addProfile(new ProfileDrawerItem().withName(nomeSoggetto).withIcon(GoogleMaterial.Icon.gmd_account_circle), 0);


                                                ArrayList<IProfile> copiaArray = (ArrayList<IProfile>) headerResult.getProfiles();


                                                listaSoggettiDrawer.clear();
                                                headerResult.clear();


                                                for (int abc = 0; abc < copiaArray.size(); abc++) {

                                                    listaSoggettiDrawer.add(copiaArray.get(abc).getName().getText().toString());

                                                    headerResult.addProfile(new ProfileDrawerItem().withName(listaSoggettiDrawer.get(abc)).withIcon(GoogleMaterial.Icon.gmd_account_circle), abc);


                                                }


                                            } else if (trovato == true) {
                                                //Porto il soggetto esistente in cima alla lista
                                                ArrayList<IProfile> copiaArray = (ArrayList<IProfile>) headerResult.getProfiles();
                                                // swap exchanges two places rather than moving one
                                                // item: with [A, B, C] and C chosen, the result is
                                                // [C, B, A].
                                                Collections.swap(copiaArray, posizione, 0);


                                                listaSoggettiDrawer.clear();
                                                headerResult.clear();


                                                for (int abc = 0; abc < copiaArray.size(); abc++) {

                                                    listaSoggettiDrawer.add(copiaArray.get(abc).getName().getText().toString());

                                                    headerResult.addProfile(new ProfileDrawerItem().withName(listaSoggettiDrawer.get(abc)).withIcon(GoogleMaterial.Icon.gmd_account_circle), abc);


                                                }

                                            }


                                        }

                                    }
                                });

                                //TASTO SCEGLI SOGGETTO
                                final Button chooseSub = (Button) dialog.findViewById(R.id.button3);

                                // Lets the user fill the name field from subjects already in the
                                // database.
                                chooseSub.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        // Any exception while reading the table, such as when it
                                        // does not exist yet, ends in the no-subject toast.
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
                                                    // Only the name is taken from the chosen subject;
                                                    // weight, age, height and muscle keep whatever the
                                                    // form shows.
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


                            // Reads all rows but shows no dialog; a failing query ends in the
                            // no-subject toast.
                            if (((Nameable) drawerItem).getName().getText(MainActivity.this).equals("All")) {

                                drawer.setSelectionAtPosition(posizioneMenu);

                                try {
                                    LeggiTuttiSoggettiDB();

                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "You don't have any subject!", Toast.LENGTH_SHORT).show();

                                }

                            }


                            if (((Nameable) drawerItem).getName().getText(MainActivity.this).equals("By patient")) {

                                // Restores the selection without firing the drawer click listener
                                // again, because the second argument is false.
                                drawer.setSelectionAtPosition(posizioneMenu, false);

                                try {
                                    LeggiSoggettiDB();
                                    // dialog2 lists subjects. Tapping one opens dialog3 with that
                                    // subject's sessions; long-pressing one deletes all of its
                                    // rows.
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


                                            // Full-screen session list for the chosen subject,
                                            // with a chart button and long-press delete.
                                            final Dialog dialog3 = new Dialog(context, R.style.MaterialBaseTheme_Dialog);

                                            dialog3.setContentView(R.layout.subject_name);
                                            dialog3.setTitle("Subject info");

                                            dialog3.setCancelable(true);

                                            dialog3.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                                            final Button chartBtn = (Button) dialog3.findViewById(R.id.button4);


                                            // Fills the six parallel lists for the selected
                                            // subject, newest session first. The arrays below are
                                            // copied from them, so list position pos matches index
                                            // pos.
                                            LetturaSingoloSoggetto(selected);


                                            itemname = dataSingoloSoggettoDB.toArray(new String[dataSingoloSoggettoDB.size()]);
                                            muscle = muscoloSingoloSoggettoDB.toArray(new String[muscoloSingoloSoggettoDB.size()]);
                                            durata = durataSingoloSoggettoDB.toArray(new String[durataSingoloSoggettoDB.size()]);
                                            // The Double arrays are sized from the duration list.
                                            // It has the same length as the others because each
                                            // row adds to every list.
                                            mdfSalvata = mdfSingoloSoggettoDB.toArray(new Double[durataSingoloSoggettoDB.size()]);
                                            mdf2Salvata = mdf2SingoloSoggettoDB.toArray(new Double[durataSingoloSoggettoDB.size()]);
                                            pesoSalvato = pesoSingoloSoggettoDB.toArray(new String[pesoSingoloSoggettoDB.size()]);



                                            // One identical user icon per session row.
                                            imgid = new Integer[dataSingoloSoggettoDB.size()];



                                            for (int conta = 0; conta < dataSingoloSoggettoDB.size(); conta++) {
                                                imgid[conta] = R.drawable.user;
                                            }

                                            adattatore = new
                                                    CustomListAdapter((Activity) context, itemname, imgid, muscle, durata, mdfSalvata, pesoSalvato,mdf2Salvata     );

                                            lista = (ListView) dialog3.findViewById(R.id.list);

                                            lista.setAdapter(adattatore);


                                            // Opens a full-screen statistics dialog whose report
                                            // button starts ReportTask to write the PDF in the
                                            // background.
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

                                                            new ReportTask().execute(10);
                                                        }
                                                    });


                                                }
                                            });


                                            // Long-press deletes the session whose DataTime text
                                            // equals itemname[pos], then rebuilds the list. Rows
                                            // that share that timestamp string, down to the
                                            // second, are all removed together.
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


                                                                    // If reloading the subject fails, its session dialog
                                                                    // closes and the subject list is reread; if that
                                                                    // fails too, the subject dialog closes as well.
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
                                                                    // Rebuilt from whatever the lists hold after the
                                                                    // reload, so a subject with no sessions left yields
                                                                    // empty arrays and an empty list.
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


                                    // Long-press on a subject deletes every session row stored
                                    // under that name.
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

                                                            // The list is refreshed twice, inside the try and
                                                            // again after it, so even a failed reread leaves an
                                                            // adapter attached over the current listaSoggettiDB.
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

                        // Returning false leaves the click unconsumed, so the drawer's own
                        // handling, such as closing on click, still runs.
                        return false;
                    }


                })

                .build();

        //Setto di base la posizione del menu

        drawer.setSelectionAtPosition(posizioneMenu,false);
    }

    /**
     * Builds the settings dialog from the current state and applies the choices only when Save is
     * pressed. A new time window or view mode takes effect on the live charts immediately, while
     * theme changes finish the activity at once.
     */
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
        // Cannot be cancelled: the dialog closes only when Save completes without an exception.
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
        // Toggling the theme stores it through SaveBool, whose commit completes before finish(),
        // so the next onCreate reads the new value. The connection is dropped first, and
        // themeUtils.changeToTheme runs 800 ms later.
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

        // A stored value other than 1, 5 or 10 leaves no time option checked.
        if (secondi==1){
            radioGroupTime.check(R.id.radio1);
        }
        else if(secondi==5){
            radioGroupTime.check(R.id.radio5);
        }
        else if(secondi==10){
            radioGroupTime.check(R.id.radio10);
        }
        // Any selection only records that the time scale changed; the checked button is read again
        // when Save is pressed.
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

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                    int checkedRadioButtonIdTime = radioGroupTime.getCheckedRadioButtonId();
                    // Changing the window sends 0x00, replaces all four arrays with zero-filled
                    // ones of secondi * 32 slots, and resends comandoAvvio after 400 ms. Without a
                    // connection the write throws: the catch shows the error toast, ok stays false
                    // and the dialog stays open.
                    if (cambioScalaTempi){
                        if (checkedRadioButtonIdTime==R.id.radio1){
                            Bluetooth.connectedThread.write(new byte[] {(byte) 0x00});
                            // 1 s gives 32 slots. Skipping 7 labels leaves one label every 8
                            // samples, a quarter of a second.
                            secondi =1;finestra=secondi*frequenza;arrayCH1= new double[finestra];arrayCH2= new double[finestra];arrayCH3= new double[finestra];arrayCH4= new double[finestra];
                            final Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    Bluetooth.connectedThread.write(new byte[] {comandoAvvio});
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
                            secondi =5;finestra=secondi*frequenza;arrayCH1= new double[finestra];arrayCH2= new double[finestra];arrayCH3= new double[finestra];arrayCH4= new double[finestra];
                            final Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    Bluetooth.connectedThread.write(new byte[] {comandoAvvio});
                                }
                            }, 400);
                            XAxis xAxis1 = mChart.getXAxis();
                            // 5 s gives 160 slots and 160/5 - 1 = 31 skipped labels, one label per
                            // second.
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
                            finestra=secondi*frequenza;
                            arrayCH1= new double[finestra];
                            arrayCH2= new double[finestra];
                            arrayCH3= new double[finestra];
                            arrayCH4= new double[finestra];
                            final Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    Bluetooth.connectedThread.write(new byte[] { comandoAvvio });
                                }
                            }, 400);
                            XAxis xAxis1 = mChart.getXAxis();
                            // 10 s gives 320 slots and 320/5 - 1 = 63 skipped labels, one label
                            // every 2 s.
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
                    // -1 means no view option is checked, which leaves the charts and channel
                    // flags as they were.
                    if (checkedRadioButtonId!= -1){
                        if (checkedRadioButtonId==R.id.radioYes){
                            // Separate view: each checked channel gets its own visible chart, and
                            // contatoreChart counts how many are shown.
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
                            // With three or four charts visible, each y axis is forced to exactly
                            // 5 labels; with fewer, 5 is only a hint. The counter is reset for the
                            // next save.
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
                        // Combined view: only mChart stays visible, setData draws the checked
                        // channels on it, and the legends are styled for the theme.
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
                    // Reached only when nothing above threw, so only then is the dialog dismissed.
                    ok=true;
                }
                catch(Exception e){
                    Toast.makeText(context, R.string.errore, Toast.LENGTH_LONG).show();
                }
                if (ok){
                    settaggi.dismiss();}
                ok =false;

            }
        });
        // Restores the drawer selection without firing its click listener before the dialog opens.
        drawer.setSelectionAtPosition(posizioneMenu,false);
        settaggi.show();
    }

    /**
     * Shows a list with one flag per language. Picking one stores it, switches the locale, drops
     * the connection and finishes the activity, handing over to themeUtils after 800 ms.
     */
    public void lingua(){
        final String[] items = {getString(R.string.eng),getString(R.string.ita)};
        final int[] icons = {R.drawable.uk, R.drawable.italy};
        ListAdapter adapter;
        if (theme_light){
            // The two adapters differ only in row layout, the white one being for the light theme.
            // Rows are reused through a ViewHolder kept in the view's tag.
            adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_item_flag_white, items) {

                // A single holder field is shared by all rows and reassigned on each getView call
                // before use.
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
                // Dialog index 0 (English) is stored as 1 and index 1 (Italian) as 2, the values
                // onCreate maps back to a locale.
                if (which == 0 ){
                    String languageToLoad  = "en";
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    // SaveInt commits synchronously, so the value is on disk before finish().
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

    /**
     * Switches the screen to dynamometer mode, selects drawer position 1, and sets mChart's y
     * range and label for the stored unit. With fondoScalaVisibile at 10000: unit 0 gives 0 to
     * 1000, unit 1 gives -100 to 100 labelled kg, and unit 2 gives -200 to 200 labelled lb. Any
     * other unit leaves the axis unchanged.
     */
    public void sceltaTask(){
        dinamometro=true;
        algometro=false;nod=false;
        pulsante=true;
        drawer.setSelectionAtPosition(1);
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

    /**
     * Rebuilds the menu each time it is prepared and recaptures the item fields, so their enabled
     * state is reapplied here from record, abilita and nod rather than kept on the old items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){

        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        bConn = menu.findItem(R.id.bConnect);
        btnSet = menu.findItem(R.id.bSetMaxMin);
        btnRecordNod = menu.findItem(R.id.bRecordNod);
        btnRecord = menu.findItem(R.id.bRecord);
        btnSave = menu.findItem(R.id.bSave);
        // Record stays disabled while maximum tracking is on.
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
        // The Set Min-Max and Record Nod items appear only in nod mode.
        if (nod)
            btnSet.setVisible(true);
        if (nod)
            btnRecordNod.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each branch that returns true consumes the click. The relative-mode error path, bOffset and
     * unknown ids fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.bConnect){
            // Resets the combined chart to an unzoomed window and contare to 0, so the new
            // connection fills the window from the first slot. A failing disconnect is ignored
            // before the connection activity starts with the extra boolean set to true.
            mChart.setScaleXEnabled(false);
            mChart.fitScreen();
            XAxis xAxis = mChart.getXAxis();
            xAxis.setLabelsToSkip(7);
            contare = 0;
            try {
                Bluetooth.disconnect();
            } catch(Exception e){
            }
            Intent i = new Intent("android.intent.action.BT1");
            i.putExtra("boolean", true);
            startActivity(i);
            return true;
        }
        if (id == R.id.bSave){
            if (abilita) {
                // Same path as the floating button: on Android 6 and later it asks for storage
                // permission first; otherwise it starts or stops recording.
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
        // Disconnects and enables horizontal scaling so a whole loaded file can be zoomed, then
        // offers the .otb files to open.
        if (id == R.id.bLoad) {
            Bluetooth.disconnect();
            mChart.setScaleXEnabled(true);
            apriListaFile();
            return true;
        }
        // Opens the overlay settings if needed, then starts or stops the Floating service;
        // floatingWindows tracks which of the two was done last.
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
        // Starts a fresh maximum capture: maxima back to 0, relative mode off, threshold lines
        // removed, and the four max labels shown.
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
        // Relative mode needs the separate view and a CH1 maximum above 0. The peak percentages
        // are reset whenever this item is chosen, even if the dialog then does not open.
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
                    // Null listeners here, with the real ones attached in onShow, let the click
                    // handlers decide when the dialog closes.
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
                    // Preselects each spinner by the whole-number text of its percentage, so 50.0
                    // looks up "50". A value not among the spinner entries yields -1.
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
                                    // The spinner entries are parsed as numbers, so they must be
                                    // numeric strings.
                                    thresholdPerc = Double.parseDouble(thresh.getSelectedItem().toString());
                                    thresholdPerc2 = Double.parseDouble(thresh2.getSelectedItem().toString());
                                    thresholdPerc3 = Double.parseDouble(thresh3.getSelectedItem().toString());
                                    thresholdPerc4 = Double.parseDouble(thresh4.getSelectedItem().toString());

                                    YAxis leftAxis = mChart.getAxisLeft();
                                    YAxis leftAxis2 = mChart2.getAxisLeft();
                                    YAxis leftAxis3 = mChart3.getAxisLeft();
                                    YAxis leftAxis4 = mChart4.getAxisLeft();

                                    // Limit lines are cleared in both cases, so saving twice never
                                    // stacks a second set of lines.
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

                                        // Each threshold is a share of its channel's maximum: a
                                        // maximum of 800 µV at 50 % gives 400. It is drawn as a
                                        // dashed line, and mHandler compares samples with it for
                                        // the beep.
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
                // Without the separate view only a toast appears, and the call falls through to
                // the superclass.
                Toast.makeText(this, R.string.settaVistaSeparata, Toast.LENGTH_LONG).show();
            }
        }
        // Min-Max dialog with two integer fields. The buttons are wired after show, so a bad entry
        // keeps the dialog open.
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
                    // Empty or non-numeric entries show a toast and leave the dialog open.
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
                        // The axis top uses integer arithmetic. Min 10 and max 110 give a span of
                        // 100 and a top of 100 * 120 / 100 + 10 = 130, while a span of 7 gives 8 +
                        // min. The lines below sit at 20 to 100 % of the span above min: 30, 50,
                        // 70, 90 and 110 in the first example.
                        int differenza = maxSetted - minSetted;
                        YAxis leftAxis = mChart.getAxisLeft();
                        leftAxis.removeAllLimitLines();
                        leftAxis.setAxisMaxValue(differenza*(120)/100+minSetted);
                        leftAxis.setAxisMinValue(minSetted);
                        leftAxis.setTextColor(rgb(255, 255, 255));
                        leftAxis.setStartAtZero(false);
                        // Axis labels are hidden; label1 shows the maximum instead.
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
        // Offset from the latest raw CH1 sample. With campione 65535, fondoScalaVariabile 200 and
        // sensibilita 2, the fraction is 131070000000 / 65535000 = 2000; times 1000 gives
        // 2,000,000, and the unit 0 factor gives 19620. The mode checks run in sequence, so if
        // several flags are set the last matching one wins.
        if (id == R.id.bOffset){
            if (nod) {
                offset = (double) (campione*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.00981);
            }
            if (dinamometro) {
                if (unitaDiMisuraDynamometer == 0)
                    offset = (double) (campione*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.00981);
                if (unitaDiMisuraDynamometer == 1)
                    offset = (double) (campione*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000/(1000);
                if (unitaDiMisuraDynamometer == 2)
                    offset = (double) (campione*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.00220462);
            }
            if (algometro) {
                if (unitaDiMisuraAlgometer == 0)
                    offset = (double) (campione*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.0981);
                if (unitaDiMisuraAlgometer == 1)
                    offset = (double) (campione*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.00981);
                if (unitaDiMisuraAlgometer == 2)
                    offset = (double) (campione*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000/(1000);
                if (unitaDiMisuraAlgometer == 3)
                    offset = (double) (campione*10L*1000L*fondoScalaVariabile)/(sensibilita*65535*100*5)*1000*(0.00220462);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Works only in the combined view. The first two double taps zoom y by 1.5 around the latest
     * CH1 value; the third resets both the zoom and the counter.
     */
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

    /**
     * Closes the drawer first if it is open. Otherwise it asks before leaving when MVC values
     * exist. Leaving drops the connection, clears playThread and deletes the files in cartellaNod,
     * ignoring errors at each step, then finishes.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else if (listaMVCDinamometro.size() > 0) {
            // ask for confirmation before closing when measurements exist
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Closing App")
                    .setMessage("Are you sure?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ascolto = false;
                    try {
                        Bluetooth.disconnect();
                    } catch (Exception e) {
                    }
                    playThread = false;
                    try {
                        // DeleteFiles throws when the folder is missing, because listFiles then
                        // returns null; the empty catch absorbs that.
                        DeleteFiles(cartellaNod);
                    } catch (Exception e) {
                    }
                    finish();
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
                DeleteFiles(cartellaNod);
            } catch (Exception e1) {
            }
            finish();
        }
    }


    /**
     * Deletes only the plain files directly inside the folder; subfolders, their contents and the
     * folder itself remain.
     */
    void DeleteFiles(File fileOrDirectory) {
        for (File child : fileOrDirectory.listFiles())
            if (!child.isDirectory()) {
                child.delete();
            }

    }

    /**
     * Makes sure the app data folder exists, because FileOutputStream does not create missing
     * parent folders, then opens the recording stream on f6. Both branches open that same fixed
     * path, so each recording truncates the previous one. filePath is still updated to a
     * timestamped name, which inizializzaFile would use.
     */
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
            // errore 1 makes ThreadChiusuraFile report an error. Other exceptions, such as a null
            // stream, are ignored.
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

    /**
     * Draws the combined view. The labels are count + 1 time values, so index 16 reads "0.5". Each
     * channel gets count points plus one more at x = finestra repeating its last sample, so the
     * line reaches the last label. Only checked channels are added, in channel order.
     */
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
        // With 160 slots the extra point sits at x = 160 and repeats slot 159.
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

        // An empty list, when no channel is checked, gives a chart with labels but no lines.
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

    /**
     * Single-channel version for the separate view; setData2 to setData4 repeat it for mChart2 to
     * mChart4. An unchecked channel leaves its chart with an empty data list.
     */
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

    /**
     * Draws CH2 on mChart2 with the same label and trailing-point rules as setData1.
     */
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

    /**
     * Draws CH3 on mChart3, built the same way as setData1.
     */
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

    /**
     * Draws CH4 on mChart4, built the same way as setData1.
     */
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

    /**
     * Plots a loaded file on mChart. All four channels are drawn regardless of the channel
     * checkboxes, there is no extra trailing point, and labels use two decimals in the default
     * locale, so an Italian locale turns index 1 into "0,03".
     */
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

    /**
     * Appends one point to yFinestra and redraws from the whole accumulated list, so each call
     * grows the data set by one entry. In algometer mode the setData1 data set is drawn alongside
     * it.
     */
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

    /**
     * Plots the saved CH1 history on risultatoChart with labels at 100 per second, so index 250
     * reads "2.5". count must not exceed the size of listaSalvataggioCH1. In algometer mode, three
     * dashed two-point lines are added.
     */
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
            // Target ramp from 0 at index 0 to rateOfChangeAlgmeter * 5 at index 500, the 5 s
            // label.
            yVals1.add(new Entry(rateOfChangeAlgmeter * 5f, 500));

            // Half-width of the band, as a percentage of the rate. A rate of 10 with a 20 % target
            // error gives 2, so the red lines run from 2 to 52 and from -2 to 48 around the blue
            // line from 0 to 50.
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




    /**
     * Stores one session row. It creates the table if needed, zeroes mdf2 for a single-channel
     * setup, inserts the current subject with a second-resolution timestamp, walks every row, and
     * finally copies the database file to external storage.
     */
    private void creaDatabase(){
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The zero-padded, year-first pattern makes text order equal time order, which the ORDER
        // BY DataTime queries rely on. The same string is the key EliminaRiga deletes by.
        String data1 = df.format(date);

        myDB = this.openOrCreateDatabase(databaseName, MODE_PRIVATE, null);
        String databasePath = myDB.getPath();


                myDB.execSQL("CREATE TABLE IF NOT EXISTS "
                        + TableName
                        + " (DataTime DATETIME,Subject VARCHAR, Weight VARCHAR,Muscle VARCHAR,Height VARCHAR,Age VARCHAR,MVC DOUBLE(10));");


        if(numeroCh.equals("1")) {
            mdf2 = 0;
        }



        myDB.execSQL("INSERT INTO "
                + TableName
                + " (DataTime, Subject, Weight,Muscle,EndTime,mdf1,mdf2)"
                + " VALUES (?,?,?,?,?,?,?);",
                new Object[]{data1, nomeSoggetto, pesoInKgLabel, nomeMuscolo, altezzaLabel, etaLabel, max1});


        // Walks every row and reads its columns into local variables, each overwritten on the next
        // step.
        Cursor c = myDB.rawQuery("SELECT * FROM " + TableName, null);
        int Column1 = c.getColumnIndex("DataTime");
        int Column2 = c.getColumnIndex("Subject");
        int Column3 = c.getColumnIndex("Weight");
        int Column4 = c.getColumnIndex("Muscle");
        int Column5 = c.getColumnIndex("EndTime");
        int Column6 = c.getColumnIndex("mdf1");
        int Column7 = c.getColumnIndex("mdf2");

        String Time,Subject,Weight,Muscle;
        double EndTime,mdf1,mdf2;
        // Check if our result was valid.
            if (c != null && c.moveToFirst()) {
            // Loop through all Results
            do {
                Time = c.getString(Column1);
                Subject = c.getString(Column2);
                Weight = c.getString(Column3);
                Muscle = c.getString(Column4);
                EndTime = c.getDouble(Column5);
                mdf1 = c.getDouble(Column6);
                mdf2 = c.getDouble(Column7);

            } while (c.moveToNext());
        }

        try {

            // A failed backup copy is only printed; the inserted row stays.
            writeToSD(databasePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the database file, found by databaseName in a fixed absolute databases folder, to
     * backupname.db at the storage root, deleting any older backup first. Nothing is copied when
     * storage is not writable or the source file is absent.
     */
    private void writeToSD(String databasePath) throws IOException
    {
        File sd = Environment.getExternalStorageDirectory();


        if (sd.canWrite()) {
            String currentDBPath = databaseName;
            String backupDBPath = "backupname.db";
            File currentDB = new File("/data/data/com.example.torch.provabluetoothdue/databases", currentDBPath);
            File backupDB = new File(sd, backupDBPath);

            if(backupDB.exists()) {
                backupDB.delete();
            }

            if (currentDB.exists()) {
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                // transferFrom copies src.size() bytes starting at position 0 of the destination.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
        }
    }


    /**
     * Fills listaSoggettiDB with each subject name once, in descending text order. The list is
     * cleared first, so repeated calls do not duplicate entries. A missing table makes rawQuery
     * throw, which the callers turn into a toast.
     */
    private void LeggiSoggettiDB(){


            Cursor c = myDB.rawQuery("SELECT DISTINCT Subject FROM " + TableName + " ORDER BY Subject DESC", null);
            int Column2 = c.getColumnIndex("Subject");

            listaSoggettiDB.clear();

            String Name;


            if (c != null && c.moveToFirst()) {
                do {
                    Name = c.getString(Column2);
                    listaSoggettiDB.add(Name);

                } while (c.moveToNext());
            }
            c.close();
        }

    /**
     * Reads every row, oldest first, into local variables. Its lasting effect is to leave
     * listaSoggettiDB empty, and it throws when the table is missing.
     */
    private void LeggiTuttiSoggettiDB() {


        Cursor c = myDB.rawQuery("SELECT * FROM "
                + TableName + " ORDER BY DataTime ASC", null);
        int Column1 = c.getColumnIndex("DataTime");
        int Column2 = c.getColumnIndex("Subject");
        int Column3 = c.getColumnIndex("Weight");
        int Column4 = c.getColumnIndex("Muscle");
        int Column5 = c.getColumnIndex("EndTime");
        int Column6 = c.getColumnIndex("mdf1");
        int Column7 = c.getColumnIndex("mdf2");


        String Weight, Muscle, EndTime, Time,Subject;
        double mdf1,mdf2;

        listaSoggettiDB.clear();


        // Check if our result was valid.
        if (c != null && c.moveToFirst()) {
            // Loop through all Results
            do {
                Time = c.getString(Column1);
                Subject = c.getString(Column2);
                Weight = c.getString(Column3);
                Muscle = c.getString(Column4);
                EndTime = c.getString(Column5);
                mdf1 = c.getDouble(Column6);
                mdf2 = c.getDouble(Column7);

            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Loads one subject's sessions, newest first, into the six parallel lists after clearing them.
     * The subject is a bind argument, so the name text must match exactly.
     */
    private void LetturaSingoloSoggetto(String subject){
        Cursor c = myDB.rawQuery("SELECT * FROM "
                + TableName + " WHERE Subject = ? ORDER BY DataTime DESC", new String[]{String.valueOf(subject)});
        int Column1 = c.getColumnIndex("DataTime");
        int Column2 = c.getColumnIndex("Subject");
        int Column3 = c.getColumnIndex("Weight");
        int Column4 = c.getColumnIndex("Muscle");
        int Column5 = c.getColumnIndex("EndTime");
        int Column6 = c.getColumnIndex("mdf1");
        int Column7 = c.getColumnIndex("mdf2");

        String Time,Weight,Muscle, EndTime,Subject;
        double mdf1,mdf2;

        dataSingoloSoggettoDB.clear();
        pesoSingoloSoggettoDB.clear();
        muscoloSingoloSoggettoDB.clear();
        durataSingoloSoggettoDB.clear();
        mdfSingoloSoggettoDB.clear();
        mdf2SingoloSoggettoDB.clear();

        // Check if our result was valid.

        if (c != null && c.moveToFirst()) {
            // Loop through all Results
            do {
                Time = c.getString(Column1);
                Subject = c.getString(Column2);
                Weight = c.getString(Column3);
                Muscle = c.getString(Column4);
                EndTime = c.getString(Column5);
                mdf1 = c.getDouble(Column6);
                mdf2 = c.getDouble(Column7);

                dataSingoloSoggettoDB.add(Time);
                pesoSingoloSoggettoDB.add(Weight);
                muscoloSingoloSoggettoDB.add(Muscle);
                durataSingoloSoggettoDB.add(EndTime);
                mdfSingoloSoggettoDB.add(mdf1);
                mdf2SingoloSoggettoDB.add(mdf2);


            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Deletes every row whose DataTime equals the given text. rawQuery only prepares the
     * statement; moving the cursor is what runs it, and close releases it.
     */
    private void EliminaRiga(String dateTime){
        Cursor c = myDB.rawQuery("DELETE FROM "
                + TableName
                + " WHERE DataTime = ?", new String[]{String.valueOf(dateTime)});
        c.moveToFirst();
        c.close();
    }

    /**
     * Deletes every row for the subject, run the same way as EliminaRiga.
     */
    private void EliminaSoggetto(String Subject){
        Cursor c = myDB.rawQuery("DELETE FROM "
                + TableName
                + " WHERE Subject = ?", new String[]{String.valueOf(Subject)});
        c.moveToFirst();
        c.close();
    }

    /**
     * Writes an A4 report to the nod folder at the storage root, named with a second-resolution
     * timestamp and the subject name. It contains the logo, then date and name, then the body
     * part, the MVC images and the statistics. Each stage's exceptions are printed, and the next
     * stage still runs.
     */
    private void creaPDF(){

        File sd = Environment.getExternalStorageDirectory();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentDateandTime = sdf.format(new Date());

        String FILE = sd+"/nod/"+currentDateandTime+ "_" + nomeSoggetto + ".pdf";
        // Creates the folder before the writer opens the file inside it.
        new File(sd, "nod").mkdirs();

        // Create a new Document instance
        document = new Document(PageSize.A4);
        Log.d("width",String.valueOf(document.getPageSize().getWidth()));
        Log.d("height",String.valueOf(document.getPageSize().getHeight()));


        PdfWriter writer = null;
        // Create and Instance of PDFWriter
        try {
            writer = PdfWriter.getInstance(document, new FileOutputStream(FILE));
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Open the Document for writing
        document.open();
        // Add Elements to the Document
        addMetaData(document);
        try {
            addTitlePage(document);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        try {
            addContent(document);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        document.close();
    }

    /**
     * Adds the logo as the first element, 100 by 33 points and left aligned; a failed image load
     * is ignored.
     */
    private void addMetaData(Document document){

        try {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_nero);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image = Image.getInstance(stream.toByteArray());

            image.setAlignment(Element.ALIGN_LEFT);

            image.scaleAbsolute(100f, 33f);


            document.add(image);
        } catch (IOException ex) {
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the date, with the default locale's month name, right aligned, then the subject name
     * left aligned. The loop body runs once.
     */
    private void addTitlePage(Document document) throws DocumentException {
        Paragraph preface = new Paragraph();
        Paragraph preface1 = new Paragraph();
        preface.setAlignment(Element.ALIGN_RIGHT);
        preface1.setAlignment(Element.ALIGN_LEFT);

        for(int i=0;i<1;i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy");
            String currentDateandTime = sdf.format(new Date());
            Chunk chunk2 =new Chunk(currentDateandTime,smallBold);
            preface.add(chunk2);
            // We add one empty line
            addEmptyLine(preface, 1);
            Chunk chunk1 =new Chunk(nomeSoggetto,smallBold);
            preface1.add(chunk1);

        }
        document.add(preface);
        document.add(preface1);
    }



    /**
     * Prints the body-part heading, then one image per kept MVC index, then BEST, mean, SD and CV.
     * BEST is the largest kept value: with [12.0, 15.5, 9.8] and index 1 removed, the sorted kept
     * list is [9.8, 12.0], so BEST is 12.0. With nothing kept it prints 0.0.
     */
    private void addContent(Document document) throws DocumentException {

        Paragraph preface = new Paragraph();
        Paragraph preface1 = new Paragraph();
        int i=0;

        addEmptyLine(preface, 1);
        preface.setAlignment(Element.ALIGN_CENTER);
        preface.add(new Paragraph("BODY PART", smallBold));
        addEmptyLine(preface, 1);

        Chunk chunk1 =new Chunk(positionDynamometerStr);
        preface.add(chunk1);
        addEmptyLine(preface, 7);

        document.add(preface);


        // listaMVCDinamometroCorretta is appended to here, not cleared; ReportTask.onPostExecute
        // clears it after each report.
        for (int aaa = 0; aaa < listaMVCDinamometro.size(); aaa++) {
            boolean rimosso = false;

            for (int bbb = 0; bbb < contatoreRimossiDinamometro.size(); bbb++) {
                if (aaa == contatoreRimossiDinamometro.get(bbb)) {
                    rimosso = true;
                    break;

                }
            }
            if (!rimosso) {

                listaMVCDinamometroCorretta.add(listaMVCDinamometro.get(aaa));
            }
        }


            Collections.sort(listaMVCDinamometroCorretta);


            // Image indices follow the file count in cartellaNod: with three files, img0 to img2
            // are tried, minus any removed indices.
            File[] files = cartellaNod.listFiles();
            // listFiles() returns null when the folder does not exist
            final int numberOfFiles = files == null ? 0 : files.length;


            for (i = 0; i < numberOfFiles; i++) {

            boolean rimosso = false;

            for (int bbb = 0; bbb < contatoreRimossiDinamometro.size(); bbb++) {
                if (i == contatoreRimossiDinamometro.get(bbb)) {
                    rimosso = true;
                    break;

                }
            }
            if (!rimosso) {
                try {

                    // A missing image makes decodeFile return null; the resulting exception is
                    // swallowed by the last catch, and that image is skipped.
                    Bitmap bmp = BitmapFactory.decodeFile(String.valueOf(cartellaNod + "/img" + String.valueOf(i) + ".png"));
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image image = Image.getInstance(stream.toByteArray());

                    image.setAlignment(Element.ALIGN_LEFT);
                    // Every image gets the same absolute position, 15 and 510 points from the
                    // bottom-left corner, and the same 120 by 120 size.
                    image.setAbsolutePosition(15f, 510f);
                    image.scaleAbsolute(120f, 120.0f);

                    document.add(image);
                } catch (IOException ex) {
                    // An IOException ends the method, so the statistics paragraph is not added.
                    return;
                } catch (BadElementException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }


            }
        }

        addEmptyLine(preface1, 2);

        preface1.setAlignment(Element.ALIGN_LEFT);
        // Values are formatted with one decimal in the default locale and followed by the unit
        // text in unita.
        Chunk chunk =new Chunk("BEST: "+ String.format("%.1f",listaMVCDinamometroCorretta.isEmpty() ? 0f : listaMVCDinamometroCorretta.get(listaMVCDinamometroCorretta.size()-1))+" "+ unita +"\n"
                +"Mean: "+ String.format("%.1f",(media)) +" "+unita+" \n"
                +"SD: \u00B1"+String.format("%.1f",sommatoriaRadici)+" "+unita+" \n"
                +"CV: "+String.format("%.1f",(coeffVarPerc))+ " %\n", smallBold);

        preface1.add(chunk);

        document.add(preface1);
    }

    /**
     * Builds a four-column table with one header row, which iText repeats on each page, then one
     * row per MVC value carrying the same angle, position and movement text. It adds the table to
     * document.
     */
    private void createTable()
            throws BadElementException {


        PdfPTable table = new PdfPTable(4);

        PdfPCell c1 = new PdfPCell(new Phrase("MVC"));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);

        PdfPCell c11 = new PdfPCell(new Phrase("Angle"));
        c11.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c11);

        PdfPCell c12 = new PdfPCell(new Phrase("Position"));
        c12.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c12);
        PdfPCell c13 = new PdfPCell(new Phrase("Moviment"));
        c13.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c13);




        table.setHeaderRows(1);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

        for (int aa = 0; aa < listaMVCDinamometro.size(); aa++) {
            table.addCell(String.format("%.1f", listaMVCDinamometro.get(aa)));
            table.addCell(angleDynamometerStr);
            table.addCell(positionDynamometerStr);
            table.addCell(movimentoDynamometerStr);


        }


        try {
            document.add(table);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers mHandler with Bluetooth and binds the maximum, minimum, acquisition-time and
     * countdown views; all stay hidden until a mode shows them.
     */
    void init(){

        Bluetooth.gethandler(mHandler);

        maxTxt = (TextView) findViewById(R.id.textView7);
        maxTxt.setVisibility(View.GONE);

        maxTxt2 = (TextView) findViewById(R.id.textView25);
        maxTxt2.setVisibility(View.GONE);

        maxTxt3 = (TextView) findViewById(R.id.textView26);
        maxTxt3.setVisibility(View.GONE);

        maxTxt4 = (TextView) findViewById(R.id.textView27);
        maxTxt4.setVisibility(View.GONE);

        minTxt = (TextView) findViewById(R.id.textView8);
        minTxt.setVisibility(View.GONE);

        acquisitionTime = (TextView) findViewById(R.id.textView24);
        acquisitionTime.setVisibility(View.GONE);

        countDown = (TextView) findViewById(R.id.textView);
        countDown.setVisibility(View.GONE);
        countDown.setTextSize(60.0f);


        }

    /**
     * Sets up the main chart. This activity receives its gestures, and only vertical scaling plus
     * dragging are allowed. y runs from 0 to fondoScalaVisibile (10000), x shows one label every
     * 32 samples, and colors follow the theme.
     */
    public void disegnaCh1(){
        // the LineChart is initialized from xml
        mChart = (LineChart) findViewById(R.id.chart);

        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawGridBackground(false);


        // no description text
        mChart.setDescription("");
        mChart.setNoDataTextDescription("");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        mChart.setPinchZoom(false);

        mChart.setScaleXEnabled(false);



        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        if(theme_light) {
            xAxis.setTextColor(Color.BLACK);
            xAxis.setGridColor(Color.LTGRAY);
        }
        else{
            xAxis.setTextColor(Color.WHITE);
            xAxis.setGridColor(Color.DKGRAY);
        }
        xAxis.setLabelsToSkip(31);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setAxisMaxValue((float)fondoScalaVisibile);
        leftAxis.setAxisMinValue(0f);
        if(theme_light) {
            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setGridColor(Color.LTGRAY);
        }
        else{
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setGridColor(Color.DKGRAY);
        }
        leftAxis.setStartAtZero(false);
        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);
        mChart.getAxisRight().setEnabled(false);
        mChart.setGridBackgroundColor(Color.rgb(255, 255, 255));


        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);

        if (theme_light) {
            l.setTextColor(Color.BLACK);
        }
        else {l.setTextColor(Color.WHITE);}
        l.setForm(Legend.LegendForm.LINE);

        l.setEnabled(true);

        mChart.setHardwareAccelerationEnabled(true);
    }


    /**
     * Same set-up for CH2, with y from 0 to 1000; its legend text is white whatever the theme.
     */
    public void disegnaCh2(){
        // the LineChart is initialized from xml
        mChart2 = (LineChart) findViewById(R.id.chart2);

        mChart2.setOnChartGestureListener(this);
        mChart2.setOnChartValueSelectedListener(this);

        mChart2.setDrawGridBackground(false);


        // no description text
        mChart2.setDescription("");
        mChart2.setNoDataTextDescription("");

        // enable touch gestures
        mChart2.setTouchEnabled(true);

        // enable scaling and dragging
        mChart2.setDragEnabled(true);
        mChart2.setScaleEnabled(true);

        mChart2.setPinchZoom(false);

        mChart2.setScaleXEnabled(false);

        XAxis xAxis = mChart2.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        if(theme_light) {
            xAxis.setGridColor(Color.LTGRAY);
            xAxis.setTextColor(Color.BLACK);
        }
        else{
            xAxis.setTextColor(Color.WHITE);
            xAxis.setGridColor(Color.DKGRAY);
        }

        xAxis.setLabelsToSkip(31);
        YAxis leftAxis = mChart2.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setAxisMaxValue((float)fondoScalaVisibile/10);
        leftAxis.setAxisMinValue(0f);
        if(theme_light) {
            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setGridColor(Color.LTGRAY);
        }
        else{
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setGridColor(Color.DKGRAY);
        }
        leftAxis.setStartAtZero(false);
        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);
        mChart2.getAxisRight().setEnabled(false);
        mChart2.setGridBackgroundColor(Color.rgb(255, 255, 255));


        Legend l2 = mChart2.getLegend();
        l2.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        l2.setTextColor(Color.WHITE);
        l2.setForm(Legend.LegendForm.LINE);
        l2.setEnabled(true);
        mChart2.setHardwareAccelerationEnabled(true);
    }
    /**
     * Same set-up for CH3, with y from 0 to 1000 and a white legend.
     */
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
    /**
     * Same set-up for CH4, with y from 0 to 1000 and a white legend.
     */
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
     * Writes to the default preferences with commit, which returns only after the write, so
     * callers can finish the activity right away.
     */
    public void SaveInt(String name, int number) {

        salvataggi =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsEditor = salvataggi.edit();

        prefsEditor.putInt(name, number);
        prefsEditor.commit();
    }

    /**
     * Same as SaveInt, for a boolean; the theme switch relies on it.
     */
    public void SaveBool(String name, boolean flag) {

        salvataggi =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsEditor = salvataggi.edit();

        prefsEditor.putBoolean(name, flag);
        prefsEditor.commit();
    }

    /**
     * Same as SaveInt, for a float.
     */
    public void SaveFloat(String name, float number) {

        salvataggi =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsEditor = salvataggi.edit();

        prefsEditor.putFloat(name, number);
        prefsEditor.commit();
    }

    /**
     * Reloads device and mode settings from the default preferences. Some defaults here differ
     * from the field initialisers, for example a 30 s rest time instead of 60.
     */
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


    /**
     * Toggles the .sig recording. Starting sets recording and opens the stream in one main-thread
     * step, so no packet is handled between them; mHandler also requires os to be non-null.
     * Stopping clears recording first, so no packet is written once ThreadChiusuraFile starts
     * closing the file.
     */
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
            // Alpha blink from opaque to clear over 800 ms, reversed and repeated until
            // ThreadChiusuraFile clears it.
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
        // Seven joints with their movements. listDataChild is keyed by header text, so two headers
        // with the same text would share one entry.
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

    /**
     * Returns true on the first call ever for this activity's private preferences and records the
     * flag immediately, so later calls return false. isFirstTime2 keeps its own key the same way.
     */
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
        // Dismisses the intro in case the activity leaves the screen during the 4 s delay.
        intro.dismiss();

        Log.d("Activity", "-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Activity", "- ON DESTROY -");
    }

    /**
     * Email gate shown until a registration succeeds. The address is saved; with a network, a
     * worker thread sends it through insert and sets locked in preferences. Declining stores
     * locked false and finishes the activity. The dialog cannot be cancelled.
     */
    public void databaseCliente() {

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The mail default "vuoto" stands in when no address was ever stored.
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
            // The positive button's listener is replaced after show, so pressing it no longer
            // closes the dialog by itself.
            mailAlert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mail = input.getText().toString();
                    prefs.edit().putString("mail", mail).commit();

                    // Without a network, a toast appears, locked stays false and the dialog stays
                    // open for another try.
                    if (isNetworkAvailable()) {

                        Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            mailAlert.dismiss();
                                            insert();
                                            // insert catches its own failures, so this line runs
                                            // whenever insert returns.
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

                    // locked is the value read when the method started; the worker thread updates
                    // only the preference.
                    if(locked) mailAlert.dismiss();

                }});
        }
    }

    /**
     * Posts the address as a form field and reads a JSON reply. Each of the three stages catches
     * and logs its own exception, so a failed stage leaves is, result or code as they were, and
     * the method still returns normally.
     */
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

            // Reads the reply as ISO-8859-1 text line by line, adding each newline back.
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

            // code 1 only logs success; any other code does nothing.
            if(code==1) {
                Log.e("INSERITO", "Inserito");
            }
        } catch (Exception e) {
            Log.e("Fail 3", e.toString());
        }

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Writes each listed file as one entry named after the text following its last '/', so
     * "/a/b/abstract.xml" becomes "abstract.xml". Two inputs with the same name make
     * ZipOutputStream throw. Both streams are closed in finally blocks.
     */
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

    /**
     * Extracts into location, which must end with a separator because entry names are appended to
     * it as text. Entries that resolve outside location are skipped, directories are created, and
     * files are overwritten. Every exception is logged rather than thrown.
     */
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
                    // A file entry whose parent folder was not created by an earlier directory
                    // entry makes FileOutputStream throw; the outer catch logs it and extraction
                    // stops there.
                    String path = location + ze.getName();

                    // Skips entry names such as ../x that would land outside location.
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

    /**
     * Compares canonical paths, which resolve .. and links. The separator added to the base keeps
     * "/x/temp2" from counting as inside "/x/temp".
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1, overwriting the target; errors are only
     * printed.
     */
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

    /**
     * Lists the .otb files in zipOTB, in whatever order listFiles returns, and loads the chosen
     * one with UnZipFileTask. An empty or missing folder shows a toast instead.
     */
    public void apriListaFile() {
        // fa vedere la lista dei file .otb presenti in zipOTB
        File dir = new File(zipOTB);
        FilenameFilter fileFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".otb");
            }
        };

        final File[] filelist = dir.listFiles(fileFilter);      //mette in un array i nomi dei file

        if(filelist != null && filelist.length > 0) {
            String[] items = new String[filelist.length];

            for (int i = 0; i < items.length; i++) {
                items[i] = filelist[i].getName();
            }

            // All icon ids are 0, so the rows show no image.
            int[] icons  = new int[items.length];

            ListAdapter adapter;
            if (theme_light) {
                adapter = new ArrayAdapter<String>(
                        getApplicationContext(),
                        R.layout.list_item_flag_white,
                        items) {
                    ViewHolder holder;
                    class ViewHolder {
                        ImageView icon;
                        TextView title;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
            } else {
                adapter = new ArrayAdapter<String>(
                        getApplicationContext(),
                        R.layout.list_item_flag,
                        items) {
                    ViewHolder holder;
                    class ViewHolder {
                        ImageView icon;
                        TextView title;
                    }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

            final ListAdapter listAdapter = adapter;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.scegliFile);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The name is relative to zipOTB; UnZipFileTask joins the two.
                    fileCliccato = String.valueOf(listAdapter.getItem(which));
                    Toast.makeText(MainActivity.this, fileCliccato, Toast.LENGTH_LONG).show(); //nome del file di cui devo vedere la traccia
                    timeIniziale = System.currentTimeMillis();
                    new UnZipFileTask().execute(10);
                }
            });
            builder.create();

            if(!isFinishing()) {
                builder.show();
            }
        }
        else{
            Toast.makeText(MainActivity.this, R.string.noFile, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On Android 6 and later, opens this app's overlay settings when drawing over other apps is
     * not allowed; the result comes back to onActivityResult with REQUEST_CODE.
     */
    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= 23)
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            }
    }
    /**
     * Only checks the overlay result; no further action follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check if received result code
        // is equal our requested code for draw permission
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    // continue here - permission was granted
                }
            }
        }
    }

    // rilancia qualsiasi eccezione senza doverla dichiarare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave without a throws clause, since T is
        // inferred as RuntimeException at the call site. The return type allows writing throw
        // rethrow(e).
        throw (T) thrown;
    }

    /**
     * Label paired with an icon id. toString returns the text so an ArrayAdapter displays it. The
     * Integer argument is unboxed, so a null icon throws.
     */
    public static class Item {
        public final String text;
        public final int icon;

        public Item(String text, Integer icon) {
            this.text = text;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * ArrayAdapter that keeps its context, its list and an empty checked-positions list; rows are
     * drawn by ArrayAdapter's defaults.
     */
    private class myAdapter extends ArrayAdapter<Object> {
        private Context context;
        private ArrayList<Object> list;
        private ArrayList<Integer> checkedpositions;

        public myAdapter(Context localcontext, int textViewResourceId, ArrayList<Object> objects) {
            super(localcontext, textViewResourceId, objects);
            context = localcontext;
            list = objects;
            checkedpositions = new ArrayList<>();
        }
    }

    /**
     * Finishes a recording off the main thread: it closes the .sig stream and zips the abstract,
     * recording and XML files into a timestamped .otb in zipOTB. Back on the main thread it
     * reports the result, offers the archive for sharing and stops the blink indicator.
     */
    private class ThreadChiusuraFile extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected String doInBackground(String... params) {
            String[] files = new String[3];
            files[0] = abstractOTB;
            files[1] = sigOTB;
            files[2] = xmlOTB;
            // Reset before closing, so an earlier failure does not carry into this report;
            // chiudiSig sets 1 and the zip step sets 2.
            errore = 0;

            //chiude il file .sig
            chiudiSig();

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String currentDateandTime = sdf.format(new Date());
                // zipOTB ends with a separator, so the archive is yyyyMMddHHmmss.otb inside it;
                // the sharing intent reuses the same path.
                fileOTB = zipOTB + currentDateandTime + ".otb";
                zip(files, fileOTB);
            } catch (IOException e) {
                e.printStackTrace();
                errore = 2;
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (errore != 0) {
                Toast.makeText(context, R.string.errore, Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(context, R.string.salvato, Toast.LENGTH_LONG).show();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("*/*");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Biofeedback");
                // The archive is attached as a file Uri with an empty recipient list, and the user
                // picks an app from the chooser.
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileOTB)));
                startActivity(Intent.createChooser(emailIntent, "Share File"));

            }
            recordImage.setVisibility(ImageView.GONE);
            recordImage.clearAnimation();
            acquisitionTime.setVisibility(TextView.GONE);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setMessage(getString(R.string.salvaInCorso));
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Extracts the chosen archive into zipOTB/temp/ and reads the recorded .sig entry into four
     * sample arrays off the main thread. Then, on the main thread, it clears the MVC state and
     * plots the result.
     */
    class UnZipFileTask extends AsyncTask<Integer, Integer, String> {
        Dialog barraCaricamento;
        private ProgressBar progressBar;

        @Override
        protected String doInBackground(Integer... params) {
            timeIniziale = System.currentTimeMillis();
            String temp = zipOTB + "temp/";
            try {
                unzip(zipOTB + fileCliccato, temp);
            } catch (IOException e) {
                e.printStackTrace();
            }
            long time3 = System.currentTimeMillis();
            Log.d("tempo zip", String.valueOf((time3 - timeIniziale)));
            File file = new File(temp + sigDaCaricare);
            byte[] pair = new byte[2];
            long time1 = System.currentTimeMillis();
            // Reads the whole file into one array with a single read call. file.length() is 0 when
            // the entry is missing, which gives no records.
            int size = (int) file.length();
            byte bytes[] = new byte[size];
            try {
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(bytes, 0, bytes.length);
                buf.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //abbiamo l'array di byte
            // ogni 16 byte danno un campione per ciascuno dei 4 canali
            dimensioneBuffer = bytes.length / 2 / 8;
            // bytes.length / 2 / 8 counts 16-byte records, each holding a sample and a maximum for
            // all four channels.
            arrayCH1Caricato = new double[dimensioneBuffer];
            arrayCH2Caricato = new double[dimensioneBuffer];
            arrayCH3Caricato = new double[dimensioneBuffer];
            arrayCH4Caricato = new double[dimensioneBuffer];
            // Steps 4 bytes at a time and reads only the first two, the sample, skipping the
            // maximum. counter / 4 gives a slot; slot % 4 picks the channel and slot / 4 the
            // record. So counter 0, 4, 8 and 12 fill record 0 of CH1 to CH4, and counter 16 starts
            // record 1.
            for (int counter = 0; counter < bytes.length; counter += 4) {
                pair[0] = bytes[counter];
                pair[1] = bytes[counter + 1];
                ByteBuffer buffer = ByteBuffer.wrap(pair);
                // Little-endian matches the packet byte order kept in the file. Values are stored
                // raw, without the live µV scaling, and raw values from 32768 up come back
                // negative as signed shorts.
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                while (buffer.hasRemaining()) {
                    int appoggio = counter / 4;
                    int vettore = appoggio % 4;
                    int posizione = appoggio / 4;
                    short numeroLetto = buffer.getShort();
                    if (vettore == 0) {
                        arrayCH1Caricato[posizione] = numeroLetto;
                    }
                    if (vettore == 1) {
                        arrayCH2Caricato[posizione] = numeroLetto;
                    }
                    if (vettore == 2) {
                        arrayCH3Caricato[posizione] = numeroLetto;
                    }
                    if (vettore == 3) {
                        arrayCH4Caricato[posizione] = numeroLetto;
                    }
                }
            }

            Log.d("tempo intermedio", String.valueOf(System.currentTimeMillis() - time1));

            return "Task Completed.";
        }

        @Override
        protected void onPostExecute(String result) {
            barraCaricamento.dismiss();//rimuove la dialog che vuol dire "aspetta"

            // Loading a file discards the MVC values and removed indices from the previous
            // session.
            listaMVCDinamometro.clear();
            contatoreDinamometro = 0;
            contatoreAlgometro = 0;
            contatoreRimossiDinamometro.clear();
            listaMVCDinamometroCorretta.clear();
            XAxis xAxis = mChart.getXAxis();
            // Lets the chart choose its own label spacing for the longer loaded trace.
            xAxis.resetLabelsToSkip();
            setDataCaricato(dimensioneBuffer, arrayCH1Caricato, arrayCH2Caricato, arrayCH3Caricato, arrayCH4Caricato);
        }

        @Override
        protected void onPreExecute() {
            // Waiting dialog with an indeterminate bar and a transparent window background; it
            // cannot be cancelled and stays up until onPostExecute.
            barraCaricamento = new Dialog(context, R.style.MaterialBaseBaseTheme);
            barraCaricamento.setContentView(R.layout.creazione_pdf);
            barraCaricamento.setCancelable(false);
            progressBar = (ProgressBar) barraCaricamento.findViewById(R.id.progressBar);
            progressBar.setIndeterminate(true);

            ColorDrawable dialogColor = new ColorDrawable(Color.GRAY);
            dialogColor.setAlpha(0);
            barraCaricamento.getWindow().setBackgroundDrawable(dialogColor);
            barraCaricamento.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Builds the PDF with creaPDF off the main thread behind a waiting dialog, then reports it and
     * clears the MVC lists and counters so the next report starts empty.
     */
    class ReportTask extends AsyncTask<Integer, Integer, String> {
        Dialog barraCaricamento;
        private ProgressBar progressBar;

        @Override
        protected String doInBackground(Integer... params) {
            creaPDF();
            return "Task Completed.";
        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(context, "Report saved", Toast.LENGTH_LONG).show();
            barraCaricamento.dismiss();//rimuove la dialog che vuol dire "aspetta"
            // Clearing happens after the report is written, because addContent reads these lists
            // and appends to the corrected one.
            listaMVCDinamometro.clear();
            contatoreDinamometro = 0;
            contatoreAlgometro = 0;
            contatoreRimossiDinamometro.clear();
            listaMVCDinamometroCorretta.clear();
        }

        @Override
        protected void onPreExecute() {
            barraCaricamento = new Dialog(context, R.style.MaterialBaseBaseTheme);
            barraCaricamento.setContentView(R.layout.creazione_pdf);
            barraCaricamento.setCancelable(false);
            progressBar = (ProgressBar) barraCaricamento.findViewById(R.id.progressBar);
            progressBar.setIndeterminate(true);

            ColorDrawable dialogColor = new ColorDrawable(Color.GRAY);
            dialogColor.setAlpha(0);
            barraCaricamento.getWindow().setBackgroundDrawable(dialogColor);
            barraCaricamento.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}
