package com.velneno.instalikeboss;

import android.app.Activity;

public class BaseActivity extends Activity {
}
