/*
 * Shows either the llCanli block or the llDestek block, chosen in onCreate from a stored flag and
 * the current hour converted to UTC. Chat messages are kept in a local database through
 * DatabaseHelper and redrawn into llChat by refreshDb. Sorgula posts the user's text and stores it
 * with writer "me", while Guncelle, started every 5 seconds by a shared Timer, fetches replies and
 * stores them with writer "elseApp". The form of etInstagram, etEmail and etMesaj is sent
 * separately with Volley in yolla. Both AsyncTasks write veri_string and veri_json, and onDestroy
 * cancels the timer so polling ends with the screen.
 */
package com.velneno.instalikeboss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CanliDestekActivity extends BaseActivity {

    /**
     * url receives chat messages from Sorgula, url2 is polled by Guncelle for new replies, and
     * url3 receives the form fields from yolla.
     */
    String url = "https://www.app-server.example/mesaj_ekle.php";
    String url2 = "https://www.app-server.example/mesajKontrol.php";
    String url3 = "https://www.app-server.example/offlineMesajlar.php";
    /**
     * Blocking HTTP helper used only from the AsyncTasks' background threads, each call passing a
     * 20000 ms timeout argument.
     */
    PostClass post = new PostClass();
    EditText etMessage;
    EditText etInstagram, etEmail, etMesaj;
    TextView tvKredi;
    TextView tvDestekNick;
    LinearLayout llLikeBoss, llLiveSupport, llChat, llCanli, llDestek;
    SharedPreferences preferences;
    int kredi;
    int isAdam;
    ScrollView sw;

    /**
     * Written by both Sorgula and Guncelle in their background steps; Guncelle reads veri_string
     * back in its onPostExecute.
     */
    String veri_string;
    JSONObject veri_json;
    ProgressDialog dialog;
    String mesaj;
    boolean mesajGonderildi = false;
    TextView tv;
    DatabaseHelper dbHelper;
    /**
     * Holds the cursor walked by refreshDb, which closes it at the end of each refresh.
     */
    Cursor crs;

    /**
     * Created lazily by uploadData, so it stays null until the first form submission reaches
     * yolla.
     */
    RequestQueue queue;
    /**
     * Single Timer whose background thread fires every scheduled polling task; once cancelled in
     * onDestroy it cannot accept new tasks.
     */
    Timer timer = new Timer();


    /**
     * When no active network is reported, only a dialog is shown and its OK button finishes the
     * activity; no views are bound and polling never starts in that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canli_destek);

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null) {
            new AlertDialog.Builder(CanliDestekActivity.this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("No internet connection!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { finish();}}).show();
        } else {
            // Crashlytics and Answers are initialised only on the connected path.
            Fabric.with(this, new Answers(), new Crashlytics());
            llLikeBoss = findViewById(R.id.llLikeBoss);
            llLiveSupport = findViewById(R.id.llLiveSupport);
            llChat = findViewById(R.id.llChat);
            llCanli = findViewById(R.id.llCanli);
            llDestek = findViewById(R.id.llDestek);
            tvKredi = findViewById(R.id.tvKredi);
            tvDestekNick = findViewById(R.id.tvDestekNick);

            /*--- PREFERENCES CONF ---*/
            preferences = getSharedPreferences("likeBoss", MODE_PRIVATE);
            // Both values default to 0 when the "likeBoss" preferences hold no entry; kredi is
            // only displayed, while isAdam equal to 1 is the first condition for showing llCanli.
            kredi = preferences.getInt("kredi", 0);
            isAdam = preferences.getInt("isAdam", 0);

        /* ---- İs Adam varsa kullanıcı destek saatlerine bakılıyor Kullanici Destek Saatlerinde Canli Destege yonlendirilecek ---*/
            long currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The device's current UTC offset, including any daylight saving now in effect, is
            // converted from milliseconds to whole hours so the local hour can be shifted to UTC;
            // an offset of 5 h 30 min truncates to 5.
            Calendar mCalendar = new GregorianCalendar();
            TimeZone mTimeZone = mCalendar.getTimeZone();
            int mGMTOffset = mTimeZone.getOffset(System.currentTimeMillis());
            long timeoffset = TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS);
            long destekSaati = (currentHour - timeoffset + 24) % 24;         // Açılmaya ayarlı saat ile telefon zamanı çakışmazsa destekSaati 5-20 arasında olmayacağından istenilen blok açılıyor

            // Example: local hour 14 with offset +3 gives (14 - 3 + 24) % 24 = 11, so with isAdam
            // 1 llCanli shows; local hour 1 with the same offset gives 22 and llDestek shows
            // instead. Both bounds are exclusive, so UTC hours 6 to 19 qualify, and the added 24
            // keeps the value non-negative before the modulo.
            if(isAdam == 1 && 5 < destekSaati && destekSaati < 20)
            {
                llCanli.setVisibility(View.VISIBLE);
                llDestek.setVisibility(View.GONE);
            }
            else {
                llDestek.setVisibility(View.VISIBLE);
                llCanli.setVisibility(View.GONE);
            }

            tvKredi.setText(kredi + "");
            etMessage = findViewById(R.id.etMessage);
            etInstagram = findViewById(R.id.etInstagram);
            etEmail = findViewById(R.id.etEmail);
            etMesaj = findViewById(R.id.etMesaj);
            sw = findViewById(R.id.srChat);
            dbHelper = new DatabaseHelper(this);

            // Draws messages already stored for "support" before the first poll adds new ones.
            refreshDb();

            setRepeatingAsyncTask(); // 5 sn'de bir sunucudan yeni destek mesajlarini ceker
            tv = new TextView(this);
            tv.setBackgroundResource(R.drawable.chat_left);
            tv.setTextColor(Color.WHITE);
            tv.setPadding(40, 10, 40, 10);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }



    /**
     * Click handler bound from the layout. Only the trimmed text is checked for blankness; the
     * untrimmed text is kept in mesaj, which Sorgula reads on its background thread, so the field
     * must be set before execute. Each send also schedules another 5-second polling task on the
     * same timer, in addition to the one from onCreate.
     */
    public void sendMessage(View view)
    {
        mesaj = etMessage.getText().toString();
        if(!mesaj.trim().equals("")) {
            try {
                new Sorgula().execute();
                setRepeatingAsyncTask();
            } catch (Exception hata) {
                Toast.makeText(getApplicationContext(), "Hata: " + hata, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each navigation handler starts the target screen and finishes this one, which leads to
     * onDestroy and stops the polling timer.
     */
    public void siparisler(View view) {
        Intent intent = new Intent(this, SiparislerActivity.class);
        startActivity(intent);
        finish();
    }

    public void creditPage(View view) {
        Intent intent = new Intent(this, CreditActivity.class);
        startActivity(intent);
        finish();
    }

    public void mainActivity(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in order: any field equal to the empty string stops with a required-fields toast,
     * then a malformed email shows invalid_email; only input passing both reaches yolla. A value
     * of only spaces is not empty here and passes the first check.
     */
    public void mesajGonder(View view)
    {
        if(etInstagram.getText().toString().equals("")||etEmail.getText().toString().equals("")||etMesaj.getText().toString().equals("")  ){
            Toast.makeText(this, R.string.required_fields, Toast.LENGTH_SHORT).show();
            return;
        }

        /* --- Mail adresı doğru yazılmalı --*/
        if (!isValidEmail(etEmail.getText().toString())) {
            Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show();
        }
        else {
            yolla();
        }


    }
    /**
     * uploadData must run first because it creates queue on first use; the request is then queued
     * and its listeners are answered on the main thread.
     */
    private void yolla() {

        uploadData(queue);

        // The body is form-encoded from getParams, which Volley calls when the request body is
        // built, so the field values are read then rather than now.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url3,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            veri_json = new JSONObject(response);

                            // Only a "status" of "tamam" counts as success; a reply without that
                            // key throws JSONException, which is only printed, so the user sees no
                            // message.
                            if(veri_json.getString("status").equals("tamam")){
                                new AlertDialog.Builder(CanliDestekActivity.this)
                                        .setTitle(R.string.mesajiniz_alindi)
                                        .setMessage(R.string.your_mail)
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            // OK opens MainActivity but does not finish this
                                            // screen.
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                startActivity(new Intent(CanliDestekActivity.this, MainActivity.class));
                                            }
                                        }).show();
                            }
                            else {
                                Toast.makeText(CanliDestekActivity.this, "Mesajınız gönderilemedi. Bütün alanları doldurduğunuza emin olun", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CanliDestekActivity.this, "Mesajınız gönderilemedi", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String>  params = new HashMap<>();
                // getMacAddr supplies the same device key here as in the chat requests.
                params.put("mac", getMacAddr());
                params.put("instagram", etInstagram.getText().toString());
                params.put("eposta", etEmail.getText().toString());
                params.put("mesaj", etMesaj.getText().toString());

                return params;
            }

        };
        // 50000 ms initial timeout with one retry; the default backoff multiplier lengthens the
        // timeout on that retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(50000,1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);

    }
    /**
     * The parameter is ignored; the method only fills the queue field once, so later calls reuse
     * the same queue.
     */
    public void uploadData(RequestQueue requestQueue){
        if(queue == null) {
            queue = Volley.newRequestQueue(this);
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Polling step: posts the device key to url2 and treats the reply as a JSON array of entries,
     * each with "mesaj" and "nick".
     */
    public class Guncelle extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mac", getMacAddr()));

            veri_string = post.httpPost(url2, params, 20000);
            try {
                // Parsing as an object only fills veri_json; an array reply throws here and is
                // printed, and the array itself is read in onPostExecute.
                veri_json = new JSONObject(veri_string);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onPostExecute(String result) {
            try {
                // A reply that is not an array, such as an object or empty text, throws here and
                // leaves the chat unchanged; an empty array adds nothing.
                JSONArray sonuc = new JSONArray(veri_string);

                for(int i=0; i<sonuc.length(); i++)
                {
                    JSONObject obj = sonuc.getJSONObject(i);
                    String adminMesaji = obj.getString("mesaj");
                    String nick = obj.getString("nick");
                    // Each entry is stored with writer "elseApp" and the current time, then the
                    // chat is cleared and rebuilt from the database so earlier rows are not drawn
                    // twice.
                    dbHelper.mesajEkle(adminMesaji, "elseApp", System.currentTimeMillis(), nick);
                    llChat.removeAllViews();
                    refreshDb();
                    sw.post(new Runnable() {
                        @Override
                        public void run() {
                            sw.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    dbHelper.close();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sending step: posts mesaj and the device key to url while a cancelable progress dialog is
     * shown.
     */
    public class Sorgula extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mesaj", mesaj));
            params.add(new BasicNameValuePair("mac", getMacAddr()));

            veri_string = post.httpPost(url, params, 20000);
            try {
                veri_json = new JSONObject(veri_string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The raw text is returned so onPostExecute can tell an empty reply apart.
            return veri_string;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(CanliDestekActivity.this);
            dialog.setTitle(getString(R.string.sending));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // An empty reply counts as failure: nothing is stored and the input stays filled so
            // the user can retry.
            if (result.equals("")) {
                Toast.makeText(CanliDestekActivity.this, "Mesajınız gönderilemedi", Toast.LENGTH_LONG).show();
                return;
            }

            // The message is stored locally only after the server answered, with writer "me" and
            // nick "device", which refreshDb uses to pick the sent-style bubble and hide the nick.
            dbHelper.mesajEkle(mesaj, "me", System.currentTimeMillis(), "device");
            etMessage.setText("");
            llChat.removeAllViews();
            refreshDb();
            sw.post(new Runnable() {
                @Override
                public void run() {
                    sw.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            dbHelper.close();


        }
    }

    /**
     * The Handler binds to the calling thread's looper, the main thread here, so each timer tick
     * hands Guncelle back to it; AsyncTask.execute must be called from the main thread. Any
     * exception from execute is swallowed and the next tick tries again.
     */
    private void setRepeatingAsyncTask() {
        final Handler handler = new Handler();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            new Guncelle().execute();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // Zero delay runs the first poll at once, then every 5000 ms.
        timer.schedule(task, 0, 5000);  // Her 5 saniyede bir tekrarlıyor !!
    }

    /**
     * Rebuilds one bubble per stored "support" row and appends it to llChat, so callers clear
     * llChat first. For every row both a received-style and a sent-style bubble are built, but
     * only one is added: "me" rows get the sent style, all other writers the received style.
     */
    private void refreshDb() {

        crs = dbHelper.getAllData("support");
        if (crs.getCount() > 0) {
            // The cursor starts before the first row, so one moveToNext per count visits rows 1 to
            // count in order.
            for (int i = 1; i <= crs.getCount(); i++) {
                crs.moveToNext();
                String mesaj = crs.getString(crs.getColumnIndex("mesaj"));
                String yazan = crs.getString(crs.getColumnIndex("yazan"));
                String nick = crs.getString(crs.getColumnIndex("nick"));

                ImageView iv = new ImageView(getApplicationContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)convertDpToPixel(10, this), (int)convertDpToPixel(10, this));
                layoutParams.setMargins((int)convertDpToPixel(10, this), 0, 0, 0);
                iv.setLayoutParams(layoutParams);
                iv.setImageResource(R.drawable.yesil_nokta);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView tv = new TextView(getApplicationContext());
                tv.setText("LIKE BOSS PRO");
                tv.setTextColor(Color.WHITE);
                llp.setMargins((int)convertDpToPixel(10, this), 0, 0, 0);
                tv.setLayoutParams(llp);

                TextView tvDNick = new TextView(this);
                tvDNick.setLayoutParams(tvDestekNick.getLayoutParams());
                tvDNick.setTextColor(Color.WHITE);
                tvDNick.setAlpha(0.6f);
                tvDNick.setTextSize(11);

                LinearLayout ll1 = new LinearLayout(getApplicationContext());
                ll1.setOrientation(LinearLayout.HORIZONTAL);
                ll1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ll1.addView(iv);
                ll1.addView(tv);
                ll1.addView(tvDNick);

                // Rows stored with nick "device" leave the nick label empty.
                if(!nick.equals("device"))
                    tvDNick.setText(nick);

                LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView tv2 = new TextView(getApplicationContext());
                // The text is filled only in the bubble matching the writer; the other bubble
                // stays blank and is not added.
                if(yazan.equals("elseApp")){
                    tv2.setText(mesaj);
                }
                tv2.setTextColor(Color.WHITE);
                tv2.setAlpha(0.4f);
                llp2.setMargins((int)convertDpToPixel(30, this), (int)convertDpToPixel(5, this), 0, 0);
                tv2.setLayoutParams(llp2);

                LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                llp3.setMargins(0, (int)convertDpToPixel(10, this), (int)convertDpToPixel(30, this), 0);

                LinearLayout llboss = new LinearLayout(getApplicationContext());
                llboss.addView(ll1);
                llboss.addView(tv2);
                llboss.setOrientation(LinearLayout.VERTICAL);

                /*-- LIKE BOSS RECEIVE MESSAGE ---*/
                llboss.setBackgroundResource(R.drawable.elseapp_bg);
                llboss.setLayoutParams(llp3);
                llboss.setPadding((int)convertDpToPixel(10, getApplicationContext()),(int)convertDpToPixel(10, getApplicationContext()),(int)convertDpToPixel(10, getApplicationContext()),(int)convertDpToPixel(10, getApplicationContext()));


                /* -- ME ---*/
                ImageView iv2 = new ImageView(getApplicationContext());
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((int)convertDpToPixel(10, this), (int)convertDpToPixel(10, this));
                layoutParams2.setMargins((int)convertDpToPixel(10, this), 0, 0, 0);
                iv2.setLayoutParams(layoutParams2);
                iv2.setImageResource(R.drawable.gri_nokta);

                LinearLayout.LayoutParams llpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView tvv = new TextView(getApplicationContext());
                tvv.setText(R.string.ben);
                tvv.setTextColor(Color.WHITE);
                llpp.setMargins((int)convertDpToPixel(10, this), 0, 0, 0);
                tvv.setLayoutParams(llpp);

                LinearLayout ll11 = new LinearLayout(getApplicationContext());
                ll11.setOrientation(LinearLayout.HORIZONTAL);
                ll11.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ll11.addView(iv2);
                ll11.addView(tvv);

                LinearLayout.LayoutParams llpp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView tvv2 = new TextView(getApplicationContext());

                if(yazan.equals("me")) {
                    tvv2.setText(mesaj);
                }
                tvv2.setTextColor(Color.WHITE);
                tvv2.setAlpha(0.4f);
                llpp2.setMargins((int) convertDpToPixel(30, this), (int) convertDpToPixel(5, this), 0, 0);
                tvv2.setLayoutParams(llpp2);

                LinearLayout.LayoutParams llpp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                llpp3.setMargins((int) convertDpToPixel(30, this), (int) convertDpToPixel(10, this), 0, 0);

                LinearLayout me = new LinearLayout(getApplicationContext());
                me.addView(ll11);
                me.addView(tvv2);
                me.setOrientation(LinearLayout.VERTICAL);

                /*-- ME MESSAGE ---*/
                me.setBackgroundResource(R.drawable.ben_bg);
                me.setLayoutParams(llpp3);
                me.setPadding((int)convertDpToPixel(10, getApplicationContext()),(int)convertDpToPixel(10, getApplicationContext()),(int)convertDpToPixel(10, getApplicationContext()),(int)convertDpToPixel(10, getApplicationContext()));

                if (yazan.equals("me"))
                    llChat.addView(me);
                else llChat.addView(llboss);

                // A scroll to the bottom is posted per row so it runs after layout, leaving the
                // newest message in view.
                sw.post(new Runnable() {
                    @Override
                    public void run() {
                        sw.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
        // Closing here releases the cursor; the next refresh queries a fresh one.
        crs.close();
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: at 480 dpi, 10 dp gives 10 * 3 = 30 px;
     * callers cast the float to int, dropping any fraction.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * ( metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Looks only for the interface named "wlan0" and returns its hardware address as uppercase hex
     * digits without separators, 12 digits for a 6-byte address. A null address returns the empty
     * string, while no "wlan0" or any exception returns the fixed fallback below.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X pads each byte to two digits, and a negative byte such as -1 prints as
                    // "FF".
                    res1.append(String.format("%02X", b));
                }

                return res1.toString();
            }
        } catch (Exception e) {
        }
        return "020000000000";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops every polling task scheduled on the timer so no Guncelle starts after the screen
        // is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves this screen and opens MainActivity in its place.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

}
