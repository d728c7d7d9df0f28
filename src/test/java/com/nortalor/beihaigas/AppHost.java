package com.nortalor.beihaigas;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CardReader;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone does for the app under Robolectric: starts the stand-in server and points the
 * JVM's proxy settings at it, starts activities as the app asks for them, hands results back, answers
 * permission requests, and runs the main looper while time passes.
 */
public class AppHost {
    public final StandInServer server;
    /** The Bluetooth card reader beside the phone (a device stand-in), with the card in it. */
    public final CardReader reader;
    public boolean grantPermissions = true;
    /** Intents the app sent outside itself (dialer, installer, camera ...). */
    public final List<Intent> outside = new ArrayList<>();
    /** Every screen of the app started so far, in order. */
    public final List<Class<?>> started = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private Object answeredPermission;
    private Activity lastBuilt;
    private final java.util.Set<Intent> servicesRun = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    public AppHost() throws Exception {
        this(StandInServer.start());
        // Robolectric keeps static fields from one test to the next; a phone starts each test's
        // process afresh, so the App kept by BaseActivity is dropped.
        java.lang.reflect.Field app = BaseActivity.class.getDeclaredField("myApplication");
        app.setAccessible(true);
        app.set(null, null);
        // The same for the card parts' single instances: the reader SDK, the database, the syncs.
        String[][] singles = {{"com.garbebex.BleReaderSDK.WDBleReader", "wdbleReader"},
                {"com.nortalor.beihaigas.greenDao.utils.GreenDaoManager", "instance"},
                {"com.nortalor.beihaigas.utils.SyncCardResultUtil", "resultMaps"}};
        for (String[] single : singles) {
            java.lang.reflect.Field field = Class.forName(single[0]).getDeclaredField(single[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A second start of the app, against the same server. */
    public AppHost(StandInServer server) {
        this.server = server;
        // Android creates a bound service on demand; Robolectric is told which binder to hand out.
        bindable(com.nortalor.beihaigas.service.CardIDEService.class);
        bindable(com.belvania.blelib.qpp.BluetoothLeService.class);
        // The phone's media store, which Android asks to scan a file handed to the camera: it
        // answers with the file's own address, so the camera writes to the file the app named.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The phone's Bluetooth, with the card reader in reach.
        reader = CardReader.nearby(RuntimeEnvironment.getApplication());
        servicesRun.addAll(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Starts the manifest's launcher activity, as the phone's launcher does. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    public Activity launch(Intent intent) {
        start(intent, -1);
        return top();
    }

    public static class MediaStoreProvider extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle scanned = new android.os.Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return scanned;
        }

        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    private static void bindable(Class<? extends android.app.Service> cls) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls);
        android.app.Service service = Robolectric.setupService(cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                service.onBind(intent));
    }

    /** From the start to the home screen: a later start, then logging in by password. */
    public com.nortalor.beihaigas.activity.HomeActivity startLoggedIn(String phone, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_FIRST_USE", android.content.Context.MODE_PRIVATE)
                .edit().putBoolean("is_first", false).commit();
        launch();
        waitFor(com.nortalor.beihaigas.activity.LoginActivity.class, 10000);
        type(R.id.loginAccountEt, phone);
        type(R.id.loginPasswordEt, password);
        click(R.id.loginButtonLL);
        com.nortalor.beihaigas.activity.HomeActivity home = waitFor(com.nortalor.beihaigas.activity.HomeActivity.class, 5000);
        idle(1500);
        return home;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets about ms of time pass, running the main looper and following the app's screen changes.
     * The app's clock keeps up with the wall clock, as a phone's does, however slow the machine.
     */
    public void idle(long ms) {
        long last = System.currentTimeMillis();
        long end = last + ms;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            follow();
        } while (System.currentTimeMillis() < end);
    }

    /** Lets time pass until done holds, or fails. */
    public void until(java.util.function.BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + describe(top()));
            }
            idle(100);
        }
    }

    /** Waits until an activity of this class is on top, or fails. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (cls.isInstance(top())) {
                return (T) top();
            }
            idle(50);
        }
        throw new AssertionError("expected " + cls.getSimpleName() + " but the screen is " + describe(top()));
    }

    public void click(int id) {
        View view = top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + describe(top()));
        }
        mirrorFocus();
        view.performClick();
        idle(100);
    }

    /** Types into a field as a user does: the field takes the focus, then the text. */
    public void type(int id, String text) {
        android.widget.EditText field = top().findViewById(id);
        field.requestFocus();
        shadowOf(top()).setCurrentFocus(field);
        field.setText(text);
        idle(50);
    }

    /** The text of the latest toast; the app's toasts carry their own view with toastMsg. */
    public String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.toastMsg)).getText().toString();
    }

    /** The root view of the window shown last: a popup, a dialog or the top screen. */
    public View topWindow() {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        return windows.getRootView(names[names.length - 1]);
    }

    /** Hands the result of an outside screen (camera, gallery ...) back to the screen that asked. */
    public void answerOutside(Intent asked, int resultCode, Intent data) {
        shadowOf(top()).receiveResult(asked, resultCode, data);
        idle(300);
    }

    public Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the home page's service menu with this title, as a user does. */
    public void tapMenu(Activity home, String title) {
        idle(300);
        List<android.widget.GridView> grids = new ArrayList<>();
        collect(home.findViewById(R.id.viewPager), android.widget.GridView.class, grids);
        for (android.widget.GridView grid : grids) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (title.equals(((com.nortalor.beihaigas.pojo.HomeMenu) grid.getAdapter().getItem(i)).getMenuTitle())) {
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    idle(500);
                    return;
                }
            }
        }
        throw new AssertionError("no menu " + title);
    }

    /** The first view of this class in a view tree. */
    public static View find(View root, Class<?> cls) {
        List<View> found = new ArrayList<>();
        collect(root, cls, found);
        return found.get(0);
    }

    /** The views of this class in a view tree, in order. */
    @SuppressWarnings("unchecked")
    public static <T> void collect(View view, Class<?> cls, List<T> into) {
        if (cls.isInstance(view)) {
            into.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cls, into);
            }
        }
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    public static String describe(Activity activity) {
        return activity == null ? "none" : activity.getClass().getSimpleName() + " " + texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = answerPermission() | startRequested() | dropFinished() | startServices();
        }
        mirrorFocus();
    }

    /** Robolectric keeps its own record of the focused view: it follows the top window's focus. */
    private void mirrorFocus() {
        if (top() != null) {
            shadowOf(top()).setCurrentFocus(top().getWindow().getDecorView().findFocus());
        }
    }

    private boolean answerPermission() {
        Activity top = top();
        if (top == null) {
            return false;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answeredPermission) {
            return false;
        }
        answeredPermission = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grantPermissions) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // As on a phone, the answer comes back through the activity's own result path, which
        // clears its pending-request flag.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        try {
            java.lang.reflect.Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult",
                    String.class, int.class, int.class, Intent.class, String.class);
            dispatch.setAccessible(true);
            dispatch.invoke(top, "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer, "permissions");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    /** Android runs a service the app starts (each start creates it anew here); earlier starts' are done. */
    private boolean startServices() {
        boolean ran = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (servicesRun.add(intent)) {
                try {
                    Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(android.app.Service.class), intent).create().startCommand(0, servicesRun.size());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                ran = true;
            }
        }
        return ran;
    }

    private boolean startRequested() {
        // Each start is queued twice by Robolectric, with and without its request code: take
        // both, start it once. The queues are the app's, not a screen's: read them even when no
        // screen is left.
        ShadowActivity.IntentForResult next = lastBuilt == null ? null : shadowOf(lastBuilt).getNextStartedActivityForResult();
        Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            start(next.intent, next.requestCode);
        } else if (plain != null) {
            start(plain, -1);
        } else {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return;
        }
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            outside.add(intent);
            return;
        }
        Class<? extends Activity> cls;
        int launchMode;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
            launchMode = info.launchMode;
        } catch (Exception e) {
            throw new AssertionError("cannot start " + component, e);
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = stack.size() - 1; i >= 0 && clearTop; i--) {
            if (cls.isInstance(stack.get(i).get())) {
                while (stack.size() > i + 1) {
                    remove(stack.size() - 1, false);
                }
                stack.get(i).restart().start().newIntent(intent).resume();
                return;
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        started.add(cls);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        lastBuilt = controller.get();
        stack.add(controller);
        requestCodes.add(requestCode);
        startIntents.add(intent);
        controller.setup();
        if (below != null) {
            below.stop();
        }
    }

    private boolean dropFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing() || stack.get(i).get().isDestroyed()) {
                remove(i, true);
                return true;
            }
        }
        return false;
    }

    private void remove(int index, boolean resumeBelow) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Intent started = startIntents.remove(index);
        Activity activity = controller.get();
        boolean wasTop = index == stack.size();
        if (!activity.isDestroyed()) {
            if (wasTop) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        if (wasTop && resumeBelow && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                ShadowActivity finished = shadowOf(activity);
                shadowOf(below.get()).receiveResult(started, finished.getResultCode(), finished.getResultIntent());
            }
            below.restart().start().resume();
        }
    }
}
