package app.chat.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.msg.ChatMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.util.DeviceUtils;

/**
 * The HTTP client every request goes through: headers and token (HeaderInterceptor), host by
 * the BaseUrl header (BaseUrlInterceptor), Gson replies, RxJava2 calls.
 */
public class RetrofitClient {

    private static volatile RetrofitClient instance;

    private OkHttpClient client;
    private Retrofit retrofit;

    private RetrofitClient() {
        init();
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Re-reads AppConfig2's addresses (line and environment switches) and builds the client on
     * them.
     */
    public void init() {
        AppConfig2.initUrls();
        client = new OkHttpClient.Builder()
                .addInterceptor(new BaseUrlInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // businessBody may come as a JSON object; ChatMessage keeps it as text
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ChatMessage.class, new ChatMessageDeserializer())
                .create();
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig2.webUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public ChatApi2 createApiService() {
        return retrofit.create(ChatApi2.class);
    }

    /**
     * Posts body as JSON with these headers and returns the reply's text. Blocks, so call it off
     * the main thread.
     */
    public String postJson(String url, Map<String, String> headers, Map<String, ?> body) throws IOException {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(body)));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Downloads url into dir/fileName in the background; the listener (may be null) is called on
     * the download thread.
     */
    public void downloadFile(String url, String dir, String fileName, DownloadListener2 listener) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            if (listener != null) listener.onFailure2();
            return;
        }
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onFailure2();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    file.getParentFile().mkdirs();
                    long total = r.body().contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            if (listener != null && total > 0) listener.onProgress(total, (int) (done * 100 / total));
                        }
                    }
                } catch (IOException e) {
                    file.delete();
                    if (listener != null) listener.onFailure2();
                    return;
                }
                if (listener != null) listener.onSuccess(file);
            }
        });
    }

    /**
     * Downloads the zipped history of one conversation (a JSON array of ChatMessage) into the
     * cache directory.
     */
    public void downloadConversationZip(HChatRoom room, DownloadListener2 listener) {
        String url = AppConfig2.webUrl + "chat/api/message/downloadZip?conversationId=" + room.getConversationId()
                + "&conversationType=" + room.getConversationType();
        downloadFile(url, DeviceUtils.getContext().getCacheDir().getPath(),
                room.getConversationType() + "_" + room.getConversationId() + ".zip", listener);
    }

    public interface DownloadListener2 {
        void onSuccess(File file);

        /**
         * @param contentLength the whole file's size in bytes
         * @param percent       0..100
         */
        void onProgress(long contentLength, int percent);

        void onFailure2();
    }
}
