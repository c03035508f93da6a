/*
 * Builds a dialog body that shows the given connection name as its title and links a password
 * field to a switch. While the switch is checked, the password field is disabled. Unchecking the
 * switch enables the field and moves focus to it.
 */
package com.zalmelix.wifimap.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmelix.wifimap.R;

import org.jraf.android.backport.switchwidget.Switch;

public class NewPlaceView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    private EditText mPassword;
    private final String mConnectionName;

        public NewPlaceView(Context context, String connectionName) {
        super(context);
        mConnectionName = connectionName;
        // The name must be stored before init runs, because init copies it into the title view.
        init();
    }

    private void init() {
        // Passing true attaches the inflated views to this FrameLayout, so the findViewById calls
        // below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_hot_spot, this, true);

        Switch aSwitch = (Switch) findViewById(R.id.required);
        aSwitch.setOnCheckedChangeListener(this);
        mPassword = (EditText) findViewById(R.id.pass);
        // This sets the starting state from the switch's initial value, because the listener only
        // runs on later changes.
        mPassword.setEnabled(!aSwitch.isChecked());

        final TextView nameTv = (TextView) findViewById(R.id.title);
        nameTv.setText(mConnectionName);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // required ? password disable : enable
        mPassword.setEnabled(!checked);
        // Focus moves only when the switch is unchecked.
        if (mPassword.isEnabled()) {
            mPassword.requestFocus();
        }
    }

}
