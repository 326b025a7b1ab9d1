/*
 * Sends a four-digit verify code to the stored recovery e-mail through the Aliyun mail client and
 * drives a resend countdown. requestCode applies a daily send limit and a 60-second gap, then runs
 * sendCodeEmail on a thread pool. Building the mail body creates and stores a new code, and a
 * successful send records the send time and starts a 60-second ResendTimer through the main
 * handler. The code, its creation time and the last send time are mirrored in SecurityPrefs and
 * reloaded by the constructor. getCode returns the code only within ten minutes of its creation,
 * and clearCode wipes it.
 */
package app.security;

import android.os.CountDownTimer;
import android.text.TextUtils;

import app.gallery.DateFormatter;
import app.resources.ResourceIds2;

import com.aliyun.credentials.models.Config;
import com.aliyun.dm20151123.Client;
import com.aliyun.dm20151123.models.SingleSendMailRequest;
import com.aliyun.dm20151123.models.SingleSendMailResponse;
import com.aliyun.teautil.models.RuntimeOptions;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHelper;

import java.security.SecureRandom;
import java.util.Random;

import executor.ThreadPool;

import callback.CountdownListener;
import ui.SendStateListener;

import task.MainHandler;
import util.ToastUtils;

public class VerifyCodeSender {

    public long createTime;
    public String code;
    private Random random;
    private ResendTimer timer;
    private final CountdownListener callback;
    private final SendStateListener listener;
    /**
     * Epoch ms of the last successful send; requestCode measures the 60-second gap from it. It
     * starts from the stored value, so the gap still holds for a new instance.
     */
    public long lastSendTime;

    /**
     * Compared with the count stored for the current date string; once it reaches 50, requestCode
     * refuses until the date string changes.
     */
    private final int maxSendsPerDay = 50;
    private final long codeValidityMillis = 10 * 60 * 1000;  // 10 minutes

    public VerifyCodeSender(CountdownListener callback, SendStateListener listener) {
        this.callback = callback;
        this.listener = listener;

        createTime = SecurityPrefs.getInstance().getVerifyCodeCreateTime();
        code = SecurityPrefs.getInstance().getVerifyCode();
        lastSendTime = SecurityPrefs.getInstance().getLastSendTime();
    }

    /**
     * Builds an access-key credential and a client config whose key id, secret, endpoint and
     * protocol all come from AndroidUtil.poll on string constants. Any exception gives null, which
     * sendCodeEmail treats as a failed send.
     */
    private Client createClient() {
        try {
            com.aliyun.credentials.Client credential = new com.aliyun.credentials.Client(new Config()
                    .setType("access_key").setAccessKeyId(AndroidUtil.poll(AppHelper.getInstance().getApplication(), "dm31vd5ROehoF0bOO8gBuLR6V0kMTB1G"))
                    .setAccessKeySecret(AndroidUtil.poll(AppHelper.getInstance().getApplication(), "WWncRJI7bS7wu29eBK22se4vSNFUBjJUGbtnDYE0")));
            com.aliyun.teaopenapi.models.Config config = new com.aliyun.teaopenapi.models.Config().setCredential(credential);
            config.endpoint = AndroidUtil.poll(AppHelper.getInstance().getApplication(), "XlcUT0kXX1tJThcLFFtWU0NPVFlJFFlVVw==");
            config.setProtocol(AndroidUtil.poll(AppHelper.getInstance().getApplication(), "cm5uamk="));
            return new Client(config);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on a pool thread. Only a response with status 200 counts as sent. A null client, any
     * other status or an exception falls through to the failure path below.
     */
    private void sendCodeEmail(long curr) {
        Client client = createClient();
        if (client != null) {
            // buildEmailBody generates and stores a new code while the request is built, so the
            // code changes before the send is tried, even if the send then fails.
            SingleSendMailRequest singleSendMailRequest = new SingleSendMailRequest()
                    .setAccountName(
                            AndroidUtil.poll(AppHelper.getInstance().getApplication(), "Ul9WSnpXW1NWW0pTFFNQVUNJVVxOXl9MFFlVVw=="))
                    .setAddressType(1)
                    .setReplyToAddress(Boolean.FALSE)
                    .setToAddress(SecurityPrefs.getInstance().getEmail())
                    .setSubject(AppHelper.getInstance().getApplication().getString(ResourceIds2.email_subject))
                    .setHtmlBody(buildEmailBody());
            RuntimeOptions runtime = new RuntimeOptions();
            runtime.setConnectTimeout(10000);
            runtime.setReadTimeout(20000);
            try {
                SingleSendMailResponse response = client.singleSendMailWithOptions(singleSendMailRequest, runtime);
                if (response != null && response.statusCode == 200) {
                    lastSendTime = curr;
                    SecurityPrefs.getInstance().setLastSendTime(lastSendTime);
                    MainHandler.getInstance().post(() -> {
                        if (listener != null) {
                            listener.onSendResult(true);
                        }
                        startCountdown(60 * 1000);
                    });
                    return;
                }
            } catch (Exception e) {
            }
        }
        // On failure the countdown-finished callback is posted to the main thread 500 ms later.
        // The listener and the toast are called directly from this thread.
        if (callback != null) {
            MainHandler.getInstance().postDelayed(callback::onCountdownFinished, 500);
        }
        if (listener != null) {
            listener.onSendResult(false);
        }
        ToastUtils.show(AppHelper.getInstance().getApplication(), ResourceIds2.send_failed);
    }

    private String generateCode() {
        if (random == null) {
            random = new SecureRandom();
        }
        createTime = System.currentTimeMillis();
        // nextInt(9000) yields 0 to 8999, so the code runs from 1000 to 9999; a draw of 0 gives
        // "1000".
        code = String.valueOf(random.nextInt(9000) + 1000);  // Generate a 4-digit random number
        SecurityPrefs.getInstance().setVerifyCode(code);
        SecurityPrefs.getInstance().setVerifyCodeCreateTime(createTime);
        return code;
    }

    private String buildEmailBody() {
        String s0 = AppHelper.getInstance().getApplication().getString(ResourceIds2.email_title);
        String s1 = AppHelper.getInstance().getApplication().getString(ResourceIds2.email_before_code);
        String code = generateCode();
        String s2 = AppHelper.getInstance().getApplication().getString(ResourceIds2.email_after_code);
        String s3 = AppHelper.getInstance().getApplication().getString(ResourceIds2.email_detail);
        String s4 = AppHelper.getInstance().getApplication().getString(ResourceIds2.email_note);
        String s5 = AppHelper.getInstance().getApplication().getString(ResourceIds2.email_closing);
        String s6 = AppHelper.getInstance().getApplication().getString(ResourceIds2.email_footer);
        return AppHelper.getInstance().getApplication().getString(ResourceIds2.email_body_format, s0, s1, code, s2, s3, s4, s5, s6);
    }

    private void startCountdown(long remainingTime) {
        // Rounds to whole seconds: 15,400 ms becomes 15,000, and 2,500 becomes 3,000 because
        // Math.round rounds halves up.
        remainingTime = Math.round(remainingTime / 1000.0) * 1000L;
        // A running countdown is left alone, so a repeat call cannot restart or shorten it; only a
        // finished or cancelled timer is replaced.
        if (timer != null && !timer.isFinished()) {
            return;
        }
        if (callback != null) {
            callback.onCountdownTick(remainingTime);
        }
        timer = new ResendTimer(remainingTime, 1000);
        timer.start();
    }

    public void cancelCountdown() {
        if (timer != null) {
            // cancelTimer marks the timer finished, and CountDownTimer.cancel does not call
            // onFinish, so the callback is not told. Clearing the field lets the next
            // startCountdown create a new timer.
            timer.cancelTimer();
            timer = null;
        }
    }

    public String getCode() {
        long currentTime = System.currentTimeMillis();
        // The check is strictly greater: a code read exactly 600,000 ms after creation is still
        // returned, and 1 ms later the result is "". A createTime of 0 always fails this test.
        if ((currentTime - createTime) > codeValidityMillis) {
            return "";
        }
        return code;
    }

    public void clearCode() {
        code = "";
        createTime = 0;
        SecurityPrefs.getInstance().setVerifyCode(code);
        SecurityPrefs.getInstance().setVerifyCodeCreateTime(createTime);
    }

    /**
     * auto false with the gap passed sends nothing and only reports the countdown as finished. A
     * new date restarts the count at 0 and stores that count at once.
     */
    public void requestCode(boolean auto) {
        long curr = System.currentTimeMillis();
        String date = DateFormatter.formatDate(curr);
        int count = 0;
        if (!TextUtils.equals(date, SecurityPrefs.getInstance().getEmailSendDate())) {
            SecurityPrefs.getInstance().setEmailSendDate(date);
            SecurityPrefs.getInstance().setEmailSendCount(0);
        } else {
            count = SecurityPrefs.getInstance().getEmailSendCount();
        }
        // With 50 or more sends already counted, only the limit toast is shown and no countdown
        // starts.
        if (count >= maxSendsPerDay) {
            ToastUtils.show(AppHelper.getInstance().getApplication(), ResourceIds2.send_limit_reached);
            return;
        }
        // More than 60,000 ms since the last successful send allows a send. The count is raised
        // and stored before the mail is tried, so a failed send still uses up one of the day's 50.
        if (curr - lastSendTime > 60 * 1000) {
            if (auto) {
                count++;
                SecurityPrefs.getInstance().setEmailSendCount(count);
                if (listener != null) {
                    listener.onSendStarted();
                }
                final long now = curr;
                ThreadPool.getExecutor().execute(() -> sendCodeEmail(now));
            } else {
                if (callback != null) {
                    callback.onCountdownFinished();
                }
            }
        } else {
            // Remaining wait, with a floor of 2 seconds: a last send 45 s ago gives 15,000 ms, and
            // one 59.5 s ago gives 500, which becomes 2,000.
            long diff = 60 * 1000 - (curr - lastSendTime);
            startCountdown(Math.max(2000, diff));
            ToastUtils.show(AppHelper.getInstance().getApplication(), ResourceIds2.send_too_frequent);
        }
    }

    /**
     * Forwards each tick and the finish to the outer callback. state lets startCountdown tell a
     * live timer from a spent or cancelled one.
     */
    class ResendTimer extends CountDownTimer {

        // 1 once the countdown has finished or was cancelled
        private int state = 0;

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isFinished() {
            return state == 1;
        }

        public void cancelTimer() {
            state = 1;
            this.cancel();
        }

        @Override
        public void onFinish() {
            state = 1;
            if (callback != null) {
                callback.onCountdownFinished();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (callback != null) {
                callback.onCountdownTick(millisUntilFinished);
            }
        }
    }
}
