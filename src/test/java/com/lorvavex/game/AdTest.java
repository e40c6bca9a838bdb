/*
 * Checks how the game handles interstitial and rewarded ad requests under Robolectric. Each
 * callback appends "closed" to a shared log, and the test appends "asked" right after each request
 * returns. A "closed" before its "asked" means the callback ran synchronously. An "asked" before
 * its "closed" means the callback was posted and ran only when the main looper idled.
 */
package com.lorvavex.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /** A game with both ad units, at most one ad a minute. */
    public static class AdGame extends TestGame {
        @Override
        public void onConfig(GameConfig config) {
            super.onConfig(config);
            // Without these two ids, as in TestGame, every request closes at once (see the second
            // half of the first test).
            config.setInterstitialAdUnitIdGoogle("interstitial");
            config.setRewardedAdUnitIdGoogle("rewarded");
        }
    }

    /** What happened in order: "asked" when a request returns, "closed" when its callback runs. */
    private final List<String> log = new ArrayList<>();

    private static void idle() {
        // Runs every task queued on the main looper, so posted ad callbacks land in the log at
        // this point.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adsCloseThroughTheShownAdOrAtOnceWhenNoneIsShown() {
        Game game = Robolectric.buildActivity(AdGame.class).create().get();
        // nothing loaded yet
        game.showInterstitialAd(() -> log.add("closed"));
        log.add("asked");
        idle();
        game.showRewardedAd(rewarded -> log.add("closed " + rewarded));
        log.add("asked");
        idle();
        // within the interval
        game.showInterstitialAd(() -> log.add("closed"));
        log.add("asked");
        // First interstitial: closed at once. Rewarded: posted, and it reports false. Interstitial
        // within the interval: closed at once again.
        assertEquals(List.of("closed", "asked", "asked", "closed false", "closed", "asked"), log);

        log.clear();
        Game noAds = Robolectric.buildActivity(TestGame.class).create().get();
        noAds.showInterstitialAd(() -> log.add("closed"));
        noAds.showRewardedAd(rewarded -> log.add("closed " + rewarded));
        assertEquals(List.of("closed", "closed false"), log);
    }

    @Test
    public void everySecondRequestShowsAnAdOnceTheIntervalHasPassed() {
        // Builds an Ad directly on a fresh activity so that frequency and last-shown time can be
        // set by hand.
        Ad ad = new Ad(Robolectric.buildActivity(AdGame.class).create().get());
        ad.setFrequency(2);
        ad.preload();
        idle();
        for (int request = 0; request < 5; request++) {
            // the last two come within the interval of the ad shown at the third
            if (request < 3) {
                // Puts the last ad 61 s in the past, just over the one-minute interval. Requests 3
                // and 4 skip this, so their interval has not passed.
                ad.setLastShown(System.currentTimeMillis() - 61_000);
            }
            ad.showInterstitial(() -> log.add("closed"));
            log.add("asked");
            idle();
        }
        // Requests 0 and 2 close only after idle (posted); request 1 is skipped by the frequency
        // of 2; requests 3 and 4 are inside the interval and close at once.
        assertEquals(List.of("asked", "closed", "closed", "asked", "asked", "closed", "closed", "asked",
                "closed", "asked"), log);
    }
}
