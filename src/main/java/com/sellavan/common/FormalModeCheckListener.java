/*
 * Checked-change listener that unchecks two other radio buttons when its own button becomes
 * checked, making the three mutually exclusive without a RadioGroup.
 */
package com.sellavan.common;

import android.widget.CompoundButton;
import android.widget.RadioButton;

public final class FormalModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RadioButton firstRadioButton;

    final RadioButton secondRadioButton;

    public FormalModeCheckListener(RadioButton firstRadioButton, RadioButton secondRadioButton) {
        super();
        this.firstRadioButton = firstRadioButton;
        this.secondRadioButton = secondRadioButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // An uncheck event does nothing here, so clearing one button never clears the others in
        // turn.
        if(isChecked) {
            this.firstRadioButton.setChecked(false);
            this.secondRadioButton.setChecked(false);
        }
    }
}
