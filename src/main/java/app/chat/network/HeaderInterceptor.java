/*
 * OkHttp interceptor that stamps each request with client headers: terminal, device brand and
 * model, app version, OS release and a persistent device id. When a session is logged in, it also
 * adds the user's mobile token. The device id is generated once and stored in SpUtils under
 * "DEVICEID", so later requests and restarts reuse it. header() replaces any same-named header
 * already on the request.
 */
package app.chat.network;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import api.AppSession;
import app.chat.util.IdGenerator;
import app.util.AppInfo;
import app.util.SpUtils;

public class HeaderInterceptor implements Interceptor {

  private static final Charset CHARSET = Charset.forName("UTF-8");

  private String getDeviceId() {
    // A missing or empty stored value causes a new UUID to be generated and saved.
    String deviceId = SpUtils.getString("DEVICEID", "");
    if (TextUtils.isEmpty(deviceId)) {
      deviceId = IdGenerator.generateUuid();
      SpUtils.putString("DEVICEID", deviceId);
    }
    return deviceId;
  }

  /** The value with each character OkHttp refuses in a header (non-ASCII, control) as '?'. */
  public static String toHeaderValue(String value) {
    // Keeps tab and printable ASCII 0x20 to 0x7E. For example, "Café_X1" becomes "Caf?_X1", and a
    // character outside the BMP becomes two '?'. A null value throws.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      sb.append((c == '\t' || (c >= 0x20 && c < 0x7f)) ? c : '?');
    }
    return sb.toString();
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Request.Builder requestBuilder = request.newBuilder();

    requestBuilder.header("X-CHAT-TERMINAL", "Android");
    // Brand and model can contain non-ASCII text, so they are filtered here; the version and
    // release values are sent as they are.
    requestBuilder.header("X-CHAT-MACHINE", toHeaderValue(Build.BRAND + "_" + Build.MODEL));
    requestBuilder.header("X-CHAT-VERSION", AppInfo.getVersionName());
    requestBuilder.header("X-CHAT-SYSTEM", Build.VERSION.RELEASE);

    requestBuilder.header("X-CHAT-REG-ID", getDeviceId());

    // The token header is added only for a logged-in session; otherwise the request goes without
    // it.
    if (AppSession.getInstance().isLogin()) {
      requestBuilder.header("X-CHAT-Token",
          AppSession.getInstance().getUserInfo().getMobileToken());
    }

    // 重新设置Request
    request = requestBuilder.build();

    Response response = chain.proceed(request);

    // A null response is turned into an IOException naming the URL, so callers handle it as a
    // network failure.
    if (response == null) {
      throw new IOException("HeadsInterceptor 请求地址:" + request.url() + ",request returned null");
    }
    return response;
  }
}
