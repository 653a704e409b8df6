/*
 * On a tap, builds an ACTION_VIEW intent carrying the registration page URI and starts it from the
 * Auth screen it holds, so Android picks the app that opens it.
 */
package com.telsaza.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the game site's registration page in the browser.
 */
final class RegisterClickListener implements View.OnClickListener {
    final Auth screen;

    RegisterClickListener(Auth screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(final View v) {
        screen.startActivity(new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("http://game-help.example/index.php?pg=mrr_registration")));
    }
}
