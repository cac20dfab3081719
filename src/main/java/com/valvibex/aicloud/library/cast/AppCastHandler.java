/*
 * Connects the Android MediaRouter and the Google Play services Cast API to the app's list of
 * media renderers and its playback controls, through one shared singleton. castPowerOn registers a
 * route callback and replays the routes already known. Each cast route (not the default route, and
 * provided by com.google.android.gms) becomes an ASUpnpDevice of type 4 in AppGlobalVariable.
 * Selecting such a device selects its route: onRouteSelected builds and connects a
 * GoogleApiClient, onConnected launches the receiver app, wires the RemoteMediaPlayer channel and
 * requests status, and the handler then loads any URL queued before selection. init must run
 * before castPowerOn and before selection, because both the router and the API client are built
 * from the stored Context, and load, play, pause, stop and seek act only once that client is
 * connected.
 */
package com.valvibex.aicloud.library.cast;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.valvibex.aicloud.AppGlobalVariable;
import com.valvibex.aicloud.library.upnp.ASUpnpDevice;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppCastHandler
{
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one
     * instance and all of its mutable state.
     */
    private static AppCastHandler sInstance = new AppCastHandler();
    /**
     * startTimer passes both values to Timer.schedule in milliseconds, so a load still pending
     * after 12 s logs its timeout at 1 s, 6 s and 11 s.
     */
    private static int delay = 1000; // delay for 1 sec.
    private static int period = 5000; // repeat every 5 sec.
    /**
     * The message code posted by the status callback in onConnected; handleMessage matches it to
     * start a queued load.
     */
    private final int ID_MSG_ON_ROUTE_CONNECTED = 1;
    private AppGlobalVariable mAppGlobalVariable   = AppGlobalVariable.getInstance();

    private Context mContext = null;
    /**
     * Set by setDataSource ("Preparing", "Prepared") and by the play, pause and stop result
     * callbacks ("Playing", "Pause", "Stop"); isPlaying and getPlayState read it, and it is empty
     * before any load.
     */
    private String mPlayState = "";
    /**
     * Milliseconds, refreshed from the player's approximate position by
     * checkCurrentContentPosition and narrowed to int.
     */
    private int mPlayerPosition = 0;
    private int mPlayerDuration = 0;
    /**
     * When true, checkCurrentContentPosition and getContentInfo return false at once without doing
     * any work.
     */
    private boolean mOnCheckPlayerPosition = false;

    /**
     * Created by startTimer and cancelled and nulled together by stopTimer; a cancelled Timer
     * cannot schedule again, so dropping both references makes the next startTimer build fresh
     * ones.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    private boolean castEnabled = false;
    /**
     * Set only by castPowerOn; the route callbacks, select_media_renderer and CastClientListener
     * all go through it, so select_media_renderer returns early while it is null.
     */
    private MediaRouter mCastMediaRouter = null;
    private MediaRouteSelector mCastMediaRouteSelector = null;
    /**
     * Read from the selected route's extras in onRouteSelected and cleared with the API client in
     * onRouteUnselected; non-null means a cast route is currently selected.
     */
    public  CastDevice mCastDevice = null;
    /**
     * Rebuilt on each route selection and nulled on unselection; setDataSource and the playback
     * methods check it for null and for a live connection before sending anything.
     */
    private GoogleApiClient mCastGoogleApiClient = null;
    /**
     * The same listener instances are handed to every API client built in onRouteSelected.
     */
    private CastClientListener castClientListener = new CastClientListener();
    private CastConnectionCallbacks castConnectionCallbacks = new CastConnectionCallbacks();
    private CastConnectionFailedListener castConnectionFailedListener = new CastConnectionFailedListener();
    /**
     * Created once by init and kept across connections; onConnected registers its message channel
     * again on each new client.
     */
    private RemoteMediaPlayer mCastMediaPlayer = null;

    /**
     * The last device passed to select_media_renderer; the connected handler uses it for the toast
     * and as the load target, and does nothing while it is null.
     */
    private ASUpnpDevice mCurrentSelectedDevice = null;

    /**
     * Media queued to load once a selected route connects; the empty string means nothing is
     * queued, and handleMessage clears both fields after the load reports either outcome, so the
     * media is sent once.
     */
    public String mMediaPlayUrlAfterCastSelected = "";
    public String mMediaPlayTitleAfterCastSelected = "";


    /**
     * Private, so getInstance is the only way to reach the shared instance.
     */
    private AppCastHandler()
    {
    }

    public static AppCastHandler getInstance()
    {
        return sInstance;
    }


    /**
     * Stores the Context that castPowerOn, onRouteSelected and the toast use later, and builds the
     * RemoteMediaPlayer only on the first call, so repeated calls replace the Context but keep the
     * player and its listeners. Always returns true.
     */
    public boolean init(Context _context)
    {
        mContext = _context;

        if (mCastMediaPlayer == null)
        {
            mCastMediaPlayer = new RemoteMediaPlayer();
            mCastMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener()
            {
                @Override
                public void onStatusUpdated()
                {
                    Log.i("AiPlayer", "RemoteMediaPlayer onStatusUpdated");
                    MediaStatus mediaStatus = mCastMediaPlayer.getMediaStatus();
                    // The status is null-checked before its player state is read, so the state log
                    // is skipped until a status exists.
                    if (mediaStatus == null)
                    {
                        return;
                    }
                    Log.i("AiPlayer", "RemoteMediaPlayer onStatusUpdated " + mediaStatus.getPlayerState());
                }
            });
            mCastMediaPlayer.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener()
            {
                @Override
                public void onMetadataUpdated()
                {
                    Log.i("AiPlayer", "RemoteMediaPlayer onMetadataUpdated");
                }
            });
        }
        return true;
    }

    /**
     * Turns cast routes into renderer entries in AppGlobalVariable and drives the API client
     * through selection changes; castSearchNetwork also calls onRouteAdded directly for routes
     * that existed before the callback was registered.
     */
    public MediaRouter.Callback castMediaRouterCallback = new MediaRouter.Callback()
    {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo castRouteInfo)
        {
            // The device's own default route and routes from any provider other than the Play
            // services package are ignored, so only cast routes become renderers.
            if (castRouteInfo.isDefault() == true)
            {
                return;
            }
            if (castRouteInfo.getProvider().getPackageName().equalsIgnoreCase("com.google.android.gms") == false)
            {
                return;
            }

            Log.i("AiPlayer", "MediaRouter.Callback onRouteAdded " + castRouteInfo);
            super.onRouteAdded(router, castRouteInfo);

            // The route id becomes udnString, the key onRouteRemoved deletes by. Type 4 is the
            // value select_media_renderer checks to take the cast path, and the stored
            // castRouteInfo is the route it selects later.
            ASUpnpDevice mediaRenderer = new ASUpnpDevice();
            mediaRenderer.name = castRouteInfo.getName();
            mediaRenderer.type = 4;
            mediaRenderer.udnString = castRouteInfo.getId();
            mediaRenderer.device = null;
            mediaRenderer.deviceEnabled = true;
            mediaRenderer.manufacturer = castRouteInfo.getDescription();
            mediaRenderer.castRouteInfo = castRouteInfo;

            try
            {
                mediaRenderer.iconURL = "Chromecast";
            }
            catch (Exception e)
            {
                Log.i("AiPlayer", "Load Chromecast icon exception.");
            }

            mAppGlobalVariable.addMediaRenderer(mediaRenderer);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo routeInfo)
        {
            Log.i("AiPlayer", "MediaRouter.Callback onRouteRemoved " + routeInfo);
            super.onRouteRemoved(router, routeInfo);

            // Removes by route id, which matches the udnString set in onRouteAdded; no default or
            // provider filter is applied on removal.
            mAppGlobalVariable.deleteMediaRendererByUdnString(routeInfo.getId());
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo castRouteInfo)
        {
            if (castRouteInfo.isDefault()==true)
            {
                return;
            }

            if (castRouteInfo.getProvider().getPackageName().equalsIgnoreCase("com.google.android.gms")==false)
            {
                return;
            }

            Log.i("AiPlayer", "MediaRouter.Callback onRouteChanged " + castRouteInfo);
            super.onRouteChanged(router, castRouteInfo);
            // Builds a fresh entry with the same fields as onRouteAdded and adds it again, so a
            // changed name or description reaches the renderer list under the same route id.
            ASUpnpDevice mediaRenderer = new ASUpnpDevice();
            mediaRenderer.name = castRouteInfo.getName();
            mediaRenderer.type = 4;
            mediaRenderer.udnString = castRouteInfo.getId();
            mediaRenderer.device = null;
            mediaRenderer.deviceEnabled = true;
            mediaRenderer.manufacturer = castRouteInfo.getDescription();
            mediaRenderer.castRouteInfo = castRouteInfo;

            try
            {
                mediaRenderer.iconURL = "Chromecast";
            }
            catch (Exception e)
            {
                Log.i("AiPlayer", "Load Chromecast icon exception.");
            }

            mAppGlobalVariable.addMediaRenderer(mediaRenderer);
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo routeInfo)
        {
            Log.i("AiPlayer", "MediaRouter.Callback onRouteSelected " + routeInfo.getName());

            // Going back to the default route needs no client; only cast routes go on to connect.
            if (routeInfo.isDefault() == true)
            {
                return;
            }

            // The CastDevice is rebuilt from the route's extras Bundle; without it there is
            // nothing to connect to and no client is built.
            mCastDevice = CastDevice.getFromBundle(routeInfo.getExtras());
            if (mCastDevice == null)
            {
                Log.i("AiPlayer", "castDevice null");
                return;
            }
            Log.i("AiPlayer", "castDevice " + routeInfo.getId() + " " + mCastDevice.toString());


            // Each selection builds a new client bound to this device with the shared listeners;
            // connect is asynchronous, and onConnected or onConnectionFailed reports the outcome.
            Cast.CastOptions.Builder options = Cast.CastOptions.builder(mCastDevice, castClientListener);
            options.setVerboseLoggingEnabled(true);
            mCastGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addApi(com.google.android.gms.cast.Cast.API, options.build())
                    .addConnectionCallbacks(castConnectionCallbacks)
                    .addOnConnectionFailedListener(castConnectionFailedListener)
                    .build();

            mCastGoogleApiClient.connect();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo routeInfo)
        {
            Log.i("AiPlayer", "MediaRouter.Callback onRouteUnselected " + routeInfo.getName());

            // Disconnects only while connected or connecting, then drops both references so
            // isConnected and the playback methods see no client.
            if (mCastDevice != null)
            {
                if (mCastGoogleApiClient != null && (mCastGoogleApiClient.isConnected() || mCastGoogleApiClient.isConnecting()))
                {
                    mCastGoogleApiClient.disconnect();
                }
                mCastGoogleApiClient = null;
                mCastDevice = null;
            }
        }
    };


    /**
     * Receives receiver-side events for the current cast session.
     */
    private class CastClientListener extends Cast.Listener
    {
        @Override
        public void onApplicationStatusChanged()
        {
            Log.i("AiPlayer", "CastClientListener onApplicationStatusChanged");
        }

        @Override
        public void onVolumeChanged()
        {
        }

        @Override
        public void onApplicationDisconnected(int statusCode)
        {
            Log.i("AiPlayer", "CastClientListener onApplicationDisconnected statusCode=" + statusCode);
            // Selecting the default route ends the cast route's selection, which runs
            // onRouteUnselected and tears down the client.
            mCastMediaRouter.selectRoute(mCastMediaRouter.getDefaultRoute());
        }
    }

    /**
     * Runs after the client built in onRouteSelected has connected, and chains the steps that make
     * the device ready for loads.
     */
    private class CastConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks
    {
        @Override
        public void onConnected(Bundle connectionHint)
        {
            Log.i("AiPlayer", "CastConnectionCallbacks onConnected");

            // The client may have been nulled by onRouteUnselected or disconnected before this
            // callback runs, so both cases are checked before it is used.
            if (mCastGoogleApiClient == null)
            {
                return;
            }
            if (mCastGoogleApiClient.isConnected() == false)
            {
                return;
            }

            try
            {
                // Default media receiver application
                PendingResult<Cast.ApplicationConnectionResult> appConnResultPendingResult = Cast.CastApi.launchApplication(mCastGoogleApiClient, "CC1AD845", false);
                // The steps run strictly one after another: launch, register the media channel,
                // request status, then post ID_MSG_ON_ROUTE_CONNECTED, so a queued load is sent
                // only after the player can hear from the device.
                appConnResultPendingResult.setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>()
                {
                    @Override
                    public void onResult(@NonNull Cast.ApplicationConnectionResult appConnResult)
                    {
                        // On launch failure nothing is posted, so a queued URL stays queued for a
                        // later connection.
                        if (!appConnResult.getStatus().isSuccess())
                        {
                            Log.i("AiPlayer", "Cast.CastApi.launchApplication failed");
                            return;
                        }

                        try
                        {
                            // Registering the player for its namespace routes the device's replies
                            // and status messages to mCastMediaPlayer, so this must come before
                            // requestStatus and any load.
                            Cast.CastApi.setMessageReceivedCallbacks(mCastGoogleApiClient, mCastMediaPlayer.getNamespace(), mCastMediaPlayer);
                        }
                        catch (Exception e)
                        {
                            Log.i("AiPlayer", "Cast.CastApi.setMessageReceivedCallbacks exception");
                        }

                        // The message is posted whatever the status result holds, since the
                        // callback never inspects it; posting through the Handler moves the queued
                        // load onto the Handler's thread.
                        PendingResult<RemoteMediaPlayer.MediaChannelResult> result = mCastMediaPlayer.requestStatus(mCastGoogleApiClient);
                        result.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>()
                        {
                            @Override
                            public void onResult(@NonNull RemoteMediaPlayer.MediaChannelResult result)
                            {
                                myHandle.sendEmptyMessage(ID_MSG_ON_ROUTE_CONNECTED);
                            }
                        });
                    }
                });

            }
            catch (Exception e)
            {
                Log.i("AiPlayer", "Cast.CastApi.launchApplication exception");
            }
        }

        @Override
        public void onConnectionSuspended(int i)
        {
            Log.i("AiPlayer", "CastConnectionCallbacks onConnectionSuspended " + i);
        }
    }

    private class CastConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener
    {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
        {
            // A failure is only logged; the route stays selected and the client stays set but
            // unconnected, so the playback methods return false until a new selection.
            Log.i("AiPlayer", "CastConnectionFailedListener onConnectionFailed " + connectionResult);

        }
    }

    /**
     * On the connected signal, shows a toast naming the selected device and loads the queued URL
     * with autoplay.
     */
    Handler myHandle=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ID_MSG_ON_ROUTE_CONNECTED:
                    if (mCurrentSelectedDevice==null)
                    {
                        return;
                    }
                    Toast.makeText(mContext, "Connect to "+mCurrentSelectedDevice.name, Toast.LENGTH_SHORT).show();

                    // Loads only when a URL was queued, through select_media_renderer_and_load_url
                    // or by a caller setting the public field.
                    if (mMediaPlayUrlAfterCastSelected.equals("")==false)
                    {
                        setDataSource(mCurrentSelectedDevice, mMediaPlayUrlAfterCastSelected, mMediaPlayTitleAfterCastSelected, true, new CastContentCallbackInterface()
                        {
                            @Override
                            public void onSuccess()
                            {
                                // Both outcomes clear the queue so the next connection does not
                                // replay the same media; if setDataSource returns false early,
                                // neither runs and the URL stays queued.
                                mMediaPlayUrlAfterCastSelected = "";
                                mMediaPlayTitleAfterCastSelected = "";
                            }

                            @Override
                            public void onFail()
                            {
                                mMediaPlayUrlAfterCastSelected = "";
                                mMediaPlayTitleAfterCastSelected = "";
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Starts cast discovery and always returns true.
     */
    public boolean powerOn()
    {
        castPowerOn();

        return true;
    }

    /**
     * Leaves the router callback registered and any session connected; it only returns true.
     */
    public boolean powerOff()
    {
        return true;
    }

    /**
     * Requires init first, since MediaRouter.getInstance takes the stored Context. The selector
     * admits routes that support live audio, live video or remote playback; the callback is then
     * registered and the routes already known are replayed.
     */
    public boolean castPowerOn()
    {
        mCastMediaRouter = MediaRouter.getInstance(mContext);
        mCastMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory("android.media.intent.category.LIVE_AUDIO")
                .addControlCategory("android.media.intent.category.LIVE_VIDEO")
                .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
                .build();
        // 4: request discovery
        mCastMediaRouter.addCallback(mCastMediaRouteSelector, castMediaRouterCallback, 4);

        // addCallback reports only routes that appear or change afterwards, so routes the router
        // already holds are pushed through onRouteAdded here.
        castSearchNetwork();
        return true;
    }

    private boolean castSearchNetwork()
    {
        // Applies the same default and provider filter as the callback before calling
        // onRouteAdded; a list of the default route plus two cast routes adds two renderers.
        List<MediaRouter.RouteInfo> routeInfoList = mCastMediaRouter.getRoutes();
        for (int i = 0; i < routeInfoList.size(); i++)
        {
            MediaRouter.RouteInfo routeInfo = routeInfoList.get(i);
            if (routeInfo.isDefault() == true)
            {
                continue;
            }
            if (routeInfo.getProvider().getPackageName().equalsIgnoreCase("com.google.android.gms"))
            {
                castMediaRouterCallback.onRouteAdded(mCastMediaRouter, routeInfo);
            }
        }

        return true;
    }

    /**
     * Records the device even when it is not type 4 or the router is not set up yet, so a later
     * connection toast and load use it. For a type 4 device with route info, selecting the route
     * leads to onRouteSelected; without route info, the router returns to the default route unless
     * it is already there.
     */
    public void select_media_renderer(ASUpnpDevice mediaRenderer)
    {
        if (mediaRenderer==null)
        {
            return;
        }
        mCurrentSelectedDevice = mediaRenderer;

        if (mediaRenderer.type== 4)
        {
            if (mCastMediaRouter == null)
            {
                return;
            }
            if (mediaRenderer.castRouteInfo != null)
            {
                mCastMediaRouter.selectRoute(mediaRenderer.castRouteInfo);
            }
            else
            {
                if (mCastMediaRouter.getSelectedRoute().isDefault()==false)
                {
                    mCastMediaRouter.selectRoute(mCastMediaRouter.getDefaultRoute());
                }
            }
        }
    }

    /**
     * Queues the URL before selecting, because the load runs only after the resulting connection
     * completes; a null device leaves the queue unchanged.
     */
    public void select_media_renderer_and_load_url(ASUpnpDevice mediaRenderer, String mediaUrl)
    {
        if (mediaRenderer==null)
        {
            return;
        }
        mMediaPlayUrlAfterCastSelected = mediaUrl;
        select_media_renderer(mediaRenderer);
    }

    /**
     * False before any route selection, after unselection and while the client is still
     * connecting.
     */
    public boolean isConnected()
    {
        if (mCastGoogleApiClient == null)
        {
            return false;
        }
        return mCastGoogleApiClient.isConnected();
    }

    /**
     * Returns false for an empty path, no client, no player or an unconnected client; otherwise
     * returns true, and the result arrives through upnpCallbacks. With autoplay, the success
     * callback comes from playContent after play completes, not from the load itself.
     */
    public boolean setDataSource(final ASUpnpDevice mediaRenderer, String path, String title, boolean autoplay, final CastContentCallbackInterface upnpCallbacks)
    {
        if (path.isEmpty()==true || mCastGoogleApiClient == null || mCastMediaPlayer == null)
        {
            return false;
        }

        try
        {
            // stopTimer runs first because scheduling a TimerTask that is already scheduled throws
            // IllegalStateException, and startTimer would otherwise reuse the task left by an
            // earlier load.
            mPlayState = "Preparing";
            stopTimer();
            startTimer("setDataSource", upnpCallbacks);

            Log.i("AppUpnpHandler", "setDataSource: " + path);

            if (mCastGoogleApiClient.isConnected() == true)
            {
                // The metadata carries only the title with an empty subtitle; the content type and
                // stream type are the same for every path.
                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
                mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, "");
                MediaInfo mediaInfo = new MediaInfo.Builder(path)
                        .setContentType("mpeg/mp3")
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setMetadata(mediaMetadata)
                        .build();

                // The false argument keeps the receiver from starting playback on its own, so
                // playback starts only through playContent when autoplay is set.
                PendingResult<RemoteMediaPlayer.MediaChannelResult> result = mCastMediaPlayer.load(mCastGoogleApiClient, mediaInfo, false);
                result.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>()
                {
                    @Override
                    public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult)
                    {
                        Log.i("AiPlayer", "castMediaPlayer.load onResult " + mediaChannelResult.getStatus());

                        // Either outcome stops the timer, so the periodic timeout log runs only
                        // while a load is pending.
                        if (mediaChannelResult.getStatus().isSuccess() == true)
                        {
                            stopTimer();
                            mPlayState = "Prepared";
                            if (autoplay == true)
                            {
                                playContent(mediaRenderer, upnpCallbacks);
                            }
                            else if (upnpCallbacks != null)
                            {
                                upnpCallbacks.onSuccess();
                            }
                        }
                        else
                        {
                            stopTimer();

                            if (upnpCallbacks != null)
                            {
                                upnpCallbacks.onFail();
                            }
                        }
                    }
                });
            }
            else
            {
                // When the client is not connected, the timer just started is cancelled and no
                // callback fires, so the caller has only the false return.
                stopTimer();
                return false;
            }
        }
        catch (Exception e)
        {
            Log.i("AppUpnpHandler", "Stop exception");

            // An exception while building or sending the load reports failure, yet the method
            // still returns true.
            if (upnpCallbacks != null)
            {
                upnpCallbacks.onFail();
            }
        }

        return true;
    }

    /**
     * Sends play for the loaded media; a success result sets mPlayState to "Playing". Returns
     * false only when not connected; if sending throws, the exception is logged, no callback fires
     * and true is returned.
     */
    public boolean playContent(ASUpnpDevice mediaRenderer, final CastContentCallbackInterface upnpCallbacks)
    {
        if (mCastGoogleApiClient == null || mCastGoogleApiClient.isConnected() == false)
        {
            return false;
        }

        try
        {
            PendingResult<RemoteMediaPlayer.MediaChannelResult> result = mCastMediaPlayer.play(mCastGoogleApiClient);
            result.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>()
            {
                @Override
                public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult)
                {
                    Log.i("AiPlayer", "castMediaPlayer.play onResult " + mediaChannelResult.getStatus());

                    if (mediaChannelResult.getStatus().isSuccess() == true)
                    {
                        mPlayState = "Playing";

                        if (upnpCallbacks != null)
                        {
                            upnpCallbacks.onSuccess();
                        }
                    }
                    else
                    {
                        if (upnpCallbacks != null)
                        {
                            upnpCallbacks.onFail();
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.i("AppUpnpHandler", "Stop exception");
        }

        return true;
    }

    /**
     * Follows the same pattern as playContent; a success result sets mPlayState to "Pause".
     */
    public boolean pauseContent(ASUpnpDevice mediaRenderer, final CastContentCallbackInterface upnpCallbacks)
    {
        if (mCastGoogleApiClient == null ||  mCastGoogleApiClient.isConnected() == false)
        {
            return false;
        }

        try
        {
            PendingResult<RemoteMediaPlayer.MediaChannelResult> result = mCastMediaPlayer.pause(mCastGoogleApiClient);
            result.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>()
            {
                @Override
                public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult)
                {
                    Log.i("AiPlayer", "castMediaPlayer.pause onResult " + mediaChannelResult.getStatus());

                    if (mediaChannelResult.getStatus().isSuccess() == true)
                    {
                        mPlayState = "Pause";

                        if (upnpCallbacks != null)
                        {
                            upnpCallbacks.onSuccess();
                        }
                    }
                    else
                    {
                        if (upnpCallbacks != null)
                        {
                            upnpCallbacks.onFail();
                        }
                    }
                }
            });

        }
        catch (Exception e)
        {
            Log.i("AppUpnpHandler", "Stop exception");
        }

        return true;
    }

    /**
     * Follows the same pattern as playContent; a success result sets mPlayState to "Stop".
     */
    public boolean stopContent(ASUpnpDevice mediaRenderer, final CastContentCallbackInterface upnpCallbacks)
    {
        if (mCastGoogleApiClient == null || mCastGoogleApiClient.isConnected() == false)
        {
            return false;
        }

        try
        {
            PendingResult<RemoteMediaPlayer.MediaChannelResult> result = mCastMediaPlayer.stop(mCastGoogleApiClient);
            result.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>()
            {
                @Override
                public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult)
                {
                    Log.i("AiPlayer", "castMediaPlayer.stop onResult " + mediaChannelResult.getStatus());

                    if (mediaChannelResult.getStatus().isSuccess() == true)
                    {
                        mPlayState = "Stop";

                        if (upnpCallbacks != null)
                        {
                            upnpCallbacks.onSuccess();
                        }
                    }
                    else
                    {
                        if (upnpCallbacks != null)
                        {
                            upnpCallbacks.onFail();
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.i("AppUpnpHandler", "Stop exception");
        }

        return true;
    }

    /**
     * progress_msec is the target position in milliseconds from the stream start; success leaves
     * mPlayState unchanged, so a seek while paused stays "Pause".
     */
    public boolean seekContent(ASUpnpDevice mediaRenderer, final int progress_msec, final CastContentCallbackInterface upnpCallbacks)
    {
        if (mCastGoogleApiClient == null || mCastGoogleApiClient.isConnected() == false)
        {
            return false;
        }

        try
        {
            PendingResult<RemoteMediaPlayer.MediaChannelResult> result = mCastMediaPlayer.seek(mCastGoogleApiClient, progress_msec);
            result.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>()
            {
                @Override
                public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult)
                {
                    Log.i("AiPlayer", "castMediaPlayer.seek onResult " + mediaChannelResult.getStatus());

                    if (mediaChannelResult.getStatus().isSuccess() == true)
                    {
                        if (upnpCallbacks != null)
                        {
                            upnpCallbacks.onSuccess();
                        }
                    }
                    else
                    {
                        if (upnpCallbacks != null)
                        {
                            upnpCallbacks.onFail();
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.i("AiPlayer", "Stop exception");
        }

        return true;
    }

    /**
     * Creates the Timer and the task only when they are missing, then schedules them; the task
     * only logs, and because it captures action when it is made, a reused task keeps the first
     * action's name.
     */
    private void startTimer(final String action, final CastContentCallbackInterface upnpCallbacks)
    {
        if (mTimer == null)
        {
            mTimer = new Timer();
        }
        if (mTimerTask == null)
        {
            mTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    Log.i("AppUpnpHandler", action + " timeout.");
                }
            };
        }
        if (mTimer != null && mTimerTask != null)
        {
            mTimer.schedule(mTimerTask, delay, period);
        }
    }

    /**
     * Calling this when already stopped does nothing, because both references are then null.
     */
    private void stopTimer()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    /**
     * When run, it restarts the timeout with the stored action and callbacks: stopTimer discards
     * the old Timer and task so startTimer schedules fresh ones.
     */
    class timeoutHandler implements Runnable
    {
        private CastContentCallbackInterface mCastCallbacks;
        private String mAction;

        timeoutHandler(String action, CastContentCallbackInterface upnpCallbacks)
        {
            mAction = action;
            mCastCallbacks = upnpCallbacks;
        }

        public void run()
        {
            stopTimer();

            startTimer(mAction, mCastCallbacks);
        }
    }

    /**
     * Refreshes mPlayerPosition and returns it in milliseconds; when the refresh is skipped, the
     * last stored value (initially 0) is returned.
     */
    public int getCurrentContentPosition(ASUpnpDevice mediaRenderer)
    {
        checkCurrentContentPosition(mediaRenderer, null);
        checkContentState(mediaRenderer, null);
        return mPlayerPosition;
    }

    /**
     * getStreamDuration gives a long in milliseconds, narrowed here to int, so a 3 min 35 s stream
     * gives 215000; without a player, the last stored value is returned.
     */
    public int getDuration(ASUpnpDevice mediaRenderer)
    {
        if (mCastMediaPlayer != null)
        {
            mPlayerDuration = (int) mCastMediaPlayer.getStreamDuration();
        }
        return mPlayerDuration;
    }

    /**
     * Reads the position that the player estimates locally from its last status, so no request
     * goes to the device; the callbacks argument is never invoked.
     */
    public boolean checkCurrentContentPosition(ASUpnpDevice mediaRenderer, final CastContentCallbackInterface upnpCallbacks)
    {
        if (mOnCheckPlayerPosition == true)
        {
            return false;
        }

        if (mCastMediaPlayer == null)
        {
            return false;
        }

        mPlayerPosition = (int) mCastMediaPlayer.getApproximateStreamPosition();

        return true;
    }

    /**
     * Does no work beyond the flag check.
     */
    public boolean getContentInfo(ASUpnpDevice mediaRenderer, final CastContentCallbackInterface upnpCallbacks)
    {
        if (mOnCheckPlayerPosition == true)
        {
            return false;
        }

        return true;
    }

    /**
     * True only after a successful play result, and until a pause, a stop or a new load changes
     * mPlayState.
     */
    public boolean isPlaying()
    {
        return (mPlayState == "Playing") ? true : false;
    }

    /**
     * Does nothing and always returns true; getCurrentContentPosition calls it after reading the
     * position.
     */
    public boolean checkContentState(ASUpnpDevice mediaRenderer, CastContentCallbackInterface upnpCallbacks)
    {
        return true;
    }

    public String getPlayState()
    {
        return mPlayState;
    }

    /**
     * Result hooks for the asynchronous cast commands; the commands call onSuccess or onFail from
     * their result callbacks, and may call neither when they return false early.
     */
    public interface CastContentCallbackInterface
    {
        void onSuccess();

        void onFail();

    }
}
