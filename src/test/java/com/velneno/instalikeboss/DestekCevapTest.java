package com.velneno.instalikeboss;

import static com.velneno.instalikeboss.CanliDestekActivityTest.open;
import static com.velneno.instalikeboss.CanliDestekActivityTest.server;
import static com.velneno.instalikeboss.CanliDestekActivityTest.texts;
import static com.velneno.instalikeboss.CanliDestekActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* Its own class, so that surefire runs it in a JVM of its own: the screen's poll is never stopped, and an
   activity of another test would take the replies. */
@RunWith(RobolectricTestRunner.class)
public class DestekCevapTest {

    @BeforeClass
    public static void startServer() throws IOException {
        CanliDestekActivityTest.startServer();
    }

    static void reply(String nick, String mesaj) {
        List<NameValuePair> params = List.of(new BasicNameValuePair("mac", CanliDestekActivity.getMacAddr()),
                new BasicNameValuePair("nick", nick), new BasicNameValuePair("mesaj", mesaj));
        assertEquals("{\"status\":\"tamam\"}", new PostClass().httpPost("http://127.0.0.1:" + server.port() + "/cevap", params, 5000));
    }

    @Test
    public void pollShowsEachReplyOnceWithItsNickAndKeepsThem() throws InterruptedException {
        CanliDestekActivity activity = open();
        reply("Ayse", "Merhaba");
        reply("Ayse", "Nasıl \"yardım\" edebilirim?");
        List<String> chat = List.of("LIKE BOSS PRO", "Ayse", "Merhaba", "LIKE BOSS PRO", "Ayse", "Nasıl \"yardım\" edebilirim?");
        waitFor(() -> texts(activity.llChat).equals(chat));

        int[] checks = {0};
        waitFor(() -> ++checks[0] > 60); // 6 s: the next poll finds nothing new
        assertEquals(chat, texts(activity.llChat));
        assertEquals(chat, texts(open().llChat));
    }
}
