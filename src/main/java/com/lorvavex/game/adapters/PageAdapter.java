/*
 * Gives an item count, the item at a position, and a Page for an item.
 */
package com.lorvavex.game.adapters;

import com.lorvavex.game.sprites.Page;

public interface PageAdapter {

  int getCount();

  Page getPage(Page page, Object item);

  Object getItem(int position);

}
