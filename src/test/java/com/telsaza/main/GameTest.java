package com.telsaza.main;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import stubs.GameServer;

/**
 * Each test gets a fresh stand-in server on port 3000 (so fresh player states) and a phone.
 */
abstract class GameTest {
    static final long WAIT = 8000;
    GameServer server;
    final Phone phone = new Phone();

    @Before
    public void startServer() throws Exception {
        server = new GameServer(3000);
    }

    @After
    public void stopAll() throws Exception {
        server.stop();
        phone.runUntil(() -> !SocketService.running, WAIT);
        phone.shutDown();
    }

    /** Opens the app, taps the splash and signs in on the login form; returns the login form. */
    Auth signIn(final String name, final String password) {
        phone.launch();
        phone.tapScreen();
        final Auth auth = (Auth) phone.top();
        ((EditText) auth.findViewById(R.id.playerName)).setText(name);
        ((EditText) auth.findViewById(R.id.playerPasswords)).setText(password);
        phone.tap("Войти");
        return auth;
    }

    /** Signs in as a player and waits for the base screen. */
    baza enterBase(final String name, final String password) {
        signIn(name, password);
        phone.runUntil(() -> phone.top() instanceof baza && GameState.getPlayerName().equals(name), WAIT);
        return (baza) phone.top();
    }

    /** The text of the newest toast, whether plain or with the app's own toast layout. */
    static String lastToast() {
        final Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        final View view = toast.getView();
        if (view != null && view.findViewById(R.id.toast_text) != null) {
            return ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    void waitForToast(final String text) {
        phone.runUntil(() -> text.equals(lastToast()), WAIT);
    }

    static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
