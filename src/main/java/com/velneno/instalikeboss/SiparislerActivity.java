package com.velneno.instalikeboss;

public class SiparislerActivity extends BaseActivity {
}
