/*
 * Shows the videos in DownloadActivity's static listVideo in a ListView through a DownloadAdapter
 * that also receives the host activity; the adapter is built when the view is created and can be
 * rebuilt by calling initilizeAdapter again.
 */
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

public class VideoListFragment extends Fragment {
    public DownloadAdapter downloadAdapter;
    ListView listview;
    View view;

    public VideoListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.listview, container, false);
        listview = (ListView) view.findViewById(R.id.listview);
        initilizeAdapter();
        return view;
    }


    /**
     * While listVideo is null, the list gets no adapter and stays empty. The cast requires the
     * host activity to be a DownloadActivity.
     */
    public void initilizeAdapter() {
        if (DownloadActivity.listVideo != null) {
            downloadAdapter = new DownloadAdapter(getActivity(), DownloadActivity.listVideo, (DownloadActivity) getActivity());
            listview.setAdapter(downloadAdapter);
        }
    }
}
