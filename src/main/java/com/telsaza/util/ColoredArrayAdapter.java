/*
 * String adapter on the message layout that keeps one color index per item in colorIndexes,
 * parallel to the adapter's items. While GamePrefs.chatColorTheme is on, getView paints each row
 * with colors[index]. Any exception there, such as an index outside colors, leaves the row
 * unpainted.
 */
package com.telsaza.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telsaza.main.GamePrefs;
import com.telsaza.main.R;

import java.util.ArrayList;
import java.util.List;

public final class ColoredArrayAdapter extends ArrayAdapter<String> {

    public ColoredArrayAdapter(Context context, int[] colors) {
        super(context, R.layout.message);
        this.colors = colors;
        colorIndexes = new ArrayList();
    }

    public final void addColored(String item, int colorIndex) {
        colorIndexes.add(Integer.valueOf(colorIndex));
        super.add(item);
    }

    final public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        try {
            if (GamePrefs.chatColorTheme)
                v.setBackgroundColor(
                        colors[(
                                (Integer) colorIndexes.get(position)
                        ).intValue()]
                );
        } catch (Exception exception) {}
        return v;
    }

    final public void remove(String item) {
        // getPosition returns an int, so List.remove(int) drops the entry at that index. It must
        // run before super.remove, while the item can still be found.
        colorIndexes.remove(super.getPosition(item));
        super.remove(item);
    }

    int colors[];

    List colorIndexes;
}
