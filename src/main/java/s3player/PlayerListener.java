/*
 * GiraffePlayer makes these callbacks on its VideoView's listener. Lifecycle events carry the
 * player, while state and display-model changes carry only the old and new values. GiraffePlayer
 * updates its own fields before each call it makes.
 */
package s3player;

import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * What a GiraffePlayer tells its VideoView's listener. States are GiraffePlayer.STATE_*, display
 * models GiraffePlayer.DISPLAY_*.
 */
public interface PlayerListener {
    void onPreparing(GiraffePlayer player);

    void onPrepared(GiraffePlayer player);

    void onBufferingUpdate(GiraffePlayer player, int percent);

    /**
     * The return value is passed back to MediaPlayer as GiraffePlayer.onInfo's result.
     */
    boolean onInfo(GiraffePlayer player, int what, int extra);

    boolean onError(GiraffePlayer player, int what, int extra);

    void onCompletion(GiraffePlayer player);

    void onSeekComplete(GiraffePlayer player);

    void onPause(GiraffePlayer player);

    void onStart(GiraffePlayer player);

    void onRelease(GiraffePlayer player);

    void onTimedText(GiraffePlayer player, IjkTimedText text);

    /**
     * Sent only when the value actually changes, because same-value sets return early.
     */
    void onCurrentStateChange(int oldState, int newState);

    void onDisplayModelChange(int oldModel, int newModel);

    void onTargetStateChange(int oldState, int newState);
}
