package com.lorvavex.game.sprites;

import android.graphics.Typeface;

import com.lorvavex.game.Game;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.listeners.OnRadioButtonValueChangeListener;
import com.lorvavex.game.listeners.OnTouchListener;

/**
 * The component class that display on/off state.
 */
public class RadioButton extends Sprite
{
	protected final String text;

	protected boolean checked;

    protected final OnRadioButtonValueChangeListener listener;

	protected final Sprite textSprite;

	protected final Sprite checkedButton;

	protected final Sprite uncheckedButton;
    
    /**
     * Initialize a new radio button instance.
	 *
     * @param game Game instance.
     * @param x X value.
     * @param y Y value.
     * @param w Width value.
     * @param h Height value.
     * @param image Pixmap image.
     * @param text Text of radio button.
     * @param listener On value change event listener.
     * @param checked True to checking button; otherwise to un-checked button.
     */
	public RadioButton(Game game, float x, float y, float w, float h, Pixmap image, String text, OnRadioButtonValueChangeListener listener, boolean checked)
	{
	    // Defaults are opaque white text, style 1 and the game's typeface.
	    this(game, x, y, w, h, image, text, 0xffffffff, 1, game.getTypeface(), listener, checked);
	}
    
    /**
     * Initialize a new radio button instance.
	 *
     * @param game Game instance.
     * @param x X value.
     * @param y Y value.
     * @param w Width value.
     * @param h Height value.
     * @param image Pixmap image.
     * @param text Text of radio button.
     * @param textColor Text color.
     * @param textStyle Text style.
     * @param typeface Typeface of text.
     * @param listener On value change event listener.
     * @param checked True to checking button; otherwise to un-checked button.
     */
	public RadioButton(Game game, float x, float y, float w, float h, Pixmap image, String text, int textColor, int textStyle, Typeface typeface, OnRadioButtonValueChangeListener listener, boolean checked)
	{
		super(game, x, y, w, h);
		this.text = text;
        this.listener = listener;
		this.checked = checked;
		clickable = false;

		// The text label takes the full row height.
		textSprite = newText(0, 0, text, h, textColor, textStyle, typeface);
		addSprite(textSprite);

		// The image must hold the checked graphic on page 0 and the unchecked graphic on page 1.
		Pixmap checkedPixmap = image.getPixmap(0);
		Pixmap uncheckedPixmap = image.getPixmap(1);

		float yPadding = 0;
		float xPadding = 8;

		// A square button of side h, right-aligned with an 8-unit margin. With yPadding 0 the
		// vertical offset is 0. For example, w 200 and h 40 give x = 152.
		checkedButton = newImageButton(w - h - xPadding, (h - (h + yPadding)) / 2, h + yPadding, h + yPadding, checkedPixmap, new OnTouchListener()
		{
			// Touching a checked button does nothing, so the user cannot uncheck it. Only
			// setChecked(false) can.
			public void onTouchUp()
			{
			}
		});

		uncheckedButton = newImageButton(w - h - xPadding, (h - (h + yPadding)) / 2, h + yPadding, h + yPadding, uncheckedPixmap, new OnTouchListener()
		{
			public void onTouchUp()
			{
				// Only this path notifies the listener, and it always reports true.
				setChecked(true);

				if (RadioButton.this.listener != null)
					RadioButton.this.listener.onRadioButtonValueChange(RadioButton.this, true);
			}
		});

		// Both buttons sit in the same spot, and only one is visible at a time.
		if (this.checked)
		{
			uncheckedButton.setVisible(false);
		}
		else
		{
			checkedButton.setVisible(false);
		}

		addSprite(checkedButton);
		addSprite(uncheckedButton);

		// The row itself does not take touches; only the two buttons do.
		setClickable(false);
	}

	/**
	 * Set button is checked.
	 *
	 * @param checked True to check button; otherwise to un-check button.
	 */
	public void setChecked(boolean checked)
	{
		// Switches which button is shown without notifying the listener.
		this.checked = checked;

		if (checked)
		{
			this.checkedButton.setVisible(true);
			uncheckedButton.setVisible(false);
		}
		else
		{
			this.checkedButton.setVisible(false);
			uncheckedButton.setVisible(true);
		}
	}

	/**
	 * Gets the is button checked.
	 *
	 * @return True if button is checked; otherwise return false if button is un-checked.
	 */
	public boolean isChecked()
	{
		return checked;
	}
}
