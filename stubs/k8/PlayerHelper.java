// Stand-in for GSYVideoPlayer's PlayerFactory (renamed). The stand-in player always plays through
// android.media.MediaPlayer; the chosen manager class is only recorded.
package k8;

public class PlayerHelper {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }

    public static Class<?> getPlayManager() {
        return playManager;
    }
}
