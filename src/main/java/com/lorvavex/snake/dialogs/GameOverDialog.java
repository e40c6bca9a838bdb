/*
 * A 250 by 300 dialog shown at the end of a round that offers to replay or to return to the menu.
 */
package com.lorvavex.snake.dialogs;

import android.graphics.Color;
import android.graphics.Paint;

import com.lorvavex.game.listeners.OnTouchListener;
import com.lorvavex.game.sprites.Dialog;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.snake.Assets;
import com.lorvavex.snake.screens.MenuScreen;
import com.lorvavex.snake.screens.OpeningScreen;

public class GameOverDialog extends Dialog {
    public GameOverDialog(Screen screen) {
        super(screen, 250, 300);

        addBackground(this, Assets.background);
        addText(40, 50, "Game Over", 32f, Color.WHITE, Paint.ANTI_ALIAS_FLAG);

        int color = Color.rgb(130, 77, 28);
        // Each choice dismisses the dialog first and passes the screen switch as the callback of
        // showInterstitialAd instead of switching directly. Play Again opens OpeningScreen and
        // Quit opens MenuScreen.
        addButton(25f, 120f, 200, 50f, "Play Again", 25, color, Assets.button, new OnTouchListener() {
            @Override
            public void onTouchUp() {
                GameOverDialog.this.dismiss();

                game.showInterstitialAd(() -> game.showScreen(new OpeningScreen(game)));
            }
        });

        addButton(25f, 190f, 200, 50f, "Quit", 25, color, Assets.button, new OnTouchListener() {
            @Override
            public void onTouchUp() {
                GameOverDialog.this.dismiss();

                game.showInterstitialAd(() -> game.showScreen(new MenuScreen(game)));
            }
        });
    }

    /**
     * Back behaves like Quit, going through the interstitial ad to MenuScreen.
     */
    @Override
    public void onBack() {
        dismiss();

        game.showInterstitialAd(() -> game.showScreen(new MenuScreen(game)));
    }
}
