/*
 * List row that keeps a checked flag for Checkable and mirrors it onto a radio button found after
 * inflation, and returns the texts of its two standard text views.
 */
package net.dorvinex.wol.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dorvinex.R;

public class PcListItem extends RelativeLayout implements Checkable {
    public PcListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * False by default; stays in step with the radio button only through setChecked.
     */
    boolean checked;
    private RadioButton radioButton;
    
    public PcListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public String getText1() {
        // The view is looked up on each call, so the row layout has to contain android.R.id.text1
        // and text2.
        TextView v = (TextView)findViewById(android.R.id.text1);
        return v.getText().toString();
    }
    
    public String getText2() {
        TextView v = (TextView)findViewById(android.R.id.text2);
        return v.getText().toString();
    }
    
    @Override
    public final boolean isChecked() {
        return checked;
    }
    
    @Override
    public void setChecked(boolean checked) {
        // Unchanged values are skipped, so the radio button is touched only on a real change;
        // radioButton is set in onFinishInflate, so inflation has to be finished first.
        if (this.checked != checked) {
            this.checked = checked;
            radioButton.setChecked(checked);
        }
    }
    
    @Override
    public final void toggle() {
        setChecked(!checked);
    }
    
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        radioButton = (RadioButton)findViewById(R.id.wol_pclist_item_radio);
    }
}
