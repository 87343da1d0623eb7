package com.dormetec.ot;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements OnChartGestureListener,
        OnChartValueSelectedListener   {

    final Context context = this;
    String etaLabel ="";
    String altezzaLabel;
    String nomeMuscolo;
    String nomeSoggetto;
    String pesoInKgLabel;
    String numeroCh;

    String positionDynamometerStr;
    String movimentoDynamometerStr;
    float media;
    String angleDynamometerStr;

    File cartellaNod = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data/com.torch.nod");
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);


    LineChart mChart;
    LineChart mChart2;
    Document document;
    String unita = "";
    SQLiteDatabase myDB = null;
    String TableName="myTable";
    String databaseName = "Due";
    ArrayList<String> listaSoggettiDB = new ArrayList<String>();
    ArrayList<String> dataSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<String> pesoSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<String> muscoloSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<String> durataSingoloSoggettoDB = new ArrayList<String>();
    ArrayList<Double> mdfSingoloSoggettoDB = new ArrayList<Double>();
    ArrayList<Double> mdf2SingoloSoggettoDB = new ArrayList<Double>();

    boolean theme_light=false;
    TextView minTxt, maxTxt, maxTxt2, maxTxt3,maxTxt4,acquisitionTime,countDown;

    double coeffVarPerc;
    double max1 = 1.0;
    ArrayList<Float> listaMVCDinamometro = new ArrayList<Float>();
    ArrayList<Float> listaMVCDinamometroCorretta = new ArrayList<Float>();
    ArrayList<Integer> contatoreRimossiDinamometro = new ArrayList<Integer>();
    double fondoScalaVisibile = (fondoScala/20)*1000;
    double sommatoriaRadici=0;
    double mdf2;




    private void creaDatabase(){
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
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

            writeToSD(databasePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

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
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
        }
    }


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
        }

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
    }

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
    }

    private void EliminaRiga(String dateTime){
        Cursor c = myDB.rawQuery("DELETE FROM "
                + TableName
                + " WHERE DataTime = ?", new String[]{String.valueOf(dateTime)});
        c.moveToFirst();
    }

    private void EliminaSoggetto(String Subject){
        Cursor c = myDB.rawQuery("DELETE FROM "
                + TableName
                + " WHERE Subject = ?", new String[]{String.valueOf(Subject)});
        c.moveToFirst();
    }

    private void creaPDF(){

        File sd = Environment.getExternalStorageDirectory();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentDateandTime = sdf.format(new Date());

        String FILE = sd+"/nod/"+currentDateandTime+ "_" + nomeSoggetto + ".pdf";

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

                    Bitmap bmp = BitmapFactory.decodeFile(String.valueOf(cartellaNod + "/img" + String.valueOf(i) + ".png"));
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image image = Image.getInstance(stream.toByteArray());

                    image.setAlignment(Element.ALIGN_LEFT);
                    image.setAbsolutePosition(15f, 510f);
                    image.scaleAbsolute(120f, 120.0f);

                    document.add(image);
                } catch (IOException ex) {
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
        Chunk chunk =new Chunk("BEST: "+ String.format("%.1f",listaMVCDinamometroCorretta.get(listaMVCDinamometroCorretta.size()-1))+" "+ unita +"\n"
                +"Mean: "+ String.format("%.1f",(media)) +" "+unita+" \n"
                +"SD: \u00B1"+String.format("%.1f",sommatoriaRadici)+" "+unita+" \n"
                +"CV: "+String.format("%.1f",(coeffVarPerc))+ " %\n", smallBold);

        preface1.add(chunk);

        document.add(preface1);
    }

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

}
