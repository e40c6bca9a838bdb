/*
 * A combo-box sprite: a button shows the selected item's text, and touching it opens a dialog that
 * lists every item as its own button. Picking a different item updates the selection through
 * setValue, which rebuilds the button, and then notifies the caller's listener. The constructor
 * reads all style values into fields, which the inner dialog also reads. Items and style fields
 * must be set before the first recreateButton call, and setValue then applies the listener's
 * initial value.
 */
package com.lorvavex.game.sprites;

import android.graphics.Color;
import android.graphics.Typeface;

import com.lorvavex.game.Game;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.listeners.OnSpinnerValueChangeListener;
import com.lorvavex.game.listeners.OnTouchListener;
import com.lorvavex.game.styles.Style;

import java.util.List;

/**
 * Sprite that mimics Android's combo boxes,
 * and specifically the Spinner class.
 */
public class Spinner extends Sprite {

    /**
     * Pairs the text shown on screen with the value used by setValue and getValue; the
     * one-argument constructor uses the value as the text too. setValue calls equals on each
     * item's value, so any item it searches needs a non-null value.
     */
    public static class SpinnerItem {
        private String text;
        private String value;

        public SpinnerItem() {
        }

        public SpinnerItem(String value) {
            this.value = value;
            this.text = value;
        }

        public SpinnerItem(String text, String value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * An inner, non-static class, so it reads the enclosing spinner's items, selectedItem and
     * style fields when it is built.
     */
    protected class SpinnerDialog extends Dialog {

        public SpinnerDialog(Screen currentScreen, float itemWidth, float itemHeight, final OnSpinnerValueChangeListener listener) {
            // The height fits n items plus n-1 gaps of 0.1 item height plus the borders; for 3
            // items 40 high with a border of 10, that is 120 + 8 + 20 = 148.
            super(
                    currentScreen,
                    itemWidth + 2 * dialogBorderWidth,
                    items.size() * itemHeight + (items.size() - 1) * itemHeight * 0.1f + 2 * dialogBorderHeight,
                    0.4f);

            addSprite(newBackground(this, dialogBackground));

            // Item tops start at the border and step by 1.1 item heights, matching the gaps above:
            // 10, 54, 98. The last item ends at 138, which leaves the 10 border to reach 148.
            float startTop = dialogBorderHeight;
            for (SpinnerItem currentItem: items) {
                addSprite(newButton(
                        dialogBorderWidth,
                        startTop,
                        itemWidth,
                        itemHeight,
                        currentItem.getText(),
                        (int) (itemHeight * textToButtonRatio),
                        textColor,
                        highlightTextColor,
                        typeface,
                        currentItem == selectedItem ? spinnerSelectedItem : spinnerItem,
                        new OnTouchListener() {
                            @Override
                            public void onTouchUp() {
                                // Touching the item that is already selected only closes the
                                // dialog, so the listener fires only on a real change.
                                if (currentItem != selectedItem) {
                                    listener.onSpinnerValueChange(currentItem.getValue());
                                }
                                dismiss();
                            }
                        }));
                startTop += 1.1f * itemHeight;
            }

            // Subtracting half the button size centers the close button on the point (width +
            // OffsetX, OffsetY), so with zero offsets it sits centered on x = width at the top
            // edge.
            addSprite(newImageButton(
                    width + dialogCloseButtonOffsetX - dialogCloseButtonWidth / 2,
                    dialogCloseButtonOffsetY - dialogCloseButtonHeight / 2,
                    dialogCloseButtonWidth,
                    dialogCloseButtonHeight,
                    dialogCloseButton,
                    new OnTouchListener() {
                @Override
                public void onTouchUp() {
                    dismiss();
                }
            }));
        }

        /**
         * Back closes the dialog without changing the selection.
         */
        @Override
        public void onBack() {
            dismiss();
        }
    }

    /**
     * Null when the list is empty or the last setValue matched no item.
     */
    protected SpinnerItem selectedItem;
    protected List<SpinnerItem> items;

    protected OnSpinnerValueChangeListener listener;
    protected Button button;

    // Style fields
    protected Pixmap spinnerItem;
    protected Pixmap spinnerSelectedItem;
    protected Pixmap dialogBackground;
    protected Pixmap dialogCloseButton;
    protected float dialogCloseButtonWidth;
    protected float dialogCloseButtonHeight;
    protected float dialogCloseButtonOffsetX;
    protected float dialogCloseButtonOffsetY;
    protected float dialogBorderWidth;
    protected float dialogBorderHeight;
    protected int textColor;
    protected int highlightTextColor;
    protected float textToButtonRatio;
    protected Typeface typeface;

    /**
     * Builds a new Spinner sprite.
     *
     * @param game The game this sprite belongs to.
     * @param left The spinner's left absolute x coordinate.
     * @param top The spinner's top absolute y coordinate.
     * @param width The spinner's absolute width.
     * @param height The spinner's absolute height.
     * @param items Items of the spinner.
     * @param listener OnSpinnerValueChangeListener for selection changing.
     */
    public Spinner(Game game, float left, float top, float width, float height, List<SpinnerItem> items, OnSpinnerValueChangeListener listener) {
        this(game, left, top, width, height, items, game.getStyle(), listener);
    }

    /**
     * Builds a new Spinner sprite.
     *
     * @param game The game this sprite belongs to.
     * @param left The spinner's left absolute x coordinate.
     * @param top The spinner's top absolute y coordinate.
     * @param width The spinner's absolute width.
     * @param height The spinner's absolute height.
     * @param items Items of the spinner.
     * @param style Style to apply.
     * @param listener OnSpinnerValueChangeListener for selection changing.
     */
    public Spinner(Game game, float left, float top, float width, float height, List<SpinnerItem> items, Style style, OnSpinnerValueChangeListener listener) {
        super(game, left, top, width, height);
        if (items == null) {
            throw new IllegalArgumentException("Items cannot be null.");
        }

        // The item, dialog background and close button pixmaps are required. The others fall back:
        // the selected-item pixmap falls back to the item pixmap, the close button size to the
        // spinner height, and the text color to Text.Color and then black.
        spinnerItem = style.getPixmapOrException("Spinner.Item.Background.Pixmap");
        spinnerSelectedItem = style.getPixmap("Spinner.SelectedItem.Background.Pixmap", spinnerItem);
        dialogBackground = style.getPixmapOrException("Spinner.Dialog.Background.Pixmap");
        dialogCloseButton = style.getPixmapOrException("Spinner.Dialog.CloseButton.Background.Pixmap");
        dialogCloseButtonWidth = style.getFloat("Spinner.Dialog.CloseButton.Width", height);
        dialogCloseButtonHeight = style.getFloat("Spinner.Dialog.CloseButton.Height", height);
        dialogCloseButtonOffsetX = style.getFloat("Spinner.Dialog.CloseButton.OffsetX", 0);
        dialogCloseButtonOffsetY = style.getFloat("Spinner.Dialog.CloseButton.OffsetY", 0);
        dialogBorderWidth = style.getFloat("Spinner.Dialog.Border.Width", 0);
        dialogBorderHeight = style.getFloat("Spinner.Dialog.Border.Height", 0);
        textColor = style.getInt("Spinner.Text.Color", style.getInt("Text.Color", Color.BLACK));
        highlightTextColor = style.getInt("Spinner.Text.HighlightColor", textColor);
        textToButtonRatio = style.getFloat("Spinner.TextToButtonRatio", 0.6f);
        typeface = style.getTypeface("Spinner.Text.Typeface", style.getTypeface("Text.Typeface"));

        this.items = items;
        this.listener = listener;

        // Preselects the first item; setValue below may replace it.
        this.selectedItem = items.size() > 0 ? items.get(0) : null;

        recreateButton();

        // The listener must be non-null, because its initial value is read here. A value that
        // matches no item leaves nothing selected and the button blank.
        setValue(listener.getInitialValue());
    }

    /**
     * Removing the old button first keeps exactly one button on the sprite each time the selection
     * changes.
     */
    protected void recreateButton() {
        if (button != null) {
            removeSprite(button);
        }

        addSprite(button = newButton(
                0,
                0,
                width,
                height,
                selectedItem != null ? selectedItem.getText() : "",
                (int) (height * textToButtonRatio),
                textColor,
                highlightTextColor,
                typeface,
                spinnerItem,
                new OnTouchListener() {
                    @Override
                    public void onTouchUp() {
                        // A new dialog is built on every touch, so its highlight reflects the
                        // current selectedItem. The wrapper updates the spinner through setValue
                        // before forwarding the value to the caller's listener.
                        new SpinnerDialog(game.getCurrentScreen(), width, height, new OnSpinnerValueChangeListener() {
                            @Override
                            public void onSpinnerValueChange(String newValue) {
                                setValue(newValue);
                                listener.onSpinnerValueChange(newValue);
                            }

                            @Override
                            public String getInitialValue() {
                                return listener.getInitialValue();
                            }
                        }).show();
                    }
                }));
    }

    /**
     * Sets this spinner internal value to the given one.
     *
     * @param value New value to set.
     */
    public void setValue(String value) {
        // Cleared first so an unmatched value leaves nothing selected instead of the previous
        // item. With duplicate values, the first match wins because of the break.
        selectedItem = null;
        for (SpinnerItem item: items) {
            if (item.getValue().equals(value)) {
                selectedItem = item;
                break;
            }
        }

        // The button is rebuilt even when the selection has not changed, because its text is fixed
        // when the button is created.
        recreateButton();
    }

    /**
     * @return This spinner's value.
     * Any effort to modify it must be done by using setValue method.
     */
    public String getValue() {
        // Returns null when nothing is selected, which lets callers tell that case apart from a
        // real value.
        return selectedItem != null ? selectedItem.getValue() : null;
    }

}
