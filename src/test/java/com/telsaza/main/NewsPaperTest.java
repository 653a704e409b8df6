/*
 * Robolectric tests of the newspaper screens. They sign in as рыбак, tap Газета to reach
 * NewsPaperMain, open its five pages, and check what each page lists after the GameServer answers
 * getrec, getprice, gettourinfo, register, tourplayers, getrealmoney and getnextlevel. Personal
 * records come from FishDatabase on the device instead, and server.tell pushes unasked replies to
 * show how the lists handle empty data. A plain WireClient signs in as a second player to add a
 * fresh catch to the server's records before the app asks for them.
 */
package com.telsaza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.FishDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NewsPaperTest extends GameTest {

    /** Signs in and taps the newspaper on the base screen. */
    private NewsPaperMain newspaper() {
        // Every test here uses the same player and password, which the server accepts.
        enterBase("рыбак", "secret");
        phone.tap("Газета");
        return (NewsPaperMain) phone.top();
    }

    @Test
    public void theFrontPageTakesTheStateAndItsButtonsOpenTheFivePages() {
        final NewsPaperMain newspaper = newspaper();
        // Money is zeroed first, so the wait below passes only once jupdate's reply has set it
        // again to the server's 500.
        GameState.setMoney(0);
        BroadcastActions.sendMessage(newspaper, "jupdate");
        phone.runUntil(() -> GameState.getMoney() == 500, WAIT);
        assertEquals("рыбак", GameState.getPlayerName());

        final String[] buttons = {"Игрок", "Цены", "Турниры", "Мои рекорды", "Все рекорды"};
        final Class<?>[] pages = {NewsPaperPlayerInfo.class, NewsPaperPrice.class, NewsPaperTour.class,
            NewsPaperMyrecords.class, NewsPaperAllrecords.class};
        for (int i = 0; i < buttons.length; i++) {
            // Buttons and page classes pair up by index; open also waits until the page's loading
            // dialog is gone.
            final Activity page = open(buttons[i]);
            assertTrue(pages[i].isInstance(page));
            // Back finishes the page, and run lets Phone drop it and resume the newspaper, which
            // must be the very same instance, not a new one.
            page.onBackPressed();
            phone.run();
            assertTrue(phone.top() == newspaper);
        }
    }

    /** The first reply to a command of the plain wire client. */
    private String ask(final WireClient client, final String command) throws Exception {
        // Cleared before sending, so the reply that is read belongs to this command and not to an
        // earlier one.
        client.received.clear();
        client.send(command);
        phone.runUntil(() -> !client.received.isEmpty(), WAIT);
        // Only the first line is returned; later lines stay in received until the next ask clears
        // them.
        return client.received.get(0);
    }

    @Test
    public void allRecordsListTheBestCatchOfEachFishWithTheOnesLandedSince() throws Exception {
        // another player lands a fish of the shallows, which the stand-in's own records lack
        final WireClient guest = new WireClient("гость", "guest");
        // The guest first goes to Под кустом, the location the last record row later shows.
        ask(guest, "go/1/Под кустом");
        // genfish answers genfish/nofish while no fish bites, and settle lets 10 ms pass between
        // tries.
        while (ask(guest, "genfish/50/0/0").equals("genfish/nofish")) {
            settle(10);
        }
        // The reply body after "savefish/" is split on dots: the fish's name comes first and its
        // weight in grams second, so a body like "окунь.300" gives fish[0] = окунь and grams =
        // 300.
        final String[] fish = ask(guest, "savefish").substring("savefish/".length()).split("\\.");
        guest.close();
        final int grams = Integer.parseInt(fish[1]);

        newspaper();
        final NewsPaperAllrecords page = open("Все рекорды");
        assertTrue(heard("рыбак", "getrec"));
        final ListView list = (ListView) page.findViewById(R.id.news_all_recordslist);
        // The server's own two records come first and the guest's catch comes last.
        assertEquals(Arrays.asList("щука", "сом", fish[0]), rows(list, "fish"));
        assertEquals(Arrays.asList("вес: 5.4 кг.", "вес: 21.0 кг.",
                "вес: " + (grams > 1000 ? grams / 1000f + " кг." : grams + " гр.")), rows(list, "field1"));
        assertEquals(Arrays.asList("рыбак: Михалыч", "рыбак: Михалыч", "рыбак: гость"), rows(list, "field2"));
        // Bait and location share one field, joined by CRLF, and the bait shows in lowercase.
        assertEquals("наживка: живец\r\nлокация: Река", rows(list, "field3").get(0));
        assertEquals("наживка: хлеб\r\nлокация: Под кустом", rows(list, "field3").get(2));

        // a server with no records yet lists none
        server.tell("рыбак", "getrec/");
        phone.runUntil(() -> list.getAdapter().getCount() == 0, WAIT);
    }

    @Test
    public void myRecordsListTheCountedCatchesAndClearAsksThenEmptiesThem() {
        final NewsPaperMain newspaper = newspaper();
        // The records are written to the device's own database through the newspaper's context
        // before the page reads them.
        final FishDatabase records = new FishDatabase(newspaper);
        records.openDatabase();
        // The two perch catches become one row holding the heavier 250 g and a count of 2. The
        // pike's 1500 g shows as 1.5 кг, and the total is 2 + 1 = 3. The bait is stored as "Червь"
        // but shown as "червь".
        records.updateRecord("окунь", "Червь", "Озеро", 250);
        records.updateRecord("окунь", "Хлеб", "Пруд", 180);
        records.updateRecord("щука", "Живец", "Река", 1500);
        records.closeDatabase();

        final NewsPaperMyrecords page = open("Мои рекорды");
        final ListView list = (ListView) page.findViewById(R.id.newspaper_myrecord_list);
        assertEquals(Arrays.asList("окунь", "щука"), rows(list, "fish"));
        assertEquals(Arrays.asList("вес: 250 гр.", "вес: 1.5 кг."), rows(list, "field1"));
        assertEquals("наживка: червь\r\nлокация: Озеро", rows(list, "field2").get(0));
        assertEquals(Arrays.asList("пойманно: 2шт.", "пойманно: 1шт."), rows(list, "field3"));
        assertEquals("всего пойманно: 3шт.", text(page, R.id.newspaper_myrecords_allfishcount));

        phone.tap("Очистить");
        final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Вы действительно хотите очисть личные рекорды?", shadowOf(ask).getTitle());
        // The clear waits on this confirmation: the list keeps its two rows until the positive
        // button is pressed.
        assertEquals(2, list.getAdapter().getCount());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.run();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("всего пойманно: 0шт.", text(page, R.id.newspaper_myrecords_allfishcount));
        // Reopening the database shows that the clear emptied the stored records too, not just the
        // list.
        records.openDatabase();
        assertTrue(records.listAllFish().isEmpty());
        records.closeDatabase();
    }

    @Test
    public void playerInfoShowsTheStateThenTheRealMoneyAndTheExperienceToTheNextRank() {
        // Selling a 2500 g pike pays 125 and gives 25 experience, so the money becomes 500 + 125 =
        // 625.
        server.keepnet("рыбак", "щука.2500");
        final baza base = enterBase("рыбак", "secret");
        BroadcastActions.sendMessage(base, "sellfish");
        BroadcastActions.sendMessage(base, "jupdate");
        // jupdate after sellfish reloads the state, and experience 25 shows the sale has been
        // counted.
        phone.runUntil(() -> GameState.getExperience() == 25, WAIT);

        phone.tap("Газета");
        phone.tap("Игрок");
        final NewsPaperPlayerInfo page = (NewsPaperPlayerInfo) phone.top();
        assertEquals("имя - рыбак", text(page, R.id.info_playername));
        assertEquals("игровой счет - 625 руб.", text(page, R.id.info_gamemoney));
        assertEquals("разряд - 25", text(page, R.id.info_razryad));
        // The next-rank points and the real money come in separate replies after the page opens,
        // so each is waited for rather than read at once.
        phone.runUntil(() -> "до следующего разряда - 75 оч.".equals(text(page, R.id.info_opyt)), WAIT);
        phone.runUntil(() -> "реальный счет - 0 руб.".equals(text(page, R.id.info_realmoney)), WAIT);
        assertTrue(heard("рыбак", "getrealmoney") && heard("рыбак", "getnextlevel"));
    }

    @Test
    public void pricesListEachFishOfTheStandInsPriceList() {
        newspaper();
        final NewsPaperPrice page = open("Цены");
        assertTrue(heard("рыбак", "getprice"));
        final ListView list = (ListView) page.findViewById(R.id.news_prace_list);
        // Rows follow the order of the server's price list, eight fish in all.
        assertEquals(Arrays.asList("окунь", "щука", "плотва", "лещ", "карась", "судак", "карп", "сом"), rows(list, "fish"));
        assertEquals("зачетный вес: 500 гр.", rows(list, "field1").get(0));
        // A 2000 g scoring weight prints as "2.0 кг.".
        assertEquals("зачетный вес: 2.0 кг.", rows(list, "field1").get(1));
        assertEquals("цена: 3руб. за 100гр.", rows(list, "field2").get(0));
        assertEquals("грамм за очко опыта: 50", rows(list, "field3").get(0));

        // an empty price list lists nothing
        server.tell("рыбак", "getprice/");
        phone.runUntil(() -> list.getAdapter().getCount() == 0, WAIT);
    }

    /** Taps a tournament of the list and waits for its description. */
    private Dialog tournament(final NewsPaperTour page, final int position) {
        ((ListView) page.findViewById(R.id.newspaper_tour_list)).performItemClick(null, position, position);
        loaded();
        return page.tourDialog;
    }

    /** Taps a button of the tournament's description and waits for the reply. */
    private void tapIn(final Dialog dialog, final String button) {
        // Searches the dialog's own views, since tap(String) only looks at the top activity.
        phone.tap(dialog.getWindow().getDecorView(), button);
        loaded();
    }

    @Test
    public void tournamentsAreListedDescribedAndShowTheirPlayersAndTakeARegistration() {
        newspaper();
        final NewsPaperTour page = open("Турниры");
        final ListView list = (ListView) page.findViewById(R.id.newspaper_tour_list);
        assertEquals(Arrays.asList("Кубок Озера", "Кубок Реки"), rows(list, "name"));
        assertEquals(Arrays.asList("записалось - 1", "записалось - 0"), rows(list, "count"));
        assertEquals("начало - 01.06 10:00", rows(list, "date").get(0));

        final Dialog info = tournament(page, 0);
        // Row 0 is asked for by tournament id 1.
        assertTrue(heard("рыбак", "gettourinfo/1"));
        assertEquals("Кубок Озера", text(info, R.id.tour_register_name));
        assertEquals("Арбитр модератор", text(info, R.id.tour_register_arbitr));
        assertEquals("начало 01.06 10:00", text(info, R.id.tour_register_start));
        assertEquals("окончание01.06 18:00", text(info, R.id.tour_register_end));
        assertEquals("Ловля на поплавок, зачет по общему весу.", text(info, R.id.tour_register_mess));

        tapIn(info, "Участники");
        // Before registering, the player list holds only гость; each name ends with CRLF.
        assertEquals("гость\r\n", text(ShadowDialog.getLatestDialog(), R.id.dialog_tourusers_text));
        tapIn(info, "Записаться");
        assertTrue(heard("рыбак", "register/1"));
        assertEquals("Поздравляем. Вы записались на турнир Кубок Озера", lastToast());
        tapIn(info, "Участники");
        assertTrue(heard("рыбак", "tourplayers/1"));
        // The players are asked for again, and the list now holds рыбак after гость.
        assertEquals("гость\r\nрыбак\r\n", text(ShadowDialog.getLatestDialog(), R.id.dialog_tourusers_text));
    }

    @Test
    public void registrationIsRefusedTwiceOrWhenClosedAndNoTournamentsLeaveTheListEmpty() {
        newspaper();
        final NewsPaperTour page = open("Турниры");
        final String refused = "Запись не возможна. Видимо турнир начался, либо вы уже записаны.";
        // Row 1, id 2, no longer takes registrations; a second registration to row 0 gets the same
        // refusal text.
        tapIn(tournament(page, 1), "Записаться");
        assertTrue(heard("рыбак", "register/2"));
        assertEquals(refused, lastToast());
        final Dialog open = tournament(page, 0);
        tapIn(open, "Записаться");
        assertEquals("Поздравляем. Вы записались на турнир Кубок Озера", lastToast());
        tapIn(open, "Записаться");
        assertEquals(refused, lastToast());

        // Cleared on the server only; the old page keeps its rows until a fresh page asks again.
        server.tournaments.clear();
        // Back closes the page, and open then builds a new NewsPaperTour that asks again; with no
        // tournaments it sets no adapter at all.
        phone.tap("Назад");
        final NewsPaperTour empty = open("Турниры");
        assertTrue(empty != page);
        assertNull(((ListView) empty.findViewById(R.id.newspaper_tour_list)).getAdapter());
    }

    @Test
    public void eachPageReturnsToTheLoginFormWhenTheConnectionDrops() throws Exception {
        enterBase("рыбак", "secret");
        // null stands for the newspaper's front page itself. Each round taps Газета afresh,
        // because the drop closed the previous page and signing in again returns to the base
        // screen.
        for (String button : new String[] {null, "Игрок", "Цены", "Турниры", "Мои рекорды", "Все рекорды"}) {
            phone.tap("Газета");
            final Activity page = button == null ? phone.top() : open(button);
            dropReturnsToTheLoginForm(page);
        }
    }
}
