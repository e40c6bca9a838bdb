/*
 * Each test shows a fresh Blank screen while the game loop is paused, then drives widgets by hand.
 * touch sends events through the render view and passes what Input collects to screen.checkTouch,
 * update calls step time, and host.snapshot renders the screen for pixel checks. sheet and pixmap
 * build test art in which page i is a 10 x 10 square of the i-th colour.
 */
package com.lorvavex.game.sprites;

import static android.graphics.Color.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lorvavex.game.GameHost;
import com.lorvavex.game.Input;
import com.lorvavex.game.Pixmap;
import com.lorvavex.game.TestGame;
import com.lorvavex.game.adapters.PageAdapter;
import com.lorvavex.game.listeners.OnSpinnerValueChangeListener;
import com.lorvavex.game.listeners.OnToggleButtonValueChangeListener;
import com.lorvavex.game.listeners.OnTouchListener;
import com.lorvavex.game.sprites.canvas.CText;
import com.lorvavex.game.styles.Style;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Widgets (E9) and styles (E10) on a shown screen, the game loop paused, touched through the render view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class WidgetTest {

    private GameHost<TestGame> host;
    private TestGame game;
    private Screen screen;

    @Before
    public void showScreen() {
        host = new GameHost<>(TestGame.class);
        game = host.game;
        // Waits for the game's own first screen, then pauses it, so the loop neither takes input
        // nor updates while the test's screen replaces that one.
        assertTrue(host.until(() -> game.getCurrentScreen() instanceof TestGame.Blank, 5));
        host.controller.pause();
        game.showScreen(screen = new TestGame.Blank(game));
    }

    @After
    public void close() {
        // The activity was paused in setup, so teardown only stops and destroys it.
        host.controller.stop().destroy();
    }

    /** A finger on the render view; the events go through the game's input to the screen, as the loop hands them. */
    private void touch(int action, int x, int y) {
        host.touch(action, x, y);
        // With the loop paused, nothing else drains Input, so each touch hands over its events at
        // once.
        for (Input.TouchEvent event : game.getInput().getTouchEvents()) {
            screen.checkTouch(event);
        }
    }

    private void tap(int x, int y) {
        touch(ACTION_DOWN, x, y);
        touch(ACTION_UP, x, y);
    }

    private int pixel(int x, int y) {
        // Renders a fresh snapshot on every call, so the pixel reflects the current state.
        return host.snapshot().getPixel(x, y);
    }

    /** Pages of 10 x 10 side by side, in the given colours. */
    private static Bitmap sheet(int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(10 * colors.length, 10, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            new Canvas(bitmap).drawRect(10 * i, 0, 10 * i + 10, 10, paint);
        }
        return bitmap;
    }

    private Pixmap pixmap(Bitmap sheet) {
        // One row, with width / 10 columns, gives one page per colour.
        return game.getGraphics().fromBitmap(sheet, sheet.getWidth() / 10, 1);
    }

    @Test
    public void buttonCentresLabelShowsTouchedPageAndShrinksWhilePressed() {
        int[] calls = new int[3];
        // Page 0, red, is the idle look, and page 1, blue, is the touched look.
        screen.addButton(20, 20, 100, 40, "OK", 24, WHITE, pixmap(sheet(RED, BLUE)), new OnTouchListener() {
            public void onTouchDown() { calls[0]++; }
            public void onTouchUp() { calls[1]++; }
            public void onLostTouch() { calls[2]++; }
        });
        Bitmap shot = host.snapshot();
        int left = 320, right = 0, top = 480, bottom = 0;
        for (int x = 20; x < 120; x++) {
            for (int y = 20; y < 60; y++) {
                // The white label has green above 128 while the red background has none, so these
                // pixels bound the label. Its centre must be the button's, (70, 40).
                if (green(shot.getPixel(x, y)) > 128) {
                    left = Math.min(left, x); right = Math.max(right, x); top = Math.min(top, y); bottom = Math.max(bottom, y);
                }
            }
        }
        assertTrue(right > left);
        assertEquals(70, (left + right) / 2f, 2);
        assertEquals(40, (top + bottom) / 2f, 2);
        assertEquals(RED, shot.getPixel(21, 21));

        touch(ACTION_DOWN, 70, 40);
        assertEquals(BLUE, pixel(30, 25));
        // Shrunk to 95 wide about x 70, the button's left edge moves to 22.5, so x 21 shows the
        // black background.
        assertEquals(BLACK, pixel(21, 21)); // 95 x 38 about the same centre
        touch(ACTION_MOVE, 300, 300); // slid off: released without a click
        assertEquals(RED, pixel(21, 21));
        tap(70, 40);
        // Two downs (the press and the tap), one up (only the tap), and one lost touch (the slide
        // off).
        assertArrayEquals(new int[] {2, 1, 1}, calls);
    }

    @Test
    public void buttonStyleReadsThroughItsParent() {
        Style plain = game.newStyle("plain").setPixmap(Style.BUTTON_BACKGROUND_PIXMAP, pixmap(sheet(RED, BLUE)));
        // The flat style inherits the background pixmap from plain and only turns the press effect
        // off.
        screen.addButton(20, 20, 100, 40, "B", game.newStyle("flat", plain).setInt(Style.BUTTON_EFFECT, Button.EFFECT_NONE), null);
        touch(ACTION_DOWN, 70, 40);
        assertEquals(BLUE, pixel(21, 21)); // the parent's touched page, not shrunk
        try {
            // A style without a background pixmap fails at construction, and the message names the
            // missing key.
            new Button(game, 0, 0, 10, 10, "C", game.newStyle("bare"), null);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains(Style.BUTTON_BACKGROUND_PIXMAP));
        }
    }

    @Test
    public void checkBoxTapSwapsItsImageAndReportsTheValue() {
        List<Boolean> values = new ArrayList<>();
        // The image shows green when checked and gray when unchecked, starting unchecked.
        screen.addCheckBox(50, 150, 200, 30, pixmap(sheet(GREEN, GRAY)), "Sound", values::add, false);
        assertEquals(GRAY, pixel(240, 170));
        tap(230, 165);
        assertEquals(GREEN, pixel(240, 170));
        tap(230, 165);
        assertEquals(GRAY, pixel(240, 170));
        // The listener receives every new value in order.
        assertEquals(List.of(true, false), values);
    }

    @Test
    public void radioGroupKeepsOneButtonChecked() {
        List<String> picked = new ArrayList<>();
        RadioButtonGroup group = new RadioButtonGroup(game, 0, 0, 200, 40, pixmap(sheet(GREEN, GRAY)), picked::add);
        screen.addSprite(group);
        for (String text : new String[] {"a", "b", "c"}) {
            group.newRadioButton(text); // rows at y 0, 45, 90, buttons at x 152
        }
        tap(170, 20);
        tap(170, 65);
        // The second tap on b changes nothing, so picked holds no second b.
        tap(170, 65); // a checked button stays checked
        assertEquals("b", group.getValue());
        assertEquals(GRAY, pixel(170, 20));
        group.setValue("c");
        assertEquals("c", group.getValue());
        assertEquals(GRAY, pixel(170, 65));
        // A value set in code is not reported, so c never reaches the listener.
        assertEquals(List.of("a", "b"), picked);
    }

    @Test
    public void toggleButtonFlipsOnTapAndHitTestsTheShownFrame() {
        Bitmap frames = sheet(GREEN, DKGRAY, GRAY, DKGRAY); // on, on touched, off, off touched
        for (int i = 0; i < 50; i++) {
            // The loop clears x 25 to 29 for y 0 to 9, the right half of page 2. Scaled to 40 px
            // at x 100, that half covers x 120 to 139.
            frames.setPixel(25 + i % 5, i / 5, TRANSPARENT); // the off frame has a hole on its right
        }
        List<Boolean> values = new ArrayList<>();
        screen.addToggleButton(100, 100, 40, 40, pixmap(frames), new OnToggleButtonValueChangeListener() {
            public boolean getInitialValue() { return false; }
            public void onToggleButtonValueChange(boolean value) { values.add(value); }
        });
        touch(ACTION_DOWN, 130, 120); // in the hole: not pressed
        assertEquals(GRAY, pixel(110, 120));
        // A release without a press produces no value change.
        touch(ACTION_UP, 130, 120);
        tap(110, 120);
        assertEquals(GREEN, pixel(110, 120));
        tap(110, 120);
        assertEquals(GRAY, pixel(110, 120));
        assertEquals(List.of(true, false), values);
    }

    @Test
    public void spinnerFromStylePicksFromItsDialog() {
        // The base style holds the item, dialog and close-button pixmaps. The spinner style adds
        // only the selected-item pixmap and reads the rest through its parent.
        Style base = game.newStyle("base").setPixmap(Style.SPINNER_ITEM_BACKGROUND_PIXMAP, pixmap(sheet(GRAY)))
                .setPixmap(Style.SPINNER_DIALOG_BACKGROUND_PIXMAP, pixmap(sheet(BLUE)))
                .setPixmap(Style.SPINNER_DIALOG_CLOSE_BUTTON_BACKGROUND_PIXMAP, pixmap(sheet(RED)));
        Style style = game.newStyle("spinner", base).setPixmap(Style.SPINNER_SELECTED_ITEM_BACKGROUND_PIXMAP, pixmap(sheet(GREEN)));
        List<String> values = new ArrayList<>();
        Spinner spinner = new Spinner(game, 60, 20, 200, 40, List.of(new Spinner.SpinnerItem("Easy"),
                new Spinner.SpinnerItem("Normal"), new Spinner.SpinnerItem("Hard")), style, new OnSpinnerValueChangeListener() {
            public String getInitialValue() { return "Normal"; }
            public void onSpinnerValueChange(String value) { values.add(value); }
        });
        screen.addSprite(spinner);
        tap(160, 40); // a 200 x 128 dialog at (60, 176), rows 44 apart
        // The green row is Normal, the initial value.
        assertEquals(GREEN, pixel(65, 225)); // the selected row
        tap(160, 284);
        assertEquals("Hard", spinner.getValue());
        // Picking a row closes the dialog.
        assertNull(screen.getDialog());
        tap(160, 40);
        tap(160, 284); // the selected one again: closes, no change
        tap(160, 40);
        game.onBackPressed(); // back closes the dialog, not the game
        assertNull(screen.getDialog());
        assertFalse(game.isFinishing());
        // Only the real change from Normal to Hard was reported.
        assertEquals(List.of("Hard"), values);
    }

    @Test
    public void pagerFlingsWithinItsPagesAndMarksTheDot() {
        int[] colors = {RED, GREEN, BLUE};
        // The dot pixmap's white page marks the current page and its gray page marks the others.
        Pager pager = new Pager(game, 0, 200, 320, 250, pixmap(sheet(WHITE, GRAY)));
        pager.setAdapter(new PageAdapter() {
            public int getCount() { return 3; }
            public Object getItem(int position) { return colors[position]; }
            // A new page is built on every call, and the page passed in is not reused.
            public Page getPage(Page page, Object item) {
                Page p = new Page(game, 0, 0, 320, 250);
                p.addSprite(new Rectangle(game, 0, 0, 320, 250, (Integer) item));
                return p;
            }
        });
        screen.addSprite(pager);
        fling(100, 200); // back from the first page: stays
        assertPage(RED, 0);
        fling(200, 100);
        fling(200, 100);
        fling(200, 100); // on from the last page: stays
        assertPage(BLUE, 2);
        fling(100, 200);
        assertPage(GREEN, 1);
    }

    private void fling(int fromX, int toX) {
        touch(ACTION_DOWN, fromX, 240);
        touch(ACTION_MOVE, toX, 240);
        touch(ACTION_UP, toX, 240);
        // Five steps of 0.1 s give the slide time to finish before a snapshot.
        for (int i = 0; i < 5; i++) {
            screen.update(0.1f);
        }
    }

    private void assertPage(int color, int dot) {
        Bitmap shot = host.snapshot();
        assertEquals(color, shot.getPixel(160, 300));
        for (int i = 0; i < 3; i++) {
            // With the dots centred on x 160, they sit at 140, 160 and 180.
            assertEquals(i == dot ? WHITE : GRAY, shot.getPixel(140 + 20 * i, 425)); // dots 20 apart, 30 above the pager's bottom
        }
    }

    @Test
    public void scoreTextCountsUpToItsTarget() {
        ScoreText score = screen.addScoreText(10, 10, "%d", 20, WHITE, 0);
        score.setTargetScore(90);
        // The shown text stays 0 for the first 0.05 s, reads 30 by 0.11 s, and stops exactly on 90
        // after 20 more steps.
        score.update(0.05f);
        assertEquals("0", shown(score));
        score.update(0.06f);
        assertEquals("30", shown(score));
        for (int i = 0; i < 20; i++) {
            score.update(0.11f);
        }
        assertEquals("90", shown(score));
    }

    private static String shown(Text text) {
        // Reads the text of the first child sprite through the package-visible sprites list.
        return ((CText) text.sprites.get(0)).getText();
    }

    @Test
    public void imageCyclesItsPages() {
        Image image = screen.addImage(0, 0, 40, 40, pixmap(sheet(RED, GREEN, BLUE, WHITE)));
        image.setAnimationDuration(1);
        image.setAnimationEnabled(true);
        // A 1 s cycle of four pages gives 0.25 s each. After 0.6 s the image is on page 2, blue,
        // and after 1.1 s it has wrapped to page 0, red.
        image.update(0.6f);
        assertEquals(BLUE, pixel(20, 20));
        image.update(0.5f);
        assertEquals(RED, pixel(20, 20));
    }

    @Test
    public void movingBackgroundScrollsWithoutSeam() {
        // a wide picture scrolls leftward, stretched to 960 x 480: red, then blue from x 480
        MovingBackground background = screen.addMovingBackground(game.getGraphics().fromBitmap(sheet(RED, BLUE)), 100);
        assertEquals(RED, pixel(300, 240));
        // At 100 px per second, 2 s moves the red and blue boundary from x 480 to 280.
        background.update(2);
        assertEquals(RED, pixel(250, 240));
        assertEquals(BLUE, pixel(300, 240));
        // After 9 s the scroll has moved 900 px: blue spans x -420 to 60, and the next red copy
        // starts at x 60.
        background.update(7);
        assertEquals(BLUE, pixel(30, 240));
        assertEquals(RED, pixel(100, 240)); // the next copy follows
    }

    @Test
    public void shapesBackgroundContainerAndDialogDrawInPlace() {
        screen.addBackground(pixmap(sheet(RED)));
        Container group = new Container(game);
        // A blue box with a white 5 px border. Moving the container by 100 puts the box at x 110
        // to 210.
        Box box = new Box(game, 10, 10, 100, 50, BLUE, WHITE, 5);
        group.addSprite(box);
        group.setX(100);
        screen.addSprite(group);
        screen.addSprite(new Rectangle(game, 200, 300, 50, 50, GREEN));
        Bitmap shot = host.snapshot();
        assertEquals(RED, shot.getPixel(5, 5));
        assertEquals(WHITE, shot.getPixel(112, 12));
        assertEquals(BLUE, shot.getPixel(130, 30));
        assertEquals(GREEN, shot.getPixel(220, 320));

        // widened, the box takes touches over its new width
        box.setWidth(150);
        box.setClickable(true);
        boolean[] down = {false};
        box.setOnTouchListener(new OnTouchListener() {
            public void onTouchDown() { down[0] = true; }
        });
        // After widening, the box spans x 110 to 260, so x 240 hits only because of the new width.
        touch(ACTION_DOWN, 240, 30);
        assertTrue(down[0]);

        Dialog dialog = new Dialog(screen, 100, 100) { };
        dialog.addSprite(new Rectangle(game, 0, 0, 100, 100, YELLOW));
        dialog.show();
        shot = host.snapshot();
        // Centred on 320 x 480, the 100 x 100 dialog's top-left corner is (110, 190).
        assertEquals(YELLOW, shot.getPixel(110, 190)); // centred
        assertEquals(128, red(shot.getPixel(5, 5)), 3); // the scene behind dimmed by half
    }
}
