/*
 * Drives the login screen end to end under Robolectric. GameTest's phone starts activities, taps
 * and waits, and its server answers, refuses, stays silent or stops. Each test checks which screen
 * ends on top, which services run, the last toast and the saved flags. exitStatusOf swaps in a
 * SecurityManager so the exit paths can run without ending the JVM.
 */
package com.telsaza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.telsaza.util.TextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AuthTest extends GameTest {

    @Test
    public void signsInOpensTheBaseScreenAndSavesTheAccount() {
        enterBase("рыбак", "secret");
        // Exactly one base screen, so a sign-in does not stack a second copy.
        assertEquals(1, phone.count(baza.class));
        assertTrue(phone.runs(SocketService.class));
        assertTrue(phone.runs(TimeService.class));
        assertTrue(GamePrefs.authorized);
        assertEquals(500, GameState.getMoney());
        // The name and password are kept as typed, in the "AndroidMRR" preferences under plname
        // and plpass.
        final SharedPreferences account = phone.app.getSharedPreferences("AndroidMRR", Context.MODE_PRIVATE);
        assertEquals("рыбак", account.getString("plname", ""));
        assertEquals("secret", account.getString("plpass", ""));
    }

    @Test
    public void aRefusedLoginShowsTheServersTextAndTheFormStaysUsable() {
        final Auth auth = signIn("рыбак", "wrong");
        waitForToast("Неверное имя или пароль");
        assertFalse(GamePrefs.authorized);
        // Identity, not type: the refused sign-in leaves the very same Auth activity on top.
        assertTrue(phone.top() == auth);

        ((EditText) auth.findViewById(R.id.playerPasswords)).setText("secret");
        // Changing only the password and tapping again reaches the base screen, so the refusal
        // left the form usable.
        phone.tap("Войти");
        phone.runUntil(() -> phone.top() instanceof baza, WAIT);
    }

    @Test
    public void formMistakesShowTheirToastAndSendNothing() {
        // A one-letter name is refused on the phone with a toast, before any connection is tried.
        final Auth auth = signIn("р", "secret");
        assertEquals("Введите логин", lastToast());

        ((EditText) auth.findViewById(R.id.playerName)).setText("рыбак");
        ((EditText) auth.findViewById(R.id.playerPasswords)).setText("");
        phone.tap("Войти");
        assertEquals("Введите пароль", lastToast());

        ((EditText) auth.findViewById(R.id.playerPasswords)).setText("secret");
        // With no active network, the check fails before SocketService starts, so nothing is sent.
        shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        phone.tap("Войти");
        assertEquals("Нет доступа к сети Интернет", lastToast());
        assertFalse(SocketService.running);
    }

    @Test
    public void anUnreachableServerIsReportedOnTheLoginForm() throws Exception {
        server.stop();
        signIn("рыбак", "secret");
        waitForToast("Невозможно соединиться");
        assertTrue(phone.top() instanceof Auth);
    }

    @Test
    public void aDroppedConnectionReturnsFromTheBaseScreenToTheLoginForm() throws Exception {
        enterBase("рыбак", "secret");
        // The server stops after sign-in, so an open connection breaks; the app must leave the
        // base screen and clear GamePrefs.authorized.
        server.stop();
        phone.runUntil(() -> phone.top() instanceof Auth, WAIT);
        assertEquals("Соединение потеряно", lastToast());
        assertFalse(GamePrefs.authorized);
    }

    @Test
    public void aLengthArrivingInPiecesIsReadWholeAndAResetConnectionReturnsToTheLoginForm() throws Exception {
        // The usual server gives way to a bare socket on port 3000, where the app connects, so the
        // test writes every byte itself.
        server.stop();
        try (ServerSocket game = new ServerSocket(3000)) {
            signIn("рыбак", "secret");
            try (Socket app = game.accept()) {
                final OutputStream out = app.getOutputStream();
                // the handshake (key 5), its length arriving in two pieces
                final byte[] hello = "00000111OstubO5".getBytes(StandardCharsets.UTF_8);
                // write(int) sends one byte, the length's low byte (15 for this 15-byte text).
                // After the pause, three zeros complete the little-endian length 15, 0, 0, 0, so
                // the app must keep reading until all four bytes arrive.
                out.write(hello.length);
                out.flush();
                Thread.sleep(300);
                out.write(new byte[] {0, 0, 0});
                out.write(hello);
                out.flush();
                final DataInputStream in = new DataInputStream(app.getInputStream());
                // More than four bytes means the app's length prefix and the start of its body
                // have arrived; readFully then waits for the rest.
                phone.runUntil(() -> {
                    try {
                        return in.available() > 4;
                    } catch (IOException e) {
                        throw new AssertionError(e);
                    }
                }, WAIT);
                // DataInputStream reads big-endian, so reversing the bytes gives the little-endian
                // length, the order the test itself used.
                final byte[] body = new byte[Integer.reverseBytes(in.readInt())];
                in.readFully(body);
                // Unwrapping with key 5, the key the handshake carried, must give the login
                // command with the player's name.
                assertTrue(TextWrapper.wrap(new String(body, StandardCharsets.UTF_8), 5).startsWith("aauth/рыбак/"));
                // closed with no linger, the connection is reset
                app.setSoLinger(true, 0);
            }
            waitForToast("Соединение потеряно");
            assertFalse(SocketService.running);
        }
    }

    @Test
    public void signingInAgainWhileStillSignedInKeepsTheBaseScreenAndTheConnection() {
        enterBase("рыбак", "secret");
        // A state with an empty player name sends the app back to the login form, yet
        // GamePrefs.authorized stays true.
        server.tell("рыбак", "jupdate/plname|/money|64/");
        phone.runUntil(() -> phone.top() instanceof Auth, WAIT);
        assertTrue(GamePrefs.authorized);
        // The form still holds the name and password, so this sign-in runs while the app counts
        // itself signed in.
        phone.tap("Войти");
        phone.runUntil(() -> phone.top() instanceof baza, WAIT);
        // More than ten seconds pass, so a timeout armed by the second sign-in would have fired
        // and dropped the connection by now.
        settle(10500);
        assertTrue(phone.top() instanceof baza);
        assertTrue(SocketService.running);
        assertNotEquals("Соединение потеряно, превышен таймаут", lastToast());
    }

    @Test
    public void theRegistrationTextOpensTheRegistrationPage() {
        phone.launch();
        phone.tapScreen();
        phone.tap("Регистрация");
        // phone.outside collects intents that leave the app; the newest is the one this tap
        // started.
        final Intent browser = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("registration"));
    }

    @Test
    public void exitAndBackStopBothServicesAndEndTheProcess() {
        phone.launch();
        phone.tapScreen();
        assertTrue(phone.runs(SocketService.class));
        // Status 0 means the exit button asked for System.exit(0); phone.run lets the queued
        // service stops finish before they are checked.
        assertEquals(0, exitStatusOf(() -> phone.tap("Выход")));
        phone.run();
        assertFalse(phone.runs(SocketService.class));
        assertFalse(phone.runs(TimeService.class));

        phone.launch();
        phone.tapScreen();
        assertTrue(phone.runs(TimeService.class));
        // Back on the login form must act like the exit button.
        assertEquals(0, exitStatusOf(() -> phone.top().onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        phone.run();
        assertFalse(phone.runs(SocketService.class));
        assertFalse(phone.runs(TimeService.class));
    }

    @Test
    public void theBaseScreensClockFollowsTimeServicesTicks() {
        final baza base = enterBase("рыбак", "secret");
        final String shown = text(base, R.id.Timefield);
        // Waits for a TimeService tick to change the field, not for a fixed time.
        phone.runUntil(() -> !text(base, R.id.Timefield).equals(shown), WAIT);
        assertNotEquals(shown, text(base, R.id.Timefield));
    }

    /** Runs the action with System.exit turned into an exception; gives the status asked for. */
    @SuppressWarnings("removal")
    private static int exitStatusOf(final Runnable action) {
        // An array so the anonymous manager can store the code; -1 remains if System.exit was
        // never called.
        final int[] status = {-1};
        final SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other action through, including putting the
            // previous manager back.
            @Override
            public void checkPermission(final Permission permission) {
            }

            @Override
            public void checkExit(final int code) {
                status[0] = code;
                // Throwing is what keeps System.exit from ending the test JVM; the code is
                // recorded first.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            // the exit that was asked for, perhaps wrapped by the click's reflection
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }
}
