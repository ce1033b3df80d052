/*
 * Shows a password screen whose confirm handler checks the entry through the service. When the
 * normal check fails, the entry is tried as a developer password and then a QA password, which
 * open the developer or settings screen. Otherwise the returned message id chooses the outcome.
 * Success or an unlisted result opens the main screen, a decrypt failure shows a dialog, and a
 * password or region/channel error is shown on screen.
 */
package com.samsung.sta.mi.rm.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMActivity;
import com.samsung.sta.mi.rm.utils.RetailModePolicyUtil;

public class SimpleActivationActivity extends RMActivity {

    private EditText passwordEdit;
    TextView errorMsgTextView;

    public void onCancel(View view) {
        finish();
    }

    public void onConfirm(View view) {
        errorMsgTextView.setText("");
        String password = passwordEdit.getText().toString();
        // Returns 0 on success and otherwise a string resource id, which is shown directly at the
        // end of this method.
        int msgId = mStaService.validatePassword(null, null, password);
        if (msgId != 0) {
            // This screen is not finished here, so it stays behind the opened developer or
            // settings screen.
            if (mStaService.validateDevPassword(password) == 0) {
                Intent si = new Intent(this, DeveloperSettingsActivity.class);
                si.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(si);
                return;
            }
            if (mStaService.validateQAPassword(password) == 0) {
                Intent si = new Intent(this, SettingActivity.class);
                si.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(si);
                return;
            }
        }

        // Any result other than a wrong password or a missing region/channel continues, including
        // zero for success.
        if (msgId != R.string.check_password && msgId != R.string.check_channel_password && msgId != R.string.check_region_channel) {

            if (msgId != R.string.can_not_decrypt_content) {

                startActivity(StaMainActivity.class);
                finish();
            } else {
                // Admin removal is enabled before the dialog opens, and this screen closes when OK
                // is pressed.
                RetailModePolicyUtil.setAdminRemovable(getApplicationContext(), true);
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                };
                AlertDialog.Builder builder = createDialog();
                if (builder != null) {
                    builder.setMessage(R.string.can_not_decrypt_content).setNeutralButton(R.string.ok, positiveListener).show();
                }
            }
        } else {
            // Clears the entered password and shows the returned message.
            passwordEdit.setText("");
            errorMsgTextView.setText(msgId);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_activation);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        errorMsgTextView = (TextView) findViewById(R.id.txtStatus);
    }
}
