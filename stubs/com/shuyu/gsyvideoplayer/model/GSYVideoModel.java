// Stand-in for GSYVideoPlayer's GSYVideoModel: one entry of a play list.
package com.shuyu.gsyvideoplayer.model;

public class GSYVideoModel {
    private final String title;
    private final String url;

    public GSYVideoModel(String url, String title) {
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
