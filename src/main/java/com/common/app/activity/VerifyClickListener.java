/*
 * Checks the phone and code fields before VerifyCodeTask starts. An empty phone, an empty code, or
 * a code whose length is not six each show their own toast and stop there.
 */
package com.common.app.activity;

import android.text.TextUtils;
import android.view.View;

class VerifyClickListener implements View.OnClickListener {
    final ReginputPhoneAct activity;

    VerifyClickListener(ReginputPhoneAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        String phone = activity.phoneInput.getText().toString();
        String code = activity.codeInput.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            activity.showCusToast("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            activity.showCusToast("请输入验证码");
            return;
        }

        // Only the length is checked, so "12345" is rejected while any six characters go on to the
        // server; unlike the send-code path, the phone is not trimmed here.
        if (code.length() != 6) {
            activity.showCusToast("请输入6位验证码");
            return;
        }
        // 验证手机号和验证码
        activity.new VerifyCodeTask(phone, code).execute();
    }
}
