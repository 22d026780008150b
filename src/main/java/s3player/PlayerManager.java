package s3player;

import android.content.res.Configuration;

/**
 * Keeps the default VideoInfo and the player that started last, which goes full screen in
 * landscape and leaves full screen on back.
 */
public class PlayerManager {
    private static PlayerManager instance;

    private final VideoInfo defaultVideoInfo = new VideoInfo();
    private GiraffePlayer currentPlayer;

    private PlayerManager() {
    }

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public VideoInfo getDefaultVideoInfo() {
        return defaultVideoInfo;
    }

    void setCurrentPlayer(GiraffePlayer player) {
        currentPlayer = player;
    }

    void removePlayer(GiraffePlayer player) {
        if (currentPlayer == player) {
            currentPlayer = null;
        }
    }

    /**
     * @return true when the current player was full screen and has left it.
     */
    public boolean onBackPressed() {
        if (currentPlayer != null && currentPlayer.getDisplayModel() == GiraffePlayer.DISPLAY_FULL_WINDOW) {
            currentPlayer.setDisplayModel(GiraffePlayer.DISPLAY_NORMAL);
            return true;
        }
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (currentPlayer != null) {
            currentPlayer.setDisplayModel(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? GiraffePlayer.DISPLAY_FULL_WINDOW : GiraffePlayer.DISPLAY_NORMAL);
        }
    }
}
