/*
 * Robolectric test for the tutorial videos screen opened from the home menu. It checks that the
 * list holds the single master downloaded at sign-in and that tapping its row fires a view intent
 * for that video's address.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tutorial videos (ActVideos) from the home menu: the masters downloaded at sign-in, opened in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Test
    public void listsTheTutorialMastersAndOpensTheChosenOne() throws Exception {
        Activity home = Flujo.home();
        home.findViewById(R.id.apa_menu_videos).performClick();
        // Waits up to 2000 ms for the videos screen, then 300 ms more so its list is bound.
        Activity videos = AppHost.next(2000);
        AppHost.run(300);

        RecyclerView lista = videos.findViewById(R.id.act_v_recy);
        assertEquals(1, lista.getAdapter().getItemCount());
        List<String> textos = AppHost.texts(videos);
        assertTrue(textos.toString(), textos.contains("Cómo iniciar tu jornada"));

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The viewer is an outside activity, so the intent is read straight from the shadow
        // application instead of waiting for one of the app's screens.
        Intent ver = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("https://www.youtube.com/watch?v=_jN0MygjJR4", ver.getDataString());
    }
}
