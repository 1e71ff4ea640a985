/*
 * Plays one video in a full-screen activity through the GSY player, with ExoPlayer 2 as its
 * engine. The intent's "url" extra is either a direct address, which is played at once, or a video
 * id. An id is first sent as a signed query to a remote API, and the first "playurl" in the JSON
 * reply is then played on the UI thread. An optional "time" extra limits playback to a preview of
 * that many seconds before the activity closes. OrientationUtils ties the fullscreen button and
 * the back key together, so back first leaves landscape and only then closes.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.log.AppLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.video.SampleVideo;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.ProcessUtil;
import app.common.SignUtil;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class SimplePlayer extends BaseActivity {


    public SampleVideo videoPlayer;

    public OrientationUtils orientationUtils;


    /**
     * 视频播放地址
     */
    public List<GSYVideoModel> playList = new ArrayList<>();

    /**
     * Holds either a full address or a bare video id; onCreate tells them apart by whether the
     * text contains "http".
     */
    public String videoId = "";

    /**
     * The base URL ends in '?' so the query can be appended directly; requestPlayUrl replaces this
     * field with the full signed URL.
     */
    public String apiUrl = "http://p.bokecc.com/api/mobile?";

    public String title = "视频";
    /**
     * Preview limit in seconds; 0, the default when the extra is absent, means no limit.
     */
    public int previewTime = 0;


    /**
     * 请求播放地址
     */
    private void requestPlayUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("format", "json");
        params.put("userid", "YOUR_CC_USER_ID");
        params.put("videoid", videoId);
        // The query built from these three parameters appears unchanged in the URL and also forms
        // the start of the string that is hashed.
        String query = SignUtil.buildQueryString(params,
                "utf-8", false);

        // Unix time in seconds, for example 12345678 ms becomes 12345.
        long time = System.currentTimeMillis() / 1000;
        String timestamp = time + "";

        StringBuffer buffer = new StringBuffer();
        buffer.append(query);
        buffer.append("&time=" + timestamp);
        // The salt goes only into the hashed string. The URL carries the query, the time and the
        // resulting hash instead.
        buffer.append("&salt=" + "YOUR_CC_SALT");

        String s = ProcessUtil.hash(buffer.toString());
        String hash = s;
        StringBuffer urlbuffer = new StringBuffer();
        urlbuffer.append(apiUrl).append(query).append("&time=")
                .append(timestamp).append("&hash=").append(hash);
        apiUrl = urlbuffer.toString();


        AppLog.e("ccUrl-----"+apiUrl);
        //创建一个请求
        Request request = new Request.Builder()
                .url(apiUrl)
                .get()
                .build();
        OkHttpClient client = new OkHttpClient();
        // enqueue runs its callbacks on an OkHttp worker thread, which is why player setup is
        // posted back with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
               // An empty body does nothing. Otherwise the address is read from
               // video.copy[0].playurl. A missing key makes getJSONObject or getJSONArray throw,
               // which goes to the catch block, while an empty copy array plays nothing.
               if(!TextUtils.isEmpty(s)){
                   try {
                       JSONObject result = new JSONObject(s);
                       AppLog.e(result.toString());
                       JSONObject json = result.getJSONObject("video");
                       JSONArray array = json.getJSONArray("copy");
                       if (array != null && array.length()>0){
                           JSONObject obj = array.getJSONObject(0);
                         String url = obj.getString("playurl");
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   playVideo(url);
                               }
                           });

                       }

                   } catch (JSONException e) {
                       e.printStackTrace();
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               playVideo("");
                               Toast.makeText(SimplePlayer.this,"加载视频失败,请重试",Toast.LENGTH_LONG).show();
                           }
                       });
                   }
               }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.log("TAG", "onFailure: ");
            }
        });

    }

    /**
     * 设置播放链接
     *
     * @param url 播放链接
     */
    private void playVideo(String url) {
        //设置播放链接
        GSYVideoModel videoItem = new GSYVideoModel(url, "video");
        // Each call appends to playList and hands the whole list to setUp.
        playList.add(videoItem);
        videoPlayer.setUp(playList, false, title);


        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //init orientationUtils
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //set switch full listener
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });

        videoPlayer.setIsTouchWiget(true);

        //set back listener
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        videoPlayer.startPlayLogic();

        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {

                // currentPosition is in milliseconds and is truncated to whole seconds. With
                // previewTime 30, 29999 ms gives 29 and playback continues, while 30500 ms gives
                // 30 and shows the toast and finishes.
                if(previewTime>0){
                    if(currentPosition/1000>= previewTime){
                        Toast.makeText(SimplePlayer.this,"试看已结束,请购买后观看",Toast.LENGTH_LONG).show();
                        finish();
                    }

                }

            }
        });

    }


    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null
                && orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        // The engine is chosen before any player is set up, so the setup in playVideo uses
        // ExoPlayer 2.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);



        videoId = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        previewTime = getIntent().getIntExtra("time",0);

        videoPlayer = (SampleVideo) findViewById(R.id.video_player);
        // Anything not containing "http" is treated as a video id and resolved through the API
        // first.
        if (!videoId.contains("http")){
            requestPlayUrl();
        }else{
            playVideo(videoId);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared GSY manager's players, then detaches the orientation listener if
        // setup ever created one.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }
}
