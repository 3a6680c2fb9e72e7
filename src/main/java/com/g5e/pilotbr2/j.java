/*
 * Static bridge between the native game library and the Java side. The NativeCall* methods are
 * public wrappers that let Java code call private native entry points for rendering, touch input,
 * back presses and buy status, while other native methods receive purchase, video and platform
 * events. Most remaining methods forward a native request to a Java helper (Utils, MusicPlayer,
 * SurfaceViewStub, BillingHelper, SQLHelper, the video view) inside a try/catch that logs the
 * exception and returns a fallback value, so a Java failure reaches native code as an ordinary
 * value. Several methods have empty bodies and do nothing when called.
 */
package com.g5e.pilotbr2;

import android.util.DisplayMetrics;
import android.util.Log;

public class j
{

    /**
     * Each NativeCall* method only forwards its arguments to the private native method of the same
     * name declared further down.
     */
    public static void NativeCallAppOnBackPressedNative()
    {
        AppOnBackPressedNative();
    }

    public static void NativeCallAppRenderLoad()
    {
        AppRenderLoad();
    }

    public static boolean NativeCallAppGetBuyStatus()
    {
        return AppGetBuyStatus();
    }

    public static void NativeCallSurfaceViewStubRenderCreate()
    {
        SurfaceViewStubRenderCreate();
    }

    public static void NativeCallSurfaceViewStubRenderInit(int width, int height)
    {
        SurfaceViewStubRenderInit(width, height);
    }

    public static void NativeCallSurfaceViewStubRenderTick(float deltaTime)
    {
        SurfaceViewStubRenderTick(deltaTime);
    }

    public static void NativeCallSurfaceViewStubRenderSuspend()
    {
        SurfaceViewStubRenderSuspend();
    }

    public static void NativeCallSurfaceViewStubRenderResume()
    {
        SurfaceViewStubRenderResume();
    }

    public static void NativeCallSurfaceViewStubSplashFinished(int res)
    {
        SurfaceViewStubSplashFinished(res);
    }

    public static void NativeCallSurfaceViewStubOnTouchDown(float x, float y)
    {
        SurfaceViewStubOnTouchDown(x, y);
    }

    public static void NativeCallSurfaceViewStubOnTouchMove(float x, float y)
    {
        SurfaceViewStubOnTouchMove(x, y);
    }

    public static void NativeCallSurfaceViewStubOnTouchUp(float x, float y)
    {
        SurfaceViewStubOnTouchUp(x, y);
    }

    /**
     * On failure the native side receives an empty string rather than an exception; the other
     * string-returning wrappers behave the same way.
     */
    public static String UtilsGetDefaultLocale()
    {
        try
        {
            return Utils.getDefaultLocale();
        }
        catch (Exception e)
        {
            Utils.error("UtilsGetDefaultLocale", e);
            return "";
        }
    }

    public static String UtilsGetDataDirectory()
    {
        try
        {
            return Utils.getDataDirectory();
        }
        catch (Exception e)
        {
            Utils.error("UtilsGetDataDirectory", e);
            return "";
        }
    }

    /**
     * Unlike the string wrappers, this one returns null on failure, so native callers must accept
     * a null array.
     */
    public static byte[] UtilsLoadAsset(String fileName)
    {
        try
        {
            return Utils.loadAsset(fileName);
        }
        catch (Exception e)
        {
            Utils.error("UtilsLoadAsset", e);
            return null;
        }
    }

    public static boolean UtilsIsFileExist(String fileName)
    {
        try
        {
            return Utils.isFileExist(fileName);
        }
        catch (Exception e)
        {
            Utils.error("UtilsIsFileExist", e);
            return false;
        }
    }

    /**
     * An empty array rather than null is returned on failure, so callers can read the length
     * without a null check.
     */
    public static String[] UtilsLoadStrings(int id)
    {
        try
        {
            return Utils.loadStrings(id);
        }
        catch (Exception e)
        {
            Utils.error("UtilsLoadStrings", e);
            return new String[]{};
        }
    }

    public static boolean UtilsHasConnection()
    {
        try
        {
            return Utils.hasConnection();
        }
        catch (Exception e)
        {
            Utils.error("UtilsHasConnection", e);
            return false;
        }
    }

    public static void UtilsTraceLog(int level, int id)
    {
        try
        {
            Utils.traceLog(level, id);
        }
        catch (Exception e)
        {
            Utils.error("UtilsTraceLog", e);
        }
    }

    public static void UtilsTrace(String message)
    {
        try
        {
            Utils.trace(message);
        }
        catch (Exception e)
        {
            Utils.error("UtilsTrace", e);
        }
    }

    public static String UtilsGetImei()
    {
        try
        {
            return Utils.getImei();
        }
        catch (Exception e)
        {
            Utils.error("UtilsGetImei", e);
            return "";
        }

    }

    /**
     * Runs on the calling thread; stopVideoFrame, by contrast, posts its work to the UI thread.
     */
    public static void VideoActivityPlayVideoWithCoord(final int event, final String path, final int left,
            final int top, final int width, final int height, final boolean loop)
    {
        try
        {
            App.sActivity.videoView.playVideoWithCoord(event, path, left, top, width, height, loop);
        }
        catch (Exception e)
        {
            Utils.error("VideoActivityPlayVideoWithCoord", e);
        }
    }

    public static void AppExit()
    {
        try
        {
            App.exit();
        }
        catch (Exception e)
        {
            Utils.error("AppExit", e);
        }
    }

    public static void AppNativeCrashed(final int info, final int level)
    {
        try
        {
            // Once App.exit is set, crash reports are dropped so that shutdown is not turned into
            // a crash handling path.
            if (!App.exit)
            {
                App.nativeCrashed(info, level);
            }
        }
        catch (Exception e)
        {
            Utils.error("AppNativeCrashed", e);
        }
    }

    public static void MarketUtilsCallRateGame()
    {
        try
        {
            MarketUtils.callRateGame();
        }
        catch (Exception e)
        {
            Utils.error("MarketUtilsCallRateGame", e);
        }
    }

    public static void MarketUtilsOpenUrl(String url)
    {
        try
        {
            MarketUtils.openUrl(url);
        }
        catch (Exception e)
        {
            Utils.error("MarketUtilsOpenUrl", e);
        }
    }

    public static void SurfaceViewStubSetFps(int fps)
    {
        try
        {
            SurfaceViewStub.setFps(fps);
        }
        catch (Exception e)
        {
            Utils.error("SurfaceViewStubSetFps", e);
        }
    }

    public static void SurfaceViewStubShowSplash(int res)
    {
        try
        {
            SurfaceViewStub.showSplash(res);
        }
        catch (Exception e)
        {
            Utils.error("SurfaceViewStubShowSplash", e);
        }
    }

    public static void BillingHelperBuyFullVersion(int index)
    {
        try
        {
            BillingHelper.buyFullVersion(index);
        }
        catch (Exception e)
        {
            Utils.error("BillingHelperBuyFullVersion", e);
        }
    }

    public static void BillingHelperRestorePurchase(final int index)
    {
        try
        {
            BillingHelper.restorePurchase(index);
        }
        catch (Exception e)
        {
            Utils.error("BillingHelperRestorePurchase", e);
        }
    }

    /**
     * The three UpdatePurchase variants share a signature shape, and 2 and 3 have identical
     * parameters; they differ only in the native function each resolves to.
     */
    public static native void BillingHelperUpdatePurchase1(String id, int index, boolean value);

    public static native void BillingHelperUpdatePurchase2(String id, int index, int index2, boolean value);

    public static native void BillingHelperUpdatePurchase3(String id, int index, int index2, boolean value);

    public static void FacebookHelperFbPublishFeed(String image, String locale)
    {
    }

    public static void MusicPlayerStartLevel(final int index)
    {
        try
        {
            MusicPlayer.startLevel(index);
        }
        catch (Exception e)
        {
            Utils.error("MusicPlayerStartLevel", e);
        }
    }

    public static void MusicPlayerStaticPlaySound(final String name)
    {
        try
        {
            MusicPlayer.staticPlaySound(name);
        }
        catch (Exception e)
        {
            Utils.error("MusicPlayerStaticPlaySound", e);
        }
    }

    public static void MusicPlayerStaticPlayMusic(final String name, final boolean loop)
    {
        try
        {
            MusicPlayer.staticPlayMusic(name, loop);
        }
        catch (Exception e)
        {
            Utils.error("MusicPlayerStaticPlayMusic", e);
        }
    }

    public static void MusicPlayerStaticSetSoundVolume(final float volume)
    {
        try
        {
            MusicPlayer.staticSetSoundVolume(volume);
        }
        catch (Exception e)
        {
            Utils.error("MusicPlayerStaticSetSoundVolume", e);
        }
    }

    public static void MusicPlayerStaticSetMusicVolume(final float volume)
    {
        try
        {
            MusicPlayer.staticSetMusicVolume(volume);
        }
        catch (Exception e)
        {
            Utils.error("MusicPlayerStaticSetMusicVolume", e);
        }
    }

    public static void MusicPlayerStaticStopMusicPlayer()
    {
        try
        {
            MusicPlayer.staticStopMusicPlayer();
        }
        catch (Exception e)
        {
            Utils.error("MusicPlayerStaticStopMusicPlayer", e);
        }
    }

    public static void MusicPlayerStaticStopSounds()
    {
        try
        {
            MusicPlayer.staticStopSounds();
        }
        catch (Exception e)
        {
            Utils.error("MusicPlayerStaticStopSounds", e);
        }
    }

    public static native void NativeGameCircleInited(boolean value);

    public static void platformOnMain()
    {

    }

    public static native void UtilsDataLength(int length);

    public static native void UtilsPlatformReport(String value);

    public static native void VideoActivityOnEndVideo(int code);

    private static native void AppOnBackPressedNative();

    private static native void AppRenderLoad();

    private static native boolean AppGetBuyStatus();

    private static native void SurfaceViewStubRenderCreate();

    private static native void SurfaceViewStubRenderInit(int width, int height);

    private static native void SurfaceViewStubRenderTick(float dTime);

    private static native void SurfaceViewStubRenderSuspend();

    private static native void SurfaceViewStubRenderResume();

    private static native void SurfaceViewStubSplashFinished(int res);

    private static native void SurfaceViewStubOnTouchDown(float x, float y);

    private static native void SurfaceViewStubOnTouchMove(float x, float y);

    private static native void SurfaceViewStubOnTouchUp(float x, float y);

    /**
     * Returns 0 when the read throws, so native code cannot tell a failure apart from a stored
     * value of 0.
     */
    public static int SQLHelperReadRecord(int index)
    {
        try
        {
            return SQLHelper.readRecord(index);
        }
        catch (Exception e)
        {
            Utils.error("SQLHelperReadRecord failed", e);
            return 0;
        }

    }

    public static void SQLHelperAddOrUpdateRecord(int index, int value)
    {
        try
        {
            SQLHelper.addOrUpdateRecord(index, value);
        }
        catch (Exception e)
        {
            Utils.error("SQLHelperAddOrUpdateRecord failed", e);
        }
    }

    public static void xpromo_loaded()
    {
    }

    public static void VideoActivityPlayVideo(final int x, final boolean value)
    {

    }

    /**
     * Has no try/catch, so a missing activity or video view throws straight back to the native
     * caller.
     */
    public static float getVideoPosition()
    {
        return App.sActivity.videoView.getPosition();
    }

    public static void stopVideoFrame()
    {
        Utils.trace("stopVideoFrame");

        // The video view is touched only on the UI thread, so the native caller does not wait for
        // the video to stop.
        App.sActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                App.sActivity.videoView.stopVideo();
            }
        });
    }

    public static void sendTag(String name, String value)
    {
    }

    /**
     * Logs the unlock event before Utils.reportBuy(); neither call is wrapped in a try/catch.
     */
    public static void UtilsReportBuy()
    {
        Utils.traceLog("UnlockGame","0",0);
        Utils.reportBuy();
    }

    public static void UtilsAlreadyOwned()
    {
        Utils.alreadyOwned();
    }

    public static void sendAchivment(int achievement)
    {
    }

    public static void showAchivments()
    {
    }

    /**
     * Stores the value from native code into BillingHelper.purchaseConstStart, a static that
     * BillingHelper reads; it must be called before any use of that value.
     */
    public static void UtilsSetNumber(int get)
    {
        BillingHelper.purchaseConstStart=get;
        Log.i("pilots2","JNI UtilsSetNumber BillingHelper.purchaseConstStart = " + get);
    }

    /**
     * Computes the screen diagonal in inches from pixels and dpi; for example 1080x1920 pixels at
     * 400 dpi gives 2.7 and 4.8 inches, a diagonal of about 5.5, so the result is false because it
     * is below 7.
     */
    private static boolean isTablet()
    {
        DisplayMetrics metrics = Utils.getDisplayMetrics(App.sActivity);
        // Dividing the int pixel count by the float dpi yields a float, so fractional inches are
        // kept.
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt((widthInches * widthInches) + (heightInches * heightInches));
        Utils.error("diagonalInches: " + diagonalInches);

        return diagonalInches >= 7;
    }

    /**
     * Resumes music first and then the video view; neither step catches exceptions, so a failure
     * in the first skips the second.
     */
    public static void ResumeMusic()
    {
        MusicPlayer.onResume();
        App.sActivity.videoView.doResume();
    }
}
