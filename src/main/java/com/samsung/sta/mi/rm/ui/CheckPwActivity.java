/*
 * Password dialog that checks input against a credential kind chosen by the auth_type extra and
 * reports back through the result Intent. Every exit returns RESULT_OK; the boolean extra "ret"
 * says whether a password matched, and on a match "type" names the kind that matched. Channel
 * passwords are checked against the saved region and channel, the developer kind also accepts a QA
 * password, and the HQ and advanced-settings kinds are checked by PasswordUtils. An empty or wrong
 * password shows a toast and clears the field, leaving the dialog open.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMActivity;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.PasswordUtils;
import com.samsung.sta.mi.storage.RMSettings;

public class CheckPwActivity extends RMActivity {
    /**
     * Intent extra key whose value picks the check; a missing value falls back to the channel
     * check.
     */
    public static final String KEY_AUTH_TYPE =  "auth_type";
    public static final String AUTH_TYPE_CHANNEL = "channel";
    public static final String AUTH_TYPE_DEVELOPER = "developer";
    public static final String AUTH_TYPE_HQRM = "hqrm";
    public static final String AUTH_TYPE_ADVANCED_SETTINGS = "advanced_demo_settings";



    private static final String TAG = CheckPwActivity.class.getSimpleName();

    private TextView passwordTitle = null;
    private EditText passwordInput = null;
    private CheckBox passwordCheckBox = null;
    private Button passwordCancel = null;
    private Button passwordOk = null;

    private String mAuthType = null;

    /**
     * Back counts as a cancel: the result code is still RESULT_OK, so callers must read "ret"
     * rather than the result code.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("ret", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is dropped only from Lollipop on, and the request has to come before
        // setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Log.d(TAG, "[PasswordDialog][onCreate]");
        setContentView(R.layout.check_pw);

        passwordTitle = (TextView) findViewById(R.id.passwordTitle);
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        passwordCheckBox = (CheckBox) findViewById(R.id.passwordCheckBox);
        passwordCancel = (Button) findViewById(R.id.passwordCancel);
        passwordOk = (Button) findViewById(R.id.passwordOk);
        passwordTitle.setText(R.string.validate_user);
        mAuthType = this.getIntent().getStringExtra(KEY_AUTH_TYPE);

        if(mAuthType == null) {
            mAuthType = AUTH_TYPE_CHANNEL;
        }

        // Toggles whether the password is shown, by adding the visible-password variation while
        // checked.
        passwordCheckBox
        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                    final boolean isChecked) {
                passwordCheckBox
                .playSoundEffect(SoundEffectConstants.CLICK);

                if (!isChecked) {
                    passwordInput
                    .setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

                // Keep the cursor at the end of the text after the input type changes
                final CharSequence text = passwordInput.getText();
                if ((text != null) && (text.length() != 0)) {
                    final int end = Math.min(text.length(), 2000);
                    passwordInput.setSelection(end, end);
                }
            }
        });

        // Cancel returns the same "ret" false result as the back key.
        passwordCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent();
                intent.putExtra("ret", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        passwordOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String inputStr = passwordInput
                .getText().toString();
                // Empty input is rejected before any validator is called.
                if (null == inputStr || inputStr.length() <= 0) {
                    showToast("Invalid Password. Please try again");
                    passwordInput.setText("");
                    return;
                }
                final Context context = getApplicationContext();
                // The channel check uses the region and channel saved in RMSettings; only a return
                // of 0 counts as a match, and any other code falls through to the generic failure.
                if(mAuthType.equals(AUTH_TYPE_CHANNEL)) {
                    final String region = RMSettings
                            .getRegionCode(context);
                    final String channel = RMSettings
                            .getChannelCode(context);
                    int retCode = mStaService
                            .validatePassword(region, channel, inputStr);
                    if (retCode == 0) {
                        onPasswordMatch(AUTH_TYPE_CHANNEL);
                        return;
                    }
                } else if(mAuthType.equals(AUTH_TYPE_DEVELOPER)) {
                    // Developer check first; if it fails the same input is tried as a QA password,
                    // and a match there is reported with type "qa".
                    int retCode = mStaService.validateDevPassword(inputStr);
                    if (retCode == 0) {
                        onPasswordMatch(AUTH_TYPE_DEVELOPER);
                        return;
                    } else {
                        retCode = mStaService.validateQAPassword(inputStr);
                        if (retCode == 0) {
                            onPasswordMatch("qa");
                            return;
                        }
                    }
                } else if(mAuthType.equals(AUTH_TYPE_HQRM)) {
                    int retCode = PasswordUtils.validateHQPassword(inputStr);
                    if (retCode == 0) {
                        onPasswordMatch(AUTH_TYPE_HQRM);
                        return;
                    }
                } else if(mAuthType.equals(AUTH_TYPE_ADVANCED_SETTINGS)) {
                    int retCode = PasswordUtils.validateAdvancedDemoPassword(inputStr);
                    if (retCode == 0) {
                        onPasswordMatch(AUTH_TYPE_HQRM);
                        return;
                    }
                }

                // Reached for any failed check and for an auth type that matches none of the
                // constants.
                showToast("Invalid Password. Please try again");
                passwordInput.setText("");

            }

        });


    }

    /**
     * Returns "ret" true with the matched type and closes the dialog.
     */
    public void onPasswordMatch(String type) {
        Intent intent = new Intent();
        intent.putExtra("ret", true);
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }
}
