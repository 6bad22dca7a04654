package com.zentelin.iphone.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * The boost result dialog: the memory ring sweeps up, the result message (extra "message") shows,
 * with close, OK and deep clean buttons and an ad slot. No ad network is here, so the slot stays
 * empty.
 */
public class ClearAdDialogActivity extends Activity {
    View adLayout;
    boolean isProPopup;
    boolean isChargingPopup;
    String popupSource;
    ClearAdCircle cleanAnimView;
    Object chargingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_ad_dialog);
        ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("message"));
        cleanAnimView = (ClearAdCircle) findViewById(R.id.clean_anim);
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setOnClickListener(new DialogAdClickListener(this));
        findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.ok).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.deep_clean).setOnClickListener(new DeepCleanClickListener(this));
        ((LoadingCircle) findViewById(R.id.ad_loading)).start();
        cleanAnimView.post(new AdLoadRunnable(this));
    }

    /** Fades the ad slot in once its ad is ready. */
    static void onAdReady(ClearAdDialogActivity activity) {
        ObjectAnimator show = ObjectAnimator.ofFloat(activity.adLayout, "alpha", 0f, 1f);
        show.addListener(new AdAnimatorStartListener(activity));
        show.start();
    }
}
