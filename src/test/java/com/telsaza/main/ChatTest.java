/*
 * Drives the chat dialog of the base screen under Robolectric against the test server and extra
 * connections made with WireClient, and checks what the app sends, what other players receive and
 * what the list shows. The helpers build on one another. chat signs in, opens the dialog and
 * stores the screen in base, which every other helper reads, so chat must run first in each test.
 * say types and taps send, near asks for nearby players and returns the spinner's adapter, choose
 * picks one of them, and panel opens the moderator's dialog. Waits use phone.runUntil with a
 * limit, so a reply that never comes fails the test instead of hanging.
 */
package com.telsaza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends GameTest {
    /**
     * Null until chat runs; every helper below dereferences it.
     */
    private baza base;

    /** Signs in and opens the chat from the base screen's menu. */
    private void chat(final String name, final String password) {
        base = enterBase(name, password);
        // Gives the freshly entered screen a short while to run its pending work before the menu
        // click; that click opens the dialog the other helpers reach through base.
        settle(300);
        shadowOf(base).clickMenuItem(R.id.item2);
    }

    /**
     * Rebuilt from the adapter on every call, in display order, so a wait condition sees the list
     * as it is at that moment.
     */
    private List<String> lines() {
        final List<String> lines = new ArrayList<String>();
        for (int i = 0; i < base.chatAdapter.getCount(); i++) {
            lines.add(base.chatAdapter.getItem(i));
        }
        return lines;
    }

    /**
     * Only fills the field; nothing leaves until the send button or Enter is used.
     */
    private void type(final String text) {
        ((EditText) base.chatDialog.findViewById(R.id.chat_textview)).setText(text);
    }

    /**
     * A key-up of Enter sent straight to the field, which is what the send-on-Enter preference
     * reacts to; with that preference unset the text stays in the field.
     */
    private void enter() {
        base.chatDialog.findViewById(R.id.chat_textview)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Finds the view by its visible caption anywhere in the dialog's window rather than by id.
     */
    private void tap(final Dialog dialog, final String text) {
        phone.tap(dialog.getWindow().getDecorView(), text);
    }

    private void say(final String text) {
        type(text);
        tap(base.chatDialog, "Отправить");
    }

    /** Asks for the players nearby and waits for the list the reply makes. */
    @SuppressWarnings("unchecked")
    private ArrayAdapter<String> near() {
        base.chatDialog.findViewById(R.id.chat_userbutton).performClick();
        assertNotNull(base.progressDialog);
        phone.runUntil(() -> base.progressDialog == null, WAIT);
        return (ArrayAdapter<String>) base.recipientSpinner.getAdapter();
    }

    /** Picks a player nearby in the recipient list. */
    private void choose(final String name) {
        // getPosition gives -1 for a name not listed, so the player must already be connected
        // nearby; the selection reaches selectedRecipient only after pending work runs, hence the
        // wait.
        base.recipientSpinner.setSelection(near().getPosition(name));
        phone.runUntil(() -> name.equals(base.selectedRecipient), WAIT);
    }

    /** The moderator's police button, the last in the chat's row: opens the panel. */
    private Dialog panel() {
        // The row holds the list and user buttons and, for a moderator only, the police button
        // last; the drawable's resource id confirms the right child before it is clicked.
        final LinearLayout row = (LinearLayout) base.chatDialog.findViewById(R.id.chatpanel_3);
        final ImageButton police = (ImageButton) row.getChildAt(row.getChildCount() - 1);
        assertEquals(R.drawable.police, shadowOf(police.getDrawable()).getCreatedFromResId());
        police.performClick();
        // Runs pending work so panelDialog is set before it is returned.
        phone.run();
        return base.panelDialog;
    }

    @Test
    public void aLineToEveryoneReachesEveryoneHereTheSenderToo() throws Exception {
        // Must be set before the chat opens; the second half of this test sends with Enter.
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putBoolean("CHAT_SEND_TOENTER", true).commit();
        final WireClient guest = new WireClient("гость", "guest");
        chat("рыбак", "secret");
        // a player who is not a moderator has no police button beside the list and the user button
        assertEquals(2, ((LinearLayout) base.chatDialog.findViewById(R.id.chatpanel_3)).getChildCount());

        // The text has a leading space, a slash, a backslash with a hash, and a trailing newline.
        // The expected line shows the slash turned into a space, the backslash and hash into two
        // more spaces, and the outer whitespace trimmed, so the text cannot add fields to the
        // slash-separated sayloc command.
        say(" клюёт/на\\#червя\n");
        phone.runUntil(() -> lines().contains("рыбак: клюёт на  червя"), WAIT);
        assertTrue(heard("рыбак", "sayloc/клюёт на  червя"));
        phone.runUntil(() -> guest.received.contains("sm/locmessage/рыбак: клюёт на  червя"), WAIT);
        // The field is emptied once the line is sent.
        assertEquals("", ((EditText) base.chatDialog.findViewById(R.id.chat_textview)).getText().toString());

        type("а на мотыля?");
        enter();
        phone.runUntil(() -> lines().contains("рыбак: а на мотыля?"), WAIT);
        // A line from another player at the same place shows as "name: text", like the sender's
        // own.
        guest.send("sayloc/нет");
        phone.runUntil(() -> lines().contains("гость: нет"), WAIT);
    }

    @Test
    public void anEmptyLineOrEnterWithTheSettingOffSendsNothing() {
        chat("рыбак", "secret");
        // Neither an empty send nor Enter without the preference may send anything. Server log
        // entries begin with the player's name and a colon, so the prefix check below catches both
        // sayloc and sayto.
        say("");
        type("клюёт");
        enter();
        settle(500);
        for (String command : server.heard) {
            assertFalse(command, command.startsWith("рыбак: say"));
        }
        assertTrue(lines().isEmpty());
        // The text typed before Enter is left in place.
        assertEquals("клюёт", ((EditText) base.chatDialog.findViewById(R.id.chat_textview)).getText().toString());
    }

    @Test
    public void aPrivateMessageGoesToTheChosenPlayerAndAnAnswerComesBack() throws Exception {
        final WireClient guest = new WireClient("гость", "guest");
        chat("рыбак", "secret");
        choose("гость");
        say("тсс/секрет");
        phone.runUntil(() -> guest.received.contains("sm/privatemail/рыбак/тсс секрет"), WAIT);
        assertTrue(heard("рыбак", "sayto/гость/тсс секрет"));
        // A private line is echoed locally with its own prefix naming the recipient, and with no
        // space after the colon, unlike public lines.
        assertEquals(Arrays.asList("ЛИЧНОЕ СООБЩЕНИЕ для гость:тсс секрет"), lines());

        guest.send("sayto/рыбак/понял");
        phone.runUntil(() -> lines().contains("ЛИЧНОЕ СООБЩЕНИЕ от гость:понял"), WAIT);
    }

    @Test
    public void theUserButtonListsThePlayersHereAndARecipientWhoLeftFallsBackToEveryone() throws Exception {
        final WireClient guest = new WireClient("гость", "guest");
        chat("рыбак", "secret");
        choose("гость");
        // The list begins with the everyone entry, then the nearby players; the sender is not
        // among them, so two are connected yet the count is two.
        assertTrue(heard("рыбак", "near"));
        final ArrayAdapter<?> listed = (ArrayAdapter<?>) base.recipientSpinner.getAdapter();
        assertEquals(2, listed.getCount());
        assertEquals("всем", listed.getItem(0));
        assertEquals("гость", listed.getItem(1));

        // Once the guest is gone, near is asked again until only the everyone entry remains; the
        // chosen recipient then falls back to it in both the field and the spinner.
        guest.close();
        phone.runUntil(() -> near().getCount() == 1, WAIT);
        assertEquals("всем", base.selectedRecipient);
        assertEquals("всем", base.recipientSpinner.getSelectedItem());
    }

    @Test
    public void serverNoticesShowInTheirColoursAndTheListKeepsTheNewestLines() {
        // The colour theme preference gives each kind of notice a background.
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putBoolean("CHAT_COLOR_THEME", true).commit();
        chat("рыбак", "secret");
        server.tell("рыбак", "sm/mail/почтальон/посылка пришла");
        server.tell("рыбак", "sm/text/Турнир в 18:00");
        phone.runUntil(() -> lines().size() == 2, WAIT);
        // Mail shows as "sender:text", a plain text notice as the text alone.
        assertEquals(Arrays.asList("почтальон:посылка пришла", "Турнир в 18:00"), lines());
        final ListView list = (ListView) base.chatDialog.findViewById(R.id.chat_listview);
        // Rows are built fresh with no view to reuse, so each background comes from the row's own
        // kind.
        assertEquals(0x64FBA000, ((ColorDrawable) base.chatAdapter.getView(0, null, list).getBackground()).getColor());
        assertEquals(0x646B8C31, ((ColorDrawable) base.chatAdapter.getView(1, null, list).getBackground()).getColor());

        // 152 lines in all overflow the list. It keeps at most 100, newest last, and drops the
        // oldest first, so the mail line, the first of the 152, is gone.
        for (int i = 1; i <= 150; i++) {
            server.tell("рыбак", "sm/text/" + i);
        }
        phone.runUntil(() -> lines().contains("150"), WAIT);
        assertTrue(lines().size() <= 100);
        assertEquals("150", lines().get(lines().size() - 1));
        assertFalse(lines().contains("почтальон:посылка пришла"));
    }

    @Test
    public void theModeratorsPanelTurnsStealthOnAndOffAsTheServerConfirms() throws Exception {
        // A plain player's connection observes whether the moderator appears in its near replies.
        final WireClient angler = new WireClient("рыбак", "secret");
        chat("модератор", "police");
        Dialog panel = panel();
        assertFalse(((ToggleButton) panel.findViewById(R.id.apanel_stelsbutton)).isChecked());
        // The toggle is tapped by its caption while off; the state flips only when the server
        // confirms, which stealthEnabled tracks.
        tap(panel, "Видимый");
        phone.runUntil(() -> GamePrefs.stealthEnabled, WAIT);
        assertTrue(heard("модератор", "stelthon"));
        angler.send("near");
        // While stealth is on, the reply to the other player names nobody after the command.
        phone.runUntil(() -> angler.received.contains("near"), WAIT);

        panel.dismiss();
        panel = panel();
        // Reopening the panel shows the toggle checked from the shared state.
        assertTrue(((ToggleButton) panel.findViewById(R.id.apanel_stelsbutton)).isChecked());
        tap(panel, "Невидимка");
        phone.runUntil(() -> !GamePrefs.stealthEnabled, WAIT);
        assertTrue(heard("модератор", "stelthoff"));
        angler.send("near");
        // With stealth off the moderator is listed again.
        phone.runUntil(() -> angler.received.contains("near/модератор"), WAIT);
    }

    @Test
    public void theModeratorSilencesAndKicksTheChosenPlayer() throws Exception {
        final WireClient angler = new WireClient("рыбак", "secret");
        chat("модератор", "police");
        choose("рыбак");
        Dialog panel = panel();
        ((EditText) panel.findViewById(R.id.apanel_timeklyap)).setText("5");
        tap(panel, "Кляп");
        phone.runUntil(() -> heard("модератор", "silence/рыбак/5"), WAIT);
        // The panel closes once the command is sent.
        assertFalse(panel.isShowing());
        angler.send("sayloc/бу-бу-бу");
        angler.send("near");
        // Waiting for the reply to near, sent after the line, gives the server time to handle the
        // silenced player's line first. The list then holds only the later notice, so that line
        // never reached the moderator.
        phone.runUntil(() -> angler.received.contains("near/модератор"), WAIT);
        server.tell("модератор", "sm/text/тихо");
        phone.runUntil(() -> lines().contains("тихо"), WAIT);
        assertEquals(Arrays.asList("тихо"), lines());

        panel = panel();
        tap(panel, "Выгнать");
        // A kick closes the player's connection on the server side.
        phone.runUntil(() -> angler.closed, WAIT);
        assertTrue(heard("модератор", "kick/рыбак"));
        assertFalse(panel.isShowing());
    }

    @Test
    public void aKickedPlayersAppReturnsToTheLoginFormWithTheReason() throws Exception {
        enterBase("рыбак", "secret");
        new WireClient("модератор", "police").send("kick/рыбак");
        // Losing the connection sends the app back to the login screen with a toast.
        phone.runUntil(() -> phone.top() instanceof Auth, WAIT);
        assertEquals("Соединение потеряно", lastToast());
    }

    @Test
    public void withEveryoneChosenKickAndSilenceSendNothing() {
        chat("модератор", "police");
        final Dialog panel = panel();
        // With the everyone entry still chosen, both buttons only warn; the toast record is reset
        // between them so the second check cannot pass on the first toast.
        tap(panel, "Выгнать");
        assertEquals("Не выбран игрок", lastToast());
        ShadowToast.reset();
        tap(panel, "Кляп");
        assertEquals("Не выбран игрок", lastToast());
        assertTrue(panel.isShowing());
        // Gives any stray send time to reach the log before the log is searched.
        settle(500);
        for (String command : server.heard) {
            assertFalse(command, command.startsWith("модератор: kick") || command.startsWith("модератор: silence"));
        }
    }
}
