/*
 * Holds game settings: scene size and scaling mode, ad unit ids and gating values, sound channel
 * layout, the OpenGL switch and the startup, loading and asset classes. setFrom fills most of
 * these by reflection from the static fields of a configuration class, matched by exact name. The
 * remaining values come only from the setters. Ad reads the ad values, and
 * getSoundChannelsForGroup supplies per-group channel counts with a default.
 */
package com.lorvavex.game;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static com.lorvavex.game.util.Logger.error;

@SuppressWarnings("unused")
public class GameConfig
{
    /**
     * Values for screenScaleMode, read from SCREEN_SCALE_MODE or passed to setScene.
     */
    public static final int AUTO_FIT = 4,
            FIT_HEIGHT = 2,
            FIT_WIDTH = 1,
            SCALE_FIT = 3;

    private int sceneWidth;
    private int sceneHeight;
    private int screenScaleMode;
    private String rewardedAdUnitIdGoogle, interstitialAdUnitIdGoogle;
    private int soundChannelGroups;
    private int[] soundChannelsPerGroup;
    /**
     * Left at 0 unless set, in which case Ad falls back to 1. setFrom reads AD_FREQUENCY, but
     * adIntervalInMinutes has no matching field name there.
     */
    private int adFrequency;
    private int adIntervalInMinutes;
    private boolean useOpenGL;
    private Class startupScreenClass;
    private Class loadingScreenClass;
    private Class assetsClass;

    /**
     * Indexes past the array get 10 channels: with channels {4, 2}, index 0 gives 4 and index 2
     * gives 10. setSoundChannels must have stored an array first, or reading its length throws
     * NullPointerException.
     */
    public int getSoundChannelsForGroup(int index)
    {
        return index < soundChannelsPerGroup.length ? soundChannelsPerGroup[index] : 10;
    }

    /**
     * Only static fields are read, since field.get(null) needs no instance, and names not listed
     * below are ignored. The whole loop sits in one try, so an inaccessible field or a type
     * mismatch in any cast logs the error and leaves the remaining fields unread.
     */
    public void setFrom(Class config)
    {
        try
        {
            for(Field field : config.getDeclaredFields())
            {
                if (Modifier.isStatic(field.getModifiers()))
                    switch (field.getName())
                    {
                        case "ASSETS_CLASS":
                            setAssetsClass((Class) field.get(null));
                            break;
                        case "LOADING_SCREEN_CLASS":
                            setLoadingScreenClass((Class) field.get(null));
                            break;
                        case "STARTUP_SCREEN_CLASS":
                            setStartupScreenClass((Class)field.get(null));
                            break;
                        case "USE_OPEN_GL":
                            setUseOpenGL(field.getBoolean(null));
                            break;
                        case "AD_FREQUENCY":
                            setAdFrequency(field.getInt(null));
                            break;
                        case "AD_REWARDED_UNIT_ID":
                            setRewardedAdUnitIdGoogle((String)field.get(null));
                            break;
                        // Both names set the same interstitial id. If a class declares both, the
                        // one iterated last wins, and getDeclaredFields has no guaranteed order.
                        case "AD_UNIT_ID":
                        case "AD_INTERSTITIAL_UNIT_ID":
                            setInterstitialAdUnitIdGoogle((String)field.get(null));
                            break;
                        // Scene values are written to the fields directly rather than through
                        // setScene, so each one can be set on its own.
                        case "SCREEN_SCALE_MODE":
                            screenScaleMode = field.getInt(null);
                            break;
                        case "SCENE_HEIGHT":
                            sceneHeight = field.getInt(null);
                            break;
                        case "SCENE_WIDTH":
                            sceneWidth = field.getInt(null);
                            break;
                    }
            }
        }
        catch(Exception exception)
        {
            error(exception);
        }
    }

    public int getAdFrequency()
    {
        return adFrequency;
    }

    public int getAdIntervalInMinutes()
    {
        return adIntervalInMinutes;
    }

    public Class getAssetsClass()
    {
        return assetsClass;
    }

    /**
     * Getters drop the Google suffix of the field and setter names; Ad and initialize call these.
     */
    public String getInterstitialAdUnitId()
    {
        return interstitialAdUnitIdGoogle;
    }

    public Class getLoadingScreenClass()
    {
        return loadingScreenClass;
    }

    public String getRewardedAdUnitId()
    {
        return rewardedAdUnitIdGoogle;
    }

    public int getSceneHeight()
    {
        return sceneHeight;
    }

    public int getSceneWidth()
    {
        return sceneWidth;
    }

    public int getScreenScaleMode()
    {
        return screenScaleMode;
    }

    public int getSoundChannelGroups()
    {
        return soundChannelGroups;
    }

    public Class getStartupScreenClass()
    {
        return startupScreenClass;
    }

    public boolean isUseOpenGL()
    {
        return useOpenGL;
    }

    public void setAdFrequency(int adFrequency)
    {
        this.adFrequency = adFrequency;
    }

    public void setAdIntervalInMinutes(int adIntervalInMinutes)
    {
        this.adIntervalInMinutes = adIntervalInMinutes;
    }

    public void setAssetsClass(Class assetsClass)
    {
        this.assetsClass = assetsClass;
    }

    public void setInterstitialAdUnitIdGoogle(String interstitialAdUnitIdGoogle)
    {
        this.interstitialAdUnitIdGoogle = interstitialAdUnitIdGoogle;
    }

    public void setLoadingScreenClass(Class loadingScreenClass)
    {
        this.loadingScreenClass = loadingScreenClass;
    }

    public void setRewardedAdUnitIdGoogle(String rewardedAdUnitIdGoogle)
    {
        this.rewardedAdUnitIdGoogle = rewardedAdUnitIdGoogle;
    }

    /**
     * Sets all three scene values together, the path for configurations that are not read by
     * setFrom.
     */
    public void setScene(int width, int height, int scaleMode)
    {
        this.sceneWidth = width;
        this.sceneHeight = height;
        this.screenScaleMode = scaleMode;
    }

    /**
     * The array is stored as given and groups is not checked against its length;
     * getSoundChannelsForGroup relies only on the array.
     */
    public void setSoundChannels(int groups, int[] channels)
    {
        this.soundChannelGroups = groups;
        this.soundChannelsPerGroup = channels;
    }

    public void setStartupScreenClass(Class startupScreenClass)
    {
        this.startupScreenClass = startupScreenClass;
    }

    public void setUseOpenGL(boolean useOpenGL)
    {
        this.useOpenGL = useOpenGL;
    }
}
