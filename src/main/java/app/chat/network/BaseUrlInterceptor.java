/*
 * OkHttp interceptor that lets a request choose its server through a "BaseUrl" header. The header
 * is stripped, and its value selects AppConfig2.webUrl or japiUrl. That address's scheme, host and
 * port replace the request's, while the path and query stay the same. Requests without the header
 * pass through untouched.
 */
package app.chat.network;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseUrlInterceptor implements Interceptor {

    public static final String BASE_URL_FLAG = "BaseUrl";
    public static final String COMM_BASE = "commBase";
    public static final String JAVA_BASE = "javaBase";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl baseUrl = request.url();
        Request.Builder builder = request.newBuilder();
        HttpUrl httpUrl = null;

        List<String> headerValues = request.headers(BASE_URL_FLAG);
        if (headerValues.size() > 0) {
            builder.removeHeader(BASE_URL_FLAG);
            // Only the first value counts if the header was added more than once.
            String headerValue = headerValues.get(0);
            if (JAVA_BASE.equals(headerValue)) {
                httpUrl = HttpUrl.parse(AppConfig2.webUrl);
            } else if (COMM_BASE.equals(headerValue)) {
                httpUrl = HttpUrl.parse(AppConfig2.japiUrl);
            } else {
                // An unknown value keeps the request's own host, so only the header is removed.
                httpUrl = baseUrl;
            }
            // Example: a request for /api/login?x=1 tagged javaBase goes to webUrl's scheme, host
            // and port with the same /api/login?x=1; any path inside webUrl itself is ignored.
            HttpUrl newUrl = baseUrl.newBuilder()
                    .scheme(httpUrl.scheme())
                    .host(httpUrl.host())
                    .port(httpUrl.port())
                    .build();
            Log.i("BaseUrlInterceptor", httpUrl + "");
            return chain.proceed(builder.url(newUrl).build());
        }

        return chain.proceed(request);
    }
}
