package com.lorvavex.game;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.lorvavex.game.animations.screens.FadeInOutScreen;
import com.lorvavex.game.animations.screens.FadeInScreen;
import com.lorvavex.game.animations.screens.FadeOutScreen;
import com.lorvavex.game.animations.screens.SlideInScreen;
import com.lorvavex.game.animations.screens.SlideOutScreen;
import com.lorvavex.game.annotations.AssetInfo;
import com.lorvavex.game.impl.AudioImpl;
import com.lorvavex.game.impl.FileIOImpl;
import com.lorvavex.game.impl.InputImpl;
import com.lorvavex.game.impl.canvas.CGraphicsImpl;
import com.lorvavex.game.impl.canvas.CSurfaceViewImpl;
import com.lorvavex.game.impl.gles.GLGraphicsImpl;
import com.lorvavex.game.impl.gles.GLSurfaceViewImpl;
import com.lorvavex.game.listeners.OnRewardedAdClosedListener;
import com.lorvavex.game.sprites.LoadingScreen;
import com.lorvavex.game.sprites.Screen;
import com.lorvavex.game.styles.Style;
import com.lorvavex.game.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * Game activity class. This is the base class for the game, you
 * have to derive it and define the startup screen class in
 * the onConfig callback.
 *
 * Example:
 * <pre>{@code
 * public class MyGame extends Game {
 *
 *     @Override
 *     public void onConfig(GameConfig config) {
 *
 *         // set startup screen
 *         config.setStartupScreenClass(MyStartupScreen.class);
 *         // set the assets class, nested or external
 *         config.setAssetsClass(Assets.class);
 *
 *         // set the sound channel groups and capacities
 *         config.setSoundChannels(3 ...);
 *     }
 * }
 * }</pre>
 *
 *
 */
public abstract class Game extends Activity {

    // game components
    private Audio audio;
    private FileIO fileIO;
    private Graphics graphics;
    private Input input;
    // screen variables
    private int sceneWidth;
    private int sceneHeight;
    private Style style;
    // media
    private boolean soundEnabled;
    private boolean musicEnabled;
    private boolean vibrationEnabled;
    private Music backgroundMusic;
    // others
    public boolean useOpenGL;
    private SurfaceView renderView;
    private GameConfig config;
    private Scoreboard scoreboard;
    private Persistency persistency;
    private Vibrator vibrator;
    private boolean inputEnabled;
    private Ad ad;
    private Screen screen;
    private boolean backButtonPressed;
    private boolean firstRun;

    /**
     * Abstract method to configure the game.
     * @param config game configuration instance
     */
    public abstract void onConfig(GameConfig config);

    /**
     * Life cycle create callback method, initialize the game
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.info("#: game engine version: 4.0.0");
        Logger.debug("#: start creating game activity..");

        super.onCreate(savedInstanceState);

        // remove app title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // get window object
        Window window = getWindow();

        // make full screen
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // keep the screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Boolean isLandscape =
                (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;

        // setup game configuration (scale mode 4: auto)
        config = new GameConfig();
        // Defaults are set before onConfig so that the subclass only overrides what differs. The
        // default is a 320x480 scene in auto scale mode on canvas.
        config.setScene(320, 480, GameConfig.AUTO_FIT);
        config.setStartupScreenClass(null);
        config.setAssetsClass(null);
        config.setUseOpenGL(false);
        config.setAdFrequency(1);
        config.setAdIntervalInMinutes(1);

        // sound channels
        int[] channels = {3, 3, 3};
        // Three channel groups, each with a capacity of three.
        config.setSoundChannels(3, channels);

        // the callback to configure the game
        onConfig(config);

        // src and dest rect
        Rect srcRect = null;
        Rect dstRect = null;
        // scene width and height after scaling
        int scaledSceneWidth = 0;
        int scaledSceneHeight = 0;
        // x-offset in scene-pixels
        int finalOffsetX = 0;
        // y-offset in scene-pixels
        int finalOffsetY = 0;

        // the screen scale mode
        int mode = config.getScreenScaleMode();

        // auto: use fit width or fit height depending on the device aspect ratio
        if (mode == GameConfig.AUTO_FIT) {

            // Auto mode compares aspect ratios. Example: a 320x480 scene (0.667) on a 1080x1920
            // screen (0.5625) is relatively wider, so it fits the width (mode 1). A tie falls
            // through to fit height.
            if (((float) config.getSceneWidth() / (float) config.getSceneHeight()) >
                    ((float) screenWidth / screenHeight)) {
                mode = GameConfig.FIT_WIDTH;
            }
            else {
                mode = GameConfig.FIT_HEIGHT;
            }
        }

        switch (mode) {
            // stretch
            default:
                // the scaled scene dimension is equal to the screen dimension
                scaledSceneWidth = config.getSceneWidth();
                scaledSceneHeight = config.getSceneHeight();

                // complete surface
                srcRect = new Rect(0, 0, config.getSceneWidth(), config.getSceneHeight());

                // use the whole display
                dstRect = new Rect(0, 0, screenWidth, screenHeight);

                finalOffsetX = 0;
                finalOffsetY = 0;
                break;

            // keep aspect ratio and fit width
            case GameConfig.FIT_WIDTH:
                scaledSceneWidth = config.getSceneWidth();
                // Multiply before dividing so integer division does not truncate to zero. Example:
                // 320*1920/1080 = 568 scene rows cover the full screen height, which is 88 more
                // than the 480-row scene.
                scaledSceneHeight = config.getSceneWidth() * screenHeight / screenWidth;

                // This is negative when the visible area is taller than the scene. Example:
                // (480-568)/2 = -44 is the half of the 88 extra rows that sits above the scene.
                // Input adds it to map screen y to scene y.
                finalOffsetY = ((config.getSceneHeight() - scaledSceneHeight) / 2);

                int scaledSceneHeightForDst = config.getSceneHeight() * screenWidth / config.getSceneWidth();

                // In auto mode this branch always holds, apart from rounding. Example:
                // 480*1080/320 = 1620 <= 1920, so the whole scene is drawn into rows 150..1770.
                if (scaledSceneHeightForDst <= screenHeight) {
                    // fit width, complete surface on source
                    srcRect = new Rect(0, 0, config.getSceneWidth(), config.getSceneHeight());

                    int offset = (screenHeight - scaledSceneHeightForDst) / 2;

                    // use display with added offset, fit width
                    dstRect = new Rect(0, offset, screenWidth, screenHeight - offset);
                }
                else {
                    // This branch is only reached when mode 1 is set explicitly on a screen that
                    // is relatively wider than the scene. The scene is then cropped top and
                    // bottom. Example: on 1080x1440, 320*1440/1080 = 426 visible rows, offset 27,
                    // so the source is rows 27..453.
                    int visibleSceneHeight = config.getSceneWidth() * screenHeight / screenWidth;
                    int offset = (config.getSceneHeight() - visibleSceneHeight) / 2;

                    // add offset, fit width
                    srcRect = new Rect(0, offset, config.getSceneWidth(), config.getSceneHeight() - offset);

                    // use the whole display
                    dstRect = new Rect(0, 0, screenWidth, screenHeight);
                }
                break;

            // keep aspect ratio and fit height
            case GameConfig.FIT_HEIGHT:
                scaledSceneHeight = config.getSceneHeight();
                // This mirrors fit width. Example: a 320x480 scene on 1080x1440 gives
                // 480*1080/1440 = 360 scene columns across the screen, so finalOffsetX is
                // (320-360)/2 = -20.
                scaledSceneWidth = config.getSceneHeight() * screenWidth / screenHeight;

                finalOffsetX = ((config.getSceneWidth() - scaledSceneWidth) / 2);

                int scaledSceneWidthForDst = config.getSceneWidth() * screenHeight / config.getSceneHeight();

                // Example: 320*1440/480 = 960 <= 1080, so the scene is drawn into columns 60..1020
                // with bars on both sides.
                if (scaledSceneWidthForDst <= screenWidth) {
                    // fit height, complete surface on source
                    srcRect = new Rect(0, 0, config.getSceneWidth(), config.getSceneHeight());

                    int offset = (screenWidth - scaledSceneWidthForDst) / 2;

                    // use display with added offset, fit height
                    dstRect = new Rect(offset, 0,screenWidth - offset, screenHeight);
                }
                else {
                    // This branch is only reached when mode 2 is set explicitly on a relatively
                    // taller screen. The scene is then cropped left and right, by the same rule as
                    // the fit-width crop.
                    int visibleSceneWidth = config.getSceneHeight() * screenWidth / screenHeight;

                    int offset = (config.getSceneWidth() - visibleSceneWidth) / 2;

                    // add offset, fit height
                    srcRect = new Rect(offset, 0, config.getSceneWidth() - offset, config.getSceneHeight());

                    // use the whole display
                    dstRect = new Rect(0, 0, screenWidth, screenHeight);
                }
                break;
        }

        // style
        style = new Style("Default");

        // These convert screen pixels to scene pixels for input. Example: 320/1080 and 568/1920
        // both give about 0.296 in fit-width mode.
        final float xScale = (float) scaledSceneWidth / screenWidth;
        final float yScale = (float) scaledSceneHeight / screenHeight;

        // set scene size
        sceneWidth = config.getSceneWidth();
        sceneHeight = config.getSceneHeight();

        // check startup screen
        if (config.getStartupScreenClass() == null) {

            // onConfig must set a startup screen class, otherwise activity creation fails here
            // before any view exists.
            throw new IllegalArgumentException("Game startup screen class not defined");
        }

        // check if the device supports open gl 2.0, if not use slower canvas mode
        useOpenGL = config.isUseOpenGL() && hasGLES20();

        Logger.info("#: orientation: %s", isLandscape ? "landscape" : "portrait");
        Logger.info("#: scene: %d by %d", config.getSceneWidth(), config.getSceneHeight());
        Logger.info("#: screen: %d by %d", screenWidth, screenHeight);

        // Every branch of the switch sets both rects, so they are non-null here.
        Logger.info("#: src: %d,%d,%d,%d", srcRect.left, srcRect.top, srcRect.right, srcRect.bottom);
        Logger.info("#: dst: %d,%d,%d,%d", dstRect.left, dstRect.top, dstRect.right, dstRect.bottom);
        Logger.info("#: offset: %d,%d", finalOffsetX, finalOffsetY);
        Logger.info("#: scale: %.2f,%.2f", xScale, yScale);
        Logger.info("#: sound channel groups: %d", config.getSoundChannelGroups());
        Logger.info("#: google interstitial ad unit id: %s", config.getInterstitialAdUnitId());
        Logger.info("#: google rewarded ad unit id: %s", config.getRewardedAdUnitId());
        Logger.info("#: open gl: %s", useOpenGL ? "enabled" : "disabled");

        if (useOpenGL) {

            // use game scene dimension to create the back buffer
            renderView = new GLSurfaceViewImpl(this, srcRect, dstRect);
            graphics = new GLGraphicsImpl(this, getAssets(),
                    (GLSurfaceViewImpl) renderView,
                    sceneWidth, sceneHeight);
        }
        else {
            // use game scene dimension to create the back buffer
            Bitmap bitmap = Bitmap.createBitmap(config.getSceneWidth(), config.getSceneHeight(), Bitmap.Config.RGB_565);
            renderView = new CSurfaceViewImpl(this, bitmap, srcRect, dstRect);
            graphics = new CGraphicsImpl(this, getAssets(), bitmap);
        }

        fileIO = new FileIOImpl(this);
        audio = new AudioImpl(this, config);

        // add offset from screen to scene (landscape or portrait only, not both)
        // use scene scale
        input = new InputImpl(this, renderView, finalOffsetX, finalOffsetY, xScale, yScale);

        // This must follow requestWindowFeature above, because Android rejects window features
        // once content is set.
        setContentView(renderView);

        vibrator = new Vibrator(this);

        persistency = new Persistency(this);
        scoreboard = new Scoreboard(persistency);

        // Stored settings default to true when nothing has been saved yet.
        soundEnabled = persistency.getBoolean("SoundEnabled", true);
        musicEnabled = persistency.getBoolean("MusicEnabled", true);
        vibrationEnabled = persistency.getBoolean("VibrationEnabled", true);

        inputEnabled = true;
        backButtonPressed = false;

        firstRun = true;

        // initialize external libraries
        Ad.initialize(this);

        // The static initialize call runs before this instance is created and preloads.
        ad = new Ad(this);
        ad.preload();

        // The crash log handler is installed only when external storage write permission is
        // already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Logger.debug("#: registering uncaught exception handler..");

            // exception handler for writing details to a log file before exiting
            final Thread.UncaughtExceptionHandler oldHandler =
                    Thread.getDefaultUncaughtExceptionHandler();

            // this is our handler which will write the exception to the file and
            // then pass it on to the previous (default) uncaught exception handler
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {

                // Failures while writing the log are caught and logged, so the previous handler
                // below is still reached.
                try {
                    Logger.error("#: handling uncaught exception..");
                    Logger.error(e);

                    final StringWriter stringWriter = new StringWriter();
                    final PrintWriter printWriter = new PrintWriter(stringWriter);
                    e.printStackTrace(printWriter);

                    String state = Environment.getExternalStorageState();

                    if (Environment.MEDIA_MOUNTED.equals(state)) {

                        Logger.info("#: external storage is available for writing.");

                        // we can read and write the media
                        final File file = new File(Environment.getExternalStorageDirectory() + "/game.error.txt");

                        // The file is opened in append mode, so each crash adds a timestamped
                        // stack trace to game.error.txt at the storage root.
                        final PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));

                        out.println(String.format("%s: %s\n", new Date(), stringWriter));
                        out.close();
                    }
                    else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

                        Logger.warn("#: external storage is available for reading only.");

                        // we can only read the media
                    }
                    else {

                        Logger.warn("#: external storage is not available, state: %s", state);

                        // something else is wrong, it may be one of many other states, but all we need to know
                        // is we can neither read nor write
                    }
                }
                catch (Exception ex) {
                    Logger.error("#: error writing log file: %s", ex.getMessage());
                }

                // re-use the previous exception handler
                if (oldHandler != null) {

                    // Chaining keeps the previous crash behaviour. Without a previous handler
                    // nothing further is done here.
                    oldHandler.uncaughtException(thread, e);
                }
            });
        }

        // onLoad is called last, so a subclass can use every component built above.
        onLoad();
    }

    /**
     * Handle loading, the developer can override this method.
     */
    public void onLoad() { }

    /**
     * Handle unloading, the developer can override this method.
     */
    public void onUnload() { }

    /**
     * method to notify screen size changed
     * @param screenWidth the screen width after rotation
     * @param screenHeight the screen height after rotation
     */
    public void onScreenSizeChanged(int screenWidth, int screenHeight) {

        // src and dest rect
        Rect srcRect = null;
        Rect dstRect = null;
        // scene width and height after scaling
        int scaledSceneWidth = 0;
        int scaledSceneHeight = 0;
        // x-offset in scene-pixels
        int finalOffsetX = 0;
        // y-offset in scene-pixels
        int finalOffsetY = 0;

        // the screen scale mode
        int mode = config.getScreenScaleMode();

        // auto: use fit width or fit height depending on the device aspect ratio
        if (mode == GameConfig.AUTO_FIT) {

            // This repeats the scaling rules of onCreate. Keep the two in step, or drawing and
            // touch mapping will disagree after a size change. Scene size and style are not
            // recomputed here.
            if (((float) config.getSceneWidth() / (float) config.getSceneHeight()) >
                    ((float) screenWidth / screenHeight)) {
                mode = GameConfig.FIT_WIDTH;
            }
            else {
                mode = GameConfig.FIT_HEIGHT;
            }
        }

        switch (mode) {
            // stretch
            default:
                // the scaled scene dimension is equal to the screen dimension
                scaledSceneWidth = config.getSceneWidth();
                scaledSceneHeight = config.getSceneHeight();

                // complete surface
                srcRect = new Rect(0, 0, config.getSceneWidth(), config.getSceneHeight());

                // use the whole display
                dstRect = new Rect(0, 0, screenWidth, screenHeight);

                finalOffsetX = 0;
                finalOffsetY = 0;
                break;

            // keep aspect ratio and fit width
            case GameConfig.FIT_WIDTH:
                scaledSceneWidth = config.getSceneWidth();
                scaledSceneHeight = config.getSceneWidth() * screenHeight / screenWidth;

                finalOffsetY = ((config.getSceneHeight() - scaledSceneHeight) / 2);

                int scaledSceneHeightForDst = config.getSceneHeight() * screenWidth / config.getSceneWidth();

                if (scaledSceneHeightForDst <= screenHeight) {
                    // fit width, complete surface on source
                    srcRect = new Rect(0, 0, config.getSceneWidth(), config.getSceneHeight());

                    int offset = (screenHeight - scaledSceneHeightForDst) / 2;

                    // use display with added offset, fit width
                    dstRect = new Rect(0, offset, screenWidth, screenHeight - offset);
                }
                else {
                    int visibleSceneHeight = config.getSceneWidth() * screenHeight / screenWidth;
                    int offset = (config.getSceneHeight() - visibleSceneHeight) / 2;

                    // add offset, fit width
                    srcRect = new Rect(0, offset, config.getSceneWidth(), config.getSceneHeight() - offset);

                    // use the whole display
                    dstRect = new Rect(0, 0, screenWidth, screenHeight);
                }
                break;

            // keep aspect ratio and fit height
            case GameConfig.FIT_HEIGHT:
                scaledSceneHeight = config.getSceneHeight();
                scaledSceneWidth = config.getSceneHeight() * screenWidth / screenHeight;

                finalOffsetX = ((config.getSceneWidth() - scaledSceneWidth) / 2);

                int scaledSceneWidthForDst = config.getSceneWidth() * screenHeight / config.getSceneHeight();

                if (scaledSceneWidthForDst <= screenWidth) {
                    // fit height, complete surface on source
                    srcRect = new Rect(0, 0, config.getSceneWidth(), config.getSceneHeight());

                    int offset = (screenWidth - scaledSceneWidthForDst) / 2;

                    // use display with added offset, fit height
                    dstRect = new Rect(offset, 0,screenWidth - offset, screenHeight);
                }
                else {
                    int visibleSceneWidth = config.getSceneHeight() * screenWidth / screenHeight;

                    int offset = (config.getSceneWidth() - visibleSceneWidth) / 2;

                    // add offset, fit height
                    srcRect = new Rect(offset, 0, config.getSceneWidth() - offset, config.getSceneHeight());

                    // use the whole display
                    dstRect = new Rect(0, 0, screenWidth, screenHeight);
                }
                break;
        }

        final float xScale = (float) scaledSceneWidth / screenWidth;
        final float yScale = (float) scaledSceneHeight / screenHeight;

        // The cast relies on useOpenGL still matching the view type that onCreate created.
        if (useOpenGL) {
            ((GLSurfaceViewImpl) renderView).onScreenSizeChanged(srcRect, dstRect);
        }
        else {
            ((CSurfaceViewImpl) renderView).onScreenSizeChanged(srcRect, dstRect);
        }

        ((InputImpl) input).onScreenSizeChanged(finalOffsetX, finalOffsetY, xScale, yScale);
    }

    /**
     * method to run a code exactly once in the UI thread
     * @param action the code to be run once.
     */
    public void run(Runnable action) {

        if (action != null) {

            // In GL mode the action is handed to the GL view to run once it is ready. In canvas
            // mode it runs at once on the calling thread.
            if (isUseOpenGL()) {
                ((GLSurfaceViewImpl) renderView).setOnRunOnceOnReady(action);
            }
            else {
                action.run();
            }
        }
    }

    /**
     * method to set new background music
     * @param music sets a new background music
     */
    public void setBackgroundMusic(Music music) {
        setBackgroundMusic(music, 1);
    }

    /**
     * method to set new background music
     * @param music sets a new background music
     * @param volume volume to apply
     */
    public void setBackgroundMusic(Music music, float volume) {

        // the track it replaces stops, or it would keep looping unreachable
        if (backgroundMusic != null && backgroundMusic != music) {
            backgroundMusic.stop();
        }

        backgroundMusic = music;

        if (backgroundMusic != null) {

            // Volume and looping are applied even when music is disabled, so a later
            // setMusicEnabled(true) plays with them.
            backgroundMusic.setVolume(volume);
            backgroundMusic.setLooping(true);

            if (musicEnabled) {
                backgroundMusic.play(2);
            }
        }
    }

    /**
     * Life cycle resume callback method.
     */
    @Override
    public void onResume() {

        Logger.debug("#: resuming game ..");

        super.onResume();

        // resume double buffering
        if (renderView instanceof CSurfaceViewImpl) {
            ((CSurfaceViewImpl) renderView).resume();
        }
        else if (renderView instanceof GLSurfaceView) {
            ((GLSurfaceView) renderView).onResume();
        }

        // if necessary play background music
        if (musicEnabled) {

            if (backgroundMusic != null) {

                backgroundMusic.play();
            }
        }
    }

    /**
     * Life cycle pause callback method.
     */
    @Override
    public void onPause() {

        Logger.debug("#: pausing game ..");

        // pause background music
        if (backgroundMusic != null) {
            if (backgroundMusic.isPlaying()) {
                // Music is stopped before super.onPause and restarted in onResume only when music
                // is enabled.
                backgroundMusic.stop();
            }
        }

        super.onPause();

        // pause double buffering
        if (renderView instanceof CSurfaceViewImpl) {
            ((CSurfaceViewImpl) renderView).pause();
        }
        else if (renderView instanceof GLSurfaceView) {
            ((GLSurfaceView) renderView).onPause();
        }

        // dispose the current screen when the activity is finishing
        if (isFinishing()) {

            // The current screen is kept across ordinary pauses and disposed only when the
            // activity is finishing, for example after endGame.
            screen.dispose();
        }
    }

    /**
     * Life cycle destroy callback method.
     */
    @Override
    public void onDestroy() {

        // last chance to do anything before dying
        onUnload();

        // dispose assets
        if (config.getAssetsClass() != null) {
            // Assets are freed before the audio itself is disposed, while their sounds and music
            // still belong to a live audio component.
            freeAssets(config.getAssetsClass());
        }

        getAudio().dispose();

        backgroundMusic = null;

        super.onDestroy();
    }

    /**
     * Life cycle on back pressed callback method.
     */
    @Override
    public void onBackPressed() {

        // in open gl mode only set the flag, otherwise notify the screen directly
        if (isUseOpenGL()) {
            // GL mode only sets a flag, read through isBackButtonPressed and cleared by
            // resetBackButton. Canvas mode notifies at once, and an open dialog takes the event
            // instead of the screen.
            backButtonPressed = true;
        }
        else {
            if (screen != null) {
                if (screen.getDialog() != null) {
                    screen.getDialog().onBack();
                }
                else {
                    screen.onBack();
                }
            }
        }
    }

    /**
     * Asset : load assets (if any), the developer can override this method.
     */
    public void onLoadAssets() {

        if (config.getAssetsClass() != null) {
            loadAssets(config.getAssetsClass());
        }
    }

    /**
     * Method to demand an asset loading.
     * @param resources class with static asset fields to load
     */
    private void loadAssets(Class<?> resources) {

        Logger.debug("#: loading assets..");

        try {
            // Each root asset file fills the static field whose name matches getAssetVariableName.
            // A prefixed file only fills a field of its own kind, while an unprefixed "generic"
            // file fills any of the four kinds.
            Field[] fields = resources.getDeclaredFields();
            String[] names = getAssets().list("");

            for (String name : names) {

                String fieldName = getAssetVariableName(name);
                String type = getAssetType(name);

                for (Field field : fields) {

                    if (Modifier.isStatic(field.getModifiers())) {

                        if (field.getName().equals(fieldName)) {

                            // use exact class type here (do not use instance of)
                            Class<?> fieldClass = field.getType();

                            // Field types are compared exactly, so a field declared as a subclass
                            // or an interface is never filled.
                            if (fieldClass.equals(Sound.class) &&
                                    (type.equals("sound") || type.equals("generic"))) {

                                Sound sound = getAudio().newSound(name);
                                field.set(null, sound);
                            }
                            else if (fieldClass.equals(Music.class) &&
                                    (type.equals("music") || type.equals("generic"))) {

                                Music music = getAudio().newMusic(name);
                                field.set(null, music);
                            }
                            else if (fieldClass.equals(Pixmap.class) &&
                                    (type.equals("image") || type.equals("generic"))) {

                                Pixmap pixmap = getGraphics().newPixmap(name);
                                field.set(null, pixmap);
                            }
                            else if (fieldClass.equals(Typeface.class) &&
                                    (type.equals("font") || type.equals("generic"))) {

                                Typeface typeface = getGraphics().loadTypeface(name);
                                field.set(null, typeface);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {

            Logger.error(e);

            // Any failure aborts loading with a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    private String getAssetVariableName(String name) {

        final StringBuilder assetName = new StringBuilder(name);

        final int dotPosition = name.indexOf('.');

        if (dotPosition != -1) {
            // The name is cut at the first dot, so "a.b.png" becomes "a".
            assetName.replace(0, assetName.length(), assetName.substring(0, dotPosition));
        }

        String[] fragments = assetName.toString().split("_");

        assetName.replace(0, assetName.length(), "");

        for (String fragment : fragments) {

            // A leading type prefix is dropped only when more fragments follow. So "image.png"
            // still gives "Image".
            if (assetName.length() == 0 && fragments.length > 1 &&
                    (fragment.equals("image") || fragment.equals("font") ||
                            fragment.equals("sound") || fragment.equals("music"))) {
                continue;
            }

            // Empty fragments and fragments starting with a non-letter are dropped. Example:
            // "sound_2x_hit.ogg" gives "Hit".
            if (fragment.length() == 0 || !Character.isLetter(fragment.charAt(0))) {
                continue;
            }

            if (assetName.length() == 0) {

                if (fragment.length() > 1) {
                    // Only the first kept fragment is capitalised, and later ones are appended as
                    // they are. Example: "image_player_ship.png" gives "Playership", while
                    // "image_player_Ship.png" gives "PlayerShip".
                    assetName.append(fragment.substring(0, 1).toUpperCase());
                    assetName.append(fragment.substring(1));
                } else {
                    assetName.replace(0, assetName.length(), fragment.toUpperCase());
                }
            }
            else {

                assetName.append(fragment);
            }
        }

        return assetName.toString();
    }

    private String getAssetType(String name) {

        // The prefix must include the underscore, matching the prefix words skipped in
        // getAssetVariableName.
        if (name.startsWith("image_")) {

            return "image";
        }
        else if (name.startsWith("font_")) {

            return "font";
        }
        else if (name.startsWith("sound_")) {

            return "sound";
        }
        else if (name.startsWith("music_")) {

            return "music";
        }

        return "generic";
    }

    /**
     * Asset : frees all assets
     * @param assetsClass the assets class containing all assets. Asset fields
     * annotated for manual memory management are skipped.
     */
    private void freeAssets(Class<?> assetsClass) {

        try {

            Logger.debug("#: freeing assets..");

            Field[] fields = assetsClass.getDeclaredFields();

            for (Field field : fields) {

                if (Modifier.isStatic(field.getModifiers())) {

                    // use exact class type here (do not use instance of)
                    Class<?> fieldClass = field.getType();

                    // Fields annotated for MANUAL memory management are left untouched for their
                    // owner to release.
                    AssetInfo annotation = field.getAnnotation(AssetInfo.class);

                    if (annotation != null &&
                            annotation.memoryManagement() == AssetInfo.MemoryManagement.MANUAL) {

                        Logger.debug("#: skip manually managed asset field %s", field.getName());
                        continue;
                    }

                    if (fieldClass.equals(Sound.class)) {

                        Sound sound = (Sound) field.get(null);

                        if (sound != null) {
                            sound.dispose();
                            // Fields are nulled after disposal, so a second call does nothing.
                            field.set(null, null);
                        }
                    }
                    else if (fieldClass.equals(Music.class)) {

                        Music music = (Music) field.get(null);

                        if (music != null) {

                            music.dispose();
                            field.set(null, null);
                        }
                    }
                    else if (fieldClass.equals(Pixmap.class)) {

                        Pixmap pixmap = (Pixmap) field.get(null);

                        if (pixmap != null) {

                            pixmap.dispose();
                            field.set(null, null);
                        }
                    }
                    else if (fieldClass.equals(Typeface.class)) {

                        Typeface typeface = (Typeface) field.get(null);

                        if (typeface != null) {
                            // typefaces are no resources, so let the gc free them
                            field.set(null, null);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // log and ignore here
            Logger.error(e);
        }
    }

    /**
     * Method override the style loading to
     * customize the default game style.
     * @param style the default style
     */
    public void onLoadStyle(Style style) { }

    /**
     * Opengl : support check
     * @return true if the device supports opengl 2.0 or
     * better. Otherwise false.
     */
    private boolean hasGLES20() {

        ActivityManager activityManager;

        activityManager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);

        ConfigurationInfo info;

        info = activityManager.getDeviceConfigurationInfo();

        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means 2.0 or
        // newer.
        return info.reqGlEsVersion >= 0x20000;
    }

    /**
     * method to reset the back button flag
     */
    public void resetBackButton() {

        backButtonPressed = false;
    }

    /**
     * methos to set the input enabled flag
     * @param enabled the new value for the input enabled flag
     */
    public void setInputEnabled(boolean enabled) {

        inputEnabled = enabled;
    }

    /**
     * Method terminates the game.
     */
    public void endGame() {

        finish();
    }

    /**
     * Show screen abruptly without any transition.
     */
    public void showScreen(Screen screen) {

        showScreen(screen, 0);
    }

    /**
     * Show screen with the given transition.
     */
    public void showScreen(final Screen screen, int transition) {

        // The null check comes before any state changes.
        if (screen == null) {
            throw new IllegalArgumentException("Screen must not be null");
        }

        // Input stays disabled for the whole transition. The earlier value is restored only after
        // the new screen becomes current.
        final boolean oldInputEnabledValue = isInputEnabled();

        setInputEnabled(false);

        // A current screen must already exist, from prepareLoadingScreen or an earlier call.
        this.screen.onPause();

        Runnable action = () -> {

            // Game.this.screen is read when the action runs. With transition 0 it is the old
            // screen. With the other transitions it is the transition screen assigned below.
            Game.this.screen.dispose();

            screen.onResume();
            // The new screen gets a zero-time update before it becomes current.
            screen.update(0);

            Game.this.screen = screen;
            screen.onShow();

            setInputEnabled(oldInputEnabledValue);
        };

        switch (transition) {
            // no transition
            case 0:
                action.run();
                break;
            // fade in
            case 3:
                this.screen = new FadeInScreen(this, this.screen, screen, 1, action);
                break;
            // fade out
            case 4:
                this.screen = new FadeOutScreen(this, this.screen, screen, 1, action);
                break;
            // slide in
            case 5:
                this.screen = new SlideInScreen(this, this.screen, screen, 0.8f, action);
                break;
            // slide out
            case 6:
                this.screen = new SlideOutScreen(this, this.screen, screen, 0.8f, action);
                break;
            // Any unlisted code, including 1 and 2, uses the fade in and out transition.
            default:
                this.screen = new FadeInOutScreen(this, this.screen, screen, 0.8f, action);
                break;
        }
    }

    /**
     * Callback method to enter the startup screen.
     * You have to define it in the subclass implementation.
     *
     * @return the screen instance as startup screen.
     */
    public Screen getStartupScreen() {

        try {

            // The class needs a public constructor whose single parameter is declared exactly as
            // Game.
            return (Screen) getConfig()
                    .getStartupScreenClass()
                    .getConstructor(Game.class)
                    .newInstance(this);
        }
        catch (Exception e) {

            Logger.error(e);

            // The original exception is only logged. The thrown exception carries just this
            // message.
            throw new RuntimeException("Unable to create startup screen");
        }
    }

    /**
     * Method to prepare and show the loading screen on the first run.
     * If no loading screen class is configured the default one is used.
     */
    public void prepareLoadingScreen() {

        if (firstRun) {

            // The flag is cleared before creation, so a failed attempt is not retried on a later
            // call.
            firstRun = false;

            try {

                Class<?> cls = getConfig().getLoadingScreenClass();

                if (cls == null) {
                    // Without a configured class the built-in LoadingScreen is used.
                    cls = LoadingScreen.class;
                }

                screen = (Screen) cls.getConstructor(Game.class).newInstance(this);
                screen.onResume();
            } catch (Exception e) {
                Logger.error(e);
                throw new RuntimeException("Unable to create loading screen");
            }
        }
    }

    /**
     * Method to get the game audio.
     */
    public Audio getAudio() {

        return audio;
    }

    /**
     * Method to get the background music.
     */
    public Music getBackgroundMusic() {

        return backgroundMusic;
    }

    /**
     * Method to get the game configuration.
     */
    public GameConfig getConfig() {

        return config;
    }

    /**
     * Method to get the current screen.
     */
    public Screen getCurrentScreen() {

        return screen;
    }

    /**
     * Method to get the game file I/O component.
     */
    public FileIO getFileIO() {

        return fileIO;
    }

    /**
     * Method to get game graphics component.
     */
    public Graphics getGraphics() {

        return graphics;
    }

    /**
     * Method to get the game input component.
     */
    public Input getInput() {

        return input;
    }

    /**
     * Method to get the game persistency component.
     */
    public Persistency getPersistency() {

        return persistency;
    }

    /**
     * Method to get the game scene height in pixels.
     */
    public int getSceneHeight() {

        return sceneHeight;
    }

    /**
     * Method to get the game scene width in pixels.
     */
    public int getSceneWidth() {

        return sceneWidth;
    }

    /**
     * Method to get the game score board component.
     */
    public Scoreboard getScoreboard() {

        return scoreboard;
    }

    /**
     * Method to get the default style.
     */
    public Style getStyle() {

        return style;
    }

    /**
     * Method to get the game vibration.
     */
    public Vibrator getVibrator() {

        return vibrator;
    }

    /**
     * Method to check if the back button pressed.
     */
    public boolean isBackButtonPressed() {

        return backButtonPressed;
    }

    /**
     * Method to check if the game input is enabled.
     */
    public boolean isInputEnabled() {

        return inputEnabled;
    }

    /**
     * Method to check if the background music is enabled.
     */
    public boolean isMusicEnabled() {

        return musicEnabled;
    }

    /**
     * Method to check if the game sound is enabled.
     */
    public boolean isSoundEnabled() {

        return soundEnabled;
    }

    /**
     * Opengl : usage check
     * @return true if GL is used. Otherwise false.
     */
    public boolean isUseOpenGL() {

        return useOpenGL;
    }

    /**
     * Method to check if the game vibration is enabled.
     */
    public boolean isVibrationEnabled() {

        return vibrationEnabled;
    }

    /**
     * method to get the typeface
     * @return the text typeface of the default style
     */
    public Typeface getTypeface() {

        // This falls back to the normal default typeface when the style defines none.
        return style.getTypeface("Text.Typeface", Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * method to set the typeface
     * @param typeface the typeface object
     */
    public void setTypeface(Typeface typeface) {

        style.setTypeface("Text.Typeface", typeface);
    }

    /**
     * methos to enable or disable the game sound
     * @param enabled the new value for the sound enabled flag
     */
    public void setSoundEnabled(boolean enabled) {

        soundEnabled = enabled;

        // store it
        getPersistency().setBoolean("SoundEnabled", enabled);
    }

    /**
     * methos to enable or disable the game music
     * @param enabled the new value for the music enabled flag
     */
    public void setMusicEnabled(boolean enabled) {

        musicEnabled = enabled;

        // store it
        getPersistency().setBoolean("MusicEnabled", enabled);

        // eventually music is playing
        Music music = getBackgroundMusic();

        if (music != null) {
            // The setting is stored first, then music that has already been set is started or
            // stopped to match.
            if (enabled) {
                music.play(2);
            }
            else {
                music.stop(2);
            }
        }
    }

    /**
     * method to enable or disable the game vibration
     * @param enabled the new value for the vibration enabled flag
     */
    public void setVibrationEnabled(boolean enabled) {

        vibrationEnabled = enabled;

        // store it
        getPersistency().setBoolean("VibrationEnabled", enabled);
    }

    /**
     * method to create and empty style copying the default style values
     * @param name the style name
     */
    public Style newStyle(String name) {

        // The new style takes the game's default style as its parent.
        return new Style(name, style);
    }

    /**
     * method to create and empty child style
     * @param name the style name
     * @param parent the style to copy
     */
    public Style newStyle(String name, Style parent) {

        return new Style(name, parent);
    }

    /**
     * method to show interstitial ad
     */
    public void showInterstitialAd() {

        ad.showInterstitial(null);
    }

    /**
     * method to show interstitial ad
     * @param action an action to call after the ad is closed
     */
    public void showInterstitialAd(Runnable action) {

        ad.showInterstitial(action);
    }

    /**
     * method to show rewarded ad
     */
    public void showRewardedAd() {

        ad.showRewarded(null);
    }

    /**
     * method to show rewarded ad
     * @param listener an action to call after the ad is closed
     */
    public void showRewardedAd(OnRewardedAdClosedListener listener) {

        ad.showRewarded(listener);
    }
}
