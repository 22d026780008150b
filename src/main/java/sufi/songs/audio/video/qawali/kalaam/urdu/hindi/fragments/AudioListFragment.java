package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.DownloadAdapter;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.DownloadActivity;

/**
 * Lists downloaded audio from DownloadActivity.listAudio. The host must be a DownloadActivity,
 * because the adapter receives the activity cast to that type.
 */
public class AudioListFragment extends Fragment {
    public DownloadAdapter downloadAdapter;
    ListView listview;
    View view;

    public AudioListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.listview, container, false);
        listview = (ListView) view.findViewById(R.id.listview);
        initilizeAdapter();
        return view;
    }

    /**
     * If listAudio is still null, the ListView stays without an adapter until this is called
     * again.
     */
    public void initilizeAdapter() {
        if (DownloadActivity.listAudio != null) {
            downloadAdapter = new DownloadAdapter(getActivity(), DownloadActivity.listAudio, (DownloadActivity) getActivity());
            listview.setAdapter(downloadAdapter);
        }
    }
}
