package com.lorvavex.game.sprites;

import com.lorvavex.game.Audio;
import com.lorvavex.game.FileIO;
import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.Input;
import com.lorvavex.game.Vibrator;
import com.lorvavex.game.styles.Style;

/**
 * The screen class for any scene that existed in the game.
 */
public abstract class Screen extends Sprite
{
	// The dialog screen object.
	protected Dialog dialog;
	
	/**
	 * Initialize new screen instance.
	 * 
	 * @param game The game instance.
	 */
	public Screen(Game game)
	{
		// Covers the whole scene.
		super(game, 0, 0, game.getSceneWidth(), game.getSceneHeight());
		// The screen itself does not take touches; its children can.
		setClickable(false);
	}
	
	/**
     * Initialize new screen instance.
     * 
     * @param game
     *            The game instance.
     * @param x
     *            The X position of the screen.
     * @param y
     *            The Y position of the screen.
     * @param width
     *            The width of the screen.
     * @param height
     *            The height of the screen.
     */
    public Screen(Game game, float x, float y, float width, float height)
    {
        super(game, x, y, width, height);
        setClickable(false);
    }

	/**
	 * Gets the file input/output service.
	 * 
	 * @return The file I/O service.
	 */
	public FileIO getFileIO()
	{
		return game.getFileIO();
	}
	
	/**
     * Gets the audio playback service.
     * 
     * @return The audio playback service.
     */
    public Audio getAudio()
    {
        return game.getAudio();
    }
    
    /**
     * Gets the vibrator service.
     * 
     * @return the vibrator service.
     */
    public Vibrator getVibrator()
    {
        return game.getVibrator();
    }

	/**
	 * Gets the graphics services.
	 * 
	 * @return The graphics services.
	 */
	public Graphics getGraphics()
	{
		return game.getGraphics();
	}

	/**
	 * Gets the input service.
	 * 
	 * @return The input service.
	 */
	public Input getInput()
	{
		return game.getInput();
	}

	/**
	 * Gets the style of current game.
	 * 
	 * @return The style of game scene.
	 */
	public Style getStyle()
	{
		return game.getStyle();
	}
	
	/**
	 * On back to previous screen.
	 */
	public void onBack()
	{
		// By default, going back ends the game. Screens that lead elsewhere override this.
		game.endGame();
	}
	
	/**
     * On pause event.
     */
    public void onPause()
    {
    }
    
    /**
     * On show screen.
     */
    public void onShow()
    {
    }
    
    /**
     * On resume event.
     */
    public void onResume()
    {
    }

	/**
	 * Adds the dialog to the screen.
	 * 
	 * @param dialog
	 *            The dialog to display.
	 */
	public void addDialog(Dialog dialog)
	{
		// Only one dialog is shown at a time. Adding another while one is shown is silently
		// ignored.
		if (this.dialog == null)
		{
			this.dialog = dialog;
			addSprite(dialog);
		}
	}

	/**
	 * Removes a dialog from the screen.
	 * 
	 * @param dialog The dialog to remove.
	 */
	public void removeDialog(Dialog dialog)
	{
		// Only the current dialog is removed. Any other dialog passed in is ignored.
		if (this.dialog == dialog)
		{
			this.dialog = null;

			removeSprite(dialog);
		}
	}

	/**
	 * Shows the screen.
	 * 
	 * @param screen The screen to show.
	 */
	public void showScreen(Screen screen)
	{
		getGame().showScreen(screen);
	}

	/**
	 * Shows the screen.
	 * 
	 * @param screen The screen to show.
	 * @param animationMode The animation mode, see more in {@link Game Game class}.
	 */
	public void showScreen(Screen screen, int animationMode)
	{
		getGame().showScreen(screen, animationMode);
	}
	
	/**
	 * Gets the current dialog that display on the screen.
	 * 
	 * @return The dialog display on the screen.
	 */
	public Dialog getDialog()
	{
		return dialog;
	}
}
