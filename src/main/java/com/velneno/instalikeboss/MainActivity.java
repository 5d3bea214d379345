package com.velneno.instalikeboss;

public class MainActivity extends BaseActivity {
}
