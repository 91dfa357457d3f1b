/*
 * Lets the user pick one of eight numbered environments, stored as an int under the envConfig
 * preference. On open it checks the radio button for the stored value, using 5 when none is saved.
 * Each check updates envIndex. Confirm writes envIndex back, calls init on the RetrofitClient
 * singleton and closes the screen.
 */
package com.sj.hichat88.function;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.chat.network.RetrofitClient;

import app.util.SpUtils;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;

public class TestActivity extends BaseActivity {
    RadioGroup envGroup;
    TextView confirmText;

    RadioButton radioEnv1;
    RadioButton radioEnv2;
    RadioButton radioEnv3;
    RadioButton radioEnv4;
    RadioButton radioEnv5;
    RadioButton radioEnv6;
    RadioButton radioEnv7;
    RadioButton radioEnv8;

    /**
     * The chosen environment, 1 to 8. It stays 0 until a radio button in the group is checked.
     */
    private int envIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        getTitleBar().setTitle("切换环境");
        initView();
        setUpEnvironment();
    }

    private void initView() {
        envGroup = findViewById(R.id.env_group);
        radioEnv1 = findViewById(R.id.radio_env_1);
        radioEnv2 = findViewById(R.id.radio_env_2);
        radioEnv3 = findViewById(R.id.radio_env_3);
        radioEnv4 = findViewById(R.id.radio_env_4);
        radioEnv5 = findViewById(R.id.radio_env_5);
        radioEnv6 = findViewById(R.id.radio_env_6);
        radioEnv7 = findViewById(R.id.radio_env_7);
        radioEnv8 = findViewById(R.id.radio_env_8);
        confirmText = findViewById(R.id.confirm_text);
    }

    private void setUpEnvironment() {
        // The listener is registered before the stored button is checked, so checking it below
        // already sets envIndex. In the other order, confirming without touching the group would
        // save 0.
        envGroup.setOnCheckedChangeListener(this::onEnvChecked);
        // A stored value outside 1 to 8 checks no button and leaves envIndex at 0, which Confirm
        // would then save.
        int environment = SpUtils.getInt("envConfig", 5);
        if (environment == 1) {
            radioEnv1.setChecked(true);
        } else if (environment == 2) {
            radioEnv2.setChecked(true);
        } else if (environment == 3) {
            radioEnv3.setChecked(true);
        } else if (environment == 4) {
            radioEnv4.setChecked(true);
        } else if (environment == 5) {
            radioEnv5.setChecked(true);
        } else if (environment == 6) {
            radioEnv6.setChecked(true);
        } else if (environment == 7) {
            radioEnv7.setChecked(true);
        } else if (environment == 8) {
            radioEnv8.setChecked(true);
        }

        confirmText.setOnClickListener(this::onConfirmClicked);
    }

    private void onEnvChecked(RadioGroup group, int checkedId) {
        // Maps each radio id to its number. Any other id, such as -1 when the group is cleared,
        // leaves envIndex unchanged.
        switch (checkedId) {
            case R.id.radio_env_1:
                envIndex = 1;
                break;

            case R.id.radio_env_2:
                envIndex = 2;
                break;

            case R.id.radio_env_3:
                envIndex = 3;
                break;

            case R.id.radio_env_4:
                envIndex = 4;
                break;

            case R.id.radio_env_5:
                envIndex = 5;
                break;

            case R.id.radio_env_6:
                envIndex = 6;
                break;

            case R.id.radio_env_7:
                envIndex = 7;
                break;

            case R.id.radio_env_8:
                envIndex = 8;
                break;
        }
    }

    private void onConfirmClicked(View view) {
        // Saved before init is called, so the client is reinitialised only after the new value is
        // in the preferences.
        SpUtils.putInt("envConfig", envIndex);
        RetrofitClient.getInstance().init();
        finish();
    }

}
