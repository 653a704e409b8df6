package com.telsaza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Phone phone = new Phone();

    @After
    public void tearDown() {
        phone.shutDown();
    }

    @Test
    public void appStartsFromItsLauncherAndATapOpensTheLoginForm() {
        phone.app.getSharedPreferences("AndroidMRR", Context.MODE_PRIVATE).edit()
                .putString("plname", "рыбак").putString("plpass", "secret").commit();

        final Activity start = phone.launch();
        assertTrue(start instanceof splash);
        assertNotNull(((ImageView) start.findViewById(R.id.titleimage)).getDrawable());
        assertTrue(((TextView) start.findViewById(R.id.textView1)).getText().length() > 0);

        final SQLiteDatabase db = SQLiteDatabase.openDatabase(
                phone.app.getDatabasePath("mrr.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(2, db.getVersion());
            final Cursor fish = db.rawQuery("SELECT fishname FROM mrrfish", null);
            assertTrue(fish.getCount() > 0);
            fish.close();
        } finally {
            db.close();
        }

        phone.tapScreen();

        final Activity login = phone.top();
        assertTrue(login instanceof Auth);
        assertTrue(start.isFinishing());
        assertEquals("рыбак", ((EditText) login.findViewById(R.id.playerName)).getText().toString());
        assertEquals("secret", ((EditText) login.findViewById(R.id.playerPasswords)).getText().toString());
    }
}
