package com.lorvavex.game;

import android.view.View;

import java.util.List;

/**
 * Listens for touches on a view and reports, for each pointer, whether it is down, its
 * coordinates, and queued events.
 */
public interface TouchHandler extends View.OnTouchListener {

  boolean isTouchDown(int pointer);

  int getTouchX(int pointer);

  int getTouchY(int pointer);

  List<Input.TouchEvent> getTouchEvents();

}
