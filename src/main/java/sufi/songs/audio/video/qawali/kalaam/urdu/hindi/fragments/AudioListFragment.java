package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.DownloadAdapter;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.DownloadActivity;

/**
 * Lists downloaded audio from DownloadActivity.listAudio: the video list's fragment with the
 * other list.
 */
public class AudioListFragment extends VideoListFragment {

    /**
     * If listAudio is still null, the ListView stays without an adapter until this is called
     * again.
     */
    @Override
    public void initilizeAdapter() {
        if (DownloadActivity.listAudio != null) {
            downloadAdapter = new DownloadAdapter(getActivity(), DownloadActivity.listAudio, (DownloadActivity) getActivity());
            listview.setAdapter(downloadAdapter);
        }
    }
}
