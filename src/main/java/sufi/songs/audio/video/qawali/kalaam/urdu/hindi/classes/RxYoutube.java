package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

import rx.Subscriber;

/**
 * Resolves a stream's playable URL. The URL is already direct, so it is handed on as it is.
 */
public class RxYoutube {
    public static void parseDownloadUrl(FmtStreamMap fmtStreamMap, Subscriber<String> subscriber) {
        subscriber.onNext(fmtStreamMap.url);
        subscriber.onCompleted();
    }
}
