package com.dormetec.ot;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements OnChartGestureListener, OnChartValueSelectedListener {

    boolean theme_light = false;
    final Context context = this;

    int dimensioneBuffer;

    String sigOTB = baseDir + File.separator + sigFileName;
    String zipOTB = baseDir + File.separator + zipFileName;     //path dove salvo lo zip
    String abstractOTB = baseDir + File.separator + absFileName;
    String xmlOTB = baseDir + File.separator + xmlFileName;

    LineChart mChart;

    String sigDaCaricare = "file_prova.sig";
    String fileOTB;
    String fileCliccato = "";

    double[] arrayCH1Caricato = new double[dimensioneBuffer];
    double[] arrayCH2Caricato = new double[dimensioneBuffer];
    double[] arrayCH3Caricato = new double[dimensioneBuffer];
    double[] arrayCH4Caricato = new double[dimensioneBuffer];

    int errore = 0;

    TextView acquisitionTime;

    ImageView recordImage;
    long appoggio;

    ArrayList<Float> listaMVCDinamometro = new ArrayList<Float>();
    ArrayList<Float> listaMVCDinamometroCorretta = new ArrayList<Float>();
    ArrayList<Integer> contatoreRimossiDinamometro = new ArrayList<Integer>();
    int contatoreDinamometro = 0;
    int contatoreAlgometro = 0;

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

    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= 23)
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 34560);
            }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check if received result code
        // is equal our requested code for draw permission
        if (requestCode == 34560) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    // continue here - permission was granted
                }
            }
        }
    }

    // rilancia qualsiasi eccezione senza doverla dichiarare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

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

    private class ThreadChiusuraFile extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected String doInBackground(String... params) {
            String[] files = new String[3];
            files[0] = abstractOTB;
            files[1] = sigOTB;
            files[2] = xmlOTB;

            //chiude il file .sig
            chiudiSig();

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String currentDateandTime = sdf.format(new Date());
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

    long timeIniziale;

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
                                    arrayCH1Caricato = new double[dimensioneBuffer];
                                    arrayCH2Caricato = new double[dimensioneBuffer];
                                    arrayCH3Caricato = new double[dimensioneBuffer];
                                    arrayCH4Caricato = new double[dimensioneBuffer];
                                    for (int counter = 0; counter < bytes.length; counter += 4) {
                                        pair[0] = bytes[counter];
                                        pair[1] = bytes[counter + 1];
                                        ByteBuffer buffer = ByteBuffer.wrap(pair);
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

                                    listaMVCDinamometro.clear();
                                    contatoreDinamometro = 0;
                                    contatoreAlgometro = 0;
                                    contatoreRimossiDinamometro.clear();
                                    listaMVCDinamometroCorretta.clear();
                                    XAxis xAxis = mChart.getXAxis();
                                    xAxis.resetLabelsToSkip();
                                    setDataCaricato(dimensioneBuffer, arrayCH1Caricato, arrayCH2Caricato, arrayCH3Caricato, arrayCH4Caricato);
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

    class MyTask extends AsyncTask<Integer, Integer, String> {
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
