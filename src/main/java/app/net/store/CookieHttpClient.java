package app.net.store;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class CookieHttpClient {

    /**
     *<PRE>
     * Form POST 방식으로 데이터 주고받기
     * Cookie를 지속적으로 보관하여 session유지
     *</PRE>
     *@param reqURL POST Form으로 보낼 URL
     *@param reqParams 보낼 parameter
     */

    @SuppressLint("NewApi")
    public String postForm(String reqURL, String reqParams){
        String response = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(reqURL);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");

            conn.setConnectTimeout(3000); // 연결 타임아웃 시간
            conn.setReadTimeout(3000); // 데이터 읽어오는 타임아웃 시간

            conn.setDefaultUseCaches(false);
            conn.setDoInput(true); // InputStream으로 서버로 부터 응답을 받겠다는 의미
            conn.setDoOutput(true); // OutputStream으로 POST 데이터를 넘겨주겠다는 의미

            // 보내고자 하는 parameter를 utf-8 형식으로 보냄
            String cookieString = CookieManager.getInstance().getCookie("https://library.example");
            // getCookie returns null when nothing is stored for the URL, so the header is then
            // left out.
            if(cookieString != null){
                conn.setRequestProperty("Cookie", cookieString);
            }

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8);
            wr.write(reqParams);
            wr.flush();
            wr.close();

            List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
            if(cookies != null){
                for(String s : cookies){
                    // Only name=value is kept, so attributes such as Path or Expires are dropped.
                    // For example, "sid=abc; Path=/" is stored as "sid=abc".
                    String cookie = HttpCookie.parse(s).get(0).getName() + "=" + HttpCookie.parse(s)
                            .get(0).getValue();

                    CookieManager.getInstance().setCookie("https://library.example", cookie);
                    // flush needs API 21, which is why the method carries @SuppressLint("NewApi").
                    // Older devices persist cookies through CookieSyncManager instead.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                        CookieSyncManager.getInstance().sync();
                    }else{
                        CookieManager.getInstance().flush();
                    }
                }
            }

            // 데이터를 읽어온다.
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(bis, StandardCharsets.UTF_8));
            String line;

            // readLine strips line breaks, so a multi-line body comes back joined into one line.
            while((line = br.readLine()) != null){
                response += line;
            }
        }catch(MalformedURLException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
            // A reply cut off part way is dropped, not returned as if whole.
            response = "";
        }finally{
            if(conn != null) conn.disconnect();
        }

        // Empty if the URL, connection or reading failed.
        return response;
    }
}
