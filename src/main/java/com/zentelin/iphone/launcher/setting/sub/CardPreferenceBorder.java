/*
 * A row of decoration only, showing or hiding a top and a bottom card edge by two XML attributes
 * read once when it is built.
 */
package com.zentelin.iphone.launcher.setting.sub;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ilauncher.ios11.iphone.theme.R;

public class CardPreferenceBorder extends Preference {
    
    private boolean mTop;

    private boolean mBottom;
    
    public CardPreferenceBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CardPreferenceBorder);
        // Both edges default to shown.
        mTop = a.getBoolean(R.styleable.CardPreferenceBorder_cardTop, true);
        mBottom = a.getBoolean(R.styleable.CardPreferenceBorder_cardBottom, true);
        // The attribute array must be recycled after its values are read, and it is not used after
        // this line.
        a.recycle();
        setLayoutResource(R.layout.pref_card_border);
        // Disabled and unselectable, so the row cannot be tapped or focused and acts as a spacer.
        setEnabled(false);
        setSelectable(false);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = super.getView(convertView, parent);
        // INVISIBLE rather than GONE keeps the hidden strip's space in the layout.
        view.findViewById(R.id.top).setVisibility(mTop ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.bottom).setVisibility(mBottom ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
    
}
