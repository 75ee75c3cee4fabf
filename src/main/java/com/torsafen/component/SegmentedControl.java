/*
 * Radio group laid out horizontally, whose children are built in code from the work permit labels,
 * so a child's index is also the value's ordinal. Selection is read and set by that index, and the
 * group's enabled state is copied onto every segment.
 */
package com.torsafen.component;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torsafen.R;
import com.torsafen.enums.WorkPermitValue;
import com.torsafen.listener.ISegmentedControlListener;

/**
 * Row of exclusive segments, one per WorkPermitValue in its order (index 0, 1, 2). The first
 * segment is selected by default. Only a tap on a segment tells the listener.
 */
public class SegmentedControl extends RadioGroup implements View.OnClickListener {

    private ISegmentedControlListener listener;

    public SegmentedControl(Context context) {
        this(context, null);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // Labels are looked up by ordinal, so this array needs at least one entry per
        // WorkPermitValue, in the same order.
        String[] labels = context.getResources().getStringArray(R.array.work_permit_values);
        for (WorkPermitValue value : WorkPermitValue.values()) {
            RadioButton segment = new AppCompatRadioButton(context);
            segment.setText(labels[value.ordinal()]);
            segment.setOnClickListener(this);
            // Width 0 with weight 1 splits the row into equal shares among the segments.
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // setChecked does not trigger onClick, so this default selection reaches no listener.
        setSelectedValue(0);
    }

    public void setonValueChangedListener(ISegmentedControlListener listener) {
        this.listener = listener;
    }

    public void setSelectedValue(int value) {
        ((RadioButton) getChildAt(value)).setChecked(true);
    }

    public int getSelectedValue() {
        // Maps the checked button's id back to its position among the children, which is the same
        // index the listener receives.
        return indexOfChild(findViewById(getCheckedRadioButtonId()));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            // Disabling the group alone leaves its children enabled, so each segment is switched
            // too.
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View segment) {
        if (listener != null) {
            // The tapped segment's index is its WorkPermitValue ordinal. A tap on the segment that
            // is already checked is reported as well.
            listener.valueChanged(indexOfChild(segment));
        }
    }
}
