/*
 * Keeps two buttons exclusive: checking the observed button clears the held one, and clearing the
 * observed button has no effect.
 */
package com.sellavan.common;

import android.widget.CompoundButton;
import android.widget.RadioButton;

public final class RadioExclusiveListener31 implements CompoundButton.OnCheckedChangeListener {
    final RadioButton radioButton;

    public RadioExclusiveListener31(RadioButton radioButton) {
        super();
        this.radioButton = radioButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(isChecked) {
            this.radioButton.setChecked(false);
        }
    }
}
