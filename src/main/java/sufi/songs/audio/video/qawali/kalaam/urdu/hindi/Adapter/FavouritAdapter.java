/*
 * Shows the favourite audio songs for FavoutriActivity, each with a name, a play button and a
 * download button. Tapping the row or play sets the activity's PlayerPosition, passes the song to
 * the player fragment and opens the player panel if it is hidden. The fragment reference is copied
 * from objSongActivity.PlayerFragment in the constructor, so the adapter keeps whatever fragment
 * the activity held at that moment. Download queues the song URL with the system DownloadManager,
 * which saves the file under the song name.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.FavoutriActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.AudioPlayerFragment;

public class FavouritAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<AudioSongs> AudioSongList;
    FavoutriActivity objSongActivity;
    AudioPlayerFragment PlayerFragment;
    /**
     * Taken from the activity's system services once and reused for every download tap.
     */
    private DownloadManager downloadManager;

    public FavouritAdapter(Context context, ArrayList<AudioSongs> audioSongList, FavoutriActivity objSongActivity) {

        this.context=context;
        this.AudioSongList=audioSongList;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.PlayerFragment = objSongActivity.PlayerFragment;
        this.objSongActivity = objSongActivity;

        downloadManager = (DownloadManager) objSongActivity.getSystemService(Context.DOWNLOAD_SERVICE);

    }
    public int getCount() {
        return AudioSongList.size();
    }

    public Object getItem(int position) {
        return AudioSongList.get(position);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup arg2) {
        convertView = inflater.inflate(R.layout.song_row, arg2, false);
        TextView tv_song_name = convertView.findViewById(R.id.tv_song_name);

        ImageView btn_audio = convertView.findViewById(R.id.iv_audio);
        ImageView btn_download = convertView.findViewById(R.id.iv_download);

        tv_song_name.setText(AudioSongList.get(position).getName());
        btn_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is recorded on the activity before playback starts, so the activity
                // can tell which song is playing.
                objSongActivity.PlayerPosition = position;
                PlayerFragment.playAudioSong(AudioSongList.get(position));

                // The panel is opened only when isPanelShown is false, so repeated taps just
                // switch the song.
                if (!objSongActivity.isPanelShown){
                    objSongActivity.showAudioPlayer(true);
                }
            }

        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objSongActivity.PlayerPosition = position;
                // Same steps as the play button, so tapping anywhere on the row plays the song.
                PlayerFragment.playAudioSong(AudioSongList.get(position));

                if (!objSongActivity.isPanelShown){
                    objSongActivity.showAudioPlayer(true);
                }
            }
        });

        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The song's URL becomes the download source.
                Uri uri = Uri.parse(AudioSongList.get(position).getSongUrl());

                DownloadManager.Request request = new DownloadManager.Request(uri);

                // Saved in the app's external Downloads folder under the song name plus ".mp3",
                // e.g. "Song" becomes "Song.mp3"; a "/" in the name becomes "_".
                request.setDestinationInExternalFilesDir(objSongActivity, Environment.DIRECTORY_DOWNLOADS, AudioSongList.get(position).getName().replace("/", "_")+".mp3");

                // The request runs in the system download service. The returned download id is not
                // kept.
                downloadManager.enqueue(request);

            }
        });

        return convertView;
    }

}
