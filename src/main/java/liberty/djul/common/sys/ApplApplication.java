/*
 * Holds the app-wide helpers that every screen shares, all reached through the single Application
 * instance. startWebView opens the in-app web screen from a menu code and query. setupDrawer wires
 * one activity's drawer, header buttons, icon font and a hidden WebView to listener objects, each
 * of which gets this application. updateLoginButton refreshes the drawer's user name and login
 * button from the stored session. ApplMainActivity calls setupDrawer once after setContentView and
 * updateLoginButton on every resume. The activity lifecycle callbacks have empty bodies.
 */
package liberty.djul.common.sys;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import app.drawer.BrowserLaunchListener;
import app.drawer.CardNavListener;
import app.drawer.ChromeClient;
import app.drawer.DrawerCloseListener;
import app.drawer.DrawerOpenListener;
import app.drawer.KnowledgeGuideMenuListener;
import app.drawer.LendGuideMenuListener;
import app.drawer.LoginNavListener;
import app.drawer.LoginToggleListener;
import app.drawer.MainMenuListener;
import app.drawer.MainNavListener;
import app.drawer.NoticeGuideMenuListener;
import app.drawer.ReadingListMenuListener;
import app.drawer.SearchSubmitListener;
import app.drawer.SearchToggleListener;
import app.drawer.SeminarListMenuListener;
import app.user.model.SessionState;
import app.session.SessionLoader;

import liberty.djul.R;
import liberty.djul.common.common.ApplErrorActivity;
import liberty.djul.common.common.ApplWebviewActivity;

/**
 * 애플리케이션 객체
 */
public class ApplApplication extends Application implements Application.ActivityLifecycleCallbacks {

    //초기화
    /**
     * 구현 정보
     * 시스템 구성요소가 생성되기 이전에 애플리케이션 인스턴스 실행
     *
     */
    @Override
    public void onCreate() {
        // Only the framework's own startup runs here, so no shared state is ready before an
        // activity calls setupDrawer.
        super.onCreate();
    }

    /////////////////////////////////////////////////////////////////
    //설정 변경
    /**
     * 구현 정보
     * 애플리케이션이 실행되는 동안 구성이 변경되었을 경우 해당 시스템 콜백 호출
     * @param newConfig 사옹자가 선택한 최신 장치 설정
     *
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /////////////////////////////////////////////////////////////////
    //종료
    /**
     * 구현 정보
     * 애플리케이션 사용시 포함된 프로세스의 종료
     *
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    //서비스들
    /**
     * 구현 정보
     * APPl 사용자용 웹메뉴 등 열기용
     * @param menuCode 메뉴 코드
     * @param menuQuery 메뉴 퀴리
     *
     */
    public static void startWebView(ApplApplication application, String menuCode, String menuQuery) {
        // The intent is built and started on the application context rather than an activity, so
        // it has to carry FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(application.getApplicationContext(), ApplWebviewActivity.class);
        // With CLEAR_TOP and SINGLE_TOP together, an ApplWebviewActivity already in the task has
        // the screens above it removed and gets the new extras in onNewIntent instead of being
        // created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // These extra keys are the same ones ApplMainActivity.openWebMenu sets, so both entry
        // points feed the web screen the same way.
        intent.putExtra("libertyMenuCode", menuCode);
        intent.putExtra("libertyMenuQuery", menuQuery);
        application.startActivity(intent);
    }

    /**
     * 구현 정보
     * APPl 사용자용 드로어 메뉴 설정
     *
     */
    public void setupDrawer(@NonNull Activity thisActivity) {
        // The activity must already have called setContentView with a layout holding every id used
        // below, because findViewById returns null for a missing id and the later
        // setOnClickListener or setTypeface call then throws NullPointerException.
        ImageButton drawerOpenButton = thisActivity.findViewById(R.id.btn_drawer_open);
        ImageButton drawerHomeButton = thisActivity.findViewById(R.id.btn_logo_top);
        ImageButton searchToggleButton = thisActivity.findViewById(R.id.btn_search_quick_toggle);

        DrawerLayout drawer = thisActivity.findViewById(R.id.drawer_layout);
        // The header buttons get listeners built from this application plus the drawer or
        // activity, so the listeners can navigate and open or close the drawer without keeping
        // their own state.
        drawerOpenButton.setOnClickListener(new DrawerOpenListener(this, drawer));
        drawerHomeButton.setOnClickListener(new MainNavListener(this, drawer));
        searchToggleButton.setOnClickListener(new SearchToggleListener(this, thisActivity));

        // One icon-font Typeface is loaded from assets and shared by all nine drawer icon
        // TextViews, which need this font to show their glyphs.
        Typeface font = Typeface.createFromAsset(thisActivity.getAssets(), "fonts/fontawesome-webfont.ttf");
        ((TextView) thisActivity.findViewById(R.id.drawer_text_icon_drawer_close)).setTypeface(font);
        ((TextView) thisActivity.findViewById(R.id.drawer_text_icon_home)).setTypeface(font);
        ((TextView) thisActivity.findViewById(R.id.drawer_text_icon_web)).setTypeface(font);
        ((TextView) thisActivity.findViewById(R.id.drawer_text_icon_guide)).setTypeface(font);
        ((TextView) thisActivity.findViewById(R.id.drawer_text_icon_card)).setTypeface(font);
        ((TextView) thisActivity.findViewById(R.id.drawer_text_icon_seat)).setTypeface(font);
        ((TextView) thisActivity.findViewById(R.id.drawer_text_icon_seminar)).setTypeface(font);
        ((TextView) thisActivity.findViewById(R.id.drawer_text_icon_mynotice)).setTypeface(font);
        ((TextView) thisActivity.findViewById(R.id.drawer_text_icon_myknowledge)).setTypeface(font);

        DrawerLayout drawerLayout = thisActivity.findViewById(R.id.drawer_layout);
        // No toolbar is passed, so the toggle only listens to the drawer, and syncState lines its
        // state up with whether the drawer is open now.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(thisActivity,drawerLayout,null,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        TextView userName = thisActivity.findViewById(R.id.drawer_text_user_name);
        TextView drawerClose = thisActivity.findViewById(R.id.drawer_text_icon_drawer_close);
        Button authLoginLogout = thisActivity.findViewById(R.id.drawer_btn_logon);
        LinearLayout homeMenu =thisActivity.findViewById(R.id.drawer_menu_home);
        LinearLayout guideMenu =thisActivity.findViewById(R.id.drawer_menu_guide);
        LinearLayout webMenu =thisActivity.findViewById(R.id.drawer_menu_web);
        LinearLayout cardMenu =thisActivity.findViewById(R.id.drawer_menu_card);
        LinearLayout seatMenu =thisActivity.findViewById(R.id.drawer_menu_seat);
        LinearLayout seminarMenu =thisActivity.findViewById(R.id.drawer_menu_seminar);
        LinearLayout noticeMenu =thisActivity.findViewById(R.id.drawer_menu_mynotice);
        LinearLayout knowledgeMenu =thisActivity.findViewById(R.id.drawer_menu_myknowledge);
        Button searchQuick = thisActivity.findViewById(R.id.btn_search_quick);

        // The hidden WebView in the drawer uses HiddenWebViewClient for link routing and error
        // handling.
        WebView webView = thisActivity.findViewById(R.id.liberty_drawer_hide_webview);
        WebSettings webSettings = webView.getSettings();
        // UTF-8 is used only for pages that do not declare their own encoding.
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new HiddenWebViewClient());
        webView.setWebChromeClient(new ChromeClient());

        // Each drawer row gets its own listener holding this application, the activity and the
        // drawer layout, so every menu action can navigate and then close the drawer.
        drawerClose.setOnClickListener(new DrawerCloseListener(this, drawerLayout));
        userName.setOnClickListener(new LoginNavListener(this, thisActivity, drawerLayout));
        homeMenu.setOnClickListener(new MainMenuListener(this, thisActivity, drawerLayout));
        guideMenu.setOnClickListener(new LendGuideMenuListener(this, thisActivity, drawerLayout));
        webMenu.setOnClickListener(new BrowserLaunchListener(this, thisActivity, thisActivity, drawerLayout));
        cardMenu.setOnClickListener(new CardNavListener(this, thisActivity, drawerLayout));
        seatMenu.setOnClickListener(new ReadingListMenuListener(this, thisActivity, drawerLayout));
        seminarMenu.setOnClickListener(new SeminarListMenuListener(this, thisActivity, drawerLayout));
        noticeMenu.setOnClickListener(new NoticeGuideMenuListener(this, thisActivity, drawerLayout));
        knowledgeMenu.setOnClickListener(new KnowledgeGuideMenuListener(this, thisActivity, drawerLayout));
        authLoginLogout.setOnClickListener(new LoginToggleListener(this, thisActivity, drawerLayout));
        searchQuick.setOnClickListener(new SearchSubmitListener(this, thisActivity));

    }

    /**
     * 구현 정보
     * APPl 사용자용 웹뷰 핸들러
     *
     */

    public class HiddenWebViewClient extends WebViewClient {
        /**
         * This is an inner class, so its startActivity and getApplicationContext calls go to the
         * enclosing ApplApplication.
         */
        public HiddenWebViewClient() {
            super();
        }
        /**
         * Page start and finish events are ignored, so no progress display depends on them.
         */
        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
        @Override public void onPageFinished(WebView view, String url) {
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs that begin with the catalog prefix stay inside this WebView; any other
            // URL, such as a different site or a non-web scheme, goes to the system below.
            if (url.startsWith("https://catalog.example")) {
                view.loadUrl(url);
                return false;
            } else {
                // Uri.parse turns the raw URL into an ACTION_VIEW intent, so Android picks
                // whichever installed app handles that scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is needed because this startActivity runs on the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app opens this scheme; the link does nothing.
                }
                // Returning true stops the WebView from loading the URL itself, whether or not an
                // external app was found.
                return true;
            }
        }
        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Every error first reaches the default handler; after that, only the three codes
            // below show a toast and open ApplErrorActivity.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Intent intent = new Intent(getApplicationContext(),ApplErrorActivity.class);
            // Started on the Application, which needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any other error code, for example a failed SSL handshake or a missing file, matches
            // no case, so it gives no toast and no error screen.
            switch(errorCode){
                case ERROR_TIMEOUT:{ // -8
                    // The toast uses the WebView's context, while the error screen starts from the
                    // application with the intent built above.
                    Toast.makeText(view.getContext(), " 서버 접속시간 초과입니다. ", Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                    break;}
                case ERROR_HOST_LOOKUP: {// -2
                    Toast.makeText(view.getContext(), " 네트워크에 연결할 수 없습니다. ", Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                    break;}
                case ERROR_CONNECT: {// -6
                    Toast.makeText(view.getContext(), " 네트워크에 연결할 수 없습니다.. ", Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                    break;}
            }
        }
    }

    /**
     * 구현 정보
     * APPl 사용자용 로그인 확인 버튼 이름
     *
     */

    public void updateLoginButton(@NonNull Activity activity) {
        // The user name view and the button must be in the activity's layout, the same views that
        // setupDrawer wires.
        Button authLoginLogout = activity.findViewById(R.id.drawer_btn_logon);
        TextView userName = activity.findViewById(R.id.drawer_text_user_name);
        // The session is loaded again on every call, so a login or logout made on another screen
        // shows up the next time this runs.
        SessionState sessState = (new SessionLoader()).loadSession(this.getApplicationContext());
        // Only an exact "Y" counts as logged in, so "N", "y" or an empty string all show the
        // logged-out labels; loginStatus must not be null because equals is called on it.
        if (sessState.loginStatus.equals("Y")) {
            // When logged in, userInfo must be set so that its name can be shown.
            userName.setText(sessState.userInfo.name);
            authLoginLogout.setText("로그아웃");
        } else {
            userName.setText("로그인하세요");
            authLoginLogout.setText("로그인");
        }
    }

    //액티비티 생명 주기 헬퍼들
    @Override public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
