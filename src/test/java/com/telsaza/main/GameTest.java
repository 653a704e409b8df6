/*
 * Shared groundwork for the app's Robolectric tests: each test starts with the app's static state
 * reset and a GameServer listening on port 3000, and ends by waiting out loading dialogs, stopping
 * the server, waiting until SocketService reports it has stopped, and shutting the phone down.
 * Every helper waits through phone.runUntil, which keeps running the main looper until a condition
 * holds or a timeout passes, so replies arriving over the socket get handled. Tests chain signIn
 * or enterBase, then open for each button, then read what the app shows with lastToast, text and
 * rows, and check what the server received with heard.
 */
package com.telsaza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsaza.fishing.Gauge;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each test gets a fresh stand-in server on port 3000 (so fresh player states) and a phone.
 */
abstract class GameTest {
    /**
     * Default timeout in milliseconds for every wait on the app; once it passes, runUntil throws
     * an AssertionError and the test fails.
     */
    static final long WAIT = 8000;
    GameServer server;
    /**
     * One phone serves the whole test, while the server field is replaced when a test drops and
     * restarts the connection.
     */
    final Phone phone = new Phone();

    @Before
    public void startServer() throws Exception {
        // each test is a new start of the app's process: its static state as it begins
        Gauge.setEntries(new ArrayList<String>());
        Gauge.setLevel(20);
        SocketService.running = false;
        GamePrefs.authorized = false;
        GamePrefs.moderator = false;
        GamePrefs.stealthEnabled = false;
        server = new GameServer(3000);
    }

    @After
    public void stopAll() throws Exception {
        // as a person would, the test leaves only once no loading dialog waits on a reply or its
        // timeout (10 s)
        loaded(12000);
        server.stop();
        // Stopping the server closes the app's connection; the phone is shut down only after
        // SocketService.running has gone false.
        phone.runUntil(() -> !SocketService.running, WAIT);
        phone.shutDown();
    }

    /** Opens the app, taps the splash and signs in on the login form; returns the login form. */
    Auth signIn(final String name, final String password) {
        phone.launch();
        phone.tapScreen();
        // The splash tap must leave Auth on top; if another screen came up, the cast fails the
        // test.
        final Auth auth = (Auth) phone.top();
        ((EditText) auth.findViewById(R.id.playerName)).setText(name);
        ((EditText) auth.findViewById(R.id.playerPasswords)).setText(password);
        // The button is found by its shown text, so the label must match exactly.
        phone.tap("Войти");
        return auth;
    }

    /** Signs in as a player and waits for the base screen. */
    baza enterBase(final String name, final String password) {
        signIn(name, password);
        // A base screen on top is not enough: the wait also needs GameState to hold the name just
        // signed in.
        phone.runUntil(() -> phone.top() instanceof baza && GameState.getPlayerName().equals(name), WAIT);
        return (baza) phone.top();
    }

    /** Waits until no loading dialog shows. */
    void loaded(final long millis) {
        phone.runUntil(() -> {
            // Every dialog shown so far is checked, not only the latest one; a dismissed one no
            // longer counts, because isShowing is false.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        }, millis);
    }

    void loaded() {
        loaded(WAIT);
    }

    /** Taps a button and waits until the screen it opens has loaded. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(final String button) {
        phone.tap(button);
        loaded();
        // Unchecked cast: T comes from the caller's variable type, so a wrong screen fails with a
        // ClassCastException at the assignment.
        return (T) phone.top();
    }

    /** The column of a list's rows. */
    static List<Object> rows(final ListView list, final String key) {
        final List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item must be a Map; a row lacking the key adds null, and the order of
            // the result follows the list's order.
            rows.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key));
        }
        return rows;
    }

    /**
     * The stand-in drops the connection: the screen closes and the login form shows the reason;
     * then a fresh stand-in and a new sign-in bring back the base screen.
     */
    void dropReturnsToTheLoginForm(final Activity screen) throws Exception {
        server.stop();
        phone.runUntil(() -> phone.top() instanceof Auth, WAIT);
        assertEquals("Соединение потеряно", lastToast());
        assertTrue(screen.isFinishing());
        // The new server is bound to the same port again before Войти is tapped.
        server = new GameServer(3000);
        phone.tap("Войти");
        // Any nonempty name is accepted here, since the same player signs in again.
        phone.runUntil(() -> phone.top() instanceof baza && GameState.getPlayerName().length() > 0, WAIT);
        loaded();
    }

    /** Lets the app run for a while, so replies already on their way arrive. */
    void settle(final long millis) {
        final long end = System.currentTimeMillis() + millis;
        // The condition turns true only once end has passed, so the limit is millis plus WAIT;
        // with millis alone the wait could time out just as it ends. For settle(300), the app runs
        // for about 300 ms under a limit of 8300 ms.
        phone.runUntil(() -> System.currentTimeMillis() > end, millis + WAIT);
    }

    /** Whether the stand-in heard this command from the player. */
    boolean heard(final String player, final String command) {
        // The server records each line as "player: command", for example "рыбак: getprice", and
        // contains needs that whole entry exactly.
        return server.heard.contains(player + ": " + command);
    }

    /** The text of the newest toast, whether plain or with the app's own toast layout. */
    static String lastToast() {
        final Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        final View view = toast.getView();
        // A toast built with the app's own layout keeps its text in R.id.toast_text; otherwise the
        // text the shadow recorded for a plain toast is returned.
        if (view != null && view.findViewById(R.id.toast_text) != null) {
            return ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    void waitForToast(final String text) {
        // Compares against the newest toast only, so an earlier toast with the same text already
        // on record passes at once.
        phone.runUntil(() -> text.equals(lastToast()), WAIT);
    }

    static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(final Dialog dialog, final int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
