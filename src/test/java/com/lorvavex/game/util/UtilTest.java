/*
 * Exercises the game's util helpers under Robolectric: level data loading from a test asset, path
 * finding on small character boards, RunOnce, Random bounds, FPSCounter, the game's vibrator, and
 * PackageHelper's intents and device naming. Tests that need a game either build a TestGame
 * activity through Robolectric, so started activities, packages and system services can be
 * inspected through shadows, or use dataGame, which swaps the game's assets for a zip holding one
 * test file.
 */
package com.lorvavex.game.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;

import com.lorvavex.game.TestGame;
import com.lorvavex.game.listeners.OnLoadDurationValueListener;
import com.lorvavex.game.listeners.OnLoadIntegerValueListener;
import com.lorvavex.game.listeners.OnLoadPercentageValueListener;
import com.lorvavex.game.listeners.OnLoadStringValueListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /** A game whose assets are the test data in src/test/resources/assets. */
    private static TestGame dataGame() throws Exception {
        // The resource is packed under assets/ in a temporary zip, so that AssetManager, given the
        // zip as an asset path, serves it as levels.txt. The zip is removed when the JVM exits.
        File zip = File.createTempFile("assets", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/levels.txt"));
            out.write(UtilTest.class.getResourceAsStream("/assets/levels.txt").readAllBytes());
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(zip.getPath());
        // Overriding getAssets routes every asset read the loaders make through that manager.
        return new TestGame() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void levelDataReachesTheTagsListenersOfTheRequestedLevelOnly() throws Exception {
        TestGame game = dataGame();
        List<Object> values = new ArrayList<>();
        GameDataLoader loader = new GameDataLoader(game);
        // Each listener type chooses how the tag's raw value is parsed. All four append to one
        // list, so the assertion checks both the parsed values and the order they arrive in.
        loader.forTag("time", (OnLoadDurationValueListener) values::add);
        loader.forTag("speed", (OnLoadPercentageValueListener) values::add);
        loader.forTag("name", (OnLoadStringValueListener) values::add);
        loader.forTag("walls", (OnLoadIntegerValueListener) values::add);
        loader.load("levels.txt", 1);
        // Level 1: time "2min" arrives as 120f seconds, the speed as the fraction 0.25f, the name
        // keeping its inner colon, and walls as the integer 4.
        assertEquals(List.of(120f, 0.25f, "Meadow: east", 4), values);
        values.clear();
        loader.load("levels.txt", 2);
        // Level 2 has no walls value, so only three values arrive and none of level 1's leak in.
        assertEquals(List.of(30f, 0.5f, "Cave"), values);
        // A missing file fails with a RuntimeException that names it, both from the loader and
        // from AssetsLoader.loadText.
        assertTrue(assertThrows(RuntimeException.class, () -> loader.load("none.txt", 1)).getMessage().contains("none.txt"));

        assertTrue(AssetsLoader.loadText(game, "levels.txt").startsWith("level: 1\n    time: 2min\n"));
        assertTrue(assertThrows(RuntimeException.class, () -> AssetsLoader.loadText(game, "none.txt")).getMessage().contains("none.txt"));
    }

    /**
     * Builds a PathFinder of rows.length rows and rows[0].length() columns. x indexes a row's
     * characters, y picks the row, and '#' cells are closed.
     */
    private static PathFinder board(boolean hasWalls, String... rows) {
        return new PathFinder(rows.length, rows[0].length(), hasWalls) {
            @Override
            protected boolean accessible(int x, int y) {
                return rows[y].charAt(x) != '#';
            }
        };
    }

    @Test
    public void pathFinderGivesTheFirstMoveOfAShortestPath() {
        String[] rows = {"....", ".#..", ".#.."};
        // from (0, 2) to (2, 2): around the wall, or through the left edge when the board wraps
        assertEquals(PathFinder.UP, board(true, rows).findPath(0, 2, 2, 2, false));
        assertEquals(PathFinder.LEFT, board(false, rows).findPath(0, 2, 2, 2, false));
        // (2, 2) walled in: no path, or in fallback mode a move to a reachable neighbour
        PathFinder closed = board(true, "....", "..#.", ".#.#");
        assertEquals(PathFinder.NONE, closed.findPath(0, 0, 2, 2, false));
        assertEquals(PathFinder.DOWN, closed.findPath(0, 0, 2, 2, true));
    }

    @Test
    public void runOnceRunsFirstAndLastOnceAndAlwaysEveryTime() {
        StringBuilder log = new StringBuilder();
        // Trace for five runs with 3: run 1 gives F then a, runs 2 and 3 give a, run 3 adds L
        // after its a, and runs 4 and 5 give a. So runFirst comes before runAlways on its run, and
        // runLast comes after it.
        RunOnce once = new RunOnce(3) {
            @Override public void runFirst() { log.append('F'); }
            @Override public void runAlways() { log.append('a'); }
            @Override public void runLast() { log.append('L'); }
        };
        for (int i = 0; i < 5; i++) {
            once.run();
        }
        assertEquals("FaaaLaa", log.toString());
    }

    @Test
    public void randomNumbersStayWithinTheirBounds() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 300; i++) {
            // Both int bounds are inclusive, and 300 draws make missing one of three values
            // vanishingly unlikely. The float bound is inclusive below and exclusive above.
            seen.add(Random.between(1, 3));
            float value = Random.between(1f, 2f);
            assertTrue(value >= 1 && value < 2);
        }
        assertEquals(Set.of(1, 2, 3), seen);
    }

    @Test
    public void fpsCounterCountsTheFramesOfTheLastSecond() throws Exception {
        // ends the window begun at the latest when the class loads
        FPSCounter.logFrame();
        Thread.sleep(1000);
        // The four frames from this call through the loop fall in one window. The call after the
        // second pause closes it, so getFPS reports 4.
        FPSCounter.logFrame();
        for (int i = 0; i < 3; i++) {
            FPSCounter.logFrame();
        }
        Thread.sleep(1000);
        FPSCounter.logFrame();
        assertEquals(4, FPSCounter.getFPS());
    }

    @Test
    public void vibratorVibratesOnlyWhileVibrationIsOn() {
        TestGame game = Robolectric.buildActivity(TestGame.class).create().get();
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
        // 0.25f seconds is recorded as 250 ms. The long overload, called after vibration is
        // disabled, must leave that record unchanged.
        game.getVibrator().vibrate(0.25f);
        assertEquals(250, vibrator.getMilliseconds());
        game.setVibrationEnabled(false);
        game.getVibrator().vibrate(10L);
        assertEquals(250, vibrator.getMilliseconds());
    }

    /**
     * Builds a resolvable activity named packageName + ".Main", so assertions can tell which
     * package's component was started.
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void packageHelperOpensAPackageOrItsStorePage() {
        TestGame game = Robolectric.buildActivity(TestGame.class).create().get();
        ShadowActivity started = shadowOf(game);
        ShadowPackageManager packages = shadowOf(game.getPackageManager());
        String other = "com.other.app";
        // neither installed nor a store app: the store's web page
        PackageHelper.openPackage(game, other, 1, () -> fail());
        assertEquals("https://play.google.com/store/apps/details?id=" + other, started.getNextStartedActivity().getDataString());
        // in a store app, the preferred one first
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + other)), app("com.android.vending"));
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=" + other)), app("com.huawei.appmarket"));
        // With two store apps each resolving its own store intent, the default call picks the
        // preferred package and passing false picks the other.
        PackageHelper.openStore(game, other);
        assertEquals("com.android.vending", started.getNextStartedActivity().getComponent().getPackageName());
        PackageHelper.openStore(game, other, false);
        assertEquals("com.huawei.appmarket", started.getNextStartedActivity().getComponent().getPackageName());

        // installed in version 3: found from the required version on, else launched
        PackageInfo info = new PackageInfo();
        info.packageName = other;
        info.setLongVersionCode(3);
        packages.installPackage(info);
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(other), app(other));
        int[] found = {0};
        // Installed version 3 meets a required 3, so the callback runs and nothing starts. A
        // required 4 isn't met, so the callback is left untouched and the launcher activity is
        // started instead.
        PackageHelper.openPackage(game, other, 3, () -> found[0]++);
        assertEquals(1, found[0]);
        assertNull(started.getNextStartedActivity());
        PackageHelper.openPackage(game, other, 4, () -> found[0]++);
        assertEquals(1, found[0]);
        assertEquals(other + ".Main", started.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void packageHelperStartsLinksMailsAndShares() {
        TestGame game = Robolectric.buildActivity(TestGame.class).create().get();
        ShadowActivity started = shadowOf(game);
        PackageHelper.openLink(game, "http://127.0.0.1/help");
        assertEquals("http://127.0.0.1/help", started.getNextStartedActivity().getDataString());

        PackageHelper.sendEmail(game, "ann@example.com", "Hi", "Text", "Send");
        // The started intent carries the mail intent in EXTRA_INTENT, so action, recipients and
        // subject are read from that inner intent.
        Intent mail = started.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        PackageHelper.shareApp(game, "Snake", "Play it");
        // The share intent is likewise wrapped, and its text is the message passed in, not the app
        // name.
        Intent share = started.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Play it", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deviceNameNamesTheMakerOnce() {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G960F");
        // The maker is capitalised and placed before the model. A model that already starts with
        // the maker, as "samsung galaxy s9" does, doesn't repeat it and comes out with each word
        // capitalised, and "htc" comes out as "HTC".
        assertEquals("Samsung SM-G960F", PackageHelper.getDeviceName());
        ShadowBuild.setModel("samsung galaxy s9");
        assertEquals("Samsung Galaxy S9", PackageHelper.getDeviceName());
        ShadowBuild.setManufacturer("htc");
        ShadowBuild.setModel("One");
        assertEquals("HTC One", PackageHelper.getDeviceName());
    }
}
