/*
 * A 250 by 300 pause dialog over GameScreen that either resumes through the caller's onResume
 * callback or leaves for MenuScreen.
 */
package com.lorvavex.snake.dialogs;

import android.graphics.Color;
import android.graphics.Paint;

import com.lorvavex.game.listeners.OnTouchListener;
import com.lorvavex.game.sprites.Dialog;
import com.lorvavex.snake.Assets;
import com.lorvavex.snake.screens.GameScreen;
import com.lorvavex.snake.screens.MenuScreen;

public class PauseGameDialog extends Dialog {
    /**
     * Runs on Continue or back. It may be null, in which case closing the dialog does nothing
     * more.
     */
    private Runnable onResume;

    public PauseGameDialog(GameScreen screen, Runnable onResume) {
        super(screen, 250, 300);

        this.onResume = onResume;

        addBackground(Assets.background);
        addText(25, 50, "Game Paused", 32f, Color.WHITE, Paint.ANTI_ALIAS_FLAG);

        int color = Color.rgb(130, 77, 28);
        addButton(25f, 120f, 200, 50f, "Continue", 25, color, Assets.button, new OnTouchListener() {
            @Override
            public void onTouchUp() {
                PauseGameDialog.this.dismiss();

                if (onResume != null) {
                    onResume.run();
                }
            }
        });

        // Quit skips onResume and, unlike the game-over dialog, shows no interstitial ad before
        // MenuScreen.
        addButton(25f, 190f, 200, 50f, "Quit", 25, color, Assets.button, new OnTouchListener() {
            @Override
            public void onTouchUp() {
                PauseGameDialog.this.dismiss();

                game.showScreen(new MenuScreen(game));
            }
        });
    }

    /**
     * Back acts like Continue.
     */
    @Override
    public void onBack() {
        dismiss();

        if (onResume != null) {
            onResume.run();
        }
    }
}
