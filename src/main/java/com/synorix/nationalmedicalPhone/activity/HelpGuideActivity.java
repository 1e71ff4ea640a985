/*
 * Shows a full-screen help image picked by the "GUIDE" intent extra, and closes when the image is
 * tapped or back is pressed.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.synorix.nationalmedicalPhone.R;

public class HelpGuideActivity extends BaseActivity {

	private ImageView guideImage;
	private String guide;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_guide);
		guideImage = (ImageView) findViewById(R.id.guideImage);
		guide = getIntent().getStringExtra("GUIDE");
		// Any value ending in APP picks the app guide, while TEACH and PDF must match exactly; any
		// other value leaves the image without a background.
		if(guide.endsWith("APP")){
			guideImage.setBackgroundResource(R.drawable.help_app);
		}
		if(guide.equals("TEACH")){
			guideImage.setBackgroundResource(R.drawable.read_help);
		}
		if(guide.equals("PDF")){
			guideImage.setBackgroundResource(R.drawable.help_pdf);
		}
		guideImage.setOnClickListener(this);
	}
	
	@Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.guideImage:
            	finish();
                break;
        }
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only finishes this screen and is consumed here; every other key falls through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
