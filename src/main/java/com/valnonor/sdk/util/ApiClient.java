/*
 * Singleton HTTP client for the platform. Each public method gives post a path, a reply class and
 * its form fields as name/value pairs. post runs request on a cached thread pool, parses the body
 * with Gson and hands the result or the failure to a main-looper Handler. request builds the form,
 * writes it, accepts only HTTP 200 and reads the whole body as UTF-8 text. No method checks the
 * reply's own status fields; each callback must do that.
 */
package com.valnonor.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.domain.AlipayBuyPtbResult;
import com.valnonor.sdk.domain.BalanceResult;
import com.valnonor.sdk.domain.QuickPayResult;
import com.valnonor.sdk.domain.ScheduleResult;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.domain.SupListResult;
import com.valnonor.sdk.domain.TaskTypeResult;
import com.valnonor.sdk.domain.VoucherListResult;
import com.valnonor.sdk.domain.WelfareResult;
import com.valnonor.sdk.domain.WindowResult;
import com.valnonor.sdk.domain.WindowsNumResult;
import com.valnonor.sdk.domain.WxpayBuyPtbResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The platform's HTTP API. Each call POSTs its fields, with the user's uid, as a form to
 * UConstants.BASE_URL + path off the main thread, and answers on the main thread with the reply
 * read from JSON.
 */
public class ApiClient {
    /**
     * One instance for the process, so all calls share the same Gson, thread pool and main-thread
     * Handler.
     */
    private static final ApiClient INSTANCE = new ApiClient();
    private final Gson gson = new Gson();
    /**
     * A cached pool starts a new thread whenever none is idle, so calls made together run in
     * parallel and their replies can arrive in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread finished
     * the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void getWindowsNum(ApiCallback<WindowsNumResult> callback) {
        post("window/num", WindowsNumResult.class, callback);
    }

    public void getWindowInfo(ApiCallback<WindowResult> callback) {
        post("window/info", WindowResult.class, callback);
    }

    public void getBalance(String type, ApiCallback<BalanceResult> callback) {
        post("balance", BalanceResult.class, callback, "type", type);
    }

    public void getQuickPayConfig(ApiCallback<QuickPayResult> callback) {
        post("quickpay/config", QuickPayResult.class, callback);
    }

    public void setQuickPay(int open, String money, ApiCallback<AbResult> callback) {
        post("quickpay/set", AbResult.class, callback, "open", open, "money", money);
    }

    public void updateNickname(String nickname, ApiCallback<AbResult> callback) {
        post("user/nickname", AbResult.class, callback, "nickname", nickname);
    }

    public void switchAccount(String username, ApiCallback<AbResult> callback) {
        post("user/switch", AbResult.class, callback, "username", username);
    }

    public void submitAuth(String name, String idCard, ApiCallback<AbResult> callback) {
        post("user/auth", AbResult.class, callback, "name", name, "idcard", idCard);
    }

    public void sendCode(String phone, ApiCallback<AbResult> callback) {
        post("user/code", AbResult.class, callback, "phone", phone);
    }

    public void bindPhone(String phone, String code, ApiCallback<AbResult> callback) {
        post("user/bind", AbResult.class, callback, "phone", phone, "code", code);
    }

    public void changePassword(String phone, String code, String password, ApiCallback<AbResult> callback) {
        post("user/password", AbResult.class, callback, "phone", phone, "code", code, "password", password);
    }

    public void getSubAccounts(ApiCallback<SupListResult> callback) {
        post("sub/list", SupListResult.class, callback);
    }

    public void addSubAccount(String name, ApiCallback<SupListResult> callback) {
        post("sub/add", SupListResult.class, callback, "name", name);
    }

    public void renameSubAccount(String id, String name, ApiCallback<AbResult> callback) {
        post("sub/rename", AbResult.class, callback, "id", id, "name", name);
    }

    /**
     * An empty id clears the default.
     */
    public void setDefaultSubAccount(String id, ApiCallback<AbResult> callback) {
        post("sub/default", AbResult.class, callback, "id", id);
    }

    public void switchSubAccount(ApiCallback<AbResult> callback) {
        post("sub/switch", AbResult.class, callback, "id", UConstants.SUB_USERNAME);
    }

    public void alipayBuyPtb(String amount, ApiCallback<AlipayBuyPtbResult> callback) {
        post("pay/alipay", AlipayBuyPtbResult.class, callback, "amount", amount);
    }

    public void wxpayBuyPtb(String amount, ApiCallback<WxpayBuyPtbResult> callback) {
        post("pay/wxpay", WxpayBuyPtbResult.class, callback, "amount", amount);
    }

    /**
     * Numbers become decimal text in the form: page 2 and s 1 are sent as page=2&s=1 after the
     * uid.
     */
    public void getVoucherList(int page, int s, ApiCallback<VoucherListResult> callback) {
        post("voucher/list", VoucherListResult.class, callback, "page", page, "s", s);
    }

    public void getRecordList(int page, ApiCallback<VoucherListResult> callback) {
        post("record/list", VoucherListResult.class, callback, "page", page);
    }

    public void getRebateList(int page, int s, ApiCallback<VoucherListResult> callback) {
        post("rebate/list", VoucherListResult.class, callback, "page", page, "s", s);
    }

    public void applyRebate(String id, ApiCallback<AbResult> callback) {
        post("rebate/apply", AbResult.class, callback, "id", id);
    }

    public void getMessageList(int page, ApiCallback<VoucherListResult> callback) {
        post("message/list", VoucherListResult.class, callback, "page", page);
    }

    public void readMessage(String id, ApiCallback<AbResult> callback) {
        post("message/read", AbResult.class, callback, "id", id);
    }

    public void getDealList(int page, int s, ApiCallback<VoucherListResult> callback) {
        post("deal/list", VoucherListResult.class, callback, "page", page, "s", s);
    }

    public void getScheduleList(int page, int type, ApiCallback<ScheduleResult> callback) {
        post("schedule/list", ScheduleResult.class, callback, "page", page, "type", type);
    }

    public void getStrategyList(int page, ApiCallback<StrategyResult> callback) {
        post("strategy/list", StrategyResult.class, callback, "page", page);
    }

    public void getTaskTypes(ApiCallback<TaskTypeResult> callback) {
        post("task/types", TaskTypeResult.class, callback);
    }

    public void getWelfareTasks(String type, ApiCallback<WelfareResult> callback) {
        post("task/list", WelfareResult.class, callback, "type", type);
    }

    /**
     * fields must alternate name and value; the varargs array is passed to request unchanged.
     */
    private <T> void post(String path, Class<T> type, ApiCallback<T> callback, Object... fields) {
        executor.execute(() -> {
            try {
                // Gson returns null for an empty body, so this check turns an empty reply into an
                // error instead of a success with null.
                T result = gson.fromJson(request(path, fields), type);
                if (result == null) {
                    throw new IOException("empty reply from " + path);
                }
                // The callback runs later, on the main thread, after this pool task has finished.
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                // Every exception ends here and goes to onError: network failures, a status other
                // than 200, malformed JSON and bad field arrays alike. Nothing escapes to the pool
                // thread.
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }

    private String request(String path, Object... fields) throws IOException {
        // The uid always comes first and is encoded as UTF-8; field names after it are added as
        // given, without encoding, so they must be plain form-safe words.
        StringBuilder form = new StringBuilder("uid=").append(URLEncoder.encode(UConstants.UID, "UTF-8"));
        // Steps two at a time over name/value pairs. With an odd count, fields[i + 1] runs past
        // the end and throws, and post reports that through onError.
        for (int i = 0; i < fields.length; i += 2) {
            // Values go through String.valueOf, so ints become decimal text and a null value is
            // sent as the text null.
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
        }
        // The path is appended to BASE_URL with nothing between them.
        HttpURLConnection connection = (HttpURLConnection) new URL(UConstants.BASE_URL + path).openConnection();
        try {
            // Ten seconds to connect and fifteen for each read; a timeout raises an IOException,
            // which post delivers as onError.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream, which is how the form body is sent.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream completes the body before getResponseCode waits for the server's
            // answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails the call, even another 2xx such as 204, and the
            // error body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop. The whole body is
                // collected before decoding, so a multi-byte UTF-8 character split across two
                // reads stays intact.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on every path, success or failure, releasing the connection once the body is
            // read or an error is thrown.
            connection.disconnect();
        }
    }
}
