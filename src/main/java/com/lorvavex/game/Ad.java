/*
 * Wraps the Google Mobile Ads interstitial and rewarded formats for a Game and decides whether a
 * show request actually displays an ad. The constructor reads the request frequency and minimum
 * interval from GameConfig. preload posts a load of each configured format to the main looper, and
 * each loaded ad gets a full-screen callback that passes the caller's close handler to game.run
 * and then starts the next load. Both show methods advance the same count and test the same
 * lastShown, so requests of either kind shift each other's gating. When a request is skipped or no
 * ad is loaded, the handler runs at once.
 */
package com.lorvavex.game;

import android.os.Handler;
import android.os.Looper;

import com.lorvavex.game.listeners.OnRewardedAdClosedListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import static com.lorvavex.game.util.Logger.debug;
import static com.lorvavex.game.util.Logger.error;
import static com.lorvavex.game.util.Logger.warn;

@SuppressWarnings("unused")
public final class Ad
{
    private final Game game;
    /**
     * frequency and intervalInMinutes are the gates for a show request. count is the number of
     * requests that reached the counter test, shared by both ad types.
     */
    private int frequency, intervalInMinutes, count;
    /**
     * Epoch milliseconds of the last show. It stays 0 until an ad is shown, so the elapsed-minutes
     * test passes on the first eligible request.
     */
    private long lastShown;
    /**
     * Close handlers are stored by the latest show call and read later by the full-screen
     * callbacks, so a newer request replaces the handler of an older one.
     */
    private Runnable onAdClosed;
    private OnRewardedAdClosedListener onRewardedAdClosed;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * Reset to false before each rewarded show and set true only by the earned-reward callback;
     * the dismissal callback reports it.
     */
    private boolean rewarded;

    public Ad(Game game)
    {
        this.game = game;
        GameConfig config = game.getConfig();
        // Non-positive config values fall back to 1, and frequency must stay nonzero because both
        // show methods take count modulo it; a config value of 0 therefore means every request.
        setFrequency(config.getAdFrequency() > 0 ? config.getAdFrequency() : 1);
        setIntervalInMinutes(config.getAdIntervalInMinutes() > 0 ? config.getAdIntervalInMinutes() : 1);
        setLastShown(0);
        setCount(0);
        interstitialAd = null;
        rewardedAd = null;
    }

    public void preload()
    {
        preloadInterstitial();
        preloadReward();
    }

    /**
     * Initializes the SDK only when at least one ad unit id is configured; an exception from
     * initialization is logged and not rethrown.
     */
    public static void initialize(Game game)
    {
        GameConfig config = game.getConfig();
        if (null != config.getInterstitialAdUnitId() || null != config.getRewardedAdUnitId())
            try
            {
                MobileAds.initialize(game, initializationStatus -> debug("#: google ad initialized"));
            }
            catch (Exception exception)
            {
                error(exception);
            }
    }

    // -------------------------------------------------------------------------
    // Private Methods
    // -------------------------------------------------------------------------

    private void preloadInterstitial()
    {
        GameConfig config = game.getConfig();
        if (null != config.getInterstitialAdUnitId())
        {
            debug("#: preloading interstitial ad ..");
            // The load is posted to the main looper rather than called on the current thread.
            new Handler(Looper.getMainLooper()).post(() -> InterstitialAd.load(game, config.getInterstitialAdUnitId(),
                   new AdRequest.Builder().build(),
                   new InterstitialAdLoadCallback()
                   {
                       @Override
                       public void onAdLoaded(InterstitialAd ia)
                       {
                           // Keeping the ad lets showInterstitial use it, and the callback
                           // installed here is what later releases the caller.
                           interstitialAd = ia;
                           ia.setFullScreenContentCallback(new FullScreenContentCallback()
                           {
                               @Override
                               public void onAdClicked()
                               {
                                   debug("#: interstitial ad clicked by user");
                               }

                               @Override
                               public void onAdDismissedFullScreenContent()
                               {
                                   debug("#: interstitial ad dismissed by user");
                                   // The handler runs through game.run and not on the SDK's
                                   // thread, and the next ad is loaded right after so one is ready
                                   // for a later request.
                                   if (null != onAdClosed)
                                       game.run(onAdClosed);
                                   preloadInterstitial();
                               }

                               @Override
                               public void onAdFailedToShowFullScreenContent(AdError adError)
                               {
                                   error("#: fail to show interstitial ad: %s", adError.getMessage());
                                   if (null != onAdClosed)
                                       game.run(onAdClosed);
                                   preloadInterstitial();
                               }
                           });
                           debug("#: google interstitial ad loaded");
                       }

                       @Override
                       public void onAdFailedToLoad(LoadAdError adError)
                       {
                           // A failed load is not retried here; the next request that passes the
                           // gate finds the field null and starts a new load.
                           interstitialAd = null;
                           error("#: fail to load google interstitial ad: %s", adError.getMessage());
                       }
                   }));
        }
        else if (null != onAdClosed)
            game.run(onAdClosed);
    }

    private void preloadReward()
    {
        GameConfig config = game.getConfig();
        // Unlike preloadInterstitial, there is no branch for a missing unit id; nothing happens
        // and no handler is called.
        if (null != config.getRewardedAdUnitId())
            new Handler(Looper.getMainLooper()).post(()->
            {
                debug("#: trying to load google ad..");
                RewardedAd.load(game, config.getRewardedAdUnitId(), new AdRequest.Builder().build(),
                        new RewardedAdLoadCallback()
                        {
                            @Override
                            public void onAdLoaded(RewardedAd ra)
                            {
                                rewardedAd = ra;
                                debug("#: google reward ad loaded");
                                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
                                {
                                    @Override
                                    public void onAdDismissedFullScreenContent()
                                    {
                                        // The rewarded flag is read when the dismissal arrives,
                                        // after any reward callback has set it.
                                        if (null != onRewardedAdClosed)
                                            game.run(()-> onRewardedAdClosed.onRewardedAdClosed(rewarded));
                                        preloadReward();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError)
                                    {
                                        warn("#: fail to load google ad, reason: %s", adError.getMessage());
                                        if (null != onRewardedAdClosed)
                                            game.run(()-> onRewardedAdClosed.onRewardedAdClosed(rewarded));
                                        preloadReward();
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError)
                            {
                                rewardedAd = null;
                                error("#: fail to load google reward ad: %s", adError.getMessage());
                            }
                        });
            });
    }

    // -------------------------------------------------------------------------
    // Public Methods
    // -------------------------------------------------------------------------

    public void showInterstitial(Runnable onAdClosed)
    {
        // The handler is stored before the gate so that the dismissal callback of an ad shown
        // below can reach it.
        this.onAdClosed = onAdClosed;
        GameConfig config = game.getConfig();
        debug("#: minutes since last shown: %d", (System.currentTimeMillis() - lastShown) / 60000);
        // count grows with every request. The interval test is strict: with an interval of 1,
        // 90000 ms gives 1.5 and shows, while exactly 60000 ms gives 1.0 and does not.
        if (null != config.getInterstitialAdUnitId() && count++ % frequency == 0
                && (System.currentTimeMillis() - lastShown) / 60000f > intervalInMinutes)
        {
            // When an ad is loaded it is shown on the main looper and lastShown is stamped there;
            // the handler then comes from the full-screen callback, not from this method.
            if (null != interstitialAd)
                new Handler(Looper.getMainLooper()).post(()->
                {
                    debug("#: showing google ad..");
                    interstitialAd.show(game);
                    onAdShowed();
                });
            else
            {
                // With no ad ready, a load is started and the caller is released now rather than
                // waiting for it.
                preloadInterstitial();
                if (null != onAdClosed)
                    game.run(onAdClosed);
            }
        }
        else if (null != onAdClosed)
            game.run(onAdClosed);

    }

    public void showRewarded(OnRewardedAdClosedListener onRewardedAdClosed)
    {
        this.onRewardedAdClosed = onRewardedAdClosed;
        GameConfig config = game.getConfig();
        debug("#: minutes since last shown: %d", (System.currentTimeMillis() - lastShown) / 60000);
        // Same gate as showInterstitial on the shared count: with frequency 2, an interstitial
        // request at count 0 leaves count at 1, so the next rewarded request fails the modulo
        // test.
        if (null != config.getRewardedAdUnitId() && count++ % frequency == 0
                && (System.currentTimeMillis() - lastShown) / 60000f > intervalInMinutes)
        {
            if (null != rewardedAd)
                new Handler(Looper.getMainLooper()).post(()->
                {
                    // Cleared first so that a reward from an earlier show cannot carry over to
                    // this one.
                    rewarded = false;
                    rewardedAd.show(game, rewardItem ->
                    {
                        debug("#: onUserEarnedReward()");
                        rewardItem.getAmount();
                        rewardItem.getType();
                        // The amount and type are read but only this flag is kept and passed to
                        // the listener.
                        rewarded = true;
                    });
                    onAdShowed();
                });
            else
            {
                preloadReward();
                // With no ad ready, a load is started and the listener is told no reward was
                // earned.
                if (null != onRewardedAdClosed)
                    game.run(()-> onRewardedAdClosed.onRewardedAdClosed(false));
            }
        }
        else if (null != onRewardedAdClosed)
            game.run(()-> onRewardedAdClosed.onRewardedAdClosed(false));
    }

    // -------------------------------------------------------------------------
    // Getters/Setters
    // -------------------------------------------------------------------------

    private void onAdShowed()
    {
        // The interval window is measured from this time stamp.
        setLastShown(System.currentTimeMillis());
    }

    public int getCount()
    {
        return count;
    }

    public int getFrequency()
    {
        return frequency;
    }

    public int getIntervalInMinutes()
    {
        return intervalInMinutes;
    }

    public long getLastShown()
    {
        return lastShown;
    }

    /**
     * The setters let callers restore or reset the gating state; a frequency of 0 here would make
     * the next show request throw ArithmeticException from the modulo.
     */
    public void setCount(int count)
    {
        this.count = count;
    }

    public void setFrequency(int frequency)
    {
        this.frequency = frequency;
    }

    public void setIntervalInMinutes(int intervalInMinutes)
    {
        this.intervalInMinutes = intervalInMinutes;
    }

    public void setLastShown(long lastShown)
    {
        this.lastShown = lastShown;
    }
}
