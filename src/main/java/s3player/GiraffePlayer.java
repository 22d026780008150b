/*
 * GiraffePlayer keeps two states: currentState is what its MediaPlayer has reached, and
 * targetState is what the caller last asked for. start() records the target, then either builds
 * and asynchronously prepares a new MediaPlayer or resumes the existing one. The later onPrepared
 * callback calls start() again if the target is still PLAYING. Every state change refreshes the
 * VideoView's controls and goes to the view's listener. PlayerManager learns which player started
 * last and forgets it on release(). Display-model changes move the view in or out of full screen.
 */
package s3player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Plays one VideoInfo's Uri in its VideoView with android.media.MediaPlayer and tells the view's
 * PlayerListener.
 */
public class GiraffePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Values of currentState and targetState; RELEASED is set only by release().
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_RELEASED = 6;

    /**
     * DISPLAY_FULL_WINDOW makes setDisplayModel call videoView.setFullScreen(true); any other
     * value calls setFullScreen(false).
     */
    public static final int DISPLAY_NORMAL = 0;
    public static final int DISPLAY_FULL_WINDOW = 1;

    private final VideoView videoView;
    private final VideoInfo videoInfo;
    private MediaPlayer mediaPlayer;
    /**
     * currentState drives isPlaying() and VideoView.updateControls(); targetState only decides, in
     * onPrepared, whether to start.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int displayModel = DISPLAY_NORMAL;

    GiraffePlayer(VideoView videoView, VideoInfo videoInfo) {
        this.videoView = videoView;
        this.videoInfo = videoInfo;
    }

    /**
     * Plays; the first time (or after an error) the Uri is prepared first and playing starts once
     * it is prepared.
     */
    public void start() {
        // Registering comes first, so even a start() whose prepare fails leaves this as the player
        // that back and rotation act on.
        PlayerManager.getInstance().setCurrentPlayer(this);
        // The target is set before prepare(), so the onPrepared that arrives later sees PLAYING
        // and calls start() again.
        setTargetState(STATE_PLAYING);
        // mediaPlayer is null on the first start and after release(). ERROR also builds a fresh
        // MediaPlayer, so a failed source is retried on the next start().
        if (mediaPlayer == null || currentState == STATE_ERROR) {
            prepare();
        } else if (currentState == STATE_PREPARED || currentState == STATE_PAUSED
                || currentState == STATE_PLAYBACK_COMPLETED) {
            // While PREPARING neither branch runs, because the target is already PLAYING and
            // onPrepared will start playback.
            mediaPlayer.start();
            setCurrentState(STATE_PLAYING);
            PlayerListener listener = videoView.getPlayerListener();
            if (listener != null) {
                listener.onStart(this);
            }
        }
    }

    /**
     * From PREPARING only the target moves to PAUSED, so onPrepared leaves the player at PREPARED
     * instead of starting it.
     */
    public void pause() {
        setTargetState(STATE_PAUSED);
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setCurrentState(STATE_PAUSED);
            PlayerListener listener = videoView.getPlayerListener();
            if (listener != null) {
                listener.onPause(this);
            }
        }
    }

    /**
     * Reads this class's own state, not MediaPlayer.isPlaying().
     */
    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    /**
     * Any previous MediaPlayer is released first, so at most one exists per GiraffePlayer.
     */
    private void prepare() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // All six callbacks arrive here, whichever MediaPlayer fires them; onPrepared checks mp
        // against the current one.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            // A setDataSource exception goes through onError as MEDIA_ERROR_UNKNOWN with extra
            // MEDIA_ERROR_IO, leaving state ERROR without preparing.
            mediaPlayer.setDataSource(videoView.getContext(), videoInfo.getUri());
        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        // The holder is null until VideoView's surface exists; surfaceCreated then attaches it
        // through setDisplay().
        SurfaceHolder holder = videoView.getSurfaceHolder();
        if (holder != null) {
            mediaPlayer.setDisplay(holder);
        }
        // PREPARING is in place before prepareAsync, whose onPrepared or onError arrives later
        // through the callbacks.
        setCurrentState(STATE_PREPARING);
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onPreparing(this);
        }
        mediaPlayer.prepareAsync();
    }

    /**
     * Stops playing for good and frees the MediaPlayer.
     */
    void release() {
        // After this, mediaPlayer is null, so a later start() prepares from scratch.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        PlayerManager.getInstance().removePlayer(this);
        // The target is set before the current state, so listeners get onTargetStateChange before
        // onCurrentStateChange.
        setTargetState(STATE_RELEASED);
        setCurrentState(STATE_RELEASED);
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onRelease(this);
        }
    }

    /**
     * VideoView calls this from its surface callbacks, with null on destroy. With no MediaPlayer
     * yet it does nothing, and prepare() picks up the holder itself.
     */
    void setDisplay(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    int getCurrentState() {
        return currentState;
    }

    int getDisplayModel() {
        return displayModel;
    }

    void setDisplayModel(int model) {
        // Same model returns early: a landscape change while already full window moves no views
        // and sends no event.
        if (model == displayModel) {
            return;
        }
        int oldModel = displayModel;
        displayModel = model;
        videoView.setFullScreen(model == DISPLAY_FULL_WINDOW);
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onDisplayModelChange(oldModel, model);
        }
    }

    private void setCurrentState(int state) {
        // Equal states are skipped, so repeated sets redraw nothing and notify no one. The field
        // is written before updateControls(), which reads it back.
        if (state == currentState) {
            return;
        }
        int oldState = currentState;
        currentState = state;
        videoView.updateControls();
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onCurrentStateChange(oldState, state);
        }
    }

    /**
     * Only the listener hears of target changes; the controls follow currentState alone.
     */
    private void setTargetState(int state) {
        if (state == targetState) {
            return;
        }
        int oldState = targetState;
        targetState = state;
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onTargetStateChange(oldState, state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setCurrentState(STATE_PREPARED);
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onPrepared(this);
        }
        // mp == mediaPlayer ignores a late callback from a MediaPlayer since replaced by prepare()
        // or cleared by release(). With target PAUSED the player stays PREPARED.
        if (targetState == STATE_PLAYING && mediaPlayer == mp) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // COMPLETED is one of the states from which start() calls mediaPlayer.start() again, and
        // VideoView keeps the cover hidden for it.
        setCurrentState(STATE_PLAYBACK_COMPLETED);
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setCurrentState(STATE_ERROR);
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onError(this, what, extra);
        }
        // Handled here, so MediaPlayer does not report a completion as well.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        PlayerListener listener = videoView.getPlayerListener();
        // MediaPlayer gets the listener's answer; with no listener the info counts as unhandled.
        return listener != null && listener.onInfo(this, what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The view stores the size and refits the surface to the video's proportions.
        videoView.setVideoSize(width, height);
    }
}
