package com.velneno.instalikeboss;

import static com.velneno.instalikeboss.CanliDestekActivityTest.open;
import static com.velneno.instalikeboss.CanliDestekActivityTest.texts;
import static com.velneno.instalikeboss.CanliDestekActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/* Its own class, so that surefire runs it in a JVM of its own: a screen that another test leaves open keeps
   polling, and would take the replies. */
@RunWith(RobolectricTestRunner.class)
public class DestekCevapTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CanliDestekActivityTest.startServer();
    }

    static void reply(String nick, String mesaj) {
        List<NameValuePair> params = List.of(new BasicNameValuePair("mac", CanliDestekActivity.getMacAddr()),
                new BasicNameValuePair("nick", nick), new BasicNameValuePair("mesaj", mesaj));
        assertEquals("{\"status\":\"tamam\"}", new PostClass().httpPost("https://www.app-server.example/cevap", params, 5000));
    }

    @Test
    public void pollShowsEachReplyOnceWithItsNickAndKeepsThem() throws InterruptedException {
        ActivityController<CanliDestekActivity> screen = Robolectric.buildActivity(CanliDestekActivity.class).setup();
        CanliDestekActivity activity = screen.get();
        reply("Ayse", "Merhaba");
        reply("Ayse", "Nasıl \"yardım\" edebilirim?");
        List<String> chat = List.of("LIKE BOSS PRO", "Ayse", "Merhaba", "LIKE BOSS PRO", "Ayse", "Nasıl \"yardım\" edebilirim?");
        waitFor(() -> texts(activity.llChat).equals(chat));

        screen.destroy();
        int[] checks = {0};
        waitFor(() -> ++checks[0] > 10); // 1 s: a poll begun before the close ends
        reply("Ayse", "Görüşürüz");
        waitFor(() -> ++checks[0] > 70); // 6 s more: the closed screen polls no more
        assertEquals(chat, texts(activity.llChat));

        List<String> all = new ArrayList<>(chat);
        all.addAll(List.of("LIKE BOSS PRO", "Ayse", "Görüşürüz"));
        CanliDestekActivity next = open();
        waitFor(() -> texts(next.llChat).equals(all));
    }
}
