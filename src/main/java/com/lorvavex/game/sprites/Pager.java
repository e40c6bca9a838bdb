/*
 * Pages through items from a PageAdapter with horizontal swipes and draws a row of position dots.
 * Two PageWrapper slots are children: currentPage shows the page at position, and nextPage holds
 * the incoming page only while a slide runs. A touch down arms a fling, the first qualifying drag
 * turns it into one page step, and touch up disarms it. initialize loads the first page lazily
 * once an adapter is set; update, setPage and both fling handlers call it first.
 */
package com.lorvavex.game.sprites;

import com.lorvavex.game.Game;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.Input;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.adapters.PageAdapter;
import com.lorvavex.game.animations.Animation;

/**
 * The page control class.
 */
public class Pager extends Sprite
{
	/**
	 * Slot holding at most one Page as its child. setPage removes the old page before adding the
	 * new one, and render draws only that page.
	 */
	private static class PageWrapper extends Sprite
	{
		private Page page;

		public PageWrapper(Game game, float x, float y, float width, float height, Page page)
		{
			super(game, x, y, width, height);
			clickable = false;

			setPage(page);
		}

		public Page getPage()
		{
			return page;
		}

		public void render(Graphics graphics)
		{
			if (page != null)
			{
				page.render(graphics);
			}
		}

		public void setPage(Page page)
		{
			if (this.page != null)
			{
				removeSprite(this.page);
			}

			if (page != null)
			{
				addSprite(page);
			}
			this.page = page;
		}
	}

	private PageAdapter adapter;

	private boolean fling;

	private float flingX;
	private float flingY;

	private final PageWrapper currentPage;

	private final PageWrapper nextPage;

	/**
	 * Stays true after the first call with an adapter; setAdapter does not clear it.
	 */
	private boolean initialized;

	private int position;

	private final Pixmap currentPageIndicator;

	private final Pixmap otherPageIndicator;

	/**
	 * Initialize a new pager control instance.
	 */
	public Pager(Game game, float x, float y, float width, float height, Pixmap currentPageIndicator)
	{
		super(game, x, y, width, height);

		currentPage = new PageWrapper(game, 0, 0, width, height, null);
		nextPage = new PageWrapper(game, 0, 0, width, height, null);

		addSprite(currentPage);
		addSprite(nextPage);

		initialized = false;
		position = 0;
		this.currentPageIndicator = currentPageIndicator;
		otherPageIndicator = currentPageIndicator.getPixmap(1);
	}

	/**
	 * Gets the adapter of the pager.
	 * 
	 * @return The adapter of the pager control.
	 */
	public PageAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	protected void onDrag(Input.TouchEvent event)
	{
		// A drag counts only when it has moved more than 10 sideways and less than 10 vertically
		// from the touch down. From (100, 200), a drag to (115, 205) flings right, while one to
		// (115, 215) does nothing and leaves the fling armed.
		if (fling == true)
		{
			if (Math.abs(event.x - flingX) > 10 && Math.abs(event.y - flingY) < 10)
			{
				if (event.x > flingX)
				{
					onFlingRight();
				}
				else
				{
					onFlingLeft();
				}
				fling = false;
			}
		}
	}

	@Override
	protected void onTouchDown(Input.TouchEvent event)
	{
		fling = true;
		flingX = event.x;
		flingY = event.y;
	}

	@Override
	protected void onTouchUp(Input.TouchEvent event)
	{
		fling = false;
	}

	/**
	 * Initializes the pager.
	 */
	protected boolean initialize()
	{
		// Returns false only while no adapter is set; with an empty adapter it marks itself
		// initialized without loading a page.
		if (!initialized && adapter != null)
		{
			initialized = true;
			position = 0;

			if (adapter.getCount() > 0)
			{
				currentPage.setX(0);
				currentPage.setPage(adapter.getPage(null, adapter.getItem(position)));
				nextPage.setPage(null);
			}
		}
		return initialized;
	}

	protected void onFlingRight()
	{
		if (!initialize()) return;

		if (position - 1 >= 0)
		{
			// The index changes before the animation starts, so its callbacks load the page for
			// the new position.
			position--;

			animate(new Animation(null, 0.2f, 0)
			{
				public void onAnimationEnd(Object target)
				{
					currentPage.setX(0);
					currentPage.setPage(null);
					currentPage.setPage(adapter.getPage(null, adapter.getItem(position)));
					nextPage.setPage(null);
				}

				public void onAnimate(Object target, float progress)
				{
					// At progress 0 the old page is at 0 and the incoming one at -width; at 1 they
					// are at width and 0. With width 300 at 0.5, they sit at 150 and -150.
					currentPage.setX(width * progress);
					nextPage.setX(-width * (1 - progress));
				}

				public void onAnimationStart(Object target)
				{
					nextPage.setPage(adapter.getPage(null, adapter.getItem(position)));
					nextPage.setX(-width);
				}
			});
		}
	}

	protected void onFlingLeft()
	{
		if (!initialize()) return;

		if (position + 1 < adapter.getCount())
		{
			position++;

			animate(new Animation(null, 0.2f, 0)
			{
				public void onAnimationEnd(Object target)
				{
					currentPage.setX(0);
					currentPage.setPage(null);
					currentPage.setPage(adapter.getPage(null, adapter.getItem(position)));
					nextPage.setPage(null);
				}

				public void onAnimate(Object target, float progress)
				{
					// Mirror of the fling right: the old page slides toward -width while the new
					// one comes in from width.
					currentPage.setX(-width * progress);
					nextPage.setX(width * (1 - progress));
				}

				public void onAnimationStart(Object target)
				{
					nextPage.setPage(adapter.getPage(null, adapter.getItem(position)));
					nextPage.setX(width);
				}
			});
		}
	}

	public void render(Graphics graphics)
	{
		currentPage.render(graphics);
		nextPage.render(graphics);

		// Dots are drawn only when there are at least two pages, and after both slots, so they sit
		// on top.
		if (adapter.getCount() > 1)
		{
			graphics.beginDrawPixmap();
			{
				for (int i = 0; i < adapter.getCount(); i++)
				{
					// Dots are 10 units square, spaced 20 apart, and centred in one row 30 above
					// the pager's bottom. For example, width 300 with 3 pages gives a row 50 wide
					// and dots at x 125, 145 and 165 from the pager's left.
					graphics.drawPixmap((position == i ? currentPageIndicator : otherPageIndicator), getSceneX() + (width - (adapter.getCount() * 2 * 10 - 10)) / 2 + i * 2 * 10, getSceneY() + (height - 50) + 20, 10, 10);
				}
			}
			graphics.endDrawPixmap();
		}
	}

	/**
	 * Sets the current page of the pager.
	 * 
	 * @param position
	 *            The index of the page.
	 */
	public void setPage(int position)
	{
		// Running initialize first means a later update will not reset position to 0 and reload
		// the first page.
		initialize();

		if (adapter != null && adapter.getCount() > 0)
		{
			// Clamps the index into range: negative values become 0, and with 5 pages a request
			// for 9 becomes 4.
			if (position > 0)
			{
				if (position >= adapter.getCount())
				{
					position = adapter.getCount() - 1;
				}
			}
			else
			{
				position = 0;
			}
			this.position = position;

			currentPage.setX(0);
			currentPage.setPage(adapter.getPage(null, adapter.getItem(this.position)));

			nextPage.setPage(null);
		}
	}

	/**
	 * Sets the adapter of the pager.
	 * 
	 * @param adapter
	 *            The adapter of the pager control.
	 */
	public void setAdapter(PageAdapter adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * Updates the state of the pager's pages.
	 */
	public void update(float elapsedTime)
	{
		initialize();
		super.update(elapsedTime);
	}
}
