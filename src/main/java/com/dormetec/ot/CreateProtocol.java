package com.dormetec.ot;

import android.support.v7.app.AppCompatActivity;

public class CreateProtocol extends AppCompatActivity {
}
