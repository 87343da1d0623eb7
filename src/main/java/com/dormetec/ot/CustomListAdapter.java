package com.dormetec.ot;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] date, muscoli, durate, pesi;
    private final Integer[] immagini;
    private final Double[] mdf, mdf2;

    public CustomListAdapter(Activity context, String[] date, Integer[] immagini, String[] muscoli, String[] durate,
                             Double[] mdf, String[] pesi, Double[] mdf2) {
        super(context, R.layout.riga_sessione, date);
        this.context = context;
        this.date = date;
        this.immagini = immagini;
        this.muscoli = muscoli;
        this.durate = durate;
        this.mdf = mdf;
        this.pesi = pesi;
        this.mdf2 = mdf2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View riga = inflater.inflate(R.layout.riga_sessione, null, true);

        ((ImageView) riga.findViewById(R.id.icon)).setImageResource(immagini[position]);
        ((TextView) riga.findViewById(R.id.title)).setText(date[position]);
        ((TextView) riga.findViewById(R.id.muscolo)).setText(muscoli[position]);
        ((TextView) riga.findViewById(R.id.durata)).setText(durate[position]);
        ((TextView) riga.findViewById(R.id.mdf)).setText("MDF CH1: " + mdf[position]);
        ((TextView) riga.findViewById(R.id.peso)).setText(pesi[position]);
        ((TextView) riga.findViewById(R.id.mdf2)).setText("MDF CH2: " + mdf2[position]);
        return riga;
    }
}
