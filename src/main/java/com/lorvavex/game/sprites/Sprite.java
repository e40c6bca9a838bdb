package com.lorvavex.game.sprites;

import android.graphics.Typeface;

import com.lorvavex.game.Game;
import com.lorvavex.game.GameThread;
import com.lorvavex.game.Graphics;
import com.lorvavex.game.Input;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.animations.Animation;
import com.lorvavex.game.animations.ShakeAnimation;
import com.lorvavex.game.animations.ZoomAnimation;
import com.lorvavex.game.listeners.OnCheckBoxValueChangeListener;
import com.lorvavex.game.listeners.OnRadioButtonValueChangeListener;
import com.lorvavex.game.listeners.OnSpinnerValueChangeListener;
import com.lorvavex.game.listeners.OnToggleButtonValueChangeListener;
import com.lorvavex.game.listeners.OnTouchListener;
import com.lorvavex.game.styles.Style;
import com.lorvavex.game.util.LooseList;

import java.util.List;

/**
 * Base sprite class in the hierarchy of sprite classes. Other sprites extend
 * this. Every Sprite has its own position, size, visibility flag, touchable
 * flags, {@link Animation} references and a list of children sprites.
 *
 * <pre>
 * <strong>Rendering</strong>
 *
 *  Rendering a sprite first renders its visible children, then its animations.
 *
 * <strong>Coordinates</strong>
 *
 *  The sp1 sprite may contain the child sp1.1 sprite which in turn may contain
 *  the child sp1.1.1 sprite. The sp1's x,y coordinates are also referred as its
 *  local coordinates. The sp1.1's local coordinates (x,y) are relative to sp1
 *  origin point (0,0). The sp1.1.1's local coordinates (x,y) are relative to
 *  sp1.1's origin (0,0).
 *
 *    Let say we have following scenario:
 *
 *    sp1 (100,100):
 *     |_ sp1.1 (50,50):
 *         |_ sp1.1.1 (40,40)
 *
 *   We have 3 sprites: sp1, sp1.1 and sp1.1.1. The sp1.1's scene coordinates
 *   (x,y) are (150,150). The sp1.1.1's scene coordinates (x,y) are (190,190).
 *
 * <strong>Touches distribution</strong>
 *
 *  Touch events are passed to {@link Sprite#checkTouch(Input.TouchEvent)},
 *  which offers them to the children first, topmost first.
 * </pre>
 */
public abstract class Sprite {

    /** List of sprites owned by the sprite. */
    protected LooseList<Sprite> sprites;

    /** The game reference. */
    protected final Game game;

    /** The width. */
    protected float width;

    /** The height. */
    protected float height;

    /** The x. */
    protected float x;

    /** The y. */
    protected float y;

    /** The visible flag. */
    protected boolean visible;

    /** The clickable flag. */
    protected boolean clickable;

    /** The propagate clicks flag. */
    protected boolean propagate;

    /** The enabled flag. */
    protected boolean enabled;

    /** Parent owner sprite. */
    private Sprite parent;

    /** The pressed flag. */
    protected boolean pressed;

    /** ID of the last touch pointer. */
    protected int pointer;

    /** List of animations attached to the sprite. */
    protected LooseList<Animation> animations;

    /** Indicate whether touch events from other pointers should be handled too. */
    protected boolean supportMultiTouch;

    /** The onTouchListener - callback to be called on touch action for the current sprite. */
    protected OnTouchListener onTouchListener;

    /**
     * Get base horizontal coordinate of the scene where given sprite is
     * located.
     *
     * @return
     */
    public float getSceneX() {

        // Scene position is the sum of local offsets up the parent chain, recomputed on every call
        // with no caching. With sp1 at 100, sp1.1 at 50 and sp1.1.1 at 40, sp1.1.1 yields 100 + 50
        // + 40 = 190. A sprite without a parent uses its local x as its scene x.
        if (parent != null) {
            return parent.getSceneX() + this.x;
        }

        return this.x;
    }

    /**
     * Get base vertical coordinate of the scene where given sprite is located.
     *
     * @return
     */
    public float getSceneY() {

        // Same walk as getSceneX on the vertical axis, so moving any ancestor moves every
        // descendant's scene y with no extra bookkeeping.
        if (parent != null) {
            return parent.getSceneY() + this.y;
        }

        return this.y;
    }

    /**
     * Method indicating sprite is click-able.
     *
     * @return
     */
    public boolean isClickable() {
        // A hidden sprite never reports clickable, whatever the flag holds. checkTouch reads the
        // fields directly rather than calling this method.
        return this.clickable && this.visible;
    }

    /**
     * Indicates if touch should propagate through sprite position, if yes then
     * consecutive sprites under the touch can be affected otherwise the first
     * Sprite below the touch will steal the touch event by setting this flag to
     * false.
     *
     * @return True if touch event should propagate, False otherwise.
     */
    public boolean isPropagate() {
        return propagate;
    }

    /**
     * Basic constructor.
     *
     * @param game
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public Sprite(Game game, float x, float y, float width, float height) {

        // Set the game reference
        this.game = game;

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        // New sprites start visible, clickable, enabled, unpressed and single-touch, with
        // propagate set. By default a touch handled here still falls through to sprites below. The
        // child and animation lists stay null until first needed.
        this.pressed = false;
        this.visible = true;
        this.clickable = true;
        this.propagate = true;

        this.enabled = true;

        this.supportMultiTouch = false;
    }

    /**
     * Method is used by most sprites to calculate sprite state.
     *
     * @param elapsedTime
     */
    public void update(float elapsedTime) {

        // A hidden sprite freezes its whole subtree: neither its children nor its animations
        // advance while it is hidden.
        if (visible) {

            if (sprites != null) {
                // Children advance before this sprite's animations, in the order they were added.
                // Hidden children are skipped here.
                for (Sprite sprite : sprites) {
                    if (sprite.isVisible()) {
                        sprite.update(elapsedTime);
                    }
                }
            }

            if (animations != null) {
                for (Animation animation : animations) {
                    animation.update(elapsedTime);
                }
            }
        }
    }

    /**
     * Offers the touch event to the children first, topmost first, and then to
     * the sprite itself.
     *
     * Checks whether the passed touch event info is relevant to the current sprite
     * (i.e. the sprite is under the touch point) and if yes - calls one of the
     * touch event delegates subclasses may override, such as
     * {@link Sprite#onDrag(Input.TouchEvent)}.
     *
     * @param touchEvent
     * @return True if the event was consumed, False otherwise.
     */
    public boolean checkTouch(Input.TouchEvent touchEvent) {
        // The type is compared against the three touch constants below. Any other value inside the
        // bounds fires no callback but is still consumed when propagate is off.
        final int type = touchEvent.type;
        final float x = touchEvent.x;
        final float y = touchEvent.y;

        // Hiding a sprite cuts off touches for its entire subtree, not just for itself.
        if (!visible) {
            return false;
        }

        // Check for children ones first
        if (sprites != null) {
            // Children are scanned from last added to first because render draws them in insertion
            // order, so the last one is on top. The first child that consumes the event ends the
            // search, and lower siblings and this sprite never see it. Null slots in the list are
            // skipped.
            for (int i = sprites.actualSize() - 1; i >= 0; i--) {
                Sprite sprite = sprites.get(i);
                if (sprite != null && sprite.checkTouch(touchEvent)) {
                    return true;
                }
            }
        }

        // Turning clickable off only removes this sprite from hit testing, since its children were
        // already offered the event above. No lost-touch callback fires in this case either.
        if (!clickable) {
            return false;
        }

        // The bounds test is half-open: the left and top edges are inside, the right and bottom
        // edges are not. For ax = 100 and width = 50, x hits from 100 up to but not including 150.
        // checkTouchAt then receives coordinates relative to the sprite's own origin.
        final float ax = getSceneX();
        final float ay = getSceneY();
        if ((ax <= x) && (x < ax + width) && (ay <= y) && (y < ay + height)
         && checkTouchAt(x - ax, y - ay)) {

            if (type == Input.TouchEvent.TOUCH_DOWN) {
                // Only a down while unpressed records the pointer id. A second finger going down
                // during a press never replaces the tracked id, and it reaches onTouchDown only
                // with multi-touch on.
                if (!pressed) {
                    // Save the touch id on the on touch event
                    this.pointer = touchEvent.pointer;
                    pressed = true;
                    onTouchDown(touchEvent);
                } else if (supportMultiTouch) {
                    onTouchDown(touchEvent);
                }
            } else if (type == Input.TouchEvent.TOUCH_UP) {
                // An up from the tracked pointer ends the press. An up from any other pointer is
                // dropped unless multi-touch is on, and even then pressed stays unchanged.
                if (pressed && (pointer == touchEvent.pointer)) {
                    pressed = false;
                    onTouchUp(touchEvent);
                } else if (supportMultiTouch) {
                    onTouchUp(touchEvent);
                }
            } else if (type == Input.TouchEvent.TOUCH_DRAGGED) {

                // Drags are matched only against the last recorded pointer id, not against the
                // pressed flag, so a drag with that id reaches onDrag even when no press is
                // active.
                if ((pointer != touchEvent.pointer) && (!supportMultiTouch)) {
                    // ignore drags of another pointer
                } else {
                    onDrag(touchEvent);
                }
            }

            // Consume the event unless it should propagate
            return !propagate;
        } else if (pressed && (pointer == touchEvent.pointer)) {

            // Raise lost touch event when active touch is moved out of the
            // sprite area
            pressed = false;
            // pressed is cleared before the callback. A later up from this pointer therefore no
            // longer ends a press here, and onTouchUp does not fire for it.
            onLostTouch(touchEvent);
        } else if (supportMultiTouch) {
            // With multi-touch on, every other event that misses the bounds reports a lost touch,
            // whatever its type or pointer and even when nothing was pressed.
            onLostTouch(touchEvent);
        }

        // A touch outside the bounds is never consumed, so the caller keeps offering it to lower
        // sprites.
        return false;
    }

    /**
     * Default sprite method: base sprite rendering method.
     *
     * @param graphics
     */
    public void render(Graphics graphics) {

        // The base sprite draws nothing of its own. Children are drawn in insertion order, so
        // later ones cover earlier ones. Animations are drawn last, over all children.
        if (visible) {

            if (sprites != null) {
                for (Sprite s : sprites) {
                    if (s.isVisible()) {
                        s.render(graphics);
                    }
                }
            }

            if (animations != null) {
                for (Animation animation : animations) {
                    animation.render(graphics);
                }
            }
        }
    }

    /**
     * Default sprite touch event method that notifies listener that the pressed
     * event of the GUI element occurred.
     *
     * @param touchEvent the TouchEvent
     */
    protected void onTouchDown(Input.TouchEvent touchEvent) {

        // The listener gets no event data. Only an override of this method sees coordinates or the
        // pointer id.
        if (this.onTouchListener != null) {
            this.onTouchListener.onTouchDown();
        }
    }

    /**
     * Default sprite touch event method that notifies listener that the release
     * event of the GUI element occurred.
     *
     * @param touchEvent the TouchEvent
     */
    protected void onTouchUp(Input.TouchEvent touchEvent) {

        if (this.onTouchListener != null) {
            this.onTouchListener.onTouchUp();
        }
    }

    /**
     * Called when the touch is dragged over the sprite. Does nothing by default.
     *
     * @param touchEvent the TouchEvent
     */
    protected void onDrag(Input.TouchEvent touchEvent) {
    }

    /**
     * Called when the touch went off the boundaries of the sprite. Does nothing by default.
     *
     * @param touchEvent the TouchEvent
     */
    protected void onLostTouch(Input.TouchEvent touchEvent) {
    }

    /**
     * Default method to dispose the sprite and children sprites.
     */
    public void dispose() {

        // Disposal only recurses into children. It leaves the child list, the parent links and the
        // animations as they are.
        if (sprites != null) {
            for (Sprite s : sprites) {
                s.dispose();
            }
        }
    }

    /**
     * Override to true if your sprite is supposed to have support for advanced
     * collision detection by overridden method:
     *
     * {@link #checkPointAt(float, float)}
     *
     * @return
     */
    public boolean isCollisionDetectableByPoints() {
        return false;
    }

    /**
     * Implement intersection test with the 'sprite' provided by the current sprite.
     *
     * @param sprite
     * @return
     */
    public boolean intersects(Sprite sprite) {

        // Both boxes use scene coordinates, so sprites under different parents can be compared.
        // getWidth and getHeight are virtual, so a subclass override such as Text's sets the box
        // size here.
        final float xo1 = sprite.getSceneX(), yo1 = sprite.getSceneY();
        final float xe1 = xo1 + sprite.getWidth(), ye1 = yo1 + sprite.getHeight();

        final float xo2 = getSceneX(), yo2 = getSceneY();
        final float xe2 = xo2 + getWidth(), ye2 = yo2 + getHeight();

        // The strict comparisons make boxes that only share an edge count as overlapping. A box
        // ending at y = 100 and one starting at y = 100 pass this test.
        if (ye2 < yo1 || yo2 > ye1) {
            return false;
        }

        if (xe2 < xo1 || xo2 > xe1) {
            return false;
        }

        // Test by points if appropriate flag is set
        if (isCollisionDetectableByPoints() && sprite.isCollisionDetectableByPoints()) {

            final float xo = Math.max(xo1, xo2), yo = Math.max(yo1, yo2);
            final float xe = Math.min(xe1, xe2), ye = Math.min(ye1, ye2);

            // The overlap is sampled on a grid of about four steps per axis, each step at least 1
            // unit. A 40-unit overlap gives samples at offsets 0, 10, 20 and 30. A 2-unit overlap
            // gives steps of 1 and samples at 0 and 1. Boxes that only touch have a zero-width
            // overlap, which yields no samples and so no collision.
            final float step_x = Math.max((xe - xo) / 4, 1);
            final float step_y = Math.max((ye - yo) / 4, 1);

            for (float x = xo; x < xe; x += step_x) {
                for (float y = yo; y < ye; y += step_y) {
                    // Each sample is converted into each sprite's local coordinates before its
                    // checkPointAt is asked. A hit needs both sprites to accept the same scene
                    // point.
                    if (this.checkPointAt(x - getSceneX(), y - getSceneY())
                     && sprite.checkPointAt(x - sprite.getSceneX(), y - sprite.getSceneY())) {
                        return true;
                    }
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Override to provide sprite specific point hit detection for way more
     * precise collision routines.
     *
     * @param x
     * @param y
     * @return
     */
    public boolean checkPointAt(float x, float y) {

        // The default rejects every point. A subclass that opts into point collision without
        // overriding this therefore never collides.
        return false;
    }

    /**
     * Performs finer touch resolution, called by
     * {@link #checkTouch(Input.TouchEvent)} once the touch is within the
     * sprite's bounds.
     *
     * @param x local x touch coordinates relative to the sprite.
     * @param y local y touch coordinates relative to the sprite.
     * @return
     */
    protected boolean checkTouchAt(float x, float y) {

        // The default accepts every point inside the bounding box.
        return true;
    }

    /**
     * Method is concerned with adding another sprite to the current sprite children set.
     *
     * @param sprite
     */
    public final void addSprite(Sprite sprite) {

        if (sprites == null) {
            // The child list is created lazily. A sprite that never receives children keeps it
            // null, which is why every loop over it checks for null first.
            sprites = new LooseList<Sprite>();
        }

        sprites.add(sprite);
        // Setting parent makes this sprite's scene position an offset for the child. The child is
        // not taken out of any earlier parent's list; only its parent link moves.
        sprite.parent = this;
    }

    /**
     * Removes a sprite from the current sprite children set.
     *
     * @param sprite
     */
    public final void removeSprite(Sprite sprite) {

        // A sprite that has never had children ignores the call entirely and leaves the given
        // sprite's parent link untouched.
        if (sprites != null) {
            sprite.parent = null;
            sprites.remove(sprite);
        }
    }

    /**
     * Method animates the sprite using predefined Animation instance that
     * modifies internally the sprite's parameters. Note: this calls the start
     * method of the animation object.
     *
     * @param animation
     */
    public final void animate(Animation animation) {

        if (animations == null) {
            animations = new LooseList<Animation>();
        }

        animations.add(animation);

        // An ended animation removes itself, so update and render stop driving it without any
        // bookkeeping by the caller.
        animation.setOnAnimationEnded(() -> animations.remove(animation));

        // The animation is registered and its end callback is set before it starts. An animation
        // that ends during start therefore still removes itself from the list.
        animation.start();
    }

    /**
     * Use to shake sprite.
     *
     * @return Instance of animation object for futher properties tuning.
     */
    public final ShakeAnimation shake() {

        ShakeAnimation animation = new ShakeAnimation(this);

        animate(animation);

        return animation;
    }

    /**
     * Use to shake sprite.
     *
     * @param distance The default distance of shaking.
     * @return Instance of animation object for futher properties tuning.
     */
    public final ShakeAnimation shake(float distance) {

        ShakeAnimation animation = new ShakeAnimation(this, distance);

        animate(animation);

        return animation;
    }

    /**
     * Factory method for creating new button.
     *
     * @param x
     * @param y
     * @param width Button
     * @param height
     * @param text
     * @param textSize
     * @param textColor
     * @param pixmap
     * @param listener
     * @return
     */
    public Button newButton(float x, float y, float width, float height, String text, int textSize, int textColor, Pixmap pixmap, OnTouchListener listener) {

        // The new* factories only construct a sprite with this sprite's game and attach nothing.
        // The add* methods below construct and also attach to this sprite.
        return newButton(x, y, width, height, text, textSize, textColor, textColor, pixmap, listener);
    }

    /**
     * Factory method for creating new button.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param text
     * @param textSize
     * @param textColor
     * @param typeface
     * @param pixmap
     * @param listener
     * @return
     */
    public Button newButton(float x, float y, float width, float height, String text, int textSize, int textColor, Typeface typeface, Pixmap pixmap,
                            OnTouchListener listener) {

        return new Button(game, x, y, width, height, text, textSize, textColor, textColor, typeface, pixmap, listener);
    }

    /**
     * Factory method for creating new button.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param text
     * @param textSize
     * @param textColor
     * @param highlightTextColor
     * @param typeface
     * @param pixmap
     * @param listener
     * @return
     */
    public Button newButton(float x, float y, float width, float height, String text, int textSize, int textColor, int highlightTextColor, Typeface typeface,
                            Pixmap pixmap, OnTouchListener listener) {

        return new Button(game, x, y, width, height, text, textSize, textColor, highlightTextColor, typeface, pixmap, listener);
    }

    /**
     * Factory method for creating new button.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param text
     * @param textSize
     * @param textColor
     * @param highlightTextColor
     * @param pixmap
     * @param listener
     * @return
     */
    public Button newButton(float x, float y, float width, float height, String text, int textSize, int textColor, int highlightTextColor, Pixmap pixmap,
                            OnTouchListener listener) {

        return new Button(game, x, y, width, height, text, textSize, textColor, highlightTextColor, pixmap, listener);
    }

    /**
     * Factory method for creating new button.
     *
     * @param x      Horizontal coordinate
     * @param y      Vertical coordinate
     * @param width  Width
     * @param height Height
     * @param text   Text
     * @param style  {@link Style} instance
     * @param listener {@link OnTouchListener}
     * @return
     */
    public Button newButton(float x, float y, float width, float height, String text, Style style, OnTouchListener listener) {

        return new Button(game, x, y, width, height, text, style, listener);
    }

    /**
     * Factory method for creating new button.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param text
     * @param listener
     * @return
     */
    public Button newButton(float x, float y, float width, float height, String text, OnTouchListener listener) {

        return new Button(game, x, y, width, height, text, listener);
    }

    /**
     * Factory method for creating new imageview Button.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param pixmap
     * @param listener
     * @return
     */
    public Button newImageButton(float x, float y, float width, float height, Pixmap pixmap, OnTouchListener listener) {

        // An image-only button: no text, with text size and colour both 0.
        return new Button(game, x, y, width, height, null, 0, 0, pixmap, listener);
    }

    /**
     * Factory method for creating new ToggleButton.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param pixmap
     * @param listener
     * @return
     */
    public ToggleButton newToggleButton(float x, float y, float width, float height, Pixmap pixmap, OnToggleButtonValueChangeListener listener) {

        return new ToggleButton(game, x, y, width, height, pixmap, listener);
    }

    /**
     * Factory method for creating new Spinner.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param spinnerItems
     * @param listener
     * @return
     */
    public Spinner newSpinner(float x, float y, float width, float height, List<Spinner.SpinnerItem> spinnerItems, OnSpinnerValueChangeListener listener) {

        return new Spinner(game, x, y, width, height, spinnerItems, listener);
    }

    /**
     * Factory method to quickly create a newBackground image.
     *
     * @param background
     * @return
     */
    public Background newBackground(Pixmap background) {

        return new Background(this.game, background);
    }

    /**
     * Background full screen image.
     *
     * @param parent
     * @param background
     * @return
     */
    public static Background newBackground(Sprite parent, Pixmap background) {

        // Static, so no receiving sprite is needed. The given parent is passed to the constructor,
        // but the result is not added to its children here.
        return new Background(parent, background);
    }

    /**
     * Moving background in specified directions.
     *
     * @param background
     * @param movement   movement speed
     * @param direction  movement direction
     * @return
     */
    public MovingBackground newMovingBackground(Pixmap background, float movement, int direction) {

        return new MovingBackground(game, background, movement, direction);
    }

    /**
     * Moving background in the default direction.
     *
     * @param background
     * @param movement   movement speed
     * @return
     */
    public MovingBackground newMovingBackground(Pixmap background, float movement) {

        return new MovingBackground(game, background, movement);
    }

    /**
     * Factory method for creating new Text.
     *
     * @param x
     * @param y
     * @param text
     * @param textSize
     * @param textColor
     * @param textStyle
     * @return
     */
    public Text newText(float x, float y, String text, float textSize, int textColor, int textStyle) {

        return new Text(game, x, y, text, textSize, textColor, textStyle);
    }

    /**
     * Factory method for creating new Text.
     *
     * @param x
     * @param y
     * @param text
     * @param textSize
     * @param textColor
     * @param textStyle
     * @param typeface
     * @return
     */
    public Text newText(float x, float y, String text, float textSize, int textColor, int textStyle, Typeface typeface) {

        return new Text(game, x, y, text, textSize, textColor, textStyle, typeface);
    }

    /**
     * Factory method for creating new ScoreText.
     *
     * @param x
     * @param y
     * @param text
     * @param textSize
     * @param textColor
     * @param textStyle
     * @return
     */
    public ScoreText newScoreText(float x, float y, String text, float textSize, int textColor, int textStyle) {

        return new ScoreText(game, x, y, text, textSize, textColor, textStyle);
    }

    /**
     * Factory method for creating new ScoreText.
     *
     * @param x
     * @param y
     * @param text
     * @param textSize
     * @param textColor
     * @param textStyle
     * @param typeface
     * @return
     */
    public ScoreText newScoreText(float x, float y, String text, float textSize, int textColor, int textStyle, Typeface typeface) {

        return new ScoreText(game, x, y, text, textSize, textColor, textStyle, typeface);
    }

    /**
     * Factory method for creating new CheckBox.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param pixmap
     * @param text
     * @param listener
     * @param initialValue
     * @return
     */
    public CheckBox newCheckBox(float x, float y, float width, float height, Pixmap pixmap, String text, OnCheckBoxValueChangeListener listener, boolean initialValue) {

        return new CheckBox(game, x, y, width, height, pixmap, text, listener, initialValue);
    }

    /**
     * Factory method for creating new RadioButton.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param pixmap
     * @param text
     * @param listener
     * @param checked
     * @return
     */
    public RadioButton newRadioButton(float x, float y, float width, float height, Pixmap pixmap, String text, OnRadioButtonValueChangeListener listener, boolean checked) {

        return new RadioButton(game, x, y, width, height, pixmap, text, listener, checked);
    }

    /**
     * Factory method for creating new RadioButton.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param pixmap
     * @param text
     * @param textColor
     * @param textStyle
     * @param typeface
     * @param listener
     * @param checked
     * @return
     */
    public RadioButton newRadioButton(float x, float y, float width, float height, Pixmap pixmap, String text, int textColor, int textStyle, Typeface typeface, OnRadioButtonValueChangeListener listener,
                                      boolean checked) {

        return new RadioButton(game, x, y, width, height, pixmap, text, textColor, textStyle, typeface, listener, checked);
    }

    /**
     * Factory method for creating new Image.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param pixmap
     * @return
     */
    public Image newImage(float x, float y, float width, float height, Pixmap pixmap) {

        return new Image(game, x, y, width, height, pixmap);
    }

    /**
     * Add a Button.
     *
     * @param x      Horizontal coordinate
     * @param y      Vertical coordinate
     * @param width  Width
     * @param height Height
     * @param text   Text
     * @param textSize
     * @param textColor
     * @param pixmap
     * @param listener the TouchListener
     *
     * @return Button
     */
    public Button addButton(float x, float y, float width, float height, String text, int textSize, int textColor, Pixmap pixmap, OnTouchListener listener) {

        Button button = newButton(x, y, width, height, text, textSize, textColor, textColor, pixmap, listener);

        addSprite(button);

        return button;
    }

    /**
     * Add a Button.
     *
     * @param x      Horizontal coordinate
     * @param y      Vertical coordinate
     * @param width  Width
     * @param height Height
     * @param text   Text
     * @param textSize
     * @param textColor
     * @param highlightTextColor
     * @param pixmap
     * @param listener the TouchListener
     *
     * @return Button
     */
    public Button addButton(float x, float y, float width, float height, String text, int textSize, int textColor, int highlightTextColor, Pixmap pixmap, OnTouchListener listener) {

        Button button = new Button(game, x, y, width, height, text, textSize, textColor, highlightTextColor, pixmap, listener);

        addSprite(button);

        return button;
    }

    /**
     * Add an imageview Button.
     *
     * @param x        Horizontal coordinate
     * @param y        Vertical coordinate
     * @param width    Image width
     * @param height   Image height
     * @param pixmap   Predefined image
     * @param listener the TouchListener
     * @return Button
     */
    public Button addButton(float x, float y, float width, float height, Pixmap pixmap, OnTouchListener listener) {

        Button button = newButton(x, y, width, height, null, 0, 0, pixmap, listener);

        addSprite(button);

        return button;
    }

    /**
     * Add a Button.
     *
     * @param x      Horizontal coordinate
     * @param y      Vertical coordinate
     * @param width  Width
     * @param height Height
     * @param text   Text
     * @param style  {@link Style} instance
     * @param listener the TouchListener
     *
     * @return Button
     */
    public Button addButton(float x, float y, float width, float height, String text, Style style, OnTouchListener listener) {

        Button button = newButton(x, y, width, height, text, style, listener);

        addSprite(button);

        return button;
    }

    /**
     * Add a Button with default styles
     *
     * @param x      Horizontal coordinate
     * @param y      Vertical coordinate
     * @param width  Width
     * @param height Height
     * @param text   Text
     * @param listener the TouchListener
     *
     * @return Button
     */
    public Button addButton(float x, float y, float width, float height, String text, OnTouchListener listener) {

        Button button = newButton(x, y, width, height, text, listener);

        addSprite(button);

        return button;
    }

    /**
     * Add an imageview ToggleButton.
     *
     * @param x        Horizontal coordinate
     * @param y        Vertical coordinate
     * @param width    the width
     * @param height   the height
     * @param pixmap   the pixmap
     * @param listener the listener
     * @return ToggleButton
     */
    public ToggleButton addToggleButton(float x, float y, float width, float height, Pixmap pixmap, OnToggleButtonValueChangeListener listener) {

        ToggleButton toggleButton = new ToggleButton(game, x, y, width, height, pixmap, listener);

        addSprite(toggleButton);

        return toggleButton;
    }

    /**
     * Add a Spinner.
     *
     * @param x            Horizontal coordinate
     * @param y            Vertical coordinate
     * @param width    the width
     * @param height   the height
     * @param spinnerItems   the spinner items
     * @param listener the listener
     * @return Spinner
     */
    public Spinner addSpinner(float x, float y, float width, float height, List<Spinner.SpinnerItem> spinnerItems, OnSpinnerValueChangeListener listener) {

        Spinner spinner = new Spinner(game, x, y, width, height, spinnerItems, listener);

        addSprite(spinner);

        return spinner;
    }

    /**
     * Add a full screen aligned image to the current sprite as a newBackground.
     *
     * @param background
     *
     * @return Background
     */
    public Background addBackground(Pixmap background) {

        // This sprite is passed to the background's constructor and also becomes its parent in the
        // tree.
        Background img = new Background(this, background);

        addSprite(img);

        return img;
    }

    /**
     * Background full screen image.
     *
     * @param parent
     * @param background
     * @return
     */
    public Background addBackground(Sprite parent, Pixmap background) {

        Background img = new Background(parent, background);

        addSprite(img);

        return img;
    }

    /**
     * Add moving newBackground in specified directions.
     *
     * @param background
     * @param movement   movement speed
     * @param direction  movement direction
     * @return
     */
    public MovingBackground addMovingBackground(Pixmap background, float movement, int direction) {

        MovingBackground img = new MovingBackground(game, background, movement, direction);

        addSprite(img);

        return img;
    }

    /**
     * Add moving newBackground in the default direction.
     *
     * @param background
     * @param movement   movement speed
     * @return
     */
    public MovingBackground addMovingBackground(Pixmap background, float movement) {

        MovingBackground img = new MovingBackground(game, background, movement);

        addSprite(img);

        return img;
    }

    /**
     * Add Text sprite to the current sprite, styled by the given style.
     *
     * @param x     Horizontal coordinate
     * @param y     Vertical coordinate
     * @param text  Text
     * @param style {@link Style} instance
     * @return Text
     */
    public Text addText(float x, float y, String text, Style style) {

        // The style must be non-null. Size, colour, style and typeface come from its Text.Size,
        // Text.Color, Text.Style and Text.Typeface entries.
        Text content = new Text(game, x, y, text, style.getFloat("Text.Size"), style.getInt("Text.Color"), style
                .getInt("Text.Style"), style.getTypeface("Text.Typeface"));

        addSprite(content);

        return content;
    }

    /**
     * Add a Text sprite to the current sprite.
     *
     * @param x     Horizontal coordinate
     * @param y     Vertical coordinate
     * @param text  Text
     * @param textSize
     * @param textColor
     * @param textStyle
     * @return Text
     */
    public Text addText(float x, float y, String text, float textSize, int textColor, int textStyle) {

        Text content = new Text(game, x, y, text, textSize, textColor, textStyle);

        addSprite(content);

        return content;
    }

    /**
     * Add Text sprite to the current sprite.
     *
     * @param x     Horizontal coordinate
     * @param y     Vertical coordinate
     * @param text  Text
     * @param textSize
     * @param textColor
     * @param textStyle
     * @param typeface
     * @return Text
     */
    public Text addText(float x, float y, String text, float textSize, int textColor, int textStyle, Typeface typeface) {

        Text content = new Text(game, x, y, text, textSize, textColor, textStyle, typeface);

        addSprite(content);

        return content;
    }

    /**
     * Add ScoreText sprite to the current sprite.
     *
     * @param x     Horizontal coordinate
     * @param y     Vertical coordinate
     * @param text  Text
     * @param textSize
     * @param textColor
     * @param textStyle
     * @return Text
     */
    public ScoreText addScoreText(float x, float y, String text, float textSize, int textColor, int textStyle) {

        ScoreText content = new ScoreText(game, x, y, text, textSize, textColor, textStyle);

        addSprite(content);

        return content;
    }

    /**
     * Add ScoreText sprite to the current sprite.
     *
     * @param x     Horizontal coordinate
     * @param y     Vertical coordinate
     * @param text  Text
     * @param textSize
     * @param textColor
     * @param textStyle
     * @param typeface
     * @return Text
     */
    public ScoreText addScoreText(float x, float y, String text, float textSize, int textColor, int textStyle, Typeface typeface) {

        ScoreText content = new ScoreText(game, x, y, text, textSize, textColor, textStyle, typeface);

        addSprite(content);

        return content;
    }

    /**
     * Add CheckBox sprite to the current sprite.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param pixmap
     * @param text
     * @param listener
     * @param checked
     * @return
     */
    public CheckBox addCheckBox(float x, float y, float width, float height, Pixmap pixmap, String text, OnCheckBoxValueChangeListener listener, boolean checked) {

        CheckBox checkBox = new CheckBox(game, x, y, width, height, pixmap, text, listener, checked);

        addSprite(checkBox);

        return checkBox;
    }

    /**
     * Add RadioButton sprite to the current sprite.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param pixmap
     * @param text
     * @param listener
     * @param checked
     * @return
     */
    public RadioButton addRadioButton(float x, float y, float width, float height, Pixmap pixmap, String text, OnRadioButtonValueChangeListener listener, boolean checked) {

        RadioButton radioButton = new RadioButton(game, x, y, width, height, pixmap, text, listener, checked);

        addSprite(radioButton);

        return radioButton;
    }

    /**
     * Add an Image to the current sprite.
     *
     * @param x      Horizontal coordinate
     * @param y      Vertical coordinate
     * @param width  Image width
     * @param height Image height
     * @param pixmap predefined image
     *
     * @return Image
     */
    public Image addImage(float x, float y, float width, float height, Pixmap pixmap) {

        Image image = new Image(game, x, y, width, height, pixmap);

        addSprite(image);

        return image;
    }

    /**
     * Creates zoom property animation.
     *
     * @param scaleX
     * @param scaleY
     */
    public void zoom(float scaleX, float scaleY) {

        // Each call adds a further animation without cancelling earlier zooms or shakes, so
        // repeated calls run side by side.
        animate(new ZoomAnimation(this, scaleX, scaleY));
    }

    /**
     * Creates shake animation on the x, y axis.
     *
     * @param axisX
     * @param axisY
     */
    public void shake(float axisX, float axisY) {

        animate(new ShakeAnimation(this, axisX, axisY));
    }

    /**
     * Execute provided runnable on the update thread in a thread safe way.
     * @param runnable
     */
    public void run(Runnable runnable) {

        // The runnable is handed to GameThread with no reference to this sprite. It still runs if
        // the sprite is hidden, removed or disposed in the meantime.
        GameThread.run(runnable);
    }

    /**
     * Execute provided runnable on the update thread in a thread safe way after some time.
     * @param time
     * @param runnable
     */
    public void runAfter(float time, Runnable runnable) {

        // Like run, the delayed task is not tied to this sprite's state or lifetime.
        GameThread.runAfter(time, runnable);
    }

    /**
     * Execute provided runnable on the update thread in a thread safe way on with constant intervals.
     * @param interval
     * @param runnable
     */
    public void runEvery(float interval, Runnable runnable) {

        // Nothing here ties the repeating task to this sprite, so hiding or removing the sprite
        // does not affect it.
        GameThread.runEvery(interval, runnable);
    }

    /**
     * Returns the enabled flag.
     *
     * @return
     */
    public boolean isEnabled() {

        return enabled;
    }

    /**
     * Sets the enabled flag.
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {

        // Touch dispatch in this class does not read this flag. A disabled sprite still receives
        // touches unless a subclass checks it.
        this.enabled = enabled;
    }

    /**
     * Returns the sprite parent (i.e. owner sprite).
     *
     * @return Sprite
     */
    public Sprite getParent() {
        return parent;
    }

    /**
     * Return the actual sprite's width.
     *
     * @return
     */
    public float getWidth() {
        return width;
    }

    /**
     * Return the actual sprite's height.
     *
     * @return
     */
    public float getHeight() {
        return height;
    }

    /**
     * Retrieve the reference to the sprite's game context.
     *
     * @return the game
     */
    public Game getGame() {
        return game;
    }

    /**
     * Set the sprite's width.
     *
     * @param width the width
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Get the sprite x coordinate. (Local one with respect to sprite's parent)
     *
     * @return the x
     */
    public float getX() {
        return x;
    }

    /**
     * Set the sprite's x coordinate. (Local one with respect to sprite's parent)
     *
     * @param x the x to set
     */
    public void setX(float x) {
        // The scene positions of all descendants follow this change, since they are derived from
        // this value on each call.
        this.x = x;
    }

    /**
     * Get the sprite's y coordinate (Local one with respect to sprite's parent)
     *
     * @return the y
     */
    public float getY() {
        return y;
    }

    /**
     * Set the sprite's y coordinate (Local one with respect to sprite's parent)
     *
     * @param y the y to set
     */
    public void setY(float y) {
        this.y = y;
    }

    /**
     * Set the sprite's height.
     *
     * @param height the height to set
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Set the visibility. Invisible sprites are neither updated, rendered nor touched.
     *
     * @param visible If True then sprites should be rendered
     */
    public void setVisible(boolean visible) {
        // Hiding a sprite also stops update, render and touch for all its children, whatever their
        // own flags.
        this.visible = visible;
    }

    /**
     * Indicates whether the sprite is visible.
     *
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Children keep receiving touches when this is off; only this sprite's own hit test is
     * skipped.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    protected boolean isMultiTouch() {

        return this.supportMultiTouch;
    }

    /**
     * With multi-touch on, events from pointers other than the tracked one also reach onTouchDown,
     * onTouchUp, onDrag and onLostTouch.
     */
    protected void setMultiTouch(boolean multiTouch) {

        this.supportMultiTouch = multiTouch;
    }

    /**
     * Set whether the underlying sprites should be enabled for touch input.
     *
     * @param propagate
     */
    public void setPropagate(boolean propagate) {
        // With propagate off, any event that lands inside this sprite's bounds is consumed. Lower
        // siblings and the parent then never see it.
        this.propagate = propagate;
    }

    /**
     * The listener hears only about down and up. Drags and lost touches are not forwarded to it.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {

        this.onTouchListener = onTouchListener;
    }
}
