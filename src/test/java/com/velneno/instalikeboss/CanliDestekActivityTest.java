package com.velneno.instalikeboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CanliDestekActivityTest {

    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tls.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
    }

    static CanliDestekActivity open() {
        return Robolectric.buildActivity(CanliDestekActivity.class).setup().get();
    }

    static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) found.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView textView : textViews(view)) texts.add(textView.getText().toString());
        return texts;
    }

    static void press(Activity activity, String label) {
        for (TextView view : textViews(activity.findViewById(R.id.llLikeBoss))) {
            if (label.contentEquals(view.getText())) {
                view.performClick();
                return;
            }
        }
        fail("no button " + label);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    static void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String startedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensWithCreditOfflineFormAndStoredChat() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("likeBoss", Context.MODE_PRIVATE).edit().putInt("kredi", 42).putInt("isAdam", 0).commit();
        DatabaseHelper db = new DatabaseHelper(app);
        db.mesajEkle("Hi", "me", 1, "device");
        db.mesajEkle("Hello", "elseApp", 2, "Ayse");
        db.close();

        CanliDestekActivity activity = open();

        assertEquals("42", activity.tvKredi.getText().toString());
        assertEquals(View.VISIBLE, activity.llDestek.getVisibility());
        assertEquals(View.GONE, activity.llCanli.getVisibility());
        assertEquals(List.of("Me", "Hi", "LIKE BOSS PRO", "Ayse", "Hello"), texts(activity.llChat));
    }

    @Test
    public void withoutNetworkShowsDialogWhoseOkClosesTheScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        CanliDestekActivity activity = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet connection!", shadowOf(dialog).getMessage().toString());
        pressOk(dialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendsChatMessageAndShowsItUnderMe() throws Exception {
        CanliDestekActivity activity = open();
        activity.etMessage.setText("   ");
        press(activity, "Send");
        assertNull(activity.dialog);

        activity.etMessage.setText("Merhaba");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) { closedPort = socket.getLocalPort(); }
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        press(activity, "Send");
        waitFor(() -> !activity.dialog.isShowing());
        assertEquals("Mesajınız gönderilemedi", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Merhaba", List.of()), List.of(activity.etMessage.getText().toString(), texts(activity.llChat)));

        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        press(activity, "Send");
        waitFor(() -> activity.etMessage.getText().length() == 0);

        assertEquals(Map.of("mesaj", "Merhaba", "mac", CanliDestekActivity.getMacAddr()), server.chat.get(server.chat.size() - 1));
        assertEquals(List.of("Me", "Merhaba"), texts(activity.llChat));
        Cursor rows = new DatabaseHelper(activity).getAllData("support");
        assertTrue(rows.moveToLast());
        assertEquals("me", rows.getString(rows.getColumnIndex("yazan")));
    }

    void fillOfflineForm(CanliDestekActivity activity, String instagram, String email, String message) {
        activity.etInstagram.setText(instagram);
        activity.etEmail.setText(email);
        activity.etMesaj.setText(message);
        press(activity, "Submit");
    }

    @Test
    public void offlineFormRejectsEmptyFieldAndBadEmailWithoutSending() {
        CanliDestekActivity activity = open();
        fillOfflineForm(activity, "boss", "", "Hello");
        assertEquals(activity.getString(R.string.required_fields), ShadowToast.getTextOfLatestToast());
        fillOfflineForm(activity, "boss", "not-an-email", "Hello");
        assertEquals(activity.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertNull(activity.queue);
    }

    @Test
    public void offlineMessageIsReceivedAndOkOpensMain() throws InterruptedException {
        CanliDestekActivity activity = open();
        fillOfflineForm(activity, "boss", "boss@mail.example", "Hello");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(Map.of("mac", CanliDestekActivity.getMacAddr(), "instagram", "boss", "eposta", "boss@mail.example", "mesaj", "Hello"),
                server.offline.get(server.offline.size() - 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.mesajiniz_alindi), shadowOf(dialog).getTitle().toString());
        pressOk(dialog);
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void offlineMessageRefusedByServerShowsFailureToast() throws InterruptedException {
        CanliDestekActivity activity = open();
        fillOfflineForm(activity, "boss", "boss@mail.example", "   ");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Mesajınız gönderilemedi"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void buttonsAndBackOpenTheirScreenAndCloseThisOne() {
        Map<String, Class<?>> targets = Map.of("Orders", SiparislerActivity.class, "Credits", CreditActivity.class, "Home", MainActivity.class);
        for (Map.Entry<String, Class<?>> target : targets.entrySet()) {
            CanliDestekActivity activity = open();
            press(activity, target.getKey());
            assertEquals(target.getValue().getName(), startedActivity(activity));
            assertTrue(activity.isFinishing());
        }
        CanliDestekActivity activity = open();
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        assertTrue(activity.isFinishing());
    }
}
