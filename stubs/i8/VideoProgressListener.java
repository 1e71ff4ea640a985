// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (renamed); positions in ms, progress in %.
package i8;

public interface VideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
