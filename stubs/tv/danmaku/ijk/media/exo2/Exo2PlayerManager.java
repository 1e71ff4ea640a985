// Stand-in for GSYVideoPlayer's exo2 Exo2PlayerManager; only its class is named (PlayerFactory.setPlayManager).
package tv.danmaku.ijk.media.exo2;

/**
 * Empty here, while GSYVideoPlayer's class implements an ExoPlayer-backed player manager.
 */
public class Exo2PlayerManager {
}
