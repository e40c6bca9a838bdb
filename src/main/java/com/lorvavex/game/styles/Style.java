/*
 * Holds named, inheritable sets of UI styling properties for text, buttons and spinners. Each
 * constructor registers the new style in a static name-keyed registry, so getStyle returns the
 * last style built under that name. Typed setters write into the style's own map and return it for
 * chaining. Typed getters search that map, then each ancestor in turn, and fall back to a default.
 * Values are cast when read, so reading a key with a different type than it was stored with throws
 * ClassCastException.
 */
package com.lorvavex.game.styles;

import android.graphics.Typeface;

import com.lorvavex.game.Pixmap;

import java.util.HashMap;
import java.util.Map;

public class Style
{
    // Property names
    public final static String TEXT_COLOR = "Text.Color";
    public final static String TEXT_STYLE = "Text.Style";
    public final static String TEXT_SIZE = "Text.Size";
    public final static String TEXT_TYPEFACE = "Text.Typeface";

    public final static String BUTTON_TEXT_STYLE = "Button.Text.Style";
    public final static String BUTTON_TEXT_COLOR = "Button.Text.Color";
    public final static String BUTTON_TEXT_HIGHLIGHT_COLOR = "Button.Text.HighlightColor";
    public final static String BUTTON_TEXT_SIZE = "Button.Text.Size";
    public final static String BUTTON_TEXT_TYPEFACE = "Button.Text.Typeface";
    public final static String BUTTON_BACKGROUND_PIXMAP = "Button.Background.Pixmap";
    public final static String BUTTON_EFFECT = "Button.Effect";
    public final static String BUTTON_TEXT_TO_HEIGHT_RATIO = "Button.TextToHeightRatio";

    public final static String SPINNER_TEXT_STYLE = "Spinner.Text.Style";
    public final static String SPINNER_TEXT_COLOR = "Spinner.Text.Color";
    public final static String SPINNER_TEXT_HIGHTLIGHT_COLOR = "Spinner.Text.HighlightColor";
    public final static String SPINNER_TEXT_SIZE = "Spinner.Text.Size";
    public final static String SPINNER_TEXT_TYPEFACE = "Spinner.Text.Typeface";
    public final static String SPINNER_ITEM_BACKGROUND_PIXMAP = "Spinner.Item.Background.Pixmap";
    public final static String SPINNER_SELECTED_ITEM_BACKGROUND_PIXMAP = "Spinner.SelectedItem.Background.Pixmap";
    public final static String SPINNER_TEXT_TO_BUTTON_RATIO = "Spinner.TextToButtonRatio";
    public final static String SPINNER_DIALOG_BACKGROUND_PIXMAP = "Spinner.Dialog.Background.Pixmap";
    public final static String SPINNER_DIALOG_BORDER_HEIGHT = "Spinner.Dialog.Border.Height";
    public final static String SPINNER_DIALOG_BORDER_WIDTH = "Spinner.Dialog.Border.Width";
    public final static String SPINNER_DIALOG_CLOSE_BUTTON_BACKGROUND_PIXMAP = "Spinner.Dialog.CloseButton.Background.Pixmap";
    public final static String SPINNER_DIALOG_CLOSE_BUTTON_HEIGHT = "Spinner.Dialog.CloseButton.Height";
    public final static String SPINNER_DIALOG_CLOSE_BUTTON_WIDTH = "Spinner.Dialog.CloseButton.Width";
    public final static String SPINNER_DIALOG_CLOSE_BUTTON_OFFSET_X = "Spinner.Dialog.CloseButton.OffsetX";
    public final static String SPINNER_DIALOG_CLOSE_BUTTON_OFFSET_Y = "Spinner.Dialog.CloseButton.OffsetY";


    /**
     * Global registry shared by all styles and locked on itself; a second style with the same name
     * replaces the first.
     */
    private static final Map<String, Style> styles = new HashMap<>();

    private final String name;
    private final Map<String, Object> properties = new HashMap<>();
    /**
     * Null marks a root style, where the lookup in getObject stops.
     */
    private Style parent = null;

    public Style(String name)
    {
        this.name = name;
        addStyle(name, this);
    }
    public Style(String name, Style parent)
    {
        this.name = name;
        this.parent = parent;
        addStyle(name, this);
    }
    public static Style getStyle(String styleName)
    {
        synchronized (styles)
        {
            return styles.get(styleName);
        }
    }
    private static void addStyle(String styleName, Style style)
    {
        synchronized (styles)
        {
            styles.put(styleName, style);
        }
    }

    /**
     * The child gets its own name and registry entry, and reads any key it does not set itself
     * from this style.
     */
    public Style newStyle(String name)
    {
        return new Style(name, this);
    }

    /**
     * Nearest definition wins: for example, if a root sets TEXT_SIZE to 20 and a child sets it to
     * 30, a grandchild reads 30.
     */
    private Object getObject(String key, Object defaultObject)
    {
        // containsKey rather than a null check, so a key stored with a null value returns null
        // here and hides both the parents' values and the default.
        if (properties.containsKey(key)) return properties.get(key);

        // Search parents
        Style p = parent;
        while (p != null)
        {
            if (p.properties.containsKey(key)) return p.properties.get(key);
            p = p.parent;
        }

        // Not found, use default
        return defaultObject;
    }
    /**
     * Returning this lets calls chain, as in new Style("a").setInt(TEXT_COLOR,
     * c).setFloat(TEXT_SIZE, 18f).
     */
    private Style setObject(String key, Object value)
    {
        properties.put(key, value);
        return this;
    }

    public String getString(String key)
    {
        return (String)getObject(key, null);
    }
    public String getString(String key, String defaultString)
    {
        return (String)getObject(key, defaultString);
    }
    public Style setString(String key, String value)
    {
        return setObject(key, value);
    }

    public int getInt(String key)
    {
        // The default is boxed as an Integer, and a stored value must be one too; a value stored
        // by setFloat makes this cast throw.
        return (int)getObject(key, 0);
    }
    public int getInt(String key, int defaultInt)
    {
        return (int)getObject(key, defaultInt);
    }
    public Style setInt(String key, int value)
    {
        return setObject(key, value);
    }

    public float getFloat(String key)
    {
        // The default must be a boxed Float (0f, not 0), or the cast would fail when the key is
        // missing.
        return (float)getObject(key, 0f);
    }
    public float getFloat(String key, float defaultFloat)
    {
        return (float)getObject(key, defaultFloat);
    }
    public Style setFloat(String key, float value)
    {
        return setObject(key, value);
    }

    public Pixmap getPixmap(String key)
    {
        return (Pixmap)getObject(key, null);
    }
    public Pixmap getPixmap(String key, Pixmap defaultPixmap)
    {
        return (Pixmap)getObject(key, defaultPixmap);
    }
    public Style setPixmap(String key, Pixmap value)
    {
        return setObject(key, value);
    }
    /**
     * Throws both when no style in the chain defines the key and when the nearest definition is
     * null.
     */
    public Pixmap getPixmapOrException(String key) throws RuntimeException
    {
        Pixmap pixmap = (Pixmap)getObject(key, null);
        if (pixmap == null) throw new RuntimeException("Style '" + key + "' not defined.");
        return pixmap;
    }

    public Typeface getTypeface(String key)
    {
        return (Typeface)getObject(key, null);
    }
    public Typeface getTypeface(String key, Typeface defaultTypeface)
    {
        return (Typeface)getObject(key, defaultTypeface);
    }
    public Style setTypeface(String key, Typeface value)
    {
        return setObject(key, value);
    }
    public Typeface getTypefaceOrException(String key) throws RuntimeException
    {
        Typeface typeface = (Typeface)getObject(key, null);
        if (typeface == null) throw new RuntimeException("Style '" + key + "' not defined.");
        return typeface;
    }

    public String getName() { return name; }
}
