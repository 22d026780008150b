/*
 * Declares player callbacks: play a given song, pause, step to the next or previous song, and
 * handle completion, errors and memory cleanup.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Songs;

public interface PlayerInterface {
     void Play(Songs songs);
     void pause();
     void palyNext();
     void palyPrevious();
     void onCompletion();
     void onError();
     void onCleanMemory();
}
