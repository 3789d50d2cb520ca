/*
 * Shows the site in a WebView. On each resume it builds the start URL from the intent's menu code
 * and query, tags it with the device type and loads it. PageClient records each finished page in
 * urlHistory, newest first, and onKeyDown pops that list for back navigation. PageClient also
 * shows and dismisses the shared progress dialog, sends some load failures to the error screen,
 * routes the site's login form to the native login screen and hands other hosts' links to other
 * apps.
 */
package liberty.djul.common.common;

import androidx.appcompat.app.AppCompatActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.view.View;

import util.text.url.build.UrlBuilder;

import app.drawer.ChromeClient;
import app.drawer.ProgressUtil;

import java.util.ArrayList;
import java.util.List;

import liberty.djul.R;
import liberty.djul.common.sys.ApplApplication;
import liberty.djul.validate.login.ApplLoginActivity;

public class ApplWebviewActivity extends AppCompatActivity {
  public ApplApplication app;
  /**
   * Visited URLs with the newest at index 0. PageClient inserts at index 0 and back presses remove
   * from index 0.
   */
  public List<String> urlHistory = new ArrayList<>();
  public WebView webView;

  public ApplWebviewActivity() {
  }

  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.setContentView(R.layout.activity_appl_webview);
    this.app = (ApplApplication)this.getApplication();
    // The application object builds the drawer for this screen, and onResume asks it to refresh
    // the login button.
    this.app.setupDrawer(this);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key walks back through the visited pages, newest first.
    if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
      // With one entry left there is nowhere to go back to, so the screen closes. An empty
      // history, before any page has finished, returns false without closing.
      if(this.urlHistory.size() == 1) {
        this.finish();
        return false;
      } else if(this.urlHistory.size() > 1) {
        // Example: history [c, b, a] drops c and loads b. When b finishes, onPageFinished finds b
        // already at index 0 and does not add it again.
        this.urlHistory.remove(0);
        this.webView.loadUrl(this.urlHistory.get(0));
        return true;
      } else {
        return false;
      }
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  public void onResume() {
    super.onResume();
    this.app = (ApplApplication)this.getApplication();
    this.app.updateLoginButton(this);
    ProgressUtil.showProgress(this);
    // Every resume looks up and configures the view again and loads the start URL anew, so
    // returning to this screen lands on the start page.
    this.webView = this.findViewById(R.id.liberty_webview);
    this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    this.webView.getSettings().setAppCacheEnabled(true);
    this.webView.getSettings().setLoadWithOverviewMode(true);
    this.webView.getSettings().setUseWideViewPort(true);
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    } else {
      this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    this.webView.setVerticalScrollBarEnabled(false);
    this.webView.setHorizontalScrollBarEnabled(false);
    this.webView.setWebViewClient(new ApplWebviewActivity.PageClient());
    this.webView.setWebChromeClient(new ChromeClient());
    String menuCode = this.getIntent().getStringExtra("libertyMenuCode");
    String menuQuery = this.getIntent().getStringExtra("libertyMenuQuery");
    String url = "https://opac.example/";
    // Missing or empty extras leave the base URL. A menu code is joined to the base with the .mir
    // suffix by UrlBuilder, and a query is then appended as given.
    if(menuCode != null && !menuCode.isEmpty()) {
      url = UrlBuilder.build(url, menuCode, ".mir");
    }

    if(menuQuery != null && !menuQuery.isEmpty()) {
      url = UrlBuilder.append(url, menuQuery);
    }

    // The device-type parameter is joined with & when a query string already exists and with ?
    // otherwise, so the URL keeps one query string.
    if(url.contains("?")) {
      url = UrlBuilder.append(url, "&mType=aDs");
    } else {
      url = UrlBuilder.append(url, "?mType=aDs");
    }

    this.webView.loadUrl(url);
  }

  public class PageClient extends WebViewClient {
    public PageClient() {
    }

    public void onPageFinished(WebView view, String url) {
      // A page is recorded only when it differs from the newest entry, so reloads and
      // back-navigation loads do not stack duplicates.
      if(ApplWebviewActivity.this.urlHistory.size() == 0 || !ApplWebviewActivity.this.urlHistory.get(0).equals(url)) {
        ApplWebviewActivity.this.urlHistory.add(0, url);
      }

      // The dialog is a static shared through ProgressUtil. Setting it to null after dismissing
      // marks that no dialog is open.
      if(ProgressUtil.dialog != null) {
        ProgressUtil.dialog.dismiss();
        ProgressUtil.dialog = null;
      }

    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // Every navigation shows the progress dialog, and onPageFinished dismisses it.
      ProgressUtil.showProgress(ApplWebviewActivity.this);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      Intent errorIntent = new Intent(ApplWebviewActivity.this.getApplicationContext(), ApplErrorActivity.class);
      // Only timeouts, connect failures and host lookup failures show a toast and open the error
      // screen. Other error codes get only the default handling.
      switch(errorCode) {
      case ERROR_TIMEOUT:
        Toast.makeText(view.getContext(), " 서버 접속시간 초과입니다. ", Toast.LENGTH_SHORT).show();
        ApplWebviewActivity.this.startActivity(errorIntent);
        break;
      case ERROR_CONNECT:
        Toast.makeText(view.getContext(), " 네트워크에 연결할 수 없습니다.. ", Toast.LENGTH_SHORT).show();
        ApplWebviewActivity.this.startActivity(errorIntent);
        break;
      case ERROR_HOST_LOOKUP:
        Toast.makeText(view.getContext(), " 네트워크에 연결할 수 없습니다. ", Toast.LENGTH_SHORT).show();
        ApplWebviewActivity.this.startActivity(errorIntent);
      }

    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Links with the site prefix load inside this view and are consumed. Any other URL is
      // offered to an external viewer.
      if(url.startsWith("https://opac.example")) {
        // The site's login form is replaced by the native login screen, and this screen finishes.
        // CLEAR_TOP with SINGLE_TOP reuses a login screen already in the task instead of stacking
        // a new one.
        if(url.startsWith("https://opac.example/home_login_write.mir")) {
          Intent loginIntent = new Intent(ApplWebviewActivity.this.getApplicationContext(), ApplLoginActivity.class);
          loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ApplWebviewActivity.this.startActivity(loginIntent);
          ApplWebviewActivity.this.finish();
        } else {
          view.loadUrl(url);
        }

        return true;
      } else {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          ApplWebviewActivity.this.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
          // No installed app opens this scheme; the link does nothing.
        }
        // True is returned even when no app handled the link, so the WebView never loads non-site
        // URLs itself.
        return true;
      }
    }
  }
}
