/*
 * Tests the backpack under Robolectric. The bag button opens BagMain with the gear pocket, and
 * phone.tab switches among the four pocket activities. Helpers read and tap ListView rows through
 * ShadowListView, press dialog buttons by their text and read which drawable resource an ImageView
 * was loaded from. A change made in a pocket is checked by waiting for its progressDialog to
 * close, then looking at GameState, the views and the commands the server heard. Holding the
 * server's lock keeps its replies back, which is how the timeouts are tested.
 */
package com.telsaza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsaza.fishing.Gauge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneTabActivity.class)
public class BagTest extends GameTest {

    /** Signs in and taps the bag button: the first tab's pocket, the gear, opens with it. */
    private Activity openBag() {
        enterBase("рыбак", "secret");
        // Lets the base screen's start-up requests finish before the bag is opened.
        settle(300);
        phone.tap("Рюкзак");
        return phone.top();
    }

    private Activity pocket(final String tag) {
        openBag();
        // tag is a pocket tab's tag, "1" to "4".
        phone.tab(tag);
        return phone.top();
    }

    private ShadowListView list(final int id) {
        final ShadowListView list = shadowOf((ListView) phone.top().findViewById(id));
        // populateItems has the shadow build its row views, so text searches see the adapter's
        // current rows; that is why every call fetches the list again.
        list.populateItems();
        return list;
    }

    private boolean shows(final int list, final String text) {
        return list(list).findIndexOfItemContainingText(text) >= 0;
    }

    /** A touch on the list row that shows this text. */
    private void tapItem(final int list, final String text) {
        final int index = list(list).findIndexOfItemContainingText(text);
        assertTrue("no row shows " + text, index >= 0);
        // Searching and clicking each repopulate the rows; phone.run then handles what the click
        // posted.
        list(list).performItemClick(index);
        phone.run();
    }

    /** A touch on a button of the newest dialog. */
    private void answer(final String button) {
        // Tapping by text inside the dialog's window reaches the button with that label, whichever
        // slot it fills.
        phone.tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), button);
    }

    private static int picture(final Activity activity, final int id) {
        // getCreatedFromResId gives the resource id the drawable came from, so slots compare
        // against R.drawable ids such as spin_null.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theBagOpensEachPocketFromItsTab() {
        assertTrue(openBag() instanceof Bagpocket_1);
        // The first pocket opens inside a single BagMain; the later tabs are checked by type only.
        assertEquals(1, phone.count(BagMain.class));
        phone.tab("2");
        assertTrue(phone.top() instanceof Bagpocket_2);
        phone.tab("3");
        assertTrue(phone.top() instanceof Bagpocket_3);
        phone.tab("4");
        assertTrue(phone.top() instanceof Bagpocket_4);
    }

    @Test
    public void theGearPocketFitsDropsAndPutsBackTackle() {
        final Bagpocket_1 gear = (Bagpocket_1) openBag();
        assertEquals("Удочки", text(gear, R.id.bagpocket_1_maintext));
        assertEquals("Удочка Ветерок", text(gear, R.id.bagpocket_1_textView1));
        // Both slot pictures are set, so the player starts with a rod and a bait fitted.
        assertNotEquals(R.drawable.spin_null, picture(gear, R.id.bagpocket_1_Image01));
        assertNotEquals(R.drawable.bait_null, picture(gear, R.id.bagpocket_1_image05));

        // Tapping the bait slot switches the header and the list to baits.
        gear.findViewById(R.id.bagpocket_1_image05).performClick();
        assertEquals("Наживки", text(gear, R.id.bagpocket_1_maintext));
        tapItem(R.id.bagpocket_1_itemslist, "Червь");
        answer("Установить");
        // Waits for the loading dialog to close and the new bait to show; "setbait/0" and a
        // "jupdate" refresh must both have reached the server.
        phone.runUntil(() -> gear.progressDialog == null && "Червь".equals(text(gear, R.id.bagpocket_1_textView1)),
                WAIT);
        assertTrue(heard("рыбак", "setbait/0") && heard("рыбак", "jupdate"));
        assertEquals("Червь", GameState.getCollectSpin().supplies.name);
        assertTrue(shows(R.id.bagpocket_1_itemslist, "Хлеб"));

        tapItem(R.id.bagpocket_1_itemslist, "Хлеб");
        // Throwing away asks a second time with "Вы уверены?"; only "Да" sends dropitem/4/0 and
        // removes the row.
        answer("Выбросить");
        assertEquals("Вы уверены?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer("Да");
        phone.runUntil(() -> gear.progressDialog == null && heard("рыбак", "dropitem/4/0"), WAIT);
        assertFalse(shows(R.id.bagpocket_1_itemslist, "Хлеб"));

        // A long press on the rod slot asks to move the rod to the bag. Yes sends setspin/255,
        // empties the slot and lists the rod again.
        gear.findViewById(R.id.bagpocket_1_Image01).performLongClick();
        assertEquals("Хотите убрать в рюкзак?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer("ДА");
        phone.runUntil(() -> gear.progressDialog == null && GameState.getCollectSpin().tools == null, WAIT);
        assertTrue(heard("рыбак", "setspin/255"));
        assertEquals(R.drawable.spin_null, picture(gear, R.id.bagpocket_1_Image01));
        assertEquals("Элемент не установлен", text(gear, R.id.bagpocket_1_textView1));
        assertTrue(shows(R.id.bagpocket_1_itemslist, "Удочка Ветерок"));
    }

    @Test
    public void theGearPocketRefusesBaitWithoutAHookAndAnEmptySlot() {
        final Bagpocket_1 gear = (Bagpocket_1) openBag();
        // First empties the slot read through GameState's stacks field, and keeps the dialog that
        // asked.
        gear.findViewById(R.id.bagpocket_1_Image04).performLongClick();
        answer("ДА");
        phone.runUntil(() -> gear.progressDialog == null && GameState.getCollectSpin().stacks == null, WAIT);
        final AlertDialog removeDialog = ShadowAlertDialog.getLatestAlertDialog();

        final int toasts = ShadowToast.shownToastCount();
        // Each refusal is a toast only. The test expects exactly two toasts and no new dialog, and
        // after a pause the server has heard one "set" command, the removal.
        gear.findViewById(R.id.bagpocket_1_Image04).performLongClick();
        assertEquals("Кручек не установлен.", lastToast());
        gear.findViewById(R.id.bagpocket_1_image05).performClick();
        tapItem(R.id.bagpocket_1_itemslist, "Червь");
        assertEquals("Кручек не установлен.", lastToast());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == removeDialog);
        settle(300);
        // Heard lines read as the player name, a colon and the command.
        assertEquals(1, server.heard.stream().filter(c -> c.startsWith("рыбак: set")).count());
    }

    @Test
    public void theFoodPocketEatsWhatTheEatShopSold() {
        final baza base = enterBase("рыбак", "secret");
        settle(300);
        // Cheese is bought in the eat shop first, so the food pocket has an entry; "Сыр#60" shows
        // as nourishment 60%.
        phone.tap("Продукты");
        ShadowDialog.getLatestDialog().findViewById(R.id.eatshop_cheez).performClick();
        waitForToast("Вы купили головку сыра");
        phone.runUntil(() -> base.progressDialog == null, WAIT);
        phone.tap("Рюкзак");
        phone.tab("2");
        assertTrue(shows(R.id.bagpocket_2_listofitems, "питательность: 60%"));

        tapItem(R.id.bagpocket_2_listofitems, "Сыр");
        assertEquals("Скушал головку сыра", lastToast());
        // Eating the only entry leaves the level at 80 and an empty list with its placeholder row.
        assertEquals(80, Gauge.getLevel(), 0.01);
        assertEquals(0, Gauge.getEntryCount());
        assertTrue(shows(R.id.bagpocket_2_listofitems, "Пора за продуктами"));
        final SharedPreferences saved = phone.app.getSharedPreferences("BIONEED", Context.MODE_PRIVATE);
        // The default "-" tells an absent key from the empty string saved once the last entry is
        // eaten.
        assertEquals("", saved.getString("EATARRAY", "-"));
        assertEquals(80, saved.getFloat("HUNGRY", 0), 0.01);
    }

    @Test
    public void theFoodPocketRefusesWhenNotHungryOrWithNothingToEat() {
        openBag();
        // Copied into an ArrayList because eating removes the entry, and the fixed-size list from
        // Arrays.asList would throw.
        Gauge.setEntries(new ArrayList<String>(Arrays.asList("Хлеб#35")));
        Gauge.setLevel(99);
        phone.tab("2");
        tapItem(R.id.bagpocket_2_listofitems, "Хлеб");
        // At level 99 the bread is refused, and neither the entries nor the level change.
        assertEquals("Не могу больше", lastToast());
        assertEquals(1, Gauge.getEntryCount());
        assertEquals(99, Gauge.getLevel(), 0.01);

        Gauge.setLevel(20);
        tapItem(R.id.bagpocket_2_listofitems, "Хлеб");
        tapItem(R.id.bagpocket_2_listofitems, "Пора за продуктами");
        assertEquals("Ну что мне рюкзак съесть что ли?", lastToast());
        // From level 20 the bread's 35 gives 20 + 35 = 55; tapping the placeholder that then
        // remains only toasts.
        assertEquals(55, Gauge.getLevel(), 0.01);
    }

    @Test
    public void theKeepnetListsTheCatchAndShowsAFishsPicture() {
        // true delivers a catch to the keepnet and false an item to the bag, as the pockets below
        // show; the number after the dot is grams.
        server.give("рыбак", true, "окунь.250");
        server.give("рыбак", true, "щука.1500");
        final Activity keepnet = pocket("3");
        assertEquals("всего поймано: 2 шт.", text(keepnet, R.id.bagpocket3_counttext));
        assertTrue(shows(R.id.bagpocket_3_list, "250 гр."));
        // 250 shows as "250 гр." and 1500 as "1.5 кг.", and no picture shows until a fish is
        // picked.
        assertTrue(shows(R.id.bagpocket_3_list, "1.5 кг."));
        assertEquals(R.drawable.fish_null, picture(keepnet, R.id.bagpocket_3_image));

        // Rows show the fish name in capitals.
        tapItem(R.id.bagpocket_3_list, "ЩУКА");
        assertNotEquals(R.drawable.fish_null, picture(keepnet, R.id.bagpocket_3_image));
    }

    @Test
    public void theBagPocketUsesAKnownItemAndRefusesOthers() {
        server.give("рыбак", false, "Старый сапог");
        server.give("рыбак", false, "Эхолот");
        final Bagpocket_4 bag = (Bagpocket_4) pocket("4");

        tapItem(R.id.bagpocket_4_list, "Старый сапог");
        assertEquals("Старый сапог", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer("Использовать");
        waitForToast("Ничего не выходит.");
        // An item the game does not know is still sent as use/ with its name. The refusal comes
        // back as a toast, and the loading dialog is gone.
        assertTrue(heard("рыбак", "use/Старый сапог"));
        assertNull(bag.progressDialog);

        tapItem(R.id.bagpocket_4_list, "Эхолот");
        answer("Использовать");
        waitForToast("Дело сделано.");
        // A known item succeeds: GameState.isEchoLot turns true and its row goes, while the failed
        // item stays listed.
        phone.runUntil(() -> bag.progressDialog == null && GameState.isEchoLot(), WAIT);
        assertFalse(shows(R.id.bagpocket_4_list, "Эхолот"));
        assertTrue(shows(R.id.bagpocket_4_list, "Старый сапог"));
    }

    @Test
    public void everyPocketReturnsToTheLoginFormWhenTheConnectionDrops() throws Exception {
        // Every pocket is opened first, so each one is alive when the connection drops.
        final List<Activity> pockets = new ArrayList<Activity>();
        pockets.add(openBag());
        for (String tag : new String[] {"2", "3", "4"}) {
            phone.tab(tag);
            pockets.add(phone.top());
        }
        server.stop();
        phone.runUntil(() -> phone.top() instanceof Auth, WAIT);
        assertEquals("Соединение потеряно", lastToast());
        for (Activity pocket : pockets) {
            // Each pocket must finish itself; the message names the class of any that did not.
            assertTrue(pocket.getClass().getSimpleName(), pocket.isFinishing());
        }
    }

    /** While the test holds the stand-in, it answers nothing: the pocket's loading dialog times out. */
    private void timesOut(final Runnable request) {
        synchronized (server) {
            // Runs the request with the server's replies held, then waits up to three WAITs for
            // the timeout to bring back the login form.
            request.run();
            phone.runUntil(() -> phone.top() instanceof Auth, 3 * WAIT);
        }
        // By the time the lock is released, the timeout has shown its toast and stopped
        // SocketService.
        assertEquals("Соединение потеряно, превышен таймаут", lastToast());
        assertFalse(SocketService.running);
    }

    @Test
    public void theGearPocketsLoadingTimesOut() {
        final Bagpocket_1 gear = (Bagpocket_1) openBag();
        timesOut(() -> {
            gear.findViewById(R.id.bagpocket_1_Image01).performLongClick();
            answer("ДА");
            // The dialog must be showing while no reply can come.
            assertTrue(gear.progressDialog.isShowing());
        });
        assertNull(gear.progressDialog);
    }

    @Test
    public void turningThePhoneWhileTheGearPocketWaitsKeepsTheConnection() {
        final Bagpocket_1 gear = (Bagpocket_1) openBag();
        // The reply is held back while the phone turns, so it reaches the recreated pocket.
        synchronized (server) {
            gear.findViewById(R.id.bagpocket_1_Image01).performLongClick();
            answer("ДА");
            phone.rotate();
        }
        // Once the lock is released, the held removal goes through. Waiting past ten seconds then
        // shows that the dialog from before the turn set off no timeout.
        phone.runUntil(() -> GameState.getCollectSpin().tools == null, WAIT);
        settle(10500);
        assertTrue(SocketService.running);
        assertTrue(phone.top() instanceof Bagpocket_1);
    }

    @Test
    public void theBagPocketsLoadingTimesOut() {
        server.give("рыбак", false, "Эхолот");
        final Bagpocket_4 bag = (Bagpocket_4) pocket("4");
        timesOut(() -> {
            tapItem(R.id.bagpocket_4_list, "Эхолот");
            answer("Использовать");
            assertTrue(bag.progressDialog.isShowing());
        });
        assertNull(bag.progressDialog);
    }
}
