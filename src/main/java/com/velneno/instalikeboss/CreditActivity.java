package com.velneno.instalikeboss;

public class CreditActivity extends BaseActivity {
}
