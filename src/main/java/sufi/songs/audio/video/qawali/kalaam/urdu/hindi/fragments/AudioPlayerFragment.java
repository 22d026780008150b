/*
 * Runs playback from a panel of buttons. Each play request stores the song in the shared
 * currentSong, registers this fragment as NotificationService's listener and has the host save its
 * notification settings. It then starts the service with the song's name and URL. The service
 * reports completion and errors back through the PlayerInterface methods, and a completion moves
 * on to the next song. The list that next and previous walk, and where the saved position is kept,
 * depend on the host activity and the Constants open flags. getSongList, getPosition and
 * setPosition resolve these with the same tests. The favourite button looks up the song's row in
 * DBHandler and flips it.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces.PlayerInterface;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.FavoutriActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.SearchActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Constants;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Songs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service.NotificationService;

/**
 * The player panel: song name, previous, play/pause, next and a favourite toggle. Songs play in
 * NotificationService; next and previous move through the list of the screen that is open, from
 * the playing song's row.
 */
public class AudioPlayerFragment extends Fragment implements PlayerInterface {

    // The song last started, shared by the panels of all screens.
    static AudioSongs currentSong;
    TextView tvSong;
    ImageButton btnPrevious, btnPlay, btnNext, btnFavourite;
    DBHandler dbHandler;

    public AudioPlayerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_player, container, false);
        dbHandler = new DBHandler(getActivity());
        tvSong = (TextView) view.findViewById(R.id.tv_player_song);
        btnPrevious = (ImageButton) view.findViewById(R.id.btn_player_previous);
        btnPlay = (ImageButton) view.findViewById(R.id.btn_player_play);
        btnNext = (ImageButton) view.findViewById(R.id.btn_player_next);
        btnFavourite = (ImageButton) view.findViewById(R.id.btn_player_favourite);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume is tried before starting the list's song, so tapping play after a pause
                // continues the loaded song instead of starting it again.
                if (NotificationService.isPlaying()) {
                    pause();
                } else if (NotificationService.resume()) {
                    showPlaying(true);
                } else {
                    // Nothing loaded: play the song at the list's position.
                    ArrayList<AudioSongs> list = getSongList();
                    int position = getPosition();
                    // Guards against an empty list or a saved position left from a longer list;
                    // for example, position 5 in a 3-song list does nothing.
                    if (list != null && position >= 0 && position < list.size()) {
                        Play(list.get(position));
                    }
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                palyNext();
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                palyPrevious();
            }
        });
        btnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The panel is refreshed only when the service exists; currentSong is static, so this
        // panel also shows a song that was started from another screen.
        if (NotificationService.isServiceRunning) {
            showSong();
            showPlaying(NotificationService.isPlaying());
        }
    }

    @Override
    public void onDestroy() {
        onCleanMemory();
        super.onDestroy();
    }

    public void playAudioSong(AudioSongs song) {
        Play(song);
    }

    @Override
    public void Play(Songs songs) {
        Activity activity = getActivity();
        // A fragment without an activity has no context to start the service from, and only
        // AudioSongs can be played.
        if (activity == null || !(songs instanceof AudioSongs)) {
            return;
        }
        AudioSongs song = (AudioSongs) songs;
        currentSong = song;
        // Registering before the service starts routes this song's completion and error callbacks
        // to this panel, replacing any earlier listener.
        NotificationService.playerListener = this;
        // The host saves what the notification shows and what ActivitySongs reopens with.
        setHostNotificationSetting(activity);
        Intent intent = new Intent(activity, NotificationService.class);
        intent.putExtra(NotificationService.EXTRA_NAME, song.getName());
        intent.putExtra(NotificationService.EXTRA_URL, song.getSongUrl());
        activity.startService(intent);
        showSong();
        showPlaying(true);
    }

    @Override
    public void pause() {
        NotificationService.pause();
        showPlaying(false);
    }

    @Override
    public void palyNext() {
        ArrayList<AudioSongs> list = getSongList();
        // Steps from the playing song's row, not from the saved position. For example, playing row
        // 2 gives row 3, and at the last row nothing happens.
        int position = getPlayingPosition(list) + 1;
        if (list != null && position < list.size()) {
            setPosition(position);
            Play(list.get(position));
        }
    }

    @Override
    public void palyPrevious() {
        ArrayList<AudioSongs> list = getSongList();
        // At row 0 this gives -1, so nothing plays.
        int position = getPlayingPosition(list) - 1;
        if (list != null && position >= 0 && position < list.size()) {
            setPosition(position);
            Play(list.get(position));
        }
    }

    @Override
    public void onCompletion() {
        showPlaying(false);
        // At the end of the list palyNext does nothing, so playback stops with the play icon
        // showing.
        palyNext();
    }

    @Override
    public void onError() {
        showPlaying(false);
        // The toast needs a context, so it is skipped when the fragment has no activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Couldn't play this song", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCleanMemory() {
        // The listener is cleared only if it is still this panel, so a newer panel that started a
        // song keeps getting its callbacks.
        if (NotificationService.playerListener == this) {
            NotificationService.playerListener = null;
        }
    }

    /**
     * The open list: the search results while search is open, the favourites while they are open,
     * else the artist's songs. The host must match, so a flag left set by another screen is
     * ignored.
     */
    ArrayList<AudioSongs> getSongList() {
        Activity activity = getActivity();
        if (Constants.IsSearchOpen && activity instanceof SearchActivity) {
            return SearchAudioSongListFragment.AudioSongList;
        } else if (Constants.IsFavouriteOpen && activity instanceof FavoutriActivity) {
            return ((FavoutriActivity) activity).AudioSongList;
        } else if (activity instanceof ActivitySongs) {
            return ((ActivitySongs) activity).AudioSongList;
        }
        // Any other host gets null, and callers then do nothing.
        return null;
    }

    /** The playing song's row in the open list, else the list's position. */
    int getPlayingPosition(ArrayList<AudioSongs> list) {
        // Songs are matched by URL, so the first row with the same URL wins. With no current song,
        // no list or no match, it falls back to the saved position.
        for (int i = 0; currentSong != null && list != null && i < list.size(); i++) {
            if (currentSong.getSongUrl().equals(list.get(i).getSongUrl())) {
                return i;
            }
        }
        return getPosition();
    }

    int getPosition() {
        Activity activity = getActivity();
        if (Constants.IsSearchOpen && activity instanceof SearchActivity) {
            return SearchAudioSongListFragment.PlayerPosition;
        } else if (Constants.IsFavouriteOpen && activity instanceof FavoutriActivity) {
            return ((FavoutriActivity) activity).PlayerPosition;
        } else if (activity instanceof ActivitySongs) {
            return ((ActivitySongs) activity).PlayerPosition;
        }
        // Any other host reads 0.
        return 0;
    }

    void setPosition(int position) {
        Activity activity = getActivity();
        // Uses the same tests as getSongList, so the position is saved for the list that is being
        // played.
        if (Constants.IsSearchOpen && activity instanceof SearchActivity) {
            SearchAudioSongListFragment.PlayerPosition = position;
        } else if (Constants.IsFavouriteOpen && activity instanceof FavoutriActivity) {
            ((FavoutriActivity) activity).PlayerPosition = position;
        } else if (activity instanceof ActivitySongs) {
            ((ActivitySongs) activity).PlayerPosition = position;
        }
    }

    /**
     * ActivitySongs and the search Audio tab have setNotificationSetting; the favourites screen
     * has none.
     */
    void setHostNotificationSetting(Activity activity) {
        if (activity instanceof ActivitySongs) {
            ((ActivitySongs) activity).setNotificationSetting();
        } else if (activity instanceof SearchActivity) {
            // Every attached SearchAudioSongListFragment is told, found by its type among the
            // support fragment manager's fragments.
            for (androidx.fragment.app.Fragment fragment
                    : ((SearchActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SearchAudioSongListFragment) {
                    ((SearchAudioSongListFragment) fragment).setNotificationSetting();
                }
            }
        }
    }

    void toggleFavourite() {
        if (currentSong == null || dbHandler == null) {
            return;
        }
        // A non-null lookup by URL means the song is already a favourite, so the tap removes it;
        // otherwise it is added.
        if (dbHandler.getFavouritSongs(currentSong.getSongUrl()) != null) {
            dbHandler.removeFavouritSong(currentSong.getSongUrl());
        } else {
            dbHandler.addFavourit(currentSong);
        }
        showFavourite();
    }

    void showSong() {
        // The views are null before onCreateView, and there is nothing to show before a song has
        // been started.
        if (tvSong == null || currentSong == null) {
            return;
        }
        tvSong.setText(currentSong.getName());
        showFavourite();
    }

    void showFavourite() {
        if (btnFavourite == null || currentSong == null || dbHandler == null) {
            return;
        }
        // The database is read again on each refresh, so a change made on another screen shows up
        // after onResume.
        boolean isFavourite = dbHandler.getFavouritSongs(currentSong.getSongUrl()) != null;
        btnFavourite.setImageResource(isFavourite
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    void showPlaying(boolean isPlaying) {
        if (btnPlay == null) {
            return;
        }
        btnPlay.setImageResource(isPlaying
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
