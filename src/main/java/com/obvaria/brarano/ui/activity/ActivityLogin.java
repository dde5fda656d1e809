/*
 * Drives a sign-in screen that works in one of two modes, chosen in onCreate by whether TokenStore
 * already holds a token. With a token, it shows a profile form, loads the user's details from
 * UserApi and saves name and password changes. Without one, it runs a step machine. The entry step
 * checks a phone or email with the server, then moves to password login, or to registration
 * followed by a one-time code. The fields step, authEntry, codeTimer and isEditMode are shared
 * between the click handlers, the UserApi callbacks and updateStepView. A login that returns a
 * token stores it and opens ActivityPayment; one that returns device settings opens
 * ActivityConfigLoginDevices instead.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvaria.brarano.core.ApplicationLoader;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import app.account.UserApi;
import action.WarningCallback;
import app.telralor.callback.TelralorItemCallback;
import app.telralor.callback.TelralorNamedCallback;
import app.model.CredentialPair;
import app.model.DeviceSettings;
import app.prefs.AppPreferences;
import storage.prefs.TokenStore;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.NumberUtils;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ValidationUtils;

public class ActivityLogin extends ActivityEnhanced {

    /**
     * Holder for every widget used here; it is filled by the ViewInjector in onCreate, so no
     * method that touches views may run before that.
     */
    private LoginViews views;

    /**
     * Created on the first startCodeTimer call and reused after that; onDestroy cancels it so no
     * tick reaches the views after the activity is gone.
     */
    private CountDownTimer codeTimer = null;

    /**
     * True when a stored token existed at onCreate; hideLoading reads it to decide whether the
     * edit form or the login form comes back after a request.
     */
    private boolean isEditMode = false;

    /**
     * Step codes used by updateStepView to pick the visible panel and by the positive button to
     * pick the action; step starts at entry.
     */
    private final int stepEntry = 1;
    private final int stepOtp = 2;
    private final int stepLogin = 3;
    private final int stepRegister = 4;
    private int step = 1;
    /**
     * Written only when registration succeeds, from the name typed in the register panel.
     */
    private String userName = "";
    /**
     * The normalized phone or email accepted by the server in submitAuthEntry; requestOtp, both
     * logins and registerUser all send it, so it stays empty until a check succeeds.
     */
    private String authEntry = "";

    /**
     * Validates the entry form, then asks the server whether the phone or email belongs to an
     * account. At least one of the two must be valid, and a non-empty one must also be valid. For
     * example, phone "abc" with a valid email passes the first test but fails the phone test and
     * shows the mobile error.
     */
    private void submitAuthEntry() {

        DebugLog.print("authEntry() ");

        String phone = views.edtDialogAuthEntry.getText().toString();
        String email = views.edtDialogAuthEmail.getText().toString();

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showErrorRes(getContext(), R.string.err_connect_to_network);
        } else if (!ValidationUtils.isValidPhone(phone) && !ValidationUtils.isValidEmail(email)) {
            ToastUtils.showErrorRes(getContext(), R.string.register_auth_entry_err);
        } else if (!StringUtils.isEmptyOrNull(phone) && !ValidationUtils.isValidPhone(phone)) {
            ToastUtils.showErrorRes(getContext(), R.string.register_user_err_mobile);
        } else if (!StringUtils.isEmptyOrNull(email) && !ValidationUtils.isValidEmail(email)) {
            ToastUtils.showErrorRes(getContext(), R.string.register_user_err_email);
        } else {

            // Only a non-empty phone is normalized; the next line prefers the phone and falls back
            // to the email when the phone is empty.
            if (!StringUtils.isEmptyOrNull(phone))
                phone = StringUtils.normalizePhone(phone);

            // Kept local and captured by the callback, so the field is only overwritten after a
            // successful check; a failed check keeps the earlier value.
            final String authEntry = NumberUtils.normalizeDigits(StringUtils.isEmptyOrNull(phone) ? email : phone);

            showLoading();

            WarningCallback c = new WarningCallback() {

                @Override
                public void onWarning(String message) {
                    hideLoading();

                    ActivityLogin.this.authEntry = authEntry;

                    // A reply of exactly "user" means an account exists and leads to password
                    // login; any other warning text leads to registration.
                    step = "user".equals(message) ? stepLogin : stepRegister;

                    updateStepView();
                }

                @Override
                public void onError(String message) {

                    hideLoading();

                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMessage(getContext(), message);
                        }
                    });
                }
            };

            UserApi userApi = new UserApi(getContext());
            userApi.checkAuthEntry(c, authEntry);
        }
    }

    private void requestOtp() {

        DebugLog.print("authOtp() ");

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showErrorRes(getContext(), R.string.err_connect_to_network);
        } else if (StringUtils.isEmptyOrNull(authEntry) || authEntry.length() < 6) {
            ToastUtils.showErrorRes(getContext(), R.string.register_auth_entry_err);
        } else {

            showLoading();

            WarningCallback c = new WarningCallback() {

                @Override
                public void onWarning(String message) {
                    hideLoading();

                    // Undoes what CodeCountDownTimer.onFinish does: the code field is enabled
                    // again and the button goes back to "check", so the next positive click
                    // verifies the code instead of asking for another.
                    views.edtDialogCode.setEnabled(true);
                    views.btnPositive.setText(R.string.check);

                    startCodeTimer();
                }

                @Override
                public void onError(String message) {

                    hideLoading();

                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMessage(getContext(), message);
                        }
                    });

                    // A failed request returns the user to the entry step to correct the phone or
                    // email.
                    step = stepEntry;

                    updateStepView();
                }
            };

            UserApi userApi = new UserApi(getContext());
            userApi.requestOtp(c, authEntry);
        }
    }

    /**
     * Saves the edited name and password in edit mode. The password is optional: empty passes the
     * length test, but it must still equal the repeat field, and a non-empty one must be 4 to 30
     * characters. For example "abc" is rejected as too short. The name, after trimming, needs at
     * least 3 characters.
     */
    private void saveProfile() {

        String userName = views.edtProfileName.getText().toString().trim();
        String passWord = views.edtProfilePass.getText().toString().trim();
        String passWordRepeat = views.edtProfilePassRepeat.getText().toString().trim();

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showErrorRes(getActivity(), R.string.err_connect_to_network);
        } else if (!StringUtils.isEmptyOrNull(passWord) && (passWord.length() < 4 || passWord.length() > 30)) {
            ToastUtils.showErrorRes(getActivity(), R.string.register_pass_err);
        } else if (!passWord.equals(passWordRepeat)) {
            ToastUtils.showErrorRes(getContext(), R.string.register_pass_repeat_err);
        } else if (StringUtils.isEmptyOrNull(userName) || userName.length() < 3) {
            ToastUtils.showErrorRes(getActivity(), R.string.register_user_err_name);
        } else {

            // Inputs are locked while the request runs and unlocked in both callbacks, which
            // prevents a second submit before the reply.
            views.edtProfileName.setEnabled(false);
            views.edtProfilePass.setEnabled(false);
            views.tvProfileSubmit.setEnabled(false);

            WarningCallback c = new WarningCallback() {
                @Override
                public void onWarning(String message) {
                    hideLoading();

                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getActivity(), R.string.register_user_success);

                            views.edtProfileName.setEnabled(true);
                            views.edtProfilePass.setEnabled(true);
                            views.tvProfileSubmit.setEnabled(true);
                        }
                    });
                }

                @Override
                public void onError(String message) {

                    hideLoading();

                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            views.edtProfileName.setEnabled(true);
                            views.edtProfilePass.setEnabled(true);
                            views.tvProfileSubmit.setEnabled(true);

                            ToastUtils.showMessage(getActivity(), message);
                        }
                    });

                }
            };

            UserApi userApi = new UserApi(getActivity());
            userApi.updateUser(c, userName, passWord);
        }
    }

    /**
     * Loads the signed-in user's details into the profile form. It shows the loading panel first;
     * with no network it goes straight to the error panel, whose reload button calls this method
     * again.
     */
    private void fetchUserInfo() {

        DebugLog.print("getUserInfoFromServer() ");

        showLoading();

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            onStatusReceived(getString(R.string.err_connect_to_network));
        } else {
            TelralorItemCallback c = new TelralorItemCallback() {
                @Override
                public void onTelralorChanged(CredentialPair credentialPair) {
                    hideLoading();

                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Each field is only overwritten when the server value is non-empty.
                            // The auth entry field takes the value returned by getPassword, and
                            // the name field takes getUsername.
                            if (!TextUtils.isEmpty(credentialPair.getPassword()))
                                views.edtProfileAuthEntry.setText(credentialPair.getPassword());

                            if (!TextUtils.isEmpty(credentialPair.getUsername()))
                                views.edtProfileName.setText(credentialPair.getUsername());
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Any server error replaces the loading and form panels with the error
                            // panel showing the message.
                            onStatusReceived(message);
                        }
                    });
                }
            };

            UserApi userApi = new UserApi(getActivity());
            userApi.getUserInfo(c);
        }
    }

    /**
     * Handler for the action bar back arrow, wired in onCreate.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Logs in with authEntry and the typed password, sending an empty code. The password must be 4
     * to 30 characters before any request is made.
     */
    private void loginWithPassword() {

        DebugLog.print("login() ");

        String passWord = views.edtDialogPass.getText().toString();

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showErrorRes(getContext(), R.string.err_connect_to_network);
        } else if (StringUtils.isEmptyOrNull(passWord) || passWord.length() < 4 || passWord.length() > 30) {
            ToastUtils.showErrorRes(getContext(), R.string.register_pass_err);
        } else {

            showLoading();

            TelralorNamedCallback c = new TelralorNamedCallback() {

                @Override
                public void onNamedTelralorLoaded(final String token, DeviceSettings deviceSettings) {
                    hideLoading();

                    // A token with no device settings is a finished login: the token is stored so
                    // a later onCreate opens in edit mode, and the payment screen replaces this
                    // one.
                    if (!StringUtils.isEmptyOrNull(token) && deviceSettings == null) {
                        ApplicationLoader.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showInfoRes(getContext(), R.string.register_user_success);

                                TokenStore.getInstance(getContext()).setToken(token);

                                ActivityUtils.startActivityAndFinish(getActivity(), ActivityPayment.class, true);
                            }
                        });
                    } else if (deviceSettings != null) {

                        // When device settings come back, their text is passed as the "json" extra
                        // to the device configuration screen. If neither a token nor settings
                        // arrive, only the loading panel is hidden.
                        Bundle bundle = new Bundle();
                        bundle.putString("json", deviceSettings.getText());

                        ActivityUtils.startActivityWithExtras(getActivity(), ActivityConfigLoginDevices.class, bundle, true);
                    }

                }

                @Override
                public void onError(final String message) {
                    hideLoading();

                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMessage(getContext(), message);
                        }
                    });
                }
            };

            UserApi userApi = new UserApi(getContext());
            userApi.login(c, authEntry, passWord, "");
        }
    }

    /**
     * Logs in with authEntry and the typed one-time code, sending an empty password. Results are
     * handled as in loginWithPassword, and a successful token login also logs a "login" analytics
     * event.
     */
    private void loginWithOtp() {

        DebugLog.print("loginOtp() ");

        String otp = views.edtDialogCode.getText().toString();

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showErrorRes(getContext(), R.string.err_connect_to_network);
        } else if (StringUtils.isEmptyOrNull(otp)) {
            ToastUtils.showErrorRes(getContext(), R.string.register_login_otp_err);
        } else {

            showLoading();

            TelralorNamedCallback c = new TelralorNamedCallback() {

                @Override
                public void onNamedTelralorLoaded(final String token, DeviceSettings deviceSettings) {
                    hideLoading();

                    if (!StringUtils.isEmptyOrNull(token) && deviceSettings == null) {
                        ApplicationLoader.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showInfoRes(getContext(), R.string.register_user_success);

                                TokenStore.getInstance(getContext()).setToken(token);

                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                                Bundle bundle = new Bundle();
                                bundle.putString("method", "login()");
                                mFirebaseAnalytics.logEvent("login", bundle);

                                ActivityUtils.startActivityAndFinish(getActivity(), ActivityPayment.class, true);
                            }
                        });
                    } else if (deviceSettings != null) {

                        Bundle bundle = new Bundle();
                        bundle.putString("json", deviceSettings.getText());
                        ActivityUtils.startActivityWithExtras(getActivity(), ActivityConfigLoginDevices.class, bundle, true);
                    }

                }

                @Override
                public void onError(final String message) {
                    hideLoading();

                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMessage(getContext(), message);
                        }
                    });
                }
            };

            UserApi userApi = new UserApi(getContext());
            userApi.login(c, authEntry, "", otp);
        }
    }

    /**
     * Registers a new account for authEntry. Checks run in order: name present, password 4 to 30
     * characters, repeat equal, ValidationUtils password rule, then the optional referral code.
     * Values are not trimmed here, unlike saveProfile.
     */
    private void registerUser() {

        DebugLog.print("register() ");

        String userName = views.edtDialogRegisterName.getText().toString();
        String passWord = views.edtDialogRegisterPass.getText().toString();
        String passWordRepeat = views.edtDialogRegisterPassRepeat.getText().toString();
        String referrCode = views.edtDialogAuthReferrCode.getText().toString();

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showErrorRes(getContext(), R.string.err_connect_to_network);
        } else if (StringUtils.isEmptyOrNull(userName)) {
            ToastUtils.showErrorRes(getContext(), R.string.register_user_err);
        } else if (StringUtils.isEmptyOrNull(passWord) || passWord.length() < 4 || passWord.length() > 30) {
            ToastUtils.showErrorRes(getContext(), R.string.register_pass_err);
        } else if (StringUtils.isEmptyOrNull(passWordRepeat) || !passWord.equals(passWordRepeat)) {
            ToastUtils.showErrorRes(getContext(), R.string.register_pass_repeat_err);
        } else if (!ValidationUtils.isValidPassword(passWord)) {
            ToastUtils.showErrorRes(getContext(), R.string.register_pass_valid_err);
        } else if (!StringUtils.isEmptyOrNull(referrCode) && (referrCode.length() < 5 || referrCode.length() > 10)) {
            ToastUtils.showErrorRes(getContext(), R.string.register_user_err_referr_code);
        } else {

            showLoading();

            WarningCallback c = new WarningCallback() {

                // On success the server is expected to have sent a code, so the OTP step is shown
                // and the countdown starts without calling requestOtp.
                @Override
                public void onWarning(String message) {

                    ActivityLogin.this.userName = userName;

                    hideLoading();

                    step = stepOtp;

                    updateStepView();

                    startCodeTimer();
                }

                @Override
                public void onError(final String message) {
                    hideLoading();

                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMessage(getContext(), message);
                        }
                    });
                }
            };

            UserApi userApi = new UserApi(getContext());
            userApi.register(c, userName, authEntry, passWord, referrCode);
        }
    }

    /**
     * Wires every click and text listener; onCreate calls it once, after the views are injected
     * and the first step is drawn.
     */
    private void bindListeners() {

        // The reload button always retries fetchUserInfo, the only loader that sends errors to the
        // error panel.
        views.btnErrorReload.setVisibility(View.VISIBLE);
        views.btnErrorReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchUserInfo();

            }
        });

        views.tvProfileSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });

        // In the login step this button reads "forget pass": it switches to the OTP step and
        // requests a code. In the OTP step it reads "change phone" and returns to entry. The entry
        // and register steps hide it.
        views.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (step == stepLogin) {
                    step = stepOtp;
                    updateStepView();

                    requestOtp();
                } else if (step == stepOtp) {
                    step = stepEntry;
                    updateStepView();
                }
            }
        });

        // Typing a phone hides the email field, and clearing it brings the field back. INVISIBLE
        // keeps the field's space, so the layout does not jump.
        views.edtDialogAuthEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                views.tilDialogAuthEmail.setVisibility(s.length() == 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The same rule in reverse: typing an email hides the phone field.
        views.edtDialogAuthEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                views.tilDialogAuthEntry.setVisibility(s.length() == 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs the action for the current step; updateStepView has already set the button's label
        // to match.
        views.btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.print("step: " + step);
                switch (step) {
                    case stepEntry:
                        submitAuthEntry();
                        break;
                    case stepOtp:
                        // After the timer ran out the code field is locked and the button asks for a new code.
                        if (views.edtDialogCode.isEnabled()) loginWithOtp(); else requestOtp();
                        break;
                    case stepLogin:
                        loginWithPassword();
                        break;
                    case stepRegister:
                        registerUser();
                        break;

                }
            }
        });
    }

    /**
     * Starts or restarts the code countdown. The duration comes from the "ttl" preference in
     * seconds, 120 by default, times 1000, so 120 becomes 120000 ms. It is read only when the
     * timer is first built, and later calls restart the existing timer with that first duration.
     */
    private void startCodeTimer() {

        if (codeTimer == null) {
            int time = PrefsUtils.getIntPref(getContext(), "ttl", 2 * 60);

            codeTimer = new CodeCountDownTimer(ActivityLogin.this, time * 1000).start();
        } else {
            // Calling onTick(0) directly sets the label to "00:00" before start() begins counting
            // again.
            codeTimer.onTick(0);
            codeTimer.start();
        }
    }

    /**
     * Countdown shown under the code field, ticking once per second; it holds the activity to
     * reach its views.
     */
    public static final class CodeCountDownTimer extends CountDownTimer {

        public final ActivityLogin activity;

        public CodeCountDownTimer(final ActivityLogin activity, final long millis) {
            super(millis, 1000);
            this.activity = activity;
        }

        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining time into minutes and seconds with a leading zero. For example,
            // 125000 ms gives 125 s, so 2 minutes and 5 seconds, shown as "02:05".
            long seconds = millisUntilFinished / 1000 % 60;
            long minutes = millisUntilFinished / 1000 / 60;
            String timerCount = "0" + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;

            activity.views.tvDialogCodeTime.setText(timerCount);
        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            // When time runs out, the code field is locked and the button asks for a new code; the
            // positive handler sees the disabled field and calls requestOtp.
            activity.views.tvDialogCodeTime.setText("00:00");
            activity.views.edtDialogCode.setEnabled(false);
            activity.views.btnPositive.setText(R.string.recive_code_again);
        }
    }

    /**
     * Hides all four step panels first, so only the current step's panel ends up visible.
     */
    private void updateStepView() {

        views.llDialogLoginPass.setVisibility(View.GONE);
        views.llDialogAuthOtp.setVisibility(View.GONE);
        views.llDialogRegister.setVisibility(View.GONE);
        views.llDialogAuthEntry.setVisibility(View.GONE);

        switch (step) {
            case stepEntry:
                views.llDialogAuthEntry.setVisibility(View.VISIBLE);
                views.btnNegative.setVisibility(View.GONE);
                views.btnPositive.setText(R.string.continu);
                break;
            // The OTP case leaves the negative button's visibility as the previous step set it:
            // visible when coming from login, hidden when coming from registration.
            case stepOtp:
                views.llDialogAuthOtp.setVisibility(View.VISIBLE);
                views.tvDialogAuthOtp.setText(R.string.user_code_desc_sms);
                views.btnPositive.setText(R.string.check);
                views.btnNegative.setText(R.string.change_phone);

                break;
            case stepLogin:
                views.llDialogLoginPass.setVisibility(View.VISIBLE);
                views.btnNegative.setVisibility(View.VISIBLE);
                views.btnNegative.setText(R.string.forget_pass);
                views.btnPositive.setText(R.string.login);
                break;
            case stepRegister:
                views.llDialogRegister.setVisibility(View.VISIBLE);
                views.btnNegative.setVisibility(View.GONE);
                views.btnPositive.setText(R.string.register);
                break;
        }
    }

    /**
     * Shows the error panel with the given text and hides loading and both forms; posted to the
     * handler so callers may run off the UI thread.
     */
    @Override
    protected void onStatusReceived(final String status) {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llError.setVisibility(View.VISIBLE);
                views.tvError.setText(status);
                views.llLoading.setVisibility(View.GONE);

                views.llFormEdit.setVisibility(View.GONE);
                views.llFormLogin.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides both forms and the error panel behind the loading panel until hideLoading or
     * onStatusReceived runs.
     */
    protected void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llFormEdit.setVisibility(View.GONE);
                views.llFormLogin.setVisibility(View.GONE);

                views.llError.setVisibility(View.GONE);
                views.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Brings back only the form for the current mode, so a request made in edit mode never reveals
     * the login form.
     */
    protected void hideLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {

                if (isEditMode) {
                    views.llFormEdit.setVisibility(View.VISIBLE);
                } else {
                    views.llFormLogin.setVisibility(View.VISIBLE);
                }

                views.llError.setVisibility(View.GONE);
                views.llLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the screen: injects the views, chooses edit or login mode from the stored token, sets
     * the title and binds listeners. The injection must come first because every later step reads
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new LoginViews();

        NAppCompatActivity.ViewInjector viewInjector = new NAppCompatActivity.ViewInjector(this);

        viewInjector.withDefaults()
                .setLayoutRes(R.layout.activity_login)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        // Any non-empty stored token counts as signed in; its value is not checked here.
        isEditMode = !StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken());

        if (isEditMode) {
            views.llFormEdit.setVisibility(View.VISIBLE);
            views.llFormLogin.setVisibility(View.GONE);
            views.llFormBtns.setVisibility(View.GONE);

            // Edit mode loads the current profile immediately, so the form opens behind the
            // loading panel.
            fetchUserInfo();
        } else {
            views.llFormEdit.setVisibility(View.GONE);
            views.llFormLogin.setVisibility(View.VISIBLE);
            views.llFormBtns.setVisibility(View.VISIBLE);

            // reset to first step
            step = stepEntry;
            updateStepView();
        }

        views.txtActionBarTitle.setText(getString(isEditMode ? R.string.edit_profile : R.string.registerLogin));
        // The back arrow goes through onBackClicked to the normal back behaviour.
        views.imgActionBarBack.setOnClickListener((v) -> onBackClicked(v));

        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before the activity is torn down, so no pending tick or finish
        // updates views of a destroyed screen.
        if (codeTimer != null)
            codeTimer.cancel();
        super.onDestroy();
    }

    /**
     * Plain field holder passed to the ViewInjector as its target; nothing in this class assigns
     * the fields itself.
     */
    private class LoginViews {

        Button btnErrorReload;

        LinearLayout llError;
        LinearLayout llLoading;
        LinearLayout llFormLogin;
        LinearLayout llFormEdit;
        LinearLayout llDialogAuthEntry;
        LinearLayout llDialogLoginPass;
        LinearLayout llDialogAuthOtp;
        LinearLayout llDialogRegister;
        LinearLayout llFormBtns;

        TextView tvDialogCodeTime;
        TextView tvError;

        Button btnPositive;
        Button btnNegative;

        TextInputLayout tilDialogAuthEntry;
        TextInputLayout tilDialogAuthEmail;

        EditText edtProfileAuthEntry;
        EditText edtProfileName;
        EditText edtProfilePass;
        EditText edtProfilePassRepeat;

        EditText edtDialogAuthEntry;
        EditText edtDialogAuthEmail;
        EditText edtDialogAuthReferrCode;

        EditText edtDialogPass;

        EditText edtDialogCode;
        TextView tvDialogAuthOtp;

        EditText edtDialogRegisterName;
        EditText edtDialogRegisterPass;
        EditText edtDialogRegisterPassRepeat;

        TextView tvProfileSubmit;

        ImageView imgActionBarBack;
        TextView txtActionBarTitle;
    }
}
