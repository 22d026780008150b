/*
 * Lists downloaded items in two tabs, audio and video, and lets the user delete a selection of
 * them. Entries with the "complete" filter are read from DBHandler into listmusic, and refreshList
 * splits them into the static listAudio and listVideo. The fab, cancel and back buttons switch
 * between selection mode and normal mode. Deleting first asks for confirmation, then removes the
 * files, the database rows and the adapter entries, and reloads everything. A local receiver is
 * registered in onResume and unregistered in onPause, so a "download_complete" broadcast triggers
 * a reload only while the screen is in the foreground.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.DownloadAdapter;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.ViewPagerAdapter;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.AdmobAds;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.SufiMusic;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.AudioListFragment;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.VideoListFragment;

public class DownloadActivity extends AppCompatActivity {
	DBHandler obj;
	ArrayList<SufiMusic> listmusic;
	ListView listview;
	public ImageButton fab, cancel, btn_back;
	/**
	 * Reset to false on create, after a delete and on cancel; nothing in this class sets it to
	 * true.
	 */
	public boolean isItemSelected;
	DownloadAdapter downloadAdapter;
	/**
	 * These lists are static, so they are shared by every instance of the activity and outlive it
	 * until onDestroy clears them.
	 */
	public static ArrayList<SufiMusic> listAudio, listVideo;
	private ViewPager viewPager;
	AudioListFragment fragAudioList;
	VideoListFragment fragVideoList;

	private TabLayout tabLayout;
	private Toolbar toolbar;
	public ViewPagerAdapter adapter;
	RelativeLayout Banner_Adview;
	AdmobAds ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// requestFeature must run before the content view is set, so both window calls come
			// ahead of super.onCreate and setContentView.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_download);
			try {
				try {
					// Shows the interstitial held in MainActivity's static field, then replaces it
					// with a fresh instance. If the field is null, Show throws before the
					// assignment, so no new instance is created.
					MainActivity.admobAds.Show();
					MainActivity.admobAds = new AdmobAds(this);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} catch (UnsatisfiedLinkError error) {
			}

			listview = (ListView) findViewById(R.id.listivew);
			fab = (ImageButton) findViewById(R.id.fab);
			cancel = (ImageButton) findViewById(R.id.cancel);
			btn_back = (ImageButton) findViewById(R.id.btn_back);
			Banner_Adview = (RelativeLayout) findViewById(R.id.banner);
			obj = new DBHandler(this);
			isItemSelected = false;
			// Both the first load and every reload use the "complete" filter, so every refresh
			// path shows the same set.
			listmusic = obj.getAllSongs("complete");
			listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// Builds listAudio and listVideo before the pager and its fragments are created.
			refreshList();

			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDilog();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelSelectedItem();
				}
			});
			btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadActivity.this.finish();
				}
			});
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			setupViewPager(viewPager);
			tabLayout = (TabLayout) findViewById(R.id.tabs);
			tabLayout.setupWithViewPager(viewPager);
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
		loadAds();
	}

	/**
	 * Each fragment's list is handled only if the fragment, its adapter and the list all exist.
	 * For a selected entry, the file is deleted, the row is removed by id, and the entry is
	 * dropped from the list. The i-- re-checks the element that shifted into index i: with [A
	 * selected, B selected, C], A is removed, i returns to 0, B is removed, and then C is checked.
	 */
	public void DeleteSelectedItem() {
		if (fragAudioList != null && fragAudioList.downloadAdapter != null && fragAudioList.downloadAdapter.MusicList != null) {
			for (int i = 0; i < fragAudioList.downloadAdapter.MusicList.size(); i++) {
				if (fragAudioList.downloadAdapter.MusicList.get(i).isSelected()) {
					new File(fragAudioList.downloadAdapter.MusicList.get(i).getAddress()).delete();
					obj.deleteSong(fragAudioList.downloadAdapter.MusicList.get(i).getId());
					fragAudioList.downloadAdapter.MusicList.remove(i);
					i--;
				}
			}
		}

		if (fragVideoList != null && fragVideoList.downloadAdapter != null && fragVideoList.downloadAdapter.MusicList != null) {
			for (int i = 0; i < fragVideoList.downloadAdapter.MusicList.size(); i++) {
				if (fragVideoList.downloadAdapter.MusicList.get(i).isSelected()) {
					new File(fragVideoList.downloadAdapter.MusicList.get(i).getAddress()).delete();
					obj.deleteSong(fragVideoList.downloadAdapter.MusicList.get(i).getId());
					fragVideoList.downloadAdapter.MusicList.remove(i);
					i--;
				}
			}
		}
		// Returns to normal mode: the delete and cancel buttons are hidden and back is shown
		// again.
		isItemSelected = false;
		fab.setVisibility(View.INVISIBLE);
		cancel.setVisibility(View.INVISIBLE);
		btn_back.setVisibility(View.VISIBLE);
		// Reloads from the database and rebuilds both adapters, so the tabs match what remains
		// after the deletions.
		listmusic = obj.getAllSongs("complete");
		refreshList();
		if (fragVideoList != null) {
			fragVideoList.initilizeAdapter();
		}
		if (fragAudioList != null) {
			fragAudioList.initilizeAdapter();
		}
	}

	/**
	 * Discards the selection by reloading from the database, then restores the normal buttons.
	 */
	public void cancelSelectedItem() {
		listmusic = obj.getAllSongs("complete");
		refreshList();
		// Each adapter is only rebuilt when its list has entries; the rebuilt lists carry no
		// selection, so rows picked before cancel are not deleted later.
		if (listAudio != null && listAudio.size() > 0) {
			fragAudioList.initilizeAdapter();
		}
		if (listVideo != null && listVideo.size() > 0) {
			fragVideoList.initilizeAdapter();
		}
		isItemSelected = false;
		fab.setVisibility(View.INVISIBLE);
		cancel.setVisibility(View.INVISIBLE);
		btn_back.setVisibility(View.VISIBLE);
	}

	/*
	 * Reloads the downloaded lists when a "download_complete" broadcast arrives
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// refresh your listview here
			listmusic = obj.getAllSongs("complete");
			refreshList();
			if (fragVideoList != null) {
				fragVideoList.initilizeAdapter();
			}
			if (fragAudioList != null) {
				fragAudioList.initilizeAdapter();
			}
		}
	};

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume; broadcasts sent while the activity is paused
		// are not delivered here.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Clearing empties the shared static list objects themselves, not just this activity's
		// references to them.
		if (listAudio != null) {
			listAudio.clear();

		}
		if (listVideo != null) {
			listVideo.clear();

		}
		super.onDestroy();

	}

	/**
	 * Empties the banner container before building a new ad. Any exception is swallowed, leaving
	 * the container empty and ad unchanged.
	 */
	void loadAds() {
		Banner_Adview.removeAllViews();
		try {
			ad = new AdmobAds(this, Banner_Adview);
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onResume() {
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("download_complete"));
		super.onResume();

	}

	/**
	 * Both dialog buttons share one listener; only the positive button leads to a delete.
	 */
	private void showDilog() {
		DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// The positive case falls through to the negative one's break, and an
				// IndexOutOfBoundsException from the delete is dropped.
				case DialogInterface.BUTTON_POSITIVE:
					try {
						DeleteSelectedItem();
					} catch (IndexOutOfBoundsException e) {

					}

				case DialogInterface.BUTTON_NEGATIVE:
					break;
				default:
					break;
				}
			}
		};

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage("Are you sure?").setPositiveButton("Yes", o).setNegativeButton("No", o).show();
	}

	/**
	 * The fragments are kept in fields because DeleteSelectedItem and the reload paths reach their
	 * adapters directly. Audio is added first, so it is tab 0 and Video is tab 1.
	 */
	private void setupViewPager(ViewPager viewPager) {
		fragAudioList = new AudioListFragment();
		fragVideoList = new VideoListFragment();
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(fragAudioList, "Audio");
		adapter.addFragment(fragVideoList, "Video");
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		viewPager.invalidate();
	}

	/**
	 * An entry whose type equals "audio" goes to listAudio, and every other type goes to
	 * listVideo. For example, types audio, video and mp4 give one audio item and two video items.
	 * When listmusic is null or empty, neither list is replaced, so both keep their earlier
	 * contents.
	 */
	private void refreshList() {
		if (listmusic != null && listmusic.size() > 0) {
			listAudio = new ArrayList<SufiMusic>();
			listVideo = new ArrayList<SufiMusic>();
			for (int i = 0; i < listmusic.size(); i++) {
				if (listmusic.get(i).getType().equals("audio") || listmusic.get(i).getType().equals("audio")) {
					listAudio.add(listmusic.get(i));
				} else {
					listVideo.add(listmusic.get(i));
				}
			}
		}

	}
}
