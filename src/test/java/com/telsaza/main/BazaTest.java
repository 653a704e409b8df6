/*
 * Tests the base screen under Robolectric, after signing in and letting start-up requests settle.
 * It covers loading the state, the clock with its day or night background, the eat shop's prices
 * and limits, a new game, the menu, leaving by Back, the settings screen and sound effects.
 * Purchases are checked three ways: the command the server heard, the money in GameState, and the
 * entries held by Gauge and saved in the "BIONEED" preferences. Sounds are checked through the
 * ShadowSoundPool behind SoundManager's private pool.
 */
package com.telsaza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsaza.fishing.Gauge;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.FishDatabase;
import com.telsaza.util.GameClock;
import com.telsaza.util.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BazaTest extends GameTest {

    private baza base() {
        final baza base = enterBase("рыбак", "secret");
        settle(300);
        return base;
    }

    private int background(final baza base) {
        // getCreatedFromResId gives the resource id the background was loaded from.
        return shadowOf(((ImageView) base.findViewById(R.id.baza_fon_image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sets GameClock, then waits up to two WAITs for the field to show the text. Setting 21:59
     * shows "22:00", so the field is redrawn after a tick adds a minute.
     */
    private void clockAt(final int hour, final int minute, final String shown, final baza base) {
        GameClock.setHour(hour);
        GameClock.setMinute(minute);
        phone.runUntil(() -> text(base, R.id.Timefield).equals(shown), 2 * WAIT);
    }

    @Test
    public void theBaseScreenLoadsTheStateAndFollowsTheClock() {
        final baza base = base();
        // Entering sends both "jupdate" and "gettime" and closes the loading dialog.
        assertTrue(heard("рыбак", "jupdate") && heard("рыбак", "gettime"));
        assertNull(base.progressDialog);
        assertEquals(500, GameState.getMoney());
        // The player starts with 500 and the gear counts as complete.
        assertTrue(GameState.isCollectComplete());

        clockAt(21, 59, "22:00", base);
        // At 22:00 the night background shows; at 05:00 the day one returns.
        assertEquals(R.drawable.baza_fon_n, background(base));
        // Waits until the server has heard "l" before the clock is moved on.
        phone.runUntil(() -> heard("рыбак", "l"), WAIT);
        clockAt(4, 59, "05:00", base);
        assertEquals(R.drawable.baza_fon, background(base));
    }

    @Test
    public void anEmptyPlayerNameInTheStateReturnsToTheLoginForm() {
        base();
        // A state with an empty player name counts as a failed update and ends the session.
        server.tell("рыбак", "jupdate/plname|/");
        phone.runUntil(() -> phone.top() instanceof Auth, WAIT);
        assertEquals("Ошибка обновления", lastToast());
    }

    private Dialog eatShop() {
        phone.tap("Продукты");
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theEatShopSellsFoodForMoney() {
        base();
        eatShop().findViewById(R.id.eatshop_cheez).performClick();
        waitForToast("Вы купили головку сыра");
        // Cheese costs 17: the server hears decmoney/17, and once the state comes back the money
        // goes 500 − 17 = 483.
        assertTrue(heard("рыбак", "decmoney/17"));
        // Gauge keeps entries as name#value, and the saved text carries a trailing "$", so one
        // cheese is stored as "Сыр#60$".
        assertEquals("Сыр#60", Gauge.getEntries().get(0));
        assertEquals("Сыр#60$", phone.app.getSharedPreferences("BIONEED", Context.MODE_PRIVATE)
                .getString("EATARRAY", ""));
        phone.runUntil(() -> GameState.getMoney() == 483, WAIT);
    }

    @Test
    public void theEatShopRefusesWhatCannotBePaidOrStored() {
        final baza base = base();
        final Dialog shop = eatShop();
        // Seven sausages in a row, each waited for. Money ends at 10, so each cost (500 − 10) / 7
        // = 70.
        for (int i = 1; i <= 7; i++) {
            final int bought = i;
            shop.findViewById(R.id.eatshop_kolbasa).performClick();
            phone.runUntil(() -> Gauge.getEntryCount() == bought && base.progressDialog == null, WAIT);
        }
        assertEquals(10, GameState.getMoney());

        // 60 is under the price of 70, so the buy is refused on the phone with a toast and no
        // loading dialog.
        GameState.setMoney(60);
        shop.findViewById(R.id.eatshop_kolbasa).performClick();
        assertNull(base.progressDialog);
        assertEquals("Нехватает денег!", lastToast());
        GameState.setMoney(20);
        // 20 is not enough for eatshop_konserv either, so again no request is made.
        shop.findViewById(R.id.eatshop_konserv).performClick();
        assertNull(base.progressDialog);

        GameState.setMoney(100);
        // With 100 the request goes out and its dialog closes, yet the list stays at seven
        // entries.
        shop.findViewById(R.id.eatshop_kolbasa).performClick();
        phone.runUntil(() -> base.progressDialog == null, WAIT);
        assertEquals(7, Gauge.getEntryCount());

        final List<String> full = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            full.add("Хлеб#35");
        }
        // Ten entries fill the food store, so even bread is then refused with a toast.
        Gauge.setEntries(full);
        shop.findViewById(R.id.eatshop_hleb).performClick();
        assertEquals("Да некуда уже!", lastToast());
    }

    @Test
    public void aNewGameClearsTheSavedDataAndRestartsThePlayer() {
        final baza base = base();
        eatShop().findViewById(R.id.eatshop_cheez).performClick();
        phone.runUntil(() -> GameState.getMoney() == 483, WAIT);
        // A fish record is written straight into FishDatabase, so the new game can be seen to wipe
        // it.
        final FishDatabase records = new FishDatabase(base);
        records.openDatabase();
        records.updateRecord("окунь", "Червь", "Озеро", 250);
        records.closeDatabase();

        phone.tap("Заново");
        // The positive button confirms. The server hears "newgame", and the food list, saved food,
        // saved player name and fish records are all emptied.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.runUntil(() -> heard("рыбак", "newgame"), WAIT);
        assertEquals("", phone.app.getSharedPreferences("BIONEED", Context.MODE_PRIVATE).getString("EATARRAY", ""));
        assertEquals(0, Gauge.getEntryCount());
        assertEquals("", phone.app.getSharedPreferences("AndroidMRR", Context.MODE_PRIVATE).getString("plname", ""));
        records.openDatabase();
        assertTrue(records.listAllFish().isEmpty());
        records.closeDatabase();

        // A fresh state request after the reset brings the money back to 500.
        BroadcastActions.sendMessage(base, "jupdate");
        phone.runUntil(() -> GameState.getMoney() == 500, WAIT);
    }

    @Test
    public void helpOpensTheHelpPageAndAboutShowsTheVersion() {
        final baza base = base();
        // Menu item1 opens the help page in a browser; item3 shows the about dialog with its
        // version text.
        shadowOf(base).clickMenuItem(R.id.item1);
        phone.run();
        final Intent help = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().contains("help"));

        shadowOf(base).clickMenuItem(R.id.item3);
        assertEquals("V 1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.about_versiya)).getText());
    }

    @Test
    public void backAsksAndYesSaysGoodbyeAndReturnsToTheLoginForm() {
        final baza base = base();
        base.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Вы действительно хотите выйти из игры?", shadowOf(ask).getTitle());
        // The negative answer keeps this same base screen on top.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        phone.run();
        assertTrue(phone.top() == base);

        base.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Yes says goodbye by name, returns to the login form and closes the connection.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.runUntil(() -> phone.top() instanceof Auth, WAIT);
        assertEquals("Пока, рыбак, приходите еще.", lastToast());
        assertFalse(SocketService.running);
    }

    @Test
    public void settingsShowTheirDefaultsAndTakeEffectWhenLeft() throws Exception {
        base();
        phone.tap("Настройки");
        final SettingsActiviti settings = (SettingsActiviti) phone.top();
        final PreferenceScreen screen = settings.getPreferenceScreen();
        // Ten preferences, with RUNSTRING on by default and isEffects off.
        assertEquals(10, screen.getPreferenceCount());
        assertTrue(((CheckBoxPreference) screen.findPreference("RUNSTRING")).isChecked());
        final CheckBoxPreference effects = (CheckBoxPreference) screen.findPreference("isEffects");
        assertFalse(effects.isChecked());

        effects.setChecked(true);
        // A changed box does not take effect while the settings screen is open.
        assertFalse(GamePrefs.effectsEnabled);
        GameState.setMoney(0);
        // The settings screen still passes state broadcasts on: a "jupdate" sent from it brings
        // the money back to 500.
        BroadcastActions.sendMessage(settings, "jupdate");
        phone.runUntil(() -> GameState.getMoney() == 500, WAIT);

        // Leaving with Back returns to the base screen, and only then is isEffects copied into
        // GamePrefs.effectsEnabled.
        settings.onBackPressed();
        phone.run();
        assertTrue(phone.top() instanceof baza);
        assertTrue(GamePrefs.effectsEnabled);

        phone.tap("Настройки");
        // Even with settings on top, a dropped connection returns to the login form.
        server.stop();
        phone.runUntil(() -> phone.top() instanceof Auth, WAIT);
    }

    private static ShadowSoundPool sounds() throws Exception {
        // Reflection reaches SoundManager's private static soundPool, because the shadow of that
        // very pool records what played.
        final java.lang.reflect.Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null));
    }

    @Test
    public void withEffectsOnButtonsClickAndPurchasesRingTheTill() throws Exception {
        // Set and committed before signing in, so the base screen starts with effects on.
        android.preference.PreferenceManager.getDefaultSharedPreferences(phone.app).edit()
                .putBoolean("isEffects", true).commit();
        base();
        eatShop().findViewById(R.id.eatshop_cheez).performClick();
        waitForToast("Вы купили головку сыра");
        // The button click plays R.raw.click, and the purchase plays R.raw.kassa.
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
        assertTrue(sounds().wasResourcePlayed(R.raw.kassa));
    }

    @Test
    public void withEffectsOffNothingPlays() throws Exception {
        base();
        eatShop().findViewById(R.id.eatshop_cheez).performClick();
        waitForToast("Вы купили головку сыра");
        // With the default setting, neither sound is played.
        assertFalse(sounds().wasResourcePlayed(R.raw.click));
        assertFalse(sounds().wasResourcePlayed(R.raw.kassa));
    }
}
