// Stand-in for GSYVideoPlayer's GSYVideoModel (renamed): one entry of a play list. The renamed
// constructor takes the title first, as SimplePlayer calls it: new VideoItem("video", url).
package i7;

public class VideoItem {
    private final String title;
    private final String url;

    public VideoItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
