package com.beldetix.template;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as a person runs it: the game app under Robolectric with the passport stand-in on
 * this machine, playing the script named by -Dscript. A line of JSON is a message from the game;
 * "click <view id name>" and "type <view id name> <text>" are the player's fingers on the screen
 * on top; "#" starts a comment. After each line it prints the screen on top and its texts; the
 * game's answers are printed by the Unity stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayScript {

    @Test
    public void play() throws Exception {
        GameHost host = new GameHost().start();
        show(host.top());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split(" ", 3);
            if (words[0].equals("click")) {
                host.click(words[1]);
            } else if (words[0].equals("type")) {
                host.type(words[1], words.length > 2 ? words[2] : "");
            } else {
                host.send(line);
            }
            Thread.sleep(500); // the passport answers
            host.pump();
            show(host.top());
        }
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        for (View view : GameHost.viewsIn(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
                texts.append("\n    ").append(id).append(": ").append(((TextView) view).getText());
            }
        }
        System.out.println("[screen] " + activity.getClass().getSimpleName() + texts);
    }
}
