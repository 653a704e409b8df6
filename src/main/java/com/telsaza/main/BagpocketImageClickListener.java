/*
 * Switches the Bagpocket_1 screen between five item modes when one of its icons is tapped. Each
 * tap plays a click, resets the selected position, paints every icon dark green and the tapped one
 * orange, and stores a mode from 1 to 5 matching the icon. It then reloads items, redraws the list
 * and updates the labels.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.ImageView;

import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

/** Обработка нажатий на иконки экрана Рюкзака */
final class BagpocketImageClickListener implements View.OnClickListener {

    BagpocketImageClickListener(
            Bagpocket_1 bagpocket
    ) {
        super();
        this.bagpocket = bagpocket;
    }

    @Override
    public final void onClick(final View v) {
        SoundManager.playEffect(SoundEffect.Click);
        final ImageView imageView = (ImageView) v;
        bagpocket.selectedPosition = 0;
        ((ImageView) bagpocket.findViewById(R.id.bagpocket_1_Image01))
                .setBackgroundResource(R.drawable.darkgreenfield);
        ((ImageView) bagpocket.findViewById(R.id.bagpocket_1_Image02))
                .setBackgroundResource(R.drawable.darkgreenfield);
        ((ImageView) bagpocket.findViewById(R.id.bagpocket_1_Image03))
                .setBackgroundResource(R.drawable.darkgreenfield);
        ((ImageView) bagpocket.findViewById(R.id.bagpocket_1_Image04))
                .setBackgroundResource(R.drawable.darkgreenfield);
        ((ImageView) bagpocket.findViewById(R.id.bagpocket_1_image05))
                .setBackgroundResource(R.drawable.darkgreenfield);
        // All five icons were just set to dark green, so after this only the tapped icon is
        // highlighted.
        imageView.setBackgroundResource(R.drawable.orangefield);

        // Mode follows the icon, from Image01 giving 1 up to image05 giving 5. Any other view id
        // keeps the previous mode but still reloads below.
        switch ((imageView).getId()) {
            case R.id.bagpocket_1_Image01: {
                bagpocket.mode = 1;
                break;
            }
            case R.id.bagpocket_1_Image02: {
                bagpocket.mode = 2;
                break;
            }
            case R.id.bagpocket_1_Image03: {
                bagpocket.mode = 3;
                break;
            }
            case R.id.bagpocket_1_Image04: {
                bagpocket.mode = 4;
                break;
            }
            case R.id.bagpocket_1_image05: {
                bagpocket.mode = 5;
                break;
            }
            default: {
                break;
            }
        }
        // Runs after mode is set, so reloadItems sees the new value.
        bagpocket.reloadItems();
        bagpocket.showList();
        bagpocket.updateLabels();
    }

    final Bagpocket_1 bagpocket;
}
