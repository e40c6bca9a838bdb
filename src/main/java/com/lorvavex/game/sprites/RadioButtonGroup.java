package com.lorvavex.game.sprites;

import android.graphics.Typeface;

import com.lorvavex.game.Game;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.listeners.OnRadioButtonGroupValueChangeListener;
import com.lorvavex.game.listeners.OnRadioButtonValueChangeListener;

/**
 * The component class that contain list of radio buttons.
 */
public class RadioButtonGroup extends Sprite
{
    // Pixmap graphic.
    private final Pixmap image;
    
    // Text color.
    private final int textColor;
    
    // Text style.
    private final int textStyle;
    
    // Typeface object.
    private final Typeface typeface;
    
    // On value change listener object.
    private final OnRadioButtonGroupValueChangeListener listener;
    
    /**
     * Initialize new radio button group instance.
     * 
     * @param game Game instance.
     * @param x X position.
     * @param y Y position.
     * @param width Width value.
     * @param height Height value.
     * @param image Pixmap graphic.
     * @param listener On value change listener.
     */
    public RadioButtonGroup(Game game, float x, float y, float width, float height, Pixmap image, OnRadioButtonGroupValueChangeListener listener)
    {
        // Defaults are opaque white text, style 1 and the game's typeface.
        this(game, x, y, width, height, image, 0xffffffff, 1, game.getTypeface(), listener);
    }
    
    /**
     * Initialize new radio button group instance.
     * 
     * @param game Game instance.
     * @param x X position.
     * @param y Y position.
     * @param width Width value.
     * @param height Height value.
     * @param image Pixmap graphic.
     * @param listener On value change listener.
     */
    public RadioButtonGroup(Game game, float x, float y, float width, float height, Pixmap image, int textColor, int textStyle, Typeface typeface, OnRadioButtonGroupValueChangeListener listener)
    {
        super(game, x, y, width, height);
        this.image = image;
        this.textColor = textColor;
        this.textStyle = textStyle;
        this.typeface = typeface;
        this.listener = listener;
        clickable = false;
    }
    
    /**
     * Creates new radio button item and adds to group.
     * 
     * @param text Text to display.
     */
    public void newRadioButton(String text)
    { 
        // Each button is stacked below the previous one at y = count * (height + 5). With height
        // 40, the third button sits at y = 90. Every button starts unchecked, and height is the
        // height of a single row.
        addSprite(newRadioButton(0, (sprites != null ? sprites.size() : 0) * (height + 5), width, height, image, text, textColor, textStyle, typeface, new OnRadioButtonValueChangeListener()
        {
            @Override
            public void onRadioButtonValueChange(RadioButton sender, boolean checked)
            {
                // Checking one button unchecks all the others, so a touch leaves exactly one
                // selected. The listener must be non-null, as it is called without a check.
                if (checked)
                {
                    // Every child must be a RadioButton for these casts to hold.
                    for (Sprite item : sprites)
                    {
                        RadioButton button = (RadioButton)item;
                        
                        if (button != sender)
                        {
                            button.setChecked(false);
                        }
                    }
                
                    listener.onRadioButtonGroupValueChange(sender.text);
                }
            }
        }, false));
    }

    /**
     * Sets the current value for radio button group by text item's value to check it.
     * 
     * @param value Text value to find and check.
     */
    public void setValue(String value)
    {
        // Call this only after a button has been added. It checks matching buttons, unchecks the
        // others and does not call the listener.
        for (Sprite item : sprites)
        {
            RadioButton button = (RadioButton)item;
            
            button.setChecked(button.text.equals(value));
        }
    }
    
    /**
     * Gets the current text value of the radio button group.
     * 
     * @return Text value of the radio button group or null if no item be selected.
     */
    public String getValue()
    {
        // Returns the first checked button's text, in the order the buttons were added.
        for (Sprite item : sprites)
        {
            RadioButton button = (RadioButton)item;
            
            if (button.isChecked())
            {
                return button.text;
            }
        }
        
        return null;
    }
}
