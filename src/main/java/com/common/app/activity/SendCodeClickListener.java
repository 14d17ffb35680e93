/*
 * Checks the typed phone number before a verification code is requested. Missing or blank input,
 * and any number that fails StringUtil.isMobile, each show a toast. Only a valid number starts
 * SendCodeTask.
 */
package com.common.app.activity;

import android.view.View;

import com.common.app.common.util.StringUtil;

class SendCodeClickListener implements View.OnClickListener {
    final ReginputPhoneAct activity;

    SendCodeClickListener(ReginputPhoneAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (activity.phoneInput.getText() == null) {
            activity.showCusToast("请输入手机号！");
        } else {
            String phone = activity.phoneInput.getText().toString();
            if (phone == null || phone.trim().length() == 0) {

                activity.showCusToast("请输入手机号！");
            } else {
                // Surrounding spaces are removed before the format check, and the trimmed number
                // is the one passed to SendCodeTask.
                phone = phone.trim();
                if (!StringUtil.isMobile(phone)) {
                    activity.showCusToast("请输入正确的手机号！");
                } else {
                    activity.new SendCodeTask(phone).execute();
                }
            }

        }
    }
}
