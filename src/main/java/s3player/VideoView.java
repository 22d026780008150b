/*
 * VideoView builds the player UI from a layout and links it to a lazily made GiraffePlayer.
 * videoInfo() picks the video, and getPlayer() creates the player for it on first need. The player
 * calls back into getSurfaceHolder, updateControls, setVideoSize and setFullScreen. Surface
 * callbacks attach and detach the display as the surface comes and goes. Frame size changes refit
 * the surface. Detaching from the window releases the player.
 */
package s3player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;

/**
 * The player view: the video's surface, a cover image shown until playing starts, a top bar with
 * the title and a download control (when the VideoInfo asks for it) and a play/pause button.
 */
public class VideoView extends FrameLayout {
    /**
     * content is the subtree that setFullScreen moves between this view and the activity content.
     */
    private ViewGroup content;
    private View videoFrame;
    private SurfaceView surfaceView;
    private ImageView coverView;
    private View topBar;
    private TextView titleView;
    private ImageButton playPauseButton;

    private VideoInfo videoInfo;
    private GiraffePlayer player;
    private PlayerListener playerListener;
    /**
     * surfaceReady is true only between surfaceCreated and surfaceDestroyed; getSurfaceHolder
     * returns null otherwise.
     */
    private boolean surfaceReady;
    /**
     * A width or height of 0 means the size is not known yet, so fitSurface makes the surface fill
     * the frame.
     */
    private int videoWidth;
    private int videoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view (attachToRoot true), so the findViewById calls
        // below find its children.
        LayoutInflater.from(context).inflate(R.layout.s3player_video_view, this, true);
        content = (ViewGroup) findViewById(R.id.s3player_content);
        videoFrame = findViewById(R.id.s3player_video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.s3player_surface);
        coverView = (ImageView) findViewById(R.id.s3player_cover);
        topBar = findViewById(R.id.s3player_top_bar);
        titleView = (TextView) findViewById(R.id.s3player_title);
        playPauseButton = (ImageButton) findViewById(R.id.s3player_play_pause);

        // Whichever comes first, surface or player, the holder reaches MediaPlayer: here if the
        // player exists, otherwise in prepare() through getSurfaceHolder.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        videoFrame.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a real width or height change refits. The work is posted so the new layout
                // params apply after the current layout pass.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            fitSurface();
                        }
                    });
                }
            }
        });
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the screen looks up the next video's stream.
                if (!isEnabled() || getPlayer() == null) {
                    return;
                }
                // getPlayer() in the check above creates the player on the first tap, so that
                // start() prepares the video.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
        findViewById(R.id.s3player_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only sends a local broadcast; any download work happens in a receiver
                // of that action.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                        new Intent(Constants.ACTION_DOWNLOADD).putExtra(Constants.ACTION, Constants.ACTION_DOWNLOAD));
            }
        });
    }

    /**
     * Sets the video to play. A different video (another fingerprint) releases the current
     * player; getPlayer() then makes a new one.
     */
    public VideoView videoInfo(VideoInfo videoInfo) {
        // Same fingerprint keeps the player: a new VideoInfo with the same Uri and a new title
        // only updates the title bar.
        if (player != null && !videoInfo.getFingerprint().equals(this.videoInfo.getFingerprint())) {
            player.release();
            player = null;
        }
        this.videoInfo = videoInfo;
        titleView.setText(videoInfo.getTitle());
        topBar.setVisibility(videoInfo.isShowTopBar() ? VISIBLE : GONE);
        content.setBackgroundColor(videoInfo.getBgColor());
        // The size is cleared so the surface fills the frame until setVideoSize reports the new
        // video's size.
        videoWidth = 0;
        videoHeight = 0;
        fitSurface();
        updateControls();
        return this;
    }

    /**
     * @return the player of the current video, or null before videoInfo is set.
     */
    public GiraffePlayer getPlayer() {
        // After release in videoInfo() or on detach, the next call builds a new player for the
        // current videoInfo.
        if (player == null && videoInfo != null) {
            player = new GiraffePlayer(this, videoInfo);
        }
        return player;
    }

    public VideoView setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
        return this;
    }

    public ImageView getCoverView() {
        return coverView;
    }

    PlayerListener getPlayerListener() {
        return playerListener;
    }

    SurfaceHolder getSurfaceHolder() {
        return surfaceReady ? surfaceView.getHolder() : null;
    }

    /**
     * Shows pause while playing, play otherwise; the cover hides once playing has started.
     */
    void updateControls() {
        // No player counts as IDLE, which shows the play icon and the cover.
        int state = player != null ? player.getCurrentState() : GiraffePlayer.STATE_IDLE;
        boolean playing = state == GiraffePlayer.STATE_PLAYING;
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription(playing ? "Pause" : "Play");
        // The cover hides for PLAYING, PAUSED and PLAYBACK_COMPLETED and shows for every other
        // state.
        boolean started = playing || state == GiraffePlayer.STATE_PAUSED
                || state == GiraffePlayer.STATE_PLAYBACK_COMPLETED;
        coverView.setVisibility(started ? GONE : VISIBLE);
    }

    void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fitSurface();
    }

    /**
     * Sizes the surface to the largest rectangle of the video's proportions that fits the frame.
     */
    private void fitSurface() {
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        int width = videoFrame.getWidth();
        int height = videoFrame.getHeight();
        if (videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else if (videoWidth * height > width * videoHeight) {
            lp.width = width;
            lp.height = width * videoHeight / videoWidth;
        } else {
            // Frame 1920x1080 with video 720x1280: 777600 is not above 2457600, so height is 1080
            // and width is 1080*720/1280 = 607.
            lp.width = height * videoWidth / videoHeight;
            lp.height = height;
        }
        surfaceView.setLayoutParams(lp);
    }

    /**
     * Full screen moves the player's content over the whole activity content; normal puts it back.
     */
    void setFullScreen(boolean fullScreen) {
        ViewGroup root = (ViewGroup) getRootView().findViewById(android.R.id.content);
        // content moves only while this view still holds it, so repeated full-screen calls don't
        // move it twice. With no content root it stays put.
        if (fullScreen && content.getParent() == this && root != null) {
            removeView(content);
            root.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (!fullScreen && content.getParent() != this) {
            ((ViewGroup) content.getParent()).removeView(content);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screen is going away: stop the sound with it.
        if (player != null) {
            // release() also removes the player from PlayerManager, so back and rotation no longer
            // reach it.
            player.release();
            player = null;
        }
        super.onDetachedFromWindow();
    }
}
