/*
 * Keeps screen.selectedRecipient in step with the chat recipient list; the chat send handlers and
 * the admin panel buttons read this value.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.AdapterView;

final class ChatTargetSelectListener implements AdapterView.OnItemSelectedListener {
    final baza screen;

    ChatTargetSelectListener(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view,
            final int pos, final long id) {
        // The field is assigned only when the selected text differs from the current value.
        if (!screen.selectedRecipient.equals(parent.getItemAtPosition(pos).toString())) {
            screen.selectedRecipient = parent.getItemAtPosition(pos).toString();
        }
    }

    /**
     * When nothing is selected, the last recipient is kept.
     */
    @Override
    public final void onNothingSelected(final AdapterView parent) {
    }
}
