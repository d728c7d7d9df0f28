/*
 * Robolectric tests that drive the account screens through AppHost, which launches the app, waits
 * for activities, types, clicks and reads toasts and dialogs against a test server. Each test
 * starts from LoginActivity, with the first-use flag cleared beforehand. Checks read the "STATE"
 * preferences, App's user info and the server's state JSON, such as its smsCodes, users and
 * logouts. Restarts are simulated with new AppHost instances that share the same server.
 */
package com.nortalor.beihaigas;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.LoginActivity;
import com.nortalor.beihaigas.activity.MessageVerifyActivity;
import com.nortalor.beihaigas.activity.RegisterActivity;
import com.nortalor.beihaigas.activity.SetActivity;
import com.nortalor.beihaigas.activity.SetNewPasswordActivity;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Account jobs, each from the app's start: log in by password or SMS code, register, reset a
 * forgotten password, stay logged in, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Recreated for every test in setUp; its server is stopped in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Marks first use as done before launch; the test then waits for LoginActivity to appear.
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_FIRST_USE", Context.MODE_PRIVATE)
                .edit().putBoolean("is_first", false).commit();
        host.launch();
        host.waitFor(LoginActivity.class, 10000);
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void passwordLoginOpensHomeAndKeepsTheAccount() {
        passwordLogin("13800000001", "123456");
        host.waitFor(HomeActivity.class, 5000);
        SharedPreferences state = RuntimeEnvironment.getApplication().getSharedPreferences("STATE", Context.MODE_PRIVATE);
        // A successful login stores LoginState "1" and the account number in the "STATE"
        // preferences.
        assertEquals("1", state.getString("LoginState", ""));
        assertEquals("A1001", state.getString("accountNo", ""));
        assertEquals("U1001", App.getInstance().getUserRelatedInfo().getUserId());
    }

    @Test
    public void passwordLoginChecksItsFieldsAndTheServerAnswer() {
        // The field checks come first: an empty phone, a 10-digit phone and an empty password each
        // get a toast. Only a full form reaches the server, so only the wrong-password case needs
        // idle time.
        passwordLogin("", "123456");
        assertEquals("请输入手机号", host.latestToast());
        passwordLogin("1380000000", "123456");
        assertEquals("请输入正确的手机号", host.latestToast());
        passwordLogin("13800000001", "");
        assertEquals("请输入密码", host.latestToast());
        passwordLogin("13800000001", "654321");
        host.idle(1000);
        assertEquals("手机号或密码错误", host.latestToast());
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void smsCodeLoginCountsDownAndLogsIn() {
        host.click(R.id.loginTabPhoneBtn);
        host.type(R.id.loginPhoneEt, "13800000001");
        host.click(R.id.loginGetCheckwordTv);
        // Gives the code request time to finish before checking the toast and the countdown.
        host.idle(1500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_send_alread), host.latestToast());
        TextView getCode = host.top().findViewById(R.id.loginGetCheckwordTv);
        // The get-code button shows a "剩余N秒" countdown and stays disabled while it runs.
        assertTrue(getCode.getText().toString().matches("剩余\\d+秒"));
        assertTrue(!getCode.isEnabled());

        // Uses a code that differs from the one the server issued, so the login must be refused.
        host.type(R.id.loginCheckwordEt, wrong(code("13800000001")));
        host.click(R.id.loginButtonLL);
        host.idle(1000);
        assertEquals("验证码错误", host.latestToast());

        host.type(R.id.loginCheckwordEt, code("13800000001"));
        host.click(R.id.loginButtonLL);
        host.waitFor(HomeActivity.class, 5000);
        assertEquals("U1001", App.getInstance().getUserRelatedInfo().getUserId());
    }

    @Test
    public void registerReturnsToLoginWithThePhoneAndRefusesItTwice() {
        host.click(R.id.loginRegister);
        host.waitFor(RegisterActivity.class, 3000);
        fillRegistration("13900000002");
        host.waitFor(LoginActivity.class, 5000);
        // After registering, the login screen is filled with the new phone and the password field
        // is left empty.
        assertEquals("13900000002", ((EditText) host.top().findViewById(R.id.loginAccountEt)).getText().toString());
        assertEquals("", ((EditText) host.top().findViewById(R.id.loginPasswordEt)).getText().toString());
        passwordLogin("13900000002", "abc123");
        host.waitFor(HomeActivity.class, 5000);

        // Clears the issued codes, so the second registration attempt types the "0000" fallback
        // from fillRegistration.
        host.server.state.getJSONObject("smsCodes").clear();
        host.launch(new android.content.Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        fillRegistration("13900000002");
        Dialog dialog = host.latestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("该手机号已注册，请直接登录"));
    }

    @Test
    public void forgottenPasswordIsResetForTheVerifiedNumber() {
        // What an earlier session of another user left in the app's store.
        UserRelatedInfoPojo earlier = new UserRelatedInfoPojo();
        earlier.setPhone("13800000002");
        App.getInstance().setUserRelatedInfo(earlier);
        host.type(R.id.loginAccountEt, "13800000001");
        host.click(R.id.loginForgetPwd);
        MessageVerifyActivity verify = host.waitFor(MessageVerifyActivity.class, 3000);
        assertEquals("13800000001", ((EditText) verify.findViewById(R.id.loginPhoneEt)).getText().toString());
        host.click(R.id.getAuthCodeTv);
        host.idle(1500);
        host.type(R.id.loginCheckwordEt, wrong(code("13800000001")));
        host.click(R.id.msgVerifyYesBtn);
        host.idle(1000);
        assertEquals("验证码错误", host.latestToast());
        assertTrue(host.top() instanceof MessageVerifyActivity);

        host.type(R.id.loginCheckwordEt, code("13800000001"));
        host.click(R.id.msgVerifyYesBtn);
        host.waitFor(SetNewPasswordActivity.class, 5000);
        host.type(R.id.newPwdEt, "newpass1");
        host.type(R.id.newPwdEnsureEt, "newpass2");
        host.click(R.id.newPwdSureBtn);
        // The mismatch is caught on the device before any request, so no idle time is needed.
        assertEquals("密码不一致，请重新输入！", host.latestToast());
        host.type(R.id.newPwdEnsureEt, "newpass1");
        host.click(R.id.newPwdSureBtn);
        host.idle(1000);
        Dialog done = host.latestDialog();
        assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains("设置新密码成功"));
        done.findViewById(R.id.singleNegativeButton).performClick();
        host.waitFor(LoginActivity.class, 3000);

        // After the reset the old password must fail and the new one must succeed.
        passwordLogin("13800000001", "123456");
        host.idle(1000);
        assertEquals("手机号或密码错误", host.latestToast());
        passwordLogin("13800000001", "newpass1");
        host.waitFor(HomeActivity.class, 5000);
        // Reads the password of the second entry in the server's users list after the reset.
        assertEquals("222222", host.server.state.getJSONArray("users").getJSONObject(1).getString("password"));
    }

    @Test
    public void loggedInUserStartsAtHomeUntilLoggingOut() throws Exception {
        passwordLogin("13800000001", "123456");
        host.waitFor(HomeActivity.class, 5000);

        // A new host on the same server stands for a restart; the stored login state sends it
        // straight to HomeActivity.
        AppHost next = new AppHost(host.server);
        next.launch();
        HomeActivity home = next.waitFor(HomeActivity.class, 10000);
        FragmentTabHost tabs = home.findViewById(R.id.tabHost);
        // Robolectric's TabHost keeps the tab buttons outside the TabWidget: a tap on "我的"
        // selects its tab.
        tabs.setCurrentTab(2);
        next.idle(500);
        home.findViewById(R.id.moreLayout).performClick();
        next.waitFor(SetActivity.class, 3000);
        next.click(R.id.logOut);
        next.latestDialog().findViewById(R.id.doublePositiveButton).performClick();
        next.waitFor(LoginActivity.class, 5000);
        // The server must have recorded a logout for the user id, and the stored LoginState must
        // be back to "0".
        assertTrue(host.server.state.getJSONArray("logouts").contains("U1001"));
        assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("STATE", Context.MODE_PRIVATE)
                .getString("LoginState", ""));

        // A third start after logout must land on the login screen again.
        AppHost again = new AppHost(host.server);
        again.launch();
        again.waitFor(LoginActivity.class, 10000);
    }

    private void passwordLogin(String phone, String password) {
        host.type(R.id.loginAccountEt, phone);
        host.type(R.id.loginPasswordEt, password);
        host.click(R.id.loginButtonLL);
    }

    private void fillRegistration(String phone) {
        host.type(R.id.registerPhoneEt, phone);
        host.click(R.id.loginGetCheckwordTv);
        host.idle(1500);
        String code = host.server.state.getJSONObject("smsCodes").getString(phone);
        // Uses "0000" when the server issued no code for the phone.
        host.type(R.id.registerAuthCodeEt, code == null ? "0000" : code);
        host.type(R.id.registerPasswordEt, "abc123");
        host.type(R.id.registerAgainPWDEt, "abc123");
        host.click(R.id.registerBtn);
        host.idle(1000);

    }

    private String code(String phone) {
        return host.server.state.getJSONObject("smsCodes").getString(phone);
    }

    /**
     * Returns a code different from the given one: "1111" when the real code is "0000", otherwise
     * "0000".
     */
    private static String wrong(String code) {
        return code.equals("0000") ? "1111" : "0000";
    }
}
