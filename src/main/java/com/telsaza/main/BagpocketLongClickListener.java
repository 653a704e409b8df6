/*
 * Handles a long press on one of the five equipment slot images of Bagpocket_1. It highlights the
 * pressed slot and records its mode, 1 to 5, on the screen; later taps in the item list use that
 * mode to pick their command. When the slot's bag field is filled, it offers to move the equipped
 * item back to the backpack. The removal text is kept in command for RemoveConfirmListener, which
 * sends it followed by jupdate.
 */
package com.telsaza.main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.telsaza.inventory.Bag;
import com.telsaza.util.ToastHelper;

final class BagpocketLongClickListener implements View.OnLongClickListener {
    /**
     * Full removal message such as setspin/255, or null when the slot is empty or is slot 5;
     * RemoveConfirmListener reads it once the user confirms.
     */
    String command;

    final Bagpocket_1 screen;

    BagpocketLongClickListener(Bagpocket_1 screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onLongClick(final View v) {
        final ImageView selected = (ImageView) v;
        final Bag bag = GameState.getCollectSpin();
        // Cleared on every press so an earlier slot's command is never sent for this one.
        this.command = null;
        ((ImageView) this.screen.findViewById(R.id.bagpocket_1_Image01)).setBackgroundResource(R.drawable.darkgreenfield);
        ((ImageView) this.screen.findViewById(R.id.bagpocket_1_Image02)).setBackgroundResource(R.drawable.darkgreenfield);
        ((ImageView) this.screen.findViewById(R.id.bagpocket_1_Image03)).setBackgroundResource(R.drawable.darkgreenfield);
        ((ImageView) this.screen.findViewById(R.id.bagpocket_1_Image04)).setBackgroundResource(R.drawable.darkgreenfield);
        ((ImageView) this.screen.findViewById(R.id.bagpocket_1_image05)).setBackgroundResource(R.drawable.darkgreenfield);
        // All five slots are reset to the dark background just before this, so only the pressed
        // slot ends up highlighted.
        selected.setBackgroundResource(R.drawable.orangefield);
        // The mode is set whether or not the slot holds an item, so later list taps use this
        // slot's set command even when nothing can be removed.
        switch (selected.getId()) {
            case R.id.bagpocket_1_Image01:
                screen.mode = 1;
                if (bag.tools != null) {
                    this.command = "setspin/255";
                } else {
                    ToastHelper.showToast(screen.context, "Удочка не установлена.", 1000);
                }
                break;
            case R.id.bagpocket_1_Image02:
                screen.mode = 2;
                if (bag.weapons != null) {
                    this.command = "setkat/255";
                } else {
                    ToastHelper.showToast(screen.context, "Катушка не установлена.", 1000);
                }
                break;
            case R.id.bagpocket_1_Image03:
                screen.mode = 3;
                if (bag.ropes != null) {
                    this.command = "setles/255";
                } else {
                    ToastHelper.showToast(screen.context, "Леска не установлена.", 1000);
                }
                break;
            case R.id.bagpocket_1_Image04:
                screen.mode = 4;
                // Slot 4 checks bag.stacks, the same field the bait check in
                // BagpocketItemClickListener uses.
                if (bag.stacks != null) {
                    command = "setkru/255";
                } else {
                    ToastHelper.showToast(screen.context, "Кручек не установлен.", 1000);
                }
                break;
            case R.id.bagpocket_1_image05:
                // Slot 5 only selects the mode; no removal is offered, so command stays null.
                screen.mode = 5;
                break;
        }
        if (command != null) {
            final AlertDialog.Builder removeBuilder = new AlertDialog.Builder(screen.context);
            removeBuilder.setPositiveButton("ДА", new RemoveConfirmListener(this));
            final AlertDialog removeDialog = removeBuilder.create();
            removeDialog.setTitle("Хотите убрать в рюкзак?");
            removeDialog.show();
            // The list and labels are refreshed right after the dialog is shown, not after the
            // user answers, because show does not wait for the reply.
            screen.reloadItems();
            screen.showList();
            screen.updateLabels();
        }
        // Returning false leaves the long press unconsumed, so the view may still handle it
        // further.
        return false;
    }
}
