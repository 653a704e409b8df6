/*
 * Robolectric tests of the four shops reached from the base screen: fish sale (Скупка), tackle
 * (Снасти), permits (Путевки) and the real-money shop (Лавка). Each test sets the GameServer's
 * state for рыбак, signs in, opens a shop and taps through it, then checks the rows, texts,
 * toasts, GameState and the commands the server heard. A purchase finishes only when the server's
 * reply arrives, so the waits check both the new value and that the shop's progressDialog is null
 * again. Refusals are checked to come from the app alone, with no command sent.
 */
package com.telsaza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsaza.util.BroadcastActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest extends GameTest {

    private void pick(final ListView list, final int position) {
        // Clicks the row with its position also passed as the id, then lets the app react.
        list.performItemClick(null, position, position);
        phone.run();
    }

    @Test
    public void theFishSaleListsTheKeepnetAndSellsIt() {
        // Each keepnet entry is a fish name and its weight in grams, joined by a dot.
        server.keepnet("рыбак", "окунь.300", "щука.2500", "плотва.150");
        enterBase("рыбак", "secret");
        final FishSale sale = open("Скупка");
        final ListView list = (ListView) sale.findViewById(R.id.fishsalelist);
        assertEquals(Arrays.asList("ОКУНЬ", "ЩУКА", "ПЛОТВА"), rows(list, "name"));
        // 2500 g shows as "2.5 кг.", while weights of 300 and 150 stay in grams.
        assertEquals(Arrays.asList("300 гр.", "2.5 кг.", "150 гр."), rows(list, "mass"));

        phone.tap("Продать");
        // The sale pays 137, so the money becomes 500 + 137 = 637; the dialog check makes sure the
        // reply has been handled in full.
        phone.runUntil(() -> GameState.getMoney() == 637 && sale.progressDialog == null, WAIT);
        assertTrue(heard("рыбак", "sellfish"));
        assertEquals("Продано", text(sale, R.id.fishsaleoperation));
        // The sale report replaces the keepnet rows in the same list: only the 2500 g pike scores
        // (125), the total weight earns 12, and 125 + 12 = 137.
        assertEquals(Arrays.asList("Всего продано рыб - 3", "Из них зачетных:", "----------------", "щука",
                "2.5кг.-125", " ", "----------------", "Сумма за общий вес - 12", "Общая сумма - 137"),
                rows(list, "mass"));
        assertEquals(34, GameState.getExperience());
        assertEquals(0, GameState.countNonNull(GameState.getSadokItems()));
    }

    @Test
    public void anEmptyKeepnetSellsNothing() {
        enterBase("рыбак", "secret");
        final FishSale sale = open("Скупка");
        final ListView list = (ListView) sale.findViewById(R.id.fishsalelist);
        assertEquals(Arrays.asList("Садок пуст"), rows(list, "name"));
        assertEquals(Arrays.asList("пора на рыбалку"), rows(list, "mass"));
        phone.tap("Продать");
        // The app refuses on its own, so sellfish is never sent.
        assertEquals("Садок пуст", lastToast());
        assertFalse(heard("рыбак", "sellfish"));

        // the app has loaded a fish that the stand-in no longer holds when the sale comes
        server.keepnet("рыбак", "окунь.300");
        BroadcastActions.sendMessage(sale, "jupdate");
        phone.runUntil(() -> GameState.countNonNull(GameState.getSadokItems()) == 1, WAIT);
        server.keepnet("рыбак");
        phone.tap("Продать");
        phone.runUntil(() -> heard("рыбак", "sellfish") && sale.progressDialog == null, WAIT);
        // The label keeps its keepnet title, and the money stays at 500.
        assertEquals("Ваш садок", text(sale, R.id.fishsaleoperation));
        assertEquals(500, GameState.getMoney());
    }

    @Test
    public void theTackleShopShowsEachCategoryAndItemAndSellsIt() {
        enterBase("рыбак", "secret");
        final FishShop shop = open("Снасти");
        final ListView list = (ListView) shop.findViewById(R.id.testlist);
        assertEquals("Ваш счет: 500", text(shop, R.id.plmonye));
        // Category rows in the shop's order, each paired by index with its expected first item and
        // item count.
        final int[] categories = {R.id.SpinRow, R.id.KatRow, R.id.LesRow, R.id.KruRow, R.id.BaitRow, R.id.OtherRow};
        final String[] first = {"Удочка Ветерок", "Катушка Невка", "Леска 0.16 мм", "Крючок №12", "Хлеб", "Эхолот"};
        final int[] counts = {4, 4, 4, 6, 6, 1};
        for (int i = 0; i < 6; i++) {
            shop.findViewById(categories[i]).performClick();
            final int category = i;
            // The item panel shows the category's first item once that category's list has
            // arrived.
            phone.runUntil(() -> first[category].equals(text(shop, R.id.ShInName)), WAIT);
            assertEquals(first[i], rows(list, "name").get(0));
            assertEquals(counts[i], list.getAdapter().getCount());
        }

        shop.findViewById(R.id.KatRow).performClick();
        phone.runUntil(() -> "Катушка Невка".equals(text(shop, R.id.ShInName)), WAIT);
        pick(list, 2);
        assertEquals("Катушка Байкал", text(shop, R.id.ShInName));
        assertEquals("Мощность - 80%", text(shop, R.id.ShInPar1));
        assertEquals("Цена - 800руб.", text(shop, R.id.ShInPar2));
        assertEquals("Состояние - 100%", text(shop, R.id.ShInPar3));
        assertNotNull(((ImageView) shop.findViewById(R.id.ShInImage)).getDrawable());

        shop.findViewById(R.id.LesRow).performClick();
        phone.runUntil(() -> "Леска 0.16 мм".equals(text(shop, R.id.ShInName)), WAIT);
        pick(list, 1);
        // Position 1 among the lines is the 0.20 mm line, bought for 90, so the money goes 500 -
        // 90 = 410.
        phone.tap("Купить");
        phone.runUntil(() -> "Ваш счет: 410".equals(text(shop, R.id.plmonye)) && shop.progressDialog == null, WAIT);
        assertTrue(heard("рыбак", "buyitem/2/1"));
        assertEquals("Вы приобрели - Леска 0.20 мм\r\nСпасибо за покупку!", lastToast());
        // The bought line lands in the first line slot.
        assertEquals("Леска 0.20 мм", GameState.getLeskiItems()[0].name);
    }

    @Test
    public void theTackleShopRefusesWhatCannotBePaidOrCarried() {
        enterBase("рыбак", "secret");
        final FishShop shop = open("Снасти");
        final ListView list = (ListView) shop.findViewById(R.id.testlist);
        shop.findViewById(R.id.KatRow).performClick();
        phone.runUntil(() -> "Катушка Невка".equals(text(shop, R.id.ShInName)), WAIT);
        pick(list, 2);
        // Байкал costs 800, more than the 500 held, so the app refuses without sending a command
        // or showing a loading dialog.
        phone.tap("Купить");
        assertEquals("Недостаточно средств", lastToast());
        assertTrue(shop.progressDialog == null);

        // one bait slot of ten is taken from the start
        shop.findViewById(R.id.BaitRow).performClick();
        phone.runUntil(() -> "Хлеб".equals(text(shop, R.id.ShInName)), WAIT);
        // Bread costs 10, so after buy i the money is 500 - 10·i, reaching 410 after the nine buys
        // that fill the nine free slots.
        for (int i = 1; i <= 9; i++) {
            final int money = 500 - 10 * i;
            phone.tap("Купить");
            phone.runUntil(() -> GameState.getMoney() == money && shop.progressDialog == null, WAIT);
        }
        // The tenth buy finds the backpack full: the money stays at 410, and the server never
        // hears buyitem/1/2.
        phone.tap("Купить");
        waitForToast("Рюкзак переполнен.");
        assertEquals(410, GameState.getMoney());
        assertFalse(heard("рыбак", "buyitem/1/2"));
    }

    @Test
    public void theOtherCategoryBuysTheEchoSounderOnce() {
        // Selling a 60000 g catfish brings the money to 5300, enough for the 5000 echo sounder.
        server.keepnet("рыбак", "сом.60000");
        enterBase("рыбак", "secret");
        final FishSale sale = open("Скупка");
        phone.tap("Продать");
        phone.runUntil(() -> GameState.getMoney() == 5300 && sale.progressDialog == null, WAIT);
        sale.onBackPressed();
        phone.run();

        final FishShop shop = open("Снасти");
        shop.findViewById(R.id.OtherRow).performClick();
        phone.runUntil(() -> "Эхолот".equals(text(shop, R.id.ShInName)), WAIT);
        assertEquals("Цена - 5000руб.", text(shop, R.id.ShInPar2));
        phone.tap("Купить");
        // After the echo sounder, 5300 - 5000 = 300 is left.
        phone.runUntil(() -> GameState.isEchoLot() && shop.progressDialog == null, WAIT);
        assertTrue(heard("рыбак", "getecho"));
        assertEquals("Ваш счет: 300", text(shop, R.id.plmonye));

        // The money is enough again, yet a second echo sounder is refused.
        GameState.setMoney(5000);
        phone.tap("Купить");
        waitForToast("Покупка невозможна.");
    }

    @Test
    public void thePermitShopSellsAndExtendsPermitsByTheDay() {
        enterBase("рыбак", "secret");
        final PutevkaShop shop = open("Путевки");
        final ListView list = (ListView) shop.findViewById(R.id.sellputevki);
        assertEquals(Arrays.asList("Озеро", "Река", "Пруд"), rows(list, "name"));
        // The daily prices follow the server's order: lake, river, pond.
        assertEquals(Arrays.asList("Цена за сутки - 48", "Цена за сутки - 120", "Цена за сутки - 240"), rows(list, "price"));
        assertEquals("Требуемый разряд - 2", rows(list, "exp").get(1));
        // A fresh player holds no permits, so the label is empty.
        assertEquals("", text(shop, R.id.playerputs));

        pick(list, 0);
        assertEquals("Купить на один день за 48", text(shop.shopDialog, R.id.buyput));
        phone.tap(shop.shopDialog.getWindow().getDecorView(), "Два дня");
        // Two days double the daily price: 2 × 48 = 96.
        assertEquals("Купить на два дня за 96", text(shop.shopDialog, R.id.buyput));
        phone.tap(shop.shopDialog.getWindow().getDecorView(), "Купить на два дня за 96");
        phone.runUntil(() -> "Озеро - 2сут.\r\n".equals(text(shop, R.id.playerputs)), WAIT);
        // The command carries minutes, so two days give 2 × 1440 = 2880; the money goes 500 - 96 =
        // 404.
        assertTrue(heard("рыбак", "getput/Озеро/2880"));
        assertEquals("Вы купили путевку на Озеро\r\n Спасибо за покупку", lastToast());
        assertEquals(404, GameState.getMoney());

        pick(list, 0);
        phone.tap(shop.shopDialog.getWindow().getDecorView(), "Купить на один день за 48");
        // A second permit for the same location adds a day to the same entry, 2 + 1 = 3, and costs
        // 404 - 48 = 356.
        phone.runUntil(() -> "Озеро - 3сут.\r\n".equals(text(shop, R.id.playerputs)), WAIT);
        assertEquals(356, GameState.getMoney());
    }

    @Test
    public void thePermitShopRefusesWithoutExperienceMoneyOrAFreeSlot() {
        enterBase("рыбак", "secret");
        final PutevkaShop shop = open("Путевки");
        final ListView list = (ListView) shop.findViewById(R.id.sellputevki);
        // Row 1, the river, needs rank 2, which a fresh player lacks, so the app refuses at the
        // pick.
        pick(list, 1);
        assertEquals("Нехватает опыта.", lastToast());

        // 40 is less than the lake's 48, so the purchase is refused before any command.
        GameState.setMoney(40);
        pick(list, 0);
        phone.tap(shop.shopDialog.getWindow().getDecorView(), "Купить на один день за 48");
        assertEquals("Не достаточно средств.", lastToast());
        assertTrue(shop.progressDialog == null);

        // Builds an unasked jupdate whose Put section holds ten lake permits, filling all ten
        // permit slots.
        final StringBuilder ten = new StringBuilder("jupdate/Put");
        for (int i = 0; i < 10; i++) {
            ten.append("|Озеро.60");
        }
        server.tell("рыбак", ten + "/");
        phone.runUntil(() -> GameState.countNonNull(GameState.getPutItems()) == 10, WAIT);
        pick(list, 0);
        assertEquals("Больше не положенно.", lastToast());
        // No getput reached the server anywhere in this test, since every refusal came from the
        // app.
        assertFalse(server.heard.toString().contains("getput"));
    }

    @Test
    public void theRealShopSellsForGameMoneyAndLeavingReloadsTheState() {
        enterBase("рыбак", "secret");
        final RealShop shop = open("Лавка");
        final ListView list = (ListView) shop.findViewById(R.id.realshop_list);
        // The real balance arrives in its own reply after the shop opens, so it is waited for.
        phone.runUntil(() -> "Реальный счет - 0 руб.".equals(text(shop, R.id.realshop_realmoney)), WAIT);
        assertEquals("Игровой счет - 500 руб.", text(shop, R.id.realshop_gamemoney));
        assertEquals(Arrays.asList("Спиннинг Мастер", "Путевка на Реку"), rows(list, "name"));
        assertEquals(Arrays.asList("удочка", "путевка"), rows(list, "category"));

        // Row 0, the rod, has no game-money price.
        pick(list, 0);
        Dialog seller = shop.sellerDialog;
        assertEquals("Цена за реал - 30 руб.", text(seller, R.id.realshop_seller_real));
        assertEquals("За игровые не продается", text(seller, R.id.realshop_seller_game));
        assertEquals("Вес - 7 кг.", text(seller, R.id.realshop_seller_mass_power));
        assertEquals("Состояние - 100%", text(seller, R.id.realshop_seller_persent_lenth));
        seller.cancel();

        pick(list, 1);
        seller = shop.sellerDialog;
        assertEquals("Путевка на Реку", text(seller, R.id.realshop_seller_name));
        assertEquals("Цена за игровые - 300 руб.", text(seller, R.id.realshop_seller_game));
        assertEquals("Локация - Река", text(seller, R.id.realshop_seller_mass_power));
        assertEquals("Время - 24 ч.", text(seller, R.id.realshop_seller_persent_lenth));
        // The buy button stays disabled until a currency is chosen with "За игровые".
        assertFalse(seller.findViewById(R.id.realshop_seller_buybutton).isEnabled());
        phone.tap(seller.getWindow().getDecorView(), "За игровые");
        assertTrue(seller.findViewById(R.id.realshop_seller_buybutton).isEnabled());
        phone.tap(seller.getWindow().getDecorView(), "Купить");
        // The permit costs 300 in game money, so 500 - 300 = 200; the command carries item 2 and g
        // for game money.
        phone.runUntil(() -> "Игровой счет - 200 руб.".equals(text(shop, R.id.realshop_gamemoney)), WAIT);
        assertTrue(heard("рыбак", "buyrealitem/2/g"));
        assertEquals("Вы купили Путевка на Реку", lastToast());

        // Leaving the shop reloads the state: the river permit of 1440 minutes, one day, lands in
        // the first permit slot, and the base screen comes back on top.
        shop.onBackPressed();
        phone.runUntil(() -> "Река.1440".equals(GameState.getPutItems()[0]), WAIT);
        assertTrue(phone.top() instanceof baza);
    }

    @Test
    public void realMoneyIsRefusedAsTheBillingServiceNeverPays() {
        // With 50 in real money the rod's price of 30 is affordable, so the buy button is enabled
        // without choosing a currency.
        server.realMoney("рыбак", 50);
        enterBase("рыбак", "secret");
        final RealShop shop = open("Лавка");
        phone.runUntil(() -> "Реальный счет - 50 руб.".equals(text(shop, R.id.realshop_realmoney)), WAIT);
        pick((ListView) shop.findViewById(R.id.realshop_list), 0);
        final Dialog seller = shop.sellerDialog;
        assertTrue(seller.findViewById(R.id.realshop_seller_buybutton).isEnabled());
        phone.tap(seller.getWindow().getDecorView(), "Купить");
        // The server hears buyrealitem/1/r, r for real money, yet after 300 ms more no update
        // waits and the balance still reads 50.
        phone.runUntil(() -> heard("рыбак", "buyrealitem/1/r") && shop.progressDialog == null, WAIT);
        settle(300);
        assertFalse(shop.updatePending);
        assertEquals("Реальный счет - 50 руб.", text(shop, R.id.realshop_realmoney));
    }

    @Test
    public void eachShopReturnsToTheLoginFormWhenTheConnectionDrops() throws Exception {
        enterBase("рыбак", "secret");
        // Each shop is opened from the base screen, which every drop-and-sign-in round brings
        // back.
        for (String button : new String[] {"Скупка", "Снасти", "Путевки", "Лавка"}) {
            final Activity shop = open(button);
            dropReturnsToTheLoginForm(shop);
        }
    }
}
