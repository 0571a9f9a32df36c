/*
 * Logs a user into the TUIKit IM service, using the typed account name as the id and a signature
 * generated from it, then opens the conversation list. Empty input shows a toast and stops. On
 * success the login screen finishes, so back does not return to it; on failure a long toast shows
 * the error code and message.
 */
package com.privevel.websocketim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.privevel.websocketim.R;
import com.privevel.websocketim.base.BaseActivity;
import com.privevel.websocketim.signature.GenerateTestUserSig;
import com.privevel.websocketim.util.ToastUtil;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class LoginActivity extends BaseActivity{
    ImageView logo;
    EditText mUserAccount;
    Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_for_dev_activity);
        initView();
    }

    private void initView(){
        logo = findViewById(R.id.logo);
        mUserAccount = findViewById(R.id.login_user);
        loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(view -> login());
    }

    private void login() {
        // Only a completely empty field is rejected; whitespace-only input passes.
        if (TextUtils.isEmpty(mUserAccount.getText().toString())) {
            ToastUtil.toastShortMessage("请输入用户名");
            return;
        }
        // 设置用户信息，id和usersig必填
        UserInfo.getInstance().setUserId(mUserAccount.getText().toString());
        // The signature is generated on the device from the id and stored in UserInfo with it,
        // where later screens read the id.
        String sig = GenerateTestUserSig.genTestUserSig(mUserAccount.getText().toString());
        UserInfo.getInstance().setUserSig(sig);
        TUIKit.login(mUserAccount.getText().toString(), sig, new IUIKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                // The error toast is posted to the UI thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastLongMessage("登录失败, errCode = " + errCode + ", errInfo = " + errMsg);
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                // The conversation list opens only after TUIKit reports success.
                Intent intent = new Intent(LoginActivity.this, ConversationActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
