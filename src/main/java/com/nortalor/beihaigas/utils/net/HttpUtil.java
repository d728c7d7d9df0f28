/*
 * Wraps one shared OkHttp client to send signed form or multipart POSTs to the service base URL
 * and hand results to the main thread, with a blocking variant and a plain file download beside
 * them. Each post first encodes its body, then buildRequestHeader adds the signature, identity and
 * device headers. A null Request from that step means signing failed and onException has already
 * been called, so the caller skips sending. asyncRequest clones the client, enqueues the call,
 * parses the reply with fastjson and posts the callback through mainHandler. init should run
 * before any request so VERSION and the fallback message commErr are set.
 */
package com.nortalor.beihaigas.utils.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.AppConfig;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.BaseResult;
import com.nortalor.beihaigas.pojo.ClientUserInfo;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.receiver.BatteryReceiver;
import com.nortalor.beihaigas.utils.DensityUtil;
import com.nortalor.beihaigas.utils.Logger;
import com.nortalor.beihaigas.utils.SystemUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.Okio;

/**
 * 封装OkHttp
 */
public class HttpUtil {

    public final static String NAME = "admin";
    public final static String PWD = "admin";
    public final static String IP = AppConfig.SERVICEURL;
    /**
     * Read only once, in the static block, so changing it later does not change the shared
     * client's timeouts.
     */
    public static int CONNECT_TIMEOUT = 30;
    private static OkHttpClient okHttpClient;
    private static Handler mainHandler;
    /**
     * Sent as the version header and empty until init sets it.
     */
    public static String VERSION = "";
    /**
     * Fallback text for replies without a message; it stays null until init loads it from
     * resources.
     */
    private static String commErr;
    /**
     * Starts from whether the build is debuggable, and init overrides it. It gates the request and
     * response logging in the async paths, but postCardData logs its response regardless.
     */
    private static boolean isDisplayNetworkLog = App.isApkDebugable(App.getInstance());

    /**
     * Sent as the projectType header on every signed request; because it is a mutable static, a
     * change here affects all later requests.
     */
    public static String projectType = "P0026";

    /**
     * onException receives transport failures, non-2xx replies and parse errors on the main thread
     * via sendException; signing failures arrive directly on the caller's thread.
     */
    public interface BaseHttpCallBack {
        void onException(Exception exp);
    }

    /**
     * Receives the whole parsed reply with an empty message replaced by commErr; when offline it
     * gets a JSON holding only a message.
     */
    public interface HttpJSONCallBack extends BaseHttpCallBack {
        void onResponse(JSONObject json);
    }

    /**
     * Reduced form of HttpObjectCallBack2: the adapter in asyncRequest drops the decoded result
     * object before calling onFailed.
     */
    public interface HttpObjectCallBack extends BaseHttpCallBack {
        void onSuccess(Object object);

        void onFailed(String code, String msg);
    }

    public interface HttpObjectCallBack2 extends BaseHttpCallBack {
        void onSuccess(Object object);

        void onFailed(String code, String msg, Object object);
    }

    /**
     * Progress updates are posted to the main thread, and there is no separate success callback.
     */
    public interface HttpDownloadCallBack extends BaseHttpCallBack {
        void onDownloading(long bytesRead, long contentLength, boolean done);
    }


    static {
        // Every request runs on a clone of this client, so per-call changes such as the download
        // interceptor never touch this instance.
        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        // Bound to the main looper so posted callbacks run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Call once at startup before any request, since commErr is only loaded here.
     */
    public static void init(String version, boolean isDisplayNetworkLog) {
        VERSION = version;
        HttpUtil.isDisplayNetworkLog = isDisplayNetworkLog;
        commErr = App.getInstance().getString(R.string.common_error);
    }

    /**
     * Looks up the MIME type by file-name extension through the JDK file name map, so "a.jpg"
     * gives image/jpeg. Unknown or missing extensions fall back to application/octet-stream.
     */
    private static String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    private static Request buildRequestHeader(String url, RequestBody formBody, BaseHttpCallBack callBack) {
        String sign;
        Date nowDate = new Date();
        // Millisecond epoch time; the same value is signed and sent in the timeStap header, so the
        // two always match.
        String timeStap = String.valueOf(nowDate.getTime());
        String version = VERSION;
        String clientType = "1";//1为Android

        UserRelatedInfoPojo userInfo = App.getInstance().getUserRelatedInfo();

        // accountNo comes from the "STATE" preferences and is empty when it was never stored.
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("STATE", Context.MODE_PRIVATE);
        String accountNo = sharedPreferences.getString("accountNo", "");
        // Stays empty when no user is loaded, so anonymous requests still carry the header.
        String userId="";
        if (null != userInfo) {
            userId=userInfo.getUserId();
        }

        final RequestBody requestBody = formBody;

        try {
            sign = TokenProvider.provide(NAME, PWD, timeStap);
        } catch (Exception e) {
            e.printStackTrace();
            // This call is synchronous on the caller's thread, not via mainHandler, and the null
            // return tells every caller to skip sending.
            callBack.onException(e);
            return null;
        }
        // The url argument is relative and is appended to the base IP, and every signed request is
        // a POST. The null guards matter because OkHttp's header builder rejects null values.
        Request request = new Request.Builder().url(IP.concat(url))
                .header("sign", sign)
                .header("name", NAME) // 固定值
                .header("pwd", PWD) // 固定值
                .header("timeStap", timeStap)
                .header("merchantCode", "BHRQ0001")
                .header("version", version)
                .header("clientType", clientType) // 1为android
                .header("projectType", projectType)
                .header("userId", null == userId ? "" : userId)
                .header("accountNo",null == accountNo ? "" : accountNo)
                .header("clientUserInfo", getClientUserInfo())
                .post(requestBody).build();
        // This call is not gated by isDisplayNetworkLog.
        Logger.e("请求头信息", request.headers().toString());
        return request;
    }


    /**
     * Builds the JSON device snapshot for the clientUserInfo header. Numbers become strings by
     * concatenation, so a float height of 1920 is sent as "1920.0".
     */
    private static String getClientUserInfo() {
        ClientUserInfo clientUserInfo = new ClientUserInfo();
        // Takes whatever battery text BatteryReceiver last stored in its static field.
        clientUserInfo.setBatteryLevel(BatteryReceiver.percentStr); //当前电量
        clientUserInfo.setSystem(SystemUtils.getSystemVersion()); //操作系统版本号
        clientUserInfo.setBrand(SystemUtils.getDeviceBrand()); //品牌
        clientUserInfo.setModel(SystemUtils.getSystemModel()); //机型
        clientUserInfo.setPlatform("Android"); //客户端平台
        clientUserInfo.setLanguage(SystemUtils.getSystemLanguage()); //系统语言
        clientUserInfo.setFontSizeSetting(SystemUtils.getFontSize() + ""); //字体设置

        float screenHeight = DensityUtil.getScreenHeight(App.getInstance().getApplicationContext());
        float screenWidth = DensityUtil.getScreenWidth(App.getInstance().getApplicationContext());
        float statusBarHeight = DensityUtil.getStatusBarHeight(App.getInstance().getApplicationContext());

        clientUserInfo.setPixelRatio(DensityUtil.getDensity(App.getInstance().getApplicationContext()) + ""); //设备像素比
        clientUserInfo.setStatusBarHeight(statusBarHeight + ""); //状态栏高
        // Window height is screen height minus status bar, e.g. 1920 - 72 gives "1848.0"; window
        // width simply repeats the screen width.
        clientUserInfo.setWindowHeight((screenHeight - statusBarHeight) + ""); //窗口高
        clientUserInfo.setScreenHeight(screenHeight + ""); //屏幕高
        clientUserInfo.setScreenWidth(screenWidth + ""); //屏幕宽
        clientUserInfo.setWindowWidth(screenWidth + ""); //窗口宽

        return JSON.toJSONString(clientUserInfo);
    }

    /**
     * 构建表单
     *
     * @param url
     * @param params
     * @param callBack
     * @return
     */
    private static Request buildFormEncodingPost(String url, Map<String, String> params, final BaseHttpCallBack callBack) {
        if (isDisplayNetworkLog) {
            Log.e("请求地址---->", IP + url);
            Log.e("请求参数---->", params == null ? "" : params.toString());
        }

        // A null or empty map yields an empty form body rather than an error. Null keys or values
        // are sent as empty strings, so {a=null} becomes "a=".
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        if (params != null && !params.isEmpty()) {
            //add parameters
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey() == null ? "" : entry.getKey();
                String value = entry.getValue() == null ? "" : entry.getValue();
                formBody.add(key, value);
            }
        }

        RequestBody formBody2 = formBody.build();

        // Returns null when signing fails.
        return buildRequestHeader(url, formBody2, callBack);
    }


    /**
     * 异步请求网络
     *
     * @param request
     * @param callBack
     */
    private static void asyncRequest(final Request request, final HttpJSONCallBack callBack) {
        // When offline no call is made. A JSON holding only a message goes to onResponse, so
        // callers see it as an ordinary reply, not as onException.
        if (!NetUtils.isConnected(App.getInstance())) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    json.put("message", "网络连接失败，请检查您的网络");
                    callBack.onResponse(json);
                }
            });
            return;
        }
        // The clone shares the timeouts but leaves the static client untouched.
        OkHttpClient client = okHttpClient.clone();
        Call call = client.newCall(request);

        // OkHttp runs these callbacks on a background thread, so every result is handed to
        // mainHandler.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException ex) {
                sendException(ex, callBack);
            }

            @Override
            public void onResponse(Response response) {
                try {

                    // The body is read before the status check so error bodies are logged too;
                    // string() consumes the body, so it can be read only once.
                    final String responseStr = response.body().string();
                    if (isDisplayNetworkLog) {
                        Log.e("返回参数---->", responseStr);
                    }
                    // Non-2xx statuses go to onException with the response description instead of
                    // to onResponse.
                    if (!response.isSuccessful()) {
                        sendException(new Exception(response.toString()), callBack);
                        return;
                    }
                    try {
                        final JSONObject jsonObject = JSON.parseObject(responseStr);
                        //如果message为空，则替换为默认错误提示
                        String message = jsonObject.getString("message");
                        // Falls back to commErr, which is still null if init never ran.
                        if (TextUtils.isEmpty(message)) {
                            jsonObject.put("message", commErr);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onResponse(jsonObject);
                            }
                        });
                    } catch (final Exception ex) {
                        // Bodies that fastjson cannot turn into an object, or that leave
                        // jsonObject null, end here as onException.
                        sendException(ex, callBack);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    sendException(ex, callBack);
                }
            }
        });
    }

    /**
     * 异步请求网络
     *
     * @param request
     * @param callBack
     */
    private static void asyncRequest(final Request request, final Class clz, final HttpObjectCallBack callBack) {
        // Adapts the two-argument callback so both callback types share one response path,
        // discarding the failure object.
        HttpObjectCallBack2 callBack2 = new HttpObjectCallBack2() {
            @Override
            public void onException(Exception exp) {
                callBack.onException(exp);
            }

            @Override
            public void onSuccess(Object object) {
                callBack.onSuccess(object);
            }

            @Override
            public void onFailed(String code, String msg, Object object) {
                callBack.onFailed(code, msg);
            }
        };
        asyncRequest(request, clz, callBack2);
    }

    /**
     * 异步请求网络
     *
     * @param request
     * @param callBack
     */
    private static void asyncRequest(final Request request, final Class clz, final HttpObjectCallBack2 callBack) {
        // When offline, onFailed is called at once on the caller's thread with an empty code and a
        // null object; the JSON path posts through mainHandler instead.
        if (!NetUtils.isConnected(App.getInstance())) {
            callBack.onFailed("", "网络连接失败，请检查您的网络", null);
            return;
        }

        OkHttpClient client = okHttpClient.clone();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException ex) {
                sendException(ex, callBack);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    final String responseStr = response.body().string();
                    if (isDisplayNetworkLog) {
                        Log.e("返回参数---->", responseStr);
                    }
                    if (!response.isSuccessful()) {
                        sendException(new Exception(response.toString()), callBack);
                        return;
                    }
                    try {
                        JSONObject jsonObject = JSON.parseObject(responseStr);
                        final String respCode = jsonObject.getString("responseCode");
                        // Only a responseCode of exactly "100000" reaches onSuccess; any other
                        // value, including a missing one, takes the failure branch.
                        if ("100000".equals(respCode)) {
                            String result = jsonObject.getString("result");
                            // Only the result field is decoded into clz; the rest of the envelope
                            // is not passed on.
                            final Object o = JSON.parseObject(result, clz);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(o);
                                }
                            });
                        } else {
                            String result = jsonObject.getString("result");
                            final String message;
                            final Object o;
                            // On failure the result is still decoded when present so callers can
                            // read details from it; an empty result gives null.
                            o=TextUtils.isEmpty(result)?null:JSON.parseObject(result,clz);
                            String msg = jsonObject.getString("message");
                            if (TextUtils.isEmpty(msg)) {
                                msg = commErr;
                            }
                            message = msg;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // respCode is null when the reply has no responseCode field.
                                    callBack.onFailed(respCode, message, o);
                                }
                            });

                        }

                    } catch (final Exception ex) {
                        sendException(ex, callBack);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    sendException(ex, callBack);
                }
            }
        });
    }

    /**
     * Posts onException to the main thread so failures arrive on the same thread as successes.
     */
    private static void sendException(final Exception ex, final BaseHttpCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onException(ex);
            }
        });
    }

    /**
     * 发送Post请求
     *
     * @param url
     * @param params
     * @param callBack
     */
    public static void post(String url, Map<String, String> params, HttpJSONCallBack callBack) {

        // A null request means signing failed and onException was already called.
        Request request = buildFormEncodingPost(url, params, callBack);
        if (request != null) {
            asyncRequest(request, callBack);
        }
    }

    /**
     * In this variant onFailed also receives the decoded result object.
     */
    public static void post(String url, Map<String, String> params, Class clz, HttpObjectCallBack2 callBack) {

        Request request = buildFormEncodingPost(url, params, callBack);
        if (request != null) {
            asyncRequest(request, clz, callBack);
        }
    }

    /**
     * Blocking variant: execute() runs on the calling thread, so this must not be called on the
     * Android main thread. It returns null on an I/O error, a non-2xx status or a parse failure.
     * The whole reply is decoded into BaseResult, not just its result field. There is no
     * connectivity check.
     */
    public static BaseResult postCardData(String url, Map<String, String> params) {

        Request request = buildFormEncodingPost(url, params, null);
        BaseResult result = null;
        if (request != null) {
            OkHttpClient client = okHttpClient.clone();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                if (response != null && response.isSuccessful()) {
                    try {
                        final String responseStr = response.body().string();
                        Log.e("返回参数---->", responseStr);
                        result = JSON.parseObject(responseStr, BaseResult.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }


    /**
     * Same flow as the HttpObjectCallBack2 overload, but failures carry no object.
     */
    public static void post(String url, Map<String, String> params, Class clz, HttpObjectCallBack callBack) {
        Request request = buildFormEncodingPost(url, params, callBack);
        if (request != null) {
            asyncRequest(request, clz, callBack);
        }
    }

    /**
     * Multipart upload. params must be non-null because it is logged and iterated directly.
     * fileName names the form field, while the part's filename comes from the file itself.
     */
    public static void post(final String url, Map<String, String> params, String fileName, File file, final HttpJSONCallBack callBack) {

        if (isDisplayNetworkLog) {
            Log.e("请求地址---->", IP + url);
            Log.e("请求参数---->", params.toString());
            Log.e("请求参数---->", fileName + " " + file);
        }

        MultipartBuilder formBody = new MultipartBuilder().type(MultipartBuilder.FORM);
        //add parameters
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each field becomes a plain part with no content type.
            formBody.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\""), RequestBody.create(null, entry.getValue()));
        }
        // A null or nonexistent file is skipped without notice, and the request still goes out
        // with only the fields.
        if (file != null) {
            // MediaType.parse() 里面是上传的文件类型。
            if (file.exists()) {
                String filename = file.getName();
                RequestBody body = RequestBody.create(MediaType.parse(guessMimeType(filename)), file);
                // 参数分别为， 请求key 文件名称 RequestBody
                formBody.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + fileName + "\"; filename=\"" + filename + "\""), body);

            }
        }
        RequestBody formBody2 = formBody.build();
        final Request request = buildRequestHeader(url, formBody2, callBack);
        if (request != null) {
            asyncRequest(request, callBack);
        }
    }

    /**
     * Fetches an absolute url with a plain GET, without the base IP or the signed headers, and
     * streams the body into storageFile.
     */
    public static void download(String url, final File storageFile, final HttpDownloadCallBack callBack) {
        //克隆一个OkHttpClient，添加上自己的Interceptor以回调下载进度
        OkHttpClient clone = okHttpClient.clone();
        // The interceptor wraps the body in ProgressResponseBody and posts each update to the main
        // thread. It is added only to this clone, so other requests get no progress wrapper.
        clone.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), new ProgressResponseBody.ProgressListener() {

                            @Override
                            public void update(final long bytesRead, final long contentLength, final boolean done) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onDownloading(bytesRead, contentLength, done);
                                    }
                                });
                            }
                        }))
                        .build();
            }
        });
        final Request request = new Request.Builder()
                .url(url)
                .build();
        clone.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException ex) {
                sendException(ex, callBack);
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccessful()) {
                    try {
                        // Drains the whole body into storageFile, replacing its contents. No
                        // callback follows a successful write.
                        response.body().source().readAll(Okio.sink(storageFile));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        sendException(ex, callBack);
                    }
                } else {
                    // Like the other failure paths, this one calls back on the main thread.
                    sendException(new Exception("response code not correct"), callBack);
                }
            }
        });
    }
}
