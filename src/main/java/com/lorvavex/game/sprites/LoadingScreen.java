package com.lorvavex.game.sprites;

import com.lorvavex.game.Game;

// Screen shown while the game's assets and style are loaded.
public class LoadingScreen extends Screen
{
	public LoadingScreen(Game game)
    {
        super(game, 0, 0, game.getSceneWidth(), game.getSceneHeight());
    }

    /**
     * Loading runs inside this update call, before the children update, and then hands over to the
     * startup screen.
     */
    public void update(float elapsedTime)
    {
    	game.onLoadAssets();    // Load assets
    	game.onLoadStyle(game.getStyle());
    	
        super.update(elapsedTime);
                
        // Show startup screen when loading finished.
        showScreen(game.getStartupScreen());
    }
}
