// Stand-in for GSYVideoPlayer's GSYVideoModel (renamed): one entry of a play list.
package i7;

public class VideoItem {
    private final String url;
    private final String title;

    public VideoItem(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
