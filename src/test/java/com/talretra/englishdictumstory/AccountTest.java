/*
 * Robolectric tests of the account screen against the stub server: changing the password and the
 * phone, fetching a recommend code once the profile is complete, and how a rejected token is
 * handled differently from other failures. Each test first copies the demo data file over
 * TestSupport.dataFile, because the server writes account changes back to it. signIn puts a token
 * and a UserApp built from the server's first account into the default preferences, and the screen
 * reads them when it is created. Assertions then compare three places: the screen, the stored user
 * and the server's file. Row clicks idle the main looper for a second first, so the screen's
 * fast-click guard lets them through.
 */
package com.talretra.englishdictumstory;

import static com.talretra.englishdictumstory.AboutMeTest.text;
import static com.talretra.englishdictumstory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.talretra.englishdictumstory.activity.ActivityAccount;
import com.talretra.englishdictumstory.common.PreferenceFlag;
import com.talretra.englishdictumstory.data.AccountConnector;
import com.talretra.englishdictumstory.entity.HttpResult;
import com.talretra.englishdictumstory.entity.UserApp;
import com.xiaotian.net.HttpParam;
import com.xiaotian.util.UtilMD5;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The account screen, run behind a stored token and user (no login exists). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void freshServerData() throws Exception {
        TestSupport.start();
        // Account changes are written back to the data file: start each test from the demo account.
        Files.copy(Paths.get("..", "stubs", "server", "data.json"), TestSupport.dataFile, StandardCopyOption.REPLACE_EXISTING);
        // Without this, a click left over from an earlier test could make this test's first click
        // look too fast.
        TestSupport.forgetLastClick();
    }

    @Test
    public void changePasswordAndPhone() throws Exception {
        // The demo account's own token, which the server accepts.
        signIn(serverAccount(), "demo-token");
        ActivityAccount screen = Robolectric.buildActivity(ActivityAccount.class).setup().get();
        assertEquals("demo", text(screen, R.id.tv_account));

        // The toast is checked with no wait, so the wrong old password is refused at the click
        // itself.
        passwordDialog(screen, "111111", "abc123");
        assertEquals("输入的旧密码错误 请重试", ShadowToast.getTextOfLatestToast());
        passwordDialog(screen, "123456", "abc123");
        // The demo account's old password is 123456; the change is sent asynchronously, so the
        // success toast is polled for.
        waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored user and the server both hold the MD5 of the new password, not the plain
        // text.
        assertEquals(UtilMD5.MD5("abc123"), storedUser().getPassword());
        assertEquals(UtilMD5.MD5("abc123"), serverAccount().getString("password"));

        Dialog input = openDialog(screen, R.id.ll_phone);
        ((EditText) input.findViewById(R.id.et_content)).setText("13900001111");
        input.findViewById(R.id.tv_positive).performClick();
        waitFor(() -> "13900001111".equals(text(screen, R.id.tv_phone)));
        assertEquals("13900001111", storedUser().getPhone());
        assertEquals("13900001111", serverAccount().getString("phone"));

        // The profile is not complete yet (no email, QQ, name, address): no recommend code request.
        click(screen, R.id.ll_recommend_code);
        // The profile check runs at the click, so the toast is there with no wait.
        assertEquals("请先完善个人信息再申请", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendCodeIsFetchedAndShown() throws Exception {
        JSONObject account = serverAccount();
        // Filling these five fields with any non-empty value completes the profile the screen
        // requires before a code request.
        for (String field : Arrays.asList("phone", "email", "qq", "name", "address")) account.put(field, "x" + field);
        signIn(account, "demo-token");
        ActivityAccount screen = Robolectric.buildActivity(ActivityAccount.class).setup().get();
        // The get-code label shows while the user has no code.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_recommend_code_get).getVisibility());

        click(screen, R.id.ll_recommend_code);
        waitFor(() -> "申请推荐码成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = text(screen, R.id.tv_recommend_code);
        // Six characters drawn from capital letters and the digits 2 to 9.
        assertTrue(code, code.matches("[A-Z2-9]{6}"));
        // Once a code exists the label is hidden, though it still keeps its space in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_recommend_code_get).getVisibility());
        assertEquals(code, storedUser().getRecommendCode());
        assertEquals(code, serverAccount().getString("recommendCode"));
    }

    @Test
    public void unknownTokenIsSilentWhileOtherFailuresAreShown() throws Exception {
        // The connector is called directly: an unknown token fails with a message that
        // isTokenInvalid recognises.
        HttpResult expired = new AccountConnector().updateAccount(new ArrayList<>(Arrays.asList(
                new HttpParam("token", "expired-token"), new HttpParam("phone", "1"))));
        assertFalse(expired.flag);
        assertTrue(HttpResult.isTokenInvalid(expired.message));
        // A valid token with no field to change also fails, but its message is not taken as an
        // invalid token.
        HttpResult noField = new AccountConnector().updateAccount(new ArrayList<>(Arrays.asList(new HttpParam("token", "demo-token"))));
        assertFalse(noField.flag);
        assertFalse(HttpResult.isTokenInvalid(noField.message));

        // Password changes send the stored user's (valid) token, other fields the unknown TOKEN setting.
        JSONObject account = serverAccount();
        // Changed only in this parsed copy: the stored user gets the hash of 000000 while the
        // server's file keeps the hash of 123456.
        account.put("password", UtilMD5.MD5("000000"));
        // A token the server does not know, which the email change sends.
        signIn(account, "expired-token");
        ActivityAccount screen = Robolectric.buildActivity(ActivityAccount.class).setup().get();

        Dialog input = openDialog(screen, R.id.ll_email);
        ((EditText) input.findViewById(R.id.et_content)).setText("a@example.com");
        input.findViewById(R.id.tv_positive).performClick();
        // A loading dialog covers the request and is closed when it ends.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        // An invalid-token failure shows no toast and leaves both the screen and the stored email
        // unchanged.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.tv_email));
        assertEquals("", storedUser().getEmail());

        // 000000 matches the stored user's hash, so the screen sends the request; the server still
        // holds 123456's hash, so it refuses and the password stays as it was.
        passwordDialog(screen, "000000", "abc123");
        waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(UtilMD5.MD5("123456"), serverAccount().getString("password"));
    }

    /**
     * The file is parsed again on each call, so the result shows the server's latest writes, and
     * edits to it never reach the file.
     */
    private static JSONObject serverAccount() throws Exception {
        return new JSONObject(TestSupport.data()).getJSONArray("accounts").getJSONObject(0);
    }

    private static void signIn(JSONObject account, String token) throws Exception {
        // The HttpResult built from an empty JSON object serves only to map the account JSON onto
        // a UserApp.
        UserApp user = (UserApp) new HttpResult("{}").deSerialize(account, UserApp.class);
        // Both are stored before the activity is built, since the screen reads them when it is
        // created.
        PreferenceFlag.TOKEN.putPreference(preferences(), token);
        PreferenceFlag.USER.putPreference(preferences(), user);
    }

    private static UserApp storedUser() {
        return PreferenceFlag.USER.getPreference(preferences());
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A row click, past the screen's fast-click guard. */
    private static void click(ActivityAccount screen, int id) {
        // One second of looper time is enough to get past the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    private static Dialog openDialog(ActivityAccount screen, int row) {
        click(screen, row);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the new password and its confirmation with the same value, then confirms; the result
     * is not awaited, so callers check it themselves.
     */
    private static void passwordDialog(ActivityAccount screen, String oldPassword, String newPassword) {
        Dialog dialog = openDialog(screen, R.id.ll_password);
        ((EditText) dialog.findViewById(R.id.et_old)).setText(oldPassword);
        ((EditText) dialog.findViewById(R.id.et_new)).setText(newPassword);
        ((EditText) dialog.findViewById(R.id.et_new_conf)).setText(newPassword);
        dialog.findViewById(R.id.tv_positive).performClick();
    }
}
