/*
 * Runs the video player through one full play under Robolectric. A fake video is registered with
 * ShadowMediaPlayer, the player's image and button children are found by type, and clicks on them,
 * with idling of the main looper, step it through its states. After each step the test checks
 * which drawable resource the image child shows, and at the end it compares every status code the
 * listener received.
 */
package com.norlavex.support.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.norlavex.support.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video player plays, pauses, resumes and ends a video, telling each status and changing its button's icon. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private static int icon(ImageView view) {
        // Gives the resource id the view's current drawable was built from, so icons are compared
        // as plain ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachStatusIsToldAndShown() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Uri video = Uri.parse("file:///sdcard/intro.mp4");
        // MediaInfo(3000, 100) makes the shadow report a 3000 ms length and finish preparing 100
        // ms after it is asked; it is registered under the same data source before the player gets
        // the Uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video), new ShadowMediaPlayer.MediaInfo(3000, 100));
        EglsVideoPlayer player = new EglsVideoPlayer(activity);
        activity.setContentView(player);
        List<Integer> statuses = new ArrayList<>();
        player.setOnVideoPlayListener(statuses::add);
        player.setVideoUri(video);
        ImageView controller = null;
        Button skip = null;
        // If no child of one kind exists, its variable stays null and the matching click below
        // throws.
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof ImageView) {
                controller = (ImageView) player.getChildAt(i);
            } else if (player.getChildAt(i) instanceof Button) {
                skip = (Button) player.getChildAt(i);
            }
        }

        controller.performClick(); // prepares, then plays
        // 200 ms covers the 100 ms preparation delay, so preparing and starting have both run
        // before the icon is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(R.drawable.egls_support_media_play, icon(controller));
        controller.performClick();
        assertEquals(R.drawable.egls_support_media_pause, icon(controller));
        controller.performClick();
        // Four seconds passes the 3000 ms length, so playback completes before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // to the end
        assertEquals(R.drawable.egls_support_media_stop, icon(controller));
        skip.performClick();
        player.release();
        // The list keeps the codes in call order, so an extra, missing or reordered callback fails
        // here.
        assertEquals(List.of(0, 1, 2, 3, 5, -2, -1), statuses);
    }
}
