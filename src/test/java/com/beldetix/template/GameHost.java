package com.beldetix.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.AccountChooserActivity;
import com.norlavex.passport.PassportServer;
import com.norlavex.platform.account.AGPCheckRulesActivity;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.support.activities.EglsPermissionActivity;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.SDKActionHandler;
import com.norlavex.support.interfaces.SDKNotifyHandler;
import com.norlavex.support.views.EglsWatcherView;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays the host's part for tests and the example: the passport stand-in on this machine, the game
 * activity under Robolectric, each activity the app starts (with results handed back to the
 * activity that asked), and the game's messages.
 */
public class GameHost {

    private static PassportServer server;

    public final List<Activity> activities = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Map<Activity, Object[]> callers = new HashMap<>(); // who asked: activity, intent, request code
    private final Set<Activity> closed = new HashSet<>();
    private final Set<Activity> paused = new HashSet<>();
    public Activity game;

    public static synchronized PassportServer server() throws Exception {
        if (server == null) {
            server = new PassportServer(0);
            server.start();
        }
        return server;
    }

    /** The passport restarts on its port and forgets every login it gave, as when the player's login expires. */
    public static synchronized void restartServer() throws Exception {
        String host = server().getHost();
        server.stop();
        server = new PassportServer(Integer.parseInt(host.substring(host.indexOf(':') + 1)));
        server.start();
    }

    /** Turns the SDK's watcher on before the game starts, as OpenGodModeForWarrior=true in the SDK's egls.prop does. */
    public static void watch() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "EGLS");
        dir.mkdirs();
        Files.write(new File(dir, "egls.prop").toPath(), "OpenGodModeForWarrior=true\n".getBytes(StandardCharsets.UTF_8));
    }

    /** The lines that the watcher shows over the game, or null when it is not shown. */
    public String watched() {
        for (View view : viewsIn(game.getWindow().getDecorView())) {
            if (view instanceof EglsWatcherView) {
                return ((EglsWatcherView) view).getWatcherContent().getText().toString();
            }
        }
        return null;
    }

    /** The app's manifest meta-data, changed in place as a build with other settings would be. */
    public static Bundle meta() throws Exception {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
    }

    /** Starts the game with the permissions granted, and waits for the SDK's init answer. */
    public GameHost start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        launch();
        await(() -> lastMessage(1000) != null && !AGPNativeHelper.getPassportHost().isEmpty());
        return this;
    }

    /** Launches the game as the launcher does; on the first run the player reads why it asks for permissions and goes on. */
    public GameHost launch() throws Exception {
        AGPNativeHelper.destroy(); // the game of an earlier test has ended
        meta().putString("EGLS_PASSPORT_PROFILE_HOST", server().getHost());
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        game = open(Robolectric.buildActivity(UnityGameActivity.class));
        pump();
        if (top() instanceof EglsPermissionActivity) {
            top().findViewById(android.R.id.button1).performClick();
            pump();
        }
        return this;
    }

    private Activity open(ActivityController<? extends Activity> controller) {
        Activity activity = controller.setup().get();
        activities.add(activity);
        controllers.add(controller);
        return activity;
    }

    /** Lets two seconds pass, as between a player's actions (the SDK locks login and pay for 1.5 s after each). */
    public void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pump();
    }

    /** Sends a message from the game, as Unity does, a moment after the last one. */
    public void send(String json) {
        later();
        ((UnityGameActivity) game).onHandleUnityMessage(json);
        pump();
    }

    /**
     * Runs the main thread as the device does: opens each activity that was started over the one
     * on top (which pauses), and closes each that finished: its result goes back to the screen
     * that asked, and the screen under it resumes.
     */
    public void pump() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean closed = closeFinished();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                if (closed) {
                    continue;
                }
                return;
            }
            ShadowActivity.IntentForResult forResult = shadowOf(game).peekNextStartedActivityForResult();
            int requestCode = -1;
            if (forResult != null && forResult.intent == intent) {
                requestCode = shadowOf(game).getNextStartedActivityForResult().requestCode;
            }
            openFor(top(), intent, requestCode);
        }
    }

    private boolean closeFinished() {
        boolean any = false;
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            if (activity.isFinishing() && closed.add(activity)) {
                any = true;
                Object[] caller = callers.get(activity);
                if (caller != null && (int) caller[2] >= 0) {
                    shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                controllers.get(i).pause().stop().destroy();
            }
        }
        Activity top = top();
        if (top != null && paused.remove(top)) {
            controllers.get(activities.indexOf(top)).resume();
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private void openFor(Activity from, Intent intent, int requestCode) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            name = info.targetActivity != null ? info.targetActivity : info.name;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // another app's screen: its stand-in, when there is one
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(String.valueOf(name));
            if (from != null) {
                controllers.get(activities.indexOf(from)).pause();
                paused.add(from);
            }
            callers.put(open(Robolectric.buildActivity(type, intent)), new Object[] { from, intent, requestCode });
        } catch (ClassNotFoundException e) {
            System.out.println("[host] not opened: " + intent);
        }
    }

    /**
     * A lightly login of that account type, through the rules screen the first time, picking the
     * Google account when Google's chooser shows; the game's answer.
     */
    public JSONObject loginLightly(String accountType) throws Exception {
        UnityPlayer.messages.clear();
        send("{\"action\":1001,\"loginType\":\"lightly\",\"accountType\":\"" + accountType + "\"}");
        if (top() instanceof AGPCheckRulesActivity) {
            await(() -> !textOf(view("tv_rules_agreement")).isEmpty());
            click("btn_rules_agree");
        }
        if (top() instanceof AccountChooserActivity) {
            click("button1");
        }
        return answer(1001);
    }

    /**
     * Starts the game on that pay channel (the manifest's EGLS_PAY_CHANNEL, set as another build
     * would), logs in with Google, records the pay notices in notices and asks to pay.
     */
    public static GameHost pay(int channel, List<String> notices) throws Exception {
        meta().putInt("EGLS_PAY_CHANNEL", channel);
        GameHost host = new GameHost().start();
        host.loginLightly("2");
        EglsBase.setSDKNotifyHandler(recorder(SDKNotifyHandler.class, notices));
        host.later();
        AGPManager.eglsPay("150", "gem_100", "100 Gems", "cp-1");
        return host;
    }

    /** Waits, running the main thread, until the condition holds (or fails after 10 s). */
    public void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; game messages: " + UnityPlayer.messages);
            }
            Thread.sleep(20);
        }
    }

    /** A handler of that interface that records each call, as "name[arguments]", in calls. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            synchronized (calls) {
                calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            }
            return null;
        }));
    }

    /** Puts a recorder in the place of the game's SDK handler, as a game that uses the SDK without Unity would. */
    public static List<String> recordSdkActions() {
        List<String> calls = new ArrayList<>();
        EglsBase.setSDKActionHandler(recorder(SDKActionHandler.class, calls));
        return calls;
    }

    /** Waits for a message to the game with that action; the last one. */
    public JSONObject answer(int action) throws Exception {
        await(() -> lastMessage(action) != null);
        return new JSONObject(lastMessage(action).replaceFirst("^[^{]*", ""));
    }

    /** The last message to the game with that action, or null. */
    public static String lastMessage(int action) {
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                if (UnityPlayer.messages.get(i).contains("\"action\":" + action + ",")) {
                    return UnityPlayer.messages.get(i);
                }
            }
        }
        return null;
    }

    /** The newest activity that is still open. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** A player's tap on the view of that id name in the newest open activity. */
    public void click(String idName) {
        view(idName).performClick();
        pump();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** The view and every view inside it, depth first. */
    public static List<View> viewsIn(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(viewsIn(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    public static String textOf(View view) {
        return ((TextView) view).getText().toString();
    }

    public View view(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) { // a view of another app's screen, such as a stand-in's button1
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName + " in " + activity.getClass().getSimpleName());
        }
        return view;
    }
}
