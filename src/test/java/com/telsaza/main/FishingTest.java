/*
 * Plays the fishing part of the game end to end under Robolectric, with surfaces drawn by
 * DrawnSurface and tabs handled by PhoneTabActivity. The map opens a place, the fishing screen
 * takes touches given at points of its 480-wide design, and the tests check the commands the
 * server hears, the game thread's state and the dialogs shown. The game thread's private status
 * and fields are read by reflection, so hook and reel can loop on the same states the screen uses:
 * cast, wait for a bite, hook, then hold the button until a condition holds. Static state in
 * GameState, Gauge, GameClock and GamePrefs carries results between the screen and the assertions.
 */
package com.telsaza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsaza.fishing.Gauge;
import com.telsaza.fishing.Status;
import com.telsaza.fishing.Ticker;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.FishDatabase;
import com.telsaza.util.GameClock;
import com.telsaza.util.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DrawnSurface.class, PhoneTabActivity.class})
public class FishingTest extends GameTest {
    // Limit in milliseconds for hooking or reeling; a fight that takes longer fails the test.
    private static final long FIGHT = 120000;

    @Before
    public void newScreen() {
        // Drops the previous test's bitmap so the next surface makes one at the current display
        // size.
        DrawnSurface.screen = null;
    }

    /** Taps a place on the map: a first tap picks it, a tap on the picked one goes there. */
    private Map tapPlace(final String place) {
        final Map map = (Map) phone.top();
        // The map adds its points after it opens; more than one child means they are there.
        phone.runUntil(() -> ((RelativeLayout) map.findViewById(R.id.maprelative)).getChildCount() > 1, WAIT);
        final RelativeLayout points = (RelativeLayout) map.findViewById(R.id.maprelative);
        for (int i = 0; i < points.getChildCount(); i++) {
            final View point = points.getChildAt(i);
            if (point.getTag() instanceof MapButtonTag && ((MapButtonTag) point.getTag()).code.equals(place)) {
                // A point whose name already shows in the title is clicked once, which goes there.
                // Otherwise the first click picks it, the assertion confirms the pick, and the
                // second click goes. The loop does not stop at a match.
                if (!place.equals(text(map, R.id.map_name))) {
                    point.performClick();
                    assertEquals(place, text(map, R.id.map_name));
                }
                point.performClick();
                phone.run();
            }
        }
        return map;
    }

    private Location fishAt(final String player, final String password, final String place) {
        enterBase(player, password);
        phone.tap("Карта");
        tapPlace(place);
        phone.runUntil(() -> phone.top() instanceof Location, WAIT);
        return (Location) phone.top();
    }

    private static Object field(final Object owner, final String name) {
        try {
            // A Class is taken as the owner of a static field and read with a null instance;
            // anything else is the instance. A missing field fails the test.
            final Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Status status(final Location fishing) {
        return (Status) field(fishing.gameThread, "status");
    }

    /** A touch on the fishing screen at a point of its 480-wide design, the given time after it went down. */
    private void touch(final Location fishing, final int action, final float x, final float y, final long held) {
        final long down = 1000;
        // scale turns design units into pixels. On a 720-wide display it is 0.666…, so x 411
        // becomes 616.5 pixels. The design area is width × 1.333333 tall and sits at the bottom,
        // and sky is the height above it. On 720 × 1280, 959.99976 truncates to 959, so sky is 321
        // and is added to y. down is fixed, so held sets how long after the press the event is
        // stamped.
        final float scale = 480f / fishing.display.getWidth();
        final int sky = fishing.display.getHeight() - (int) (fishing.display.getWidth() * 1.333333);
        final MotionEvent event = MotionEvent.obtain(down, down + held, action, x / scale, sky + y / scale, 0);
        fishing.surfaceView.dispatchTouchEvent(event);
        event.recycle();
        phone.run();
    }

    private void tapButton(final Location fishing) {
        // The game's button is at design point 411,566; a 50 ms press and release, then 200 ms for
        // the game thread to react.
        touch(fishing, MotionEvent.ACTION_DOWN, 411, 566, 0);
        touch(fishing, MotionEvent.ACTION_UP, 411, 566, 50);
        settle(200);
    }

    private String lastAlert() {
        // The title of the newest alert, or null when none has shown.
        final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getTitle());
    }

    /** Casts, waits for a bite and hooks the fish; gives up the round and casts again when it is lost. */
    private void hook(final Location fishing) {
        // Uses the wall clock, so the limit holds however much work each settle runs.
        final long end = System.currentTimeMillis() + FIGHT;
        while (status(fishing) != Status.VYVOD) {
            assertTrue("no fish hooked", System.currentTimeMillis() < end);
            final Status now = status(fishing);
            // In the idle, empty and bite states a tap casts or strikes; all other states are
            // waited out. A lost fish leaves the status in one of these, so the next tap casts
            // again.
            if (now == Status.DEFOULT || now == Status.NOTHING || now == Status.PREDVYVOD) {
                tapButton(fishing);
            }
            settle(100);
        }
    }

    /** Holds the button down until the condition holds, reeling the fish in. */
    private void reel(final Location fishing, final java.util.function.BooleanSupplier until) {
        // Held until the condition holds or FIGHT runs out. The release is stamped 5000 ms after
        // the press.
        touch(fishing, MotionEvent.ACTION_DOWN, 411, 566, 0);
        phone.runUntil(until, FIGHT);
        touch(fishing, MotionEvent.ACTION_UP, 411, 566, 5000);
    }

    @Test
    public void theMapOpensAFreePlaceAndOneWithAPermitAndRefusesOthers() {
        enterBase("рыбак", "secret");
        phone.tap("Карта");
        final Map map = tapPlace("Озеро");
        // A place that needs a permit refuses with a toast and the map stays on top.
        phone.runUntil(() -> "Купите путевку".equals(lastToast()), WAIT);
        assertTrue(phone.top() == map);

        // Sends the permit purchase through the app's message path and waits until the server has
        // it before the same place is tapped again.
        BroadcastActions.sendMessage(map, "getput/Озеро/1440");
        phone.runUntil(() -> heard("рыбак", "getput/Озеро/1440"), WAIT);
        tapPlace("Озеро");
        phone.runUntil(() -> phone.top() instanceof Location, WAIT);
        assertEquals("/location/ozero/", GamePrefs.locationPath);
        // Opening a place closes the map behind it.
        assertTrue(map.isFinishing());
    }

    @Test
    public void aCastGoesWhereTheCursorWasDraggedAndATooEarlyTapLosesIt() {
        final Location fishing = fishAt("рыбак", "secret", "Под кустом");
        assertEquals("/location/podkustom/", GamePrefs.locationPath);
        // Dragging from 450,440 to the left edge moves the cursor. The tap then casts there, and
        // the genfish request carries the values the drag produced.
        touch(fishing, MotionEvent.ACTION_DOWN, 450, 440, 0);
        touch(fishing, MotionEvent.ACTION_MOVE, 0, 260, 500);
        touch(fishing, MotionEvent.ACTION_UP, 0, 260, 1000);
        tapButton(fishing);
        phone.runUntil(() -> heard("рыбак", "genfish/50/0/0"), WAIT);

        // Two taps after the bite has begun, before a fish is on, bring the status back to
        // waiting. One more tap withdraws the line to idle. With the log cleared, no new genfish
        // arrives within 4.5 s, so the cast is gone.
        phone.runUntil(() -> status(fishing) != Status.WAIT, WAIT);
        tapButton(fishing);
        tapButton(fishing);
        phone.runUntil(() -> status(fishing) == Status.WAIT, WAIT);
        tapButton(fishing);
        assertEquals(Status.DEFOULT, status(fishing));
        server.heard.clear();
        settle(4500);
        assertFalse(heard("рыбак", "genfish/50/0/0"));
    }

    @Test
    public void aHungryPlayerDoesNotCast() {
        final Location fishing = fishAt("рыбак", "secret", "Под кустом");
        // Too little food for a cast: an alert shows and the status stays idle.
        Gauge.setLevel(0.5f);
        tapButton(fishing);
        phone.runUntil(() -> "Есть хочу, ловить не буду".equals(lastAlert()), WAIT);
        assertEquals(Status.DEFOULT, status(fishing));
    }

    /** The catch dialog, once it shows. */
    private static Dialog caught() {
        // Only a dialog that is still showing and has the release button counts as the catch
        // dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.fishfree_button) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aHookedFishIsReeledInLandedCountedAndReleased() {
        final Location fishing = fishAt("рыбак", "secret", "Под кустом");
        hook(fishing);
        reel(fishing, () -> caught() != null);
        final Dialog caught = caught();
        // The name is lowercased, since keep-net items begin with the lowercased name and a dot.
        final String name = ((TextView) caught.findViewById(R.id.fishsave_text2)).getText().toString().toLowerCase();
        assertFalse(((TextView) caught.findViewById(R.id.fishsave_text3)).getText().toString().isEmpty());
        phone.runUntil(() -> GameState.countNonNull(GameState.getSadokItems()) == 1, WAIT);
        final String kept = GameState.getSadokItems()[0];
        assertTrue(kept.startsWith(name + "."));

        final FishDatabase records = new FishDatabase(fishing);
        records.openDatabase();
        final String[] record = (String[]) records.listAllFish().get(0);
        records.closeDatabase();
        assertEquals(name, record[0]);
        // The part after the dot of the keep-net item equals the record's second column, and the
        // fifth column counts this one catch.
        assertEquals(kept.split("\\.")[1], record[1]);
        assertEquals("1", record[4]);

        caught.findViewById(R.id.fishfree_button).performClick();
        waitForToast("Рыба отпущена");
        // Releasing sends the keep-net item back in a fishfree command and empties the net.
        assertTrue(heard("рыбак", "fishfree/" + kept));
        phone.runUntil(() -> GameState.countNonNull(GameState.getSadokItems()) == 0, WAIT);
    }

    /** Casts, and before the stand-in is asked for a bite the operator sends a fish of this power. */
    private void strongBite(final Location fishing, final String power) {
        // Waits until the line is in the water, then pushes a genfish reply with the given power,
        // so the bite hook waits for is this fish.
        tapButton(fishing);
        phone.runUntil(() -> status(fishing) == Status.WAIT, WAIT);
        server.tell("рыбак", "genfish/" + power);
        hook(fishing);
    }

    @Test
    public void tooMuchTensionBreaksTheLineOrWithAStrongLineTheRod() {
        final Location fishing = fishAt("рыбак", "secret", "Под кустом");
        strongBite(fishing, "9,0");
        // Holding against this fish makes the app report dropfish/2. The line slot of the
        // assembled rod empties, and the next cast is refused with an alert because the rod is not
        // assembled.
        reel(fishing, () -> heard("рыбак", "dropfish/2"));
        phone.runUntil(() -> GameState.getCollectSpin().ropes == null && fishing.progressDialog == null, WAIT);
        tapButton(fishing);
        phone.runUntil(() -> "Удочка-то не собрана".equals(lastAlert()), WAIT);

        // the strongest line of the shop, fitted as the bag fits it
        for (String command : new String[] {"buyitem/2/3", "setles/0", "jupdate"}) {
            BroadcastActions.sendMessage(fishing, command);
        }
        phone.runUntil(() -> GameState.getCollectSpin().ropes != null && GameState.getCollectSpin().ropes.weight == 9, WAIT);
        strongBite(fishing, "20,0");
        // With that line, the stronger fish takes the rod instead: dropfish/4, the rod slot
        // empties, and no fish is saved.
        reel(fishing, () -> heard("рыбак", "dropfish/4"));
        phone.runUntil(() -> GameState.getCollectSpin().tools == null && fishing.progressDialog == null, WAIT);
        assertFalse(heard("рыбак", "savefish"));
    }

    @Test
    public void aHookedFishMaySlipOff() {
        final Location fishing = fishAt("рыбак", "secret", "Под кустом");
        // This fish is lost without any reeling, and the status returns to idle.
        strongBite(fishing, "300");
        phone.runUntil(() -> "Эх, сорвалась.".equals(lastAlert()), WAIT);
        assertEquals(Status.DEFOULT, status(fishing));
    }

    @Test
    public void theFloatStaysOnScreenThroughTheLongBitePattern() throws Exception {
        final Location fishing = fishAt("рыбак", "secret", "Под кустом");
        // the bite takes the fourth, long pattern
        final Field random = fishing.gameThread.getClass().getDeclaredField("random");
        random.setAccessible(true);
        random.set(fishing.gameThread, new Random() {
            @Override
            public int nextInt(final int bound) {
                return bound == 4 ? 3 : super.nextInt(bound);
            }
        });
        tapButton(fishing);
        phone.runUntil(() -> status(fishing) == Status.WAIT, WAIT);
        server.tell("рыбак", "genfish/1,0");
        phone.runUntil(() -> status(fishing) == Status.PREDVYVOD, FIGHT);
        // Checked every 10 ms while the bite pattern plays: a negative spriteFrame would leave no
        // float on screen.
        while (status(fishing) == Status.PREDVYVOD) {
            assertTrue((Integer) field(fishing.gameThread, "spriteFrame") >= 0);
            settle(10);
        }
    }

    @Test
    public void theDepthDialogChangesTheFloatsDepthByOneAndByFiveWithinItsBounds() {
        final Location fishing = fishAt("рыбак", "secret", "Под кустом");
        // The depth starts at 50. One step up shows 51, and two down set the thread's threshold to
        // 49.
        shadowOf(fishing).clickMenuItem(R.id.item2);
        final Dialog depth = ShadowDialog.getLatestDialog();
        final TextView shown = (TextView) depth.findViewById(R.id.deepvalue);
        assertEquals("50", shown.getText().toString());
        depth.findViewById(R.id.deepup).performClick();
        assertEquals("51", shown.getText().toString());
        depth.findViewById(R.id.deepdown).performClick();
        depth.findViewById(R.id.deepdown).performClick();
        assertEquals(49, fishing.gameThread.getThreshold());

        final Button deeper = (Button) depth.findViewById(R.id.deepup);
        final long down = 1000;
        // Holding the up button repeats in steps of five. From 49, every value reached differs by
        // a multiple of 5, e.g. 54, 59, 64.
        deeper.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        phone.runUntil(() -> fishing.gameThread.getThreshold() >= 64, WAIT);
        assertEquals(0, (fishing.gameThread.getThreshold() - 49) % 5);
        deeper.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, 1, 1, 0));
        // a press that ends in a cancel (a parent took the gesture over) stops repeating too
        for (int id : new int[] {R.id.deepup, R.id.deepdown}) {
            // For each button, a press is held until the depth changes, then cancelled. The depth
            // is read 100 ms later and must not move over the next 400 ms.
            final int before = fishing.gameThread.getThreshold();
            depth.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
            phone.runUntil(() -> fishing.gameThread.getThreshold() != before, WAIT);
            depth.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_CANCEL, 1, 1, 0));
            settle(100);
            final int stopped = fishing.gameThread.getThreshold();
            settle(400);
            assertEquals(stopped, fishing.gameThread.getThreshold());
        }

        // From 999 two steps up stop at 1000, and from 11 two steps down stop at 10, the bounds of
        // the dialog.
        fishing.gameThread.setThreshold(999);
        deeper.performClick();
        deeper.performClick();
        assertEquals("1000", shown.getText().toString());
        fishing.gameThread.setThreshold(11);
        depth.findViewById(R.id.deepdown).performClick();
        depth.findViewById(R.id.deepdown).performClick();
        assertEquals("10", shown.getText().toString());
    }

    @Test
    public void hungerFallsEachGameMinuteAndTheBagFeedsThePlayer() {
        final Location fishing = fishAt("рыбак", "secret", "Под кустом");
        // At 12:09 with level 5, the next game minute lowers hunger by 0.15 to 4.85, and the
        // ticker shows its hunger line.
        Gauge.setLevel(5f);
        GameClock.setHour(12);
        GameClock.setMinute(9);
        phone.runUntil(() -> GameClock.getMinute() == 10 && Gauge.getLevel() < 5f, 2 * WAIT);
        assertEquals(4.85f, Gauge.getLevel(), 0.001f);
        assertEquals("Отведать бы чего нибудь...", field(Ticker.class, "topText"));

        // A bag entry of bread worth 35, eaten from the food pocket of the bag opened through the
        // menu, raises 4.85 to 39.85.
        Gauge.addEntry("Хлеб#35");
        shadowOf(fishing).clickMenuItem(R.id.item1);
        phone.run();
        assertEquals(1, phone.count(BagMain.class));
        phone.tab("2");
        final android.widget.ListView food = (android.widget.ListView) phone.top().findViewById(R.id.bagpocket_2_listofitems);
        food.performItemClick(food.getChildAt(0), 0, 0);
        assertEquals(39.85f, Gauge.getLevel(), 0.001f);
    }

    @Test
    public void questionsFromTheServerAreAnsweredAndDeferredOnesWaitBehindTheInfoMarker() {
        final Location fishing = fishAt("рыбак", "secret", "Под кустом");
        // A question message is answered with the reply carrying its id 7 and the button pressed,
        // 1.
        server.tell("рыбак", "pw/1/7/Вопрос/Вы здесь?");
        phone.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.question_button_1) != null, WAIT);
        assertEquals("Вы здесь?", text(ShadowDialog.getLatestDialog(), R.id.question_text_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.question_button_1).performClick();
        phone.runUntil(() -> heard("рыбак", "pa/7/1"), WAIT);

        // A message with a 0 in that field shows an info dialog that its single button closes.
        server.tell("рыбак", "pw/0/8/Новость/Клев начался");
        phone.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.question_button_12) != null, WAIT);
        final Dialog inform = ShadowDialog.getLatestDialog();
        inform.findViewById(R.id.question_button_12).performClick();
        assertFalse(inform.isShowing());

        // A deferred question opens nothing by itself for a second and waits behind the info
        // marker.
        server.tell("рыбак", "dpw/1/9/Опрос/Нравится ли клев?");
        final Dialog before = ShadowDialog.getLatestDialog();
        settle(1000);
        assertTrue(ShadowDialog.getLatestDialog() == before);
        final float scale = 480f / fishing.display.getWidth();
        final int sky = fishing.display.getHeight() - (int) (fishing.display.getWidth() * 1.333333);
        // The marker lies at pixel x = width − 44 and y = 88 from the top. Subtracting sky and
        // multiplying by scale turns these into design units, because touch reverses both steps.
        // Its second button answers with 0 in the reply.
        final int x = fishing.display.getWidth() - 24 - 8 - 12;
        final int y = 48 + 24 + 16;
        touch(fishing, MotionEvent.ACTION_DOWN, x * scale, (y - sky) * scale, 0);
        touch(fishing, MotionEvent.ACTION_UP, x * scale, (y - sky) * scale, 50);
        assertEquals("Нравится ли клев?", text(ShadowDialog.getLatestDialog(), R.id.question_text_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.question_button_2).performClick();
        phone.runUntil(() -> heard("рыбак", "dpa/9/0"), WAIT);
    }

    @Test
    public void theChatOpensFromTheMenuAndFromTheMailMarkerAndAModeratorAlerts() throws Exception {
        final WireClient guest = new WireClient("гость", "guest");
        // The guest goes to the same place first, so its private line reaches the moderator on the
        // fishing screen.
        guest.send("go/1/Под кустом");
        final Location fishing = fishAt("модератор", "police", "Под кустом");
        guest.send("sayto/модератор/привет");
        phone.runUntil(() -> fishing.chatAdapter.getCount() == 1, WAIT);
        assertEquals("ЛИЧНОЕ СООБЩЕНИЕ от гость:привет", fishing.chatAdapter.getItem(0));
        settle(1500);
        final float scale = 480f / fishing.display.getWidth();
        final int sky = fishing.display.getHeight() - (int) (fishing.display.getWidth() * 1.333333);
        // The mail marker, at pixel x = width − 32 and y = 32, opens the chat.
        final int x = fishing.display.getWidth() - 24 - 8;
        touch(fishing, MotionEvent.ACTION_DOWN, x * scale, (32 - sky) * scale, 0);
        touch(fishing, MotionEvent.ACTION_UP, x * scale, (32 - sky) * scale, 50);
        assertTrue(fishing.chatDialog.isShowing());

        fishing.chatDialog.findViewById(R.id.chat_userbutton).performClick();
        // The spinner's second entry is the guest. The police button is the row's last child, and
        // its alert sends the guest a message whose first fields match an info dialog.
        phone.runUntil(() -> fishing.progressDialog == null && fishing.userSpinner.getCount() == 2, WAIT);
        fishing.userSpinner.setSelection(1);
        phone.run();
        final ViewGroup panel = (ViewGroup) fishing.chatDialog.findViewById(R.id.chatpanel_3);
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        phone.run();
        ShadowDialog.getLatestDialog().findViewById(R.id.apanel_alert).performClick();
        phone.runUntil(() -> guest.received.stream().anyMatch(l -> l.startsWith("pw/0/")), WAIT);
        guest.close();
    }

    @Test
    public void withMusicOnTheFishingScreenPlaysTheMusicOfTheHour() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(phone.app).edit()
                .putBoolean("isMuzik", true).commit();
        // the phone's media framework knows the length of each sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        fishAt("рыбак", "secret", "Под кустом");
        final MediaPlayer music = (MediaPlayer) field(SoundManager.class, "musicPlayer");
        final int hour = GameClock.getHour();
        // From 22:00 until 5:00 the night music plays, at other hours the day music.
        assertEquals(hour >= 22 || hour < 5 ? R.raw.night : R.raw.day, shadowOf(music).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
    }

    @Test
    public void backAsksAndYesReturnsToTheBaseScreen() {
        final Location fishing = fishAt("рыбак", "secret", "Под кустом");
        // Back asks before leaving; yes sends return, closes the fishing screen and shows the base
        // screen.
        fishing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Вы хотите вернуться на базу?", shadowOf(ask).getTitle());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.runUntil(() -> phone.top() instanceof baza, WAIT);
        assertTrue(heard("рыбак", "return"));
        assertTrue(fishing.isDestroyed());
        // The bitmap exists only once the game thread has drawn a frame.
        assertNotNull(DrawnSurface.screen);
    }
}
