package com.teldeno.mcguicontrol.mcguicontrol;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PluginServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from MainActivity against the plug-in stand-in in stubs/server, started afresh for
 * each test on a free port of 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String CODE = "A1B2C3D4E5";

    protected PluginServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    private final List<Runnable> heldTasks = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startStandIn() throws Exception {
        server = new PluginServer(0, "Survival", CODE);
        System.setProperty("mcguicontrol.lookup", "http://127.0.0.1:" + server.port());
        ServersFragment.API = null;
        ServersFragment.STARTED = false;
        MainActivity.isPremium = null;
    }

    @After
    public void stopAll() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** Stores servers as the app keeps them ("name;host;code" joined by "|"); it selects the first on start. */
    protected void storeServers(String servers) {
        RuntimeEnvironment.getApplication().getSharedPreferences("servers", Context.MODE_PRIVATE).edit()
                .putString("servers", servers).commit();
    }

    protected void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Starts with the stand-in's server selected and the plug-in's Free answer shown. */
    protected void startWithServer() {
        storeServers(server.name + ";127.0.0.1:" + server.port() + ";" + CODE);
        startApp();
        waitFor("the Free header", () -> MainActivity.tv_name.getText().toString().equals("MCGUIControl Free"));
    }

    protected void navigate(int id) {
        MainActivity.navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    protected <T extends View> T view(int id) {
        return shown().getView().findViewById(id);
    }

    protected ListView list(int id) {
        ListView list = view(id);
        shadowOf(list).populateItems();
        return list;
    }

    protected void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    protected List<String> items(int id) {
        ListView list = view(id);
        List<String> items = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run until the condition holds, as AsyncTasks post back to it; its clock
     * moves on with each turn, so that animations and snackbar timeouts end.
     */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** From now on every AsyncTask the app starts waits until runHeldTasks runs it. */
    protected void holdTasks() {
        ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
    }

    /** Runs the first held tasks on this thread; their results reach the screen at the next idle. */
    protected void runHeldTasks(int count) {
        for (int i = 0; i < count && !heldTasks.isEmpty(); i++) heldTasks.remove(0).run();
    }

    protected void runHeldTasks() {
        runHeldTasks(Integer.MAX_VALUE);
    }

    /** Waits until a timer of the shown screen has started a task. */
    protected void waitForHeldTask() {
        int before = heldTasks.size();
        waitFor("a timed task", () -> heldTasks.size() > before);
    }

    /** Waits until the stand-in has answered the given query once more than before. */
    protected void waitForQuery(String query, Runnable action) {
        int before = count(query);
        action.run();
        waitFor(query, () -> count(query) > before);
        idle();
    }

    /** How many queries the stand-in has answered whose name starts with the given text. */
    protected int count(String query) {
        synchronized (server) {
            return (int) server.queries.stream().filter(q -> q.startsWith(query)).count();
        }
    }

    /** Waits for a snackbar with the given text anywhere in the window. */
    protected void waitForSnackbar(String text) {
        waitFor("snackbar " + text, () -> showsSnackbar(text));
    }

    /** Collects the text of every snackbar shown from now on, also of one replaced at once. */
    protected List<String> recordSnackbars() {
        List<String> texts = new ArrayList<>();
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView text = child.findViewById(android.support.design.R.id.snackbar_text);
                if (text != null) texts.add(text.getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return texts;
    }

    protected boolean showsSnackbar(String text) {
        return hasText(activity.getWindow().getDecorView(), text);
    }

    private static boolean hasText(View view, String text) {
        if (view.getId() == android.support.design.R.id.snackbar_text
                && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
