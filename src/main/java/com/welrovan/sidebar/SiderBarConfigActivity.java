/*
 * Keeps the sidebar's skin and card switches in the default shared preferences and builds the
 * controls that edit them. The static getters are what the sidebar reads. onCreate makes one radio
 * button per skin name and one check box per card name, and each control writes its own key as
 * soon as it changes, so there is no save step.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * The sidebar's settings screen: its skin (1 dark, 2 light, 3 cards, 4 edge cards) and which of
 * its cards it shows. The sidebar reads them each time it opens.
 */
public class SiderBarConfigActivity extends Activity {
    static final String KEY_SKIN = "pref_sidebar_skin_id";
    /**
     * A prefix: the card index is appended, so card 3 is stored under "pref_sidebar_card_3".
     */
    static final String KEY_CARD = "pref_sidebar_card_";

    public static int getSkinId(Context context) {
        // A skin that was never chosen reads as 1.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_SKIN, 1);
    }

    /** Whether the card at this index of R.array.sidebar_card_names is shown. */
    public static boolean isCardShown(Context context, int card) {
        // A card that was never switched reads as shown.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_CARD + card, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sidebar_config);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        RadioGroup skins = (RadioGroup) findViewById(R.id.sidebar_skins);
        String[] skinNames = getResources().getStringArray(R.array.sidebar_skin_names);
        for (int i = 0; i < skinNames.length; i++) {
            RadioButton button = new RadioButton(this);
            // The button's id is the skin id.
            button.setId(i + 1);
            button.setText(skinNames[i]);
            skins.addView(button);
        }
        // Checking by id works because the button ids are i + 1, the same 1-based numbers stored
        // under KEY_SKIN. The listener is attached only after this check, so the initial state is
        // not written back.
        skins.check(getSkinId(this));
        skins.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The skin id is the checked button's id; apply writes in the background, and the
                // sidebar picks it up when it next opens.
                prefs.edit().putInt(KEY_SKIN, checkedId).apply();
            }
        });

        ViewGroup cards = (ViewGroup) findViewById(R.id.sidebar_cards);
        String[] cardNames = getResources().getStringArray(R.array.sidebar_card_names);
        for (int i = 0; i < cardNames.length; i++) {
            // Final per box, so each listener writes only its own card's key.
            final String key = KEY_CARD + i;
            CheckBox box = new CheckBox(this);
            box.setText(cardNames[i]);
            // Set before the listener is attached, so restoring the state does not write back.
            box.setChecked(isCardShown(this, i));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    prefs.edit().putBoolean(key, checked).apply();
                }
            });
            cards.addView(box);
        }
    }
}
