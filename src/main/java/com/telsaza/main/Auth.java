/*
 * Login screen that checks the entered name and password, hashes the password with MD5 and drives
 * a slash-separated text exchange with the socket service through broadcasts. A tap on the login
 * button either broadcasts a connect request or reuses the running connection. Replies arrive in
 * handleServerReply, which moves from the connection reply to an aauth request, then on success to
 * a gettime request, and finally opens the baza activity. The busy flag blocks repeated taps, and
 * each waiting step pairs a progress dialog with a ten-second timeout timer.
 */
package com.telsaza.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.GameClock;
import com.telsaza.util.Md5Digest;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;
import com.telsaza.util.StringSplitter;
import com.telsaza.util.ToastHelper;

import java.util.Timer;

public class Auth extends Activity {
    /**
     * At most one dialog exists at a time, because showProgress dismisses the old one before it
     * creates a new one.
     */
    ProgressDialog progressDialog = null;
    public Context context;
    /**
     * Timeout timer for the current progress dialog. showProgress replaces it on every call, and
     * hideProgress cancels it.
     */
    Timer timer = null;
    /**
     * Set when a login attempt starts so that repeated taps are ignored. It is cleared on input
     * errors, on a rejected aauth reply, and in onStop and onDestroy.
     */
    boolean busy = false;

    /**
     * Receives server messages; onResume registers it under the server message action.
     */
    BroadcastReceiver messageReceiver = new AuthReceiver(this);

    /**
     * Tears down any previous dialog and timer first, so an earlier timeout cannot fire during the
     * new step. It then shows an indeterminate dialog and schedules AuthTimeoutTask to run once
     * after 10000 ms.
     */
    private void showProgress(String text) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (Exception e) {
            }
        }

        progressDialog = ProgressDialog.show(this, "Ждите", text, true);
        timer = new Timer();
        timer.schedule(new AuthTimeoutTask(this), 10000);
    }

    /**
     * The cancel call sits inside a try because timer can be null when no progress was shown, for
     * example when onDestroy calls this.
     */
    final void hideProgress() {
        try {
            timer.cancel();
        } catch (Exception e) {
        }

        if (progressDialog != null)
            progressDialog.dismiss();

        progressDialog = null;
    }

    /**
     * Login button handler. It rejects names shorter than 2 characters and empty passwords, checks
     * for an active network, then stores the credentials in GamePrefs and picks how to continue
     * from the socket service state.
     */
    public void Auth(View view) {

        // Busy guard: a second tap during an attempt returns at once.
        if (busy) return;
        busy = true;

        SoundManager.playEffect(SoundEffect.Click);

        EditText edPlayerName = (EditText) findViewById(R.id.playerName);
        EditText edPlayerPass = (EditText) findViewById(R.id.playerPasswords);

        if (edPlayerName.getText().length() < 2) {
            ToastHelper.showToast(this, "Введите логин", 2000);
            busy = false;
        } else if (edPlayerPass.getText().length() <= 0) {
            ToastHelper.showToast(this, "Введите пароль", 2000);
            busy = false;
        } else {

            ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, so it counts as disconnected.
            boolean connected = networkInfo != null && networkInfo.isConnected();

            if (!connected) {
                ToastHelper.showToast(this, "Нет доступа к сети Интернет", 2000);
                busy = false;
            } else {
                showProgress("Соединение");

                Md5Digest md5 = new Md5Digest();
                md5.updateWithString(edPlayerPass.getText().toString());

                GamePrefs.plName = edPlayerName.getText().toString();
                // The server receives the uppercase hex MD5 of the password text, not the password
                // itself.
                GamePrefs.passwordHash = md5.digestHex().toUpperCase();
                GamePrefs.plPass = edPlayerPass.getText().toString();

                // There are three paths. With no running service, a connect broadcast is sent and
                // its reply comes back as a server message. With a running but unauthorized
                // session, the connect_ok string is passed straight into handleServerReply instead
                // of reconnecting. With an authorized session, the code goes directly to the
                // gettime request.
                if (!SocketService.running) {
                    sendBroadcast(new Intent(BroadcastActions.connectAction));
                } else {
                    if (!GamePrefs.authorized) {
                        handleServerReply(getString(R.string.connect_ok));
                    } else {
                        if (SocketService.running && GamePrefs.authorized) {
                            BroadcastActions.sendMessage(context, "gettime");
                        }
                    }
                }
            }
        }
    }

	public void ExitButton(View view) {
        SoundManager.playEffect(SoundEffect.Click);

        stopService(new Intent(this, TimeService.class));
        stopService(new Intent(this, SocketService.class));

        unregisterReceiver(messageReceiver);
        unregisterReceiver(toastReceiver);


        System.exit(0);
    }

    /**
     * Splits a reply on slashes and acts on its first field. For example, "gettime/14/30/2" gives
     * args [gettime, 14, 30, 2] and sets hour 14, minute 30 and day 2.
     */
    public final void handleServerReply(String msg) {
        String[] args = StringSplitter.split(msg, "/", 0);

        if (args[0].equals("Connection ok")) {
            hideProgress();

            // Fallback version name, sent when the package lookup fails.
            String versionName = "1";
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            showProgress("Авторизация");

            // Authorization request fields, in order: player name, password hash, a fixed protocol
            // string and the app version name.
            BroadcastActions.sendMessage(this, "aauth/" + GamePrefs.plName + "/" + GamePrefs.passwordHash + "/1.0.2.5/" + versionName);
        }

        if (args[0].equals("aauth")) {
            hideProgress();
            // Reply code -1 marks a moderator and 0 a regular player; both save the account and
            // request the time. Any other code is a rejection: the text in args[2] is shown and
            // busy is cleared so the user can retry.
            switch (Integer.parseInt(args[1])) {
                case -1: {
                    GamePrefs.moderator = true;
                    GamePrefs.authorized = true;

                    GamePrefs.saveAccount(this);

                    ToastHelper.showToast(context, "Привет, " + GamePrefs.plName + ".\nХорошего Вам клева!", 2000);
                    BroadcastActions.sendMessage(context, "gettime");
                    break;
                }
                case 0: {
                    GamePrefs.moderator = false;
                    GamePrefs.authorized = true;

                    GamePrefs.saveAccount(this);

                    ToastHelper.showToast(context, "Привет, " + GamePrefs.plName + ".\nХорошего Вам клева!", 2000);
                    BroadcastActions.sendMessage(context, "gettime");

                    break;
                }
                default: {
                    GamePrefs.moderator = false;
                    GamePrefs.authorized = false;

                    ToastHelper.showToast(context, args[2], 3000);
                    busy = false;
                    break;
                }
            }
        }

        if (args[0].equals("gettime")) {
            hideProgress();
            GameClock.setHour(Integer.parseInt(args[1]));
            GameClock.setMinute(Integer.parseInt(args[2]));
            GameClock.setDayOfWeek(Integer.parseInt(args[3]));

            // Once the clock is set, the main screen opens and both receivers are removed, so this
            // screen stops handling server messages.
            startActivity(new Intent(this, baza.class));

            unregisterReceiver(messageReceiver);
            unregisterReceiver(toastReceiver);
        }
    }

    BroadcastReceiver toastReceiver = new ToastReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.authform);

        // context must be set before any reply arrives, because the aauth handling shows toasts
        // and sends messages through it.
        context = this;

        startService(new Intent(this, TimeService.class));

        /**
         * Включить сервис
         */
        startService(new Intent(this, SocketService.class));

        final EditText edPlayerName = (EditText) findViewById(R.id.playerName);
        EditText edPlayerPass = (EditText) findViewById(R.id.playerPasswords);

        // Stored account data and settings are loaded before the fields are filled, so the last
        // saved name and password appear.
        GamePrefs.loadAccount(this);
        GamePrefs.loadSettings(this);
        GamePrefs.loadFoodList(this);
        GamePrefs.loadHunger(this);

        edPlayerName.setText(GamePrefs.plName);
        edPlayerPass.setText(GamePrefs.plPass);

        GameState.reset();

        findViewById(R.id.auth_reg).setOnClickListener(new RegisterClickListener(this));

        // An existing authorized session skips the form: the time is requested and the main screen
        // opens immediately.
        if (SocketService.running && GamePrefs.authorized) {
            BroadcastActions.sendMessage(this, "gettime");
            startActivity(new Intent(this, baza.class));
        }
        busy = false;
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops both services, removes the receivers and ends the process instead of
        // returning to a previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopService(new Intent(this, TimeService.class));
            stopService(new Intent(this, SocketService.class));

            unregisterReceiver(messageReceiver);
            unregisterReceiver(toastReceiver);
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The gettime path or an exit may already have unregistered these receivers, so failures
        // here are ignored.
        try {
            unregisterReceiver(messageReceiver);
            unregisterReceiver(toastReceiver);
        } catch (Exception e) {
        }

        busy = false;
        hideProgress();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Both receivers are registered on every resume, and any registration error is ignored.
        try {
            registerReceiver(messageReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
            registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));
        } catch (Exception e) {
        }
        GamePrefs.leftAuthScreen = false;
        // context is refreshed on each resume, so later replies use the activity that is currently
        // shown.
        context = this;
        super.onResume();
    }

    @Override
    protected void onStop() {
        busy = false;

        super.onStop();
    }
}
