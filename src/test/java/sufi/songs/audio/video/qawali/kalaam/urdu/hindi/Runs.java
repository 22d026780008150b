package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.SearchActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.Splash;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service.MyFirebaseInstanceIDService;

/**
 * Test support: the stub server with the settings pointed at it, the main looper, the app's
 * launch as a user starts it, and what a screen shows.
 */
public final class Runs {

    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    static StubServer server;

    /** Starts the stub server once and loads the app's native library, as Splash does. */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start();
        }
        try {
            Class.forName(Splash.class.getName(), true, Runs.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Runs the main looper, letting background threads work, until done holds (15 s at most). */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens Splash and answers its permission request with Allow; returns it once it has started the next screen. */
    public static Splash splash(boolean allow) {
        server();
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(101, STORAGE, new int[]{answer, answer});
        return splash;
    }

    /**
     * The home screen as the app reaches it: Splash, Allow, country and config, then MainActivity.
     * On a first start the system then runs the token service it started, until the server has
     * the token.
     */
    public static MainActivity launchHome() {
        Splash splash = splash(true);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent home = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            if (!MyFirebaseInstanceIDService.class.getName().equals(service.getComponent().getClassName())) {
                throw new AssertionError("started " + service);
            }
            int sent = server.notifications.size();
            Robolectric.buildService(MyFirebaseInstanceIDService.class, service).create().startCommand(0, 1);
            waitUntil(() -> server.notifications.size() > sent);
        }
        return main;
    }

    /** Starts the activity that was asked to start from the given one, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("did not start " + type.getSimpleName() + ": " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens Search from home and selects its Audio tab; returns the screen once the tab is drawn. */
    public static SearchActivity audioSearch() {
        MainActivity home = launchHome();
        home.findViewById(R.id.btn_Search).performClick();
        SearchActivity search = follow(home, SearchActivity.class);
        search.tabLayout.getTabAt(1).select();
        waitUntil(() -> search.adapter.getItem(1).getView() != null);
        return search;
    }

    /** The texts of the visible text views under a view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Runs() {
    }
}
