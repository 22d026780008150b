package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API: the activity base, a plain Activity (no YouTube
 * player is used through it).
 */
public class YouTubeBaseActivity extends Activity {
}
