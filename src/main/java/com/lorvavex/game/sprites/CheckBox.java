/*
 * Labeled check box: a text label with two image buttons on its right, one checked and one
 * unchecked, where only one is visible at a time. Releasing the visible button calls setChecked
 * with the opposite value and swaps which button shows. setChecked stores the value and notifies
 * the listener, but it does not change the images itself.
 */
package com.lorvavex.game.sprites;

import android.graphics.Typeface;

import com.lorvavex.game.Game;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.listeners.OnCheckBoxValueChangeListener;
import com.lorvavex.game.listeners.OnTouchListener;

public class CheckBox extends Sprite {
    protected final OnCheckBoxValueChangeListener listener;

    protected Sprite checkedbox;
    protected Sprite uncheckedbox;

    protected boolean checked;

    public CheckBox(Game game, float x, float y, float width, float height, Pixmap pixmap, String label, OnCheckBoxValueChangeListener listener, boolean checked) {
        this(game, x, y, width, height, pixmap, label, 0xffffffff, 1, game.getTypeface(), listener, checked);
    }
    public CheckBox(Game game, float x, float y, float width, float height, Pixmap pixmap, String label, int labelColor, int labelStyle, Typeface typeface, OnCheckBoxValueChangeListener listener, boolean checked) {
        super(game, x, y, width, height);

        // The label's size is the box height, so the text fills the row.
        Sprite text = newText(0, 0, label, height, labelColor, labelStyle, typeface);
        addSprite(text);

        this.listener = listener;
        this.checked = checked;

        // Page 0 of the pixmap is the checked look and page 1 the unchecked look.
        Pixmap checkedPixmap = pixmap.getPixmap(0);
        Pixmap uncheckedPixmap = pixmap.getPixmap(1);

        // Keeps a 62:50 aspect at full height: height 50 gives a width of 62, placed at x = width
        // - 62, for example 238 in a 300-wide box.
        float imageWidth = this.height * 62.0f / 50.0f;
        float imageHeight = this.height;

        checkedbox = newImageButton(this.width - imageWidth, (height-imageHeight)/2, imageWidth, imageHeight, checkedPixmap, new OnTouchListener() {
            @Override
            public void onTouchUp() {
                CheckBox.this.setChecked(false);

                checkedbox.setVisible(false);
                uncheckedbox.setVisible(true);
            }
        });

        uncheckedbox = newImageButton(this.width - imageWidth, (height-imageHeight)/2, imageWidth, imageHeight, uncheckedPixmap, new OnTouchListener() {
            @Override
            public void onTouchUp() {
                CheckBox.this.setChecked(true);

                checkedbox.setVisible(true);
                uncheckedbox.setVisible(false);
            }
        });

        if (checked) uncheckedbox.setVisible(false);
        else checkedbox.setVisible(false);

        addSprite(checkedbox);
        addSprite(uncheckedbox);
    }

    /**
     * Notifies the listener on every call, even if the value is unchanged; the visible images
     * change only in the touch handlers.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (listener != null) {
            listener.onCheckBoxValueChange(checked);
        }
    }
    public boolean isChecked() {
        return checked;
    }
}
