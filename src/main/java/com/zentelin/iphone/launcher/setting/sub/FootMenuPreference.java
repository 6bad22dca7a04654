/*
 * A footer preference row with rate and share buttons, each run from a ripple view's completion
 * callback. Rate inflates a dialog and starts a looping star animation. A Runnable drives that
 * loop, posting itself again on a Handler until the dialog's dismiss listener removes it. The
 * dialog's feedback button opens an email and its rate button opens the rating flow. Share hands
 * off to AppUtil. Both actions log an analytics event. A NullPointerException while binding is
 * caught, so a missing view can leave the share listener unset.
 */
package com.zentelin.iphone.launcher.setting.sub;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.launcher.LauncherSetting;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.launcher.util.PhoneInfo;
import com.zentelin.iphone.ripple.layout.RippleListener;
import com.zentelin.iphone.ripple.layout.RippleView;

public class FootMenuPreference extends Preference {

    public FootMenuPreference(Context context) {
        super(context);
    }

    public FootMenuPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootMenuPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        try {
            // The rate layout is optional, and without it no rate listener is attached.
            RippleView rateLayout = view.findViewById(R.id.rate_layout);
            if (rateLayout != null) {
                rateLayout.setRippleListener(new RippleListener() {
                    @Override
                    public final void onComplete() {
                        final Context context = getContext();
                        // Needs the preference's context to be an Activity, or the cast throws
                        // ClassCastException when the callback runs.
                        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                        final View containerContentView = inflater.inflate(
                                R.layout.rate_dialog_layout, null);
                        final LinearLayout starLayout = containerContentView
                                .findViewById(R.id.rate_star_layout);
                        final ImageView starImage = containerContentView.findViewById(R.id.rate_star);
                        final ImageView handImage = containerContentView.findViewById(R.id.rate_hand);
                        // Number of star children, which sets how many lighting steps each loop
                        // has.
                        final int count = starLayout.getChildCount();
                        final Animation smallAnimation = AnimationUtils.loadAnimation(context,
                                R.anim.rate_down_change_small);

                        final Animation bigAnimation = AnimationUtils.loadAnimation(
                                context, R.anim.rate_down_change_big);
                        // Fill-after keeps the star image at the animation's end state instead of
                        // snapping back.
                        bigAnimation.setFillEnabled(true);
                        bigAnimation.setFillAfter(true);

                        final Animation bigNodelayAnimation = AnimationUtils.loadAnimation(
                                context, R.anim.rate_down_change_big_nodelay);
                        bigNodelayAnimation.setFillEnabled(true);
                        bigNodelayAnimation.setFillAfter(true);

                        // The Handler is tied to the calling thread's looper, so every animation
                        // step runs on that thread.
                        final Handler handler = new Handler();
                        final Runnable runnable = new Runnable() {

                            // i is the step cursor: -3 clears the stars, -2 animates the hand, -1
                            // pulses the star image, 0 to count-1 each light one star, and count
                            // is a pause. Starting at -1 makes the first pass skip clearing and
                            // the hand.
                            int i = -1;

                            @Override
                            public final void run() {
                                int sleepTime = 200;
                                if (i == -3) {
                                    for (int j = 0; j < count; j++) {
                                        starLayout.getChildAt(j).setSelected(false);
                                    }
                                    sleepTime = 600;
                                } else if (i == -2) {
                                    handImage.startAnimation(smallAnimation);
                                } else if (i == -1) {
                                    starImage.startAnimation(bigAnimation);
                                } else if (i == count) {
                                    sleepTime = 1000;
                                } else {
                                    // With 5 stars, stars 0 to 4 light up 100 ms apart, then a
                                    // 1000 ms pause follows, then 600 ms after clearing, then 200
                                    // ms for each of the hand and star steps.
                                    starLayout.getChildAt(i).setSelected(true);
                                    // Index 4 is the fifth star. With fewer than five children,
                                    // the pulse without delay never starts.
                                    if (i == 4) {
                                        starImage.startAnimation(bigNodelayAnimation);
                                    }
                                    sleepTime = 100;
                                }
                                i++;
                                // After the pause step at count, i becomes count+1 and wraps to
                                // -3, which begins the next loop.
                                if (i > count) {
                                    i = -3;
                                }
                                // Posting itself again keeps the loop alive until the dismiss
                                // listener removes the callback.
                                handler.postDelayed(this, sleepTime);
                            }
                        };

                        final MaterialDialog dialog = new MaterialDialog(context);
                        dialog.setView(containerContentView);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Stops the loop. Without this, the Runnable would keep posting to
                                // the dialog's views after dismissal.
                                handler.removeCallbacks(runnable);
                            }
                        });

                        View feecback = containerContentView.findViewById(R.id.feecback);
                        if (feecback != null) {
                            feecback.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The feedback email's subject holds the app version and its
                                    // body holds the device's system info.
                                    String appVersion = AppUtil.getVersionName(context);
                    AppUtil.startSendToEmailIntent(
                            context, "feedback@launcher.example",
                            context.getString(R.string.email_feedback_title,
                                    appVersion), PhoneInfo.getUserSystemInfo(context));
                                    dialog.dismiss();
                                }
                            });
                        }

                        View rate = containerContentView.findViewById(R.id.rate);
                        if (rate != null) {
                            rate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LauncherSetting.rate(context);
                                    dialog.dismiss();
                                }
                            });
                        }

                        // The first step is queued before the dialog is shown, so it runs once the
                        // current callback returns.
                        handler.post(runnable);
                        dialog.show();
                        EventLogger.logEvent(getContext(), "KKSetting_onPreferenceClick", "FootMenuPref_Rate");
                    }
                });
            }

            // The share layout is optional too.
            RippleView shareLayout = view.findViewById(R.id.share_layout);
            if (shareLayout != null) {
                shareLayout.setRippleListener(new RippleListener() {
                    @Override
                    public final void onComplete() {
                        AppUtil.shareApp(getContext());
                        EventLogger.logEvent(getContext(), "KKSetting_onPreferenceClick", "FootMenuPref_Share");
                    }
                });
            }
        } catch (NullPointerException e) {

        }
    }
}
