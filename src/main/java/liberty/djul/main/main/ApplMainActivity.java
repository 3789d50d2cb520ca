/*
 * Runs the main menu screen. onCreate sets the layout, has the shared application wire the drawer,
 * puts the icon font on the eight menu tiles and gives each tile its own click listener holding
 * this activity. onResume shows the search area again and refreshes the drawer's login labels from
 * the stored session. Pressing back twice within two seconds clears the session and closes every
 * activity in the task; a single press only shows a warning toast.
 */
package liberty.djul.main.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.main.click.CardOpenClickListener;
import app.main.click.GuideClickListener;
import app.main.click.LendClickListener;
import app.main.click.NoticeClickListener;
import app.main.click.PurchaseGuideClickListener;
import app.main.click.QnaClickListener;
import app.main.click.ReadingClickListener;
import app.main.click.SeminarClickListener;

import liberty.djul.R;
import liberty.djul.common.common.SessionCleaner;
import liberty.djul.common.common.ApplWebviewActivity;
import liberty.djul.common.sys.ApplApplication;

/**
 * APPl 사용자용 액티비티 메인
 */
public class ApplMainActivity extends AppCompatActivity {
    /**
     * Set in onCreate and set again in onResume, so drawer and login helpers always reach the
     * running application.
     */
    public ApplApplication app;
    /**
     * Set only by a first back press and cancelled by the second one inside the two-second window.
     */
    public Toast exitToast;
    /**
     * Because this starts at 0, the first back press gives a gap equal to the whole current clock
     * value, far over 2000, so the warning branch always runs first and exitToast is set before
     * the exit branch can cancel it.
     */
    public long lastBackPressTime = 0;

    /**
     * Unlike ApplApplication.startWebView, this starts from an activity, so it uses no NEW_TASK
     * flag.
     */
    public static void openWebMenu(ApplMainActivity activity, String menuCode, String menuQuery) {
        Intent intent = new Intent(activity.getApplicationContext(), ApplWebviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("libertyMenuCode", menuCode);
        intent.putExtra("libertyMenuQuery", menuQuery);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        // For example, presses at 10,000 ms and 11,500 ms give a gap of 1,500 and the app exits; a
        // second press at 12,500 ms gives 2,500, which shows the toast again and restarts the
        // window.
        long gapTime = curTime - lastBackPressTime;
        // 2초 안에 다시 누르면 종료
        if (0 <= gapTime && gapTime<= 2000) {
            exitToast.cancel();
            // The session is cleared before finishAffinity, so the next launch starts logged out;
            // finishAffinity closes this activity and every activity below it in the task that
            // shares its affinity.
            SessionCleaner.clear();
            this.finishAffinity();
        }
        else {
            lastBackPressTime = curTime;
            exitToast = Toast.makeText(this.getApplicationContext(), " '뒤로'버튼 한번 더 누르시면 종료됩니다. ", Toast.LENGTH_SHORT);
            exitToast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before setupDrawer, because the drawer setup finds its views in
        // this layout.
        setContentView(R.layout.activity_appl_main);
        app = (ApplApplication) getApplication();
        app.setupDrawer(this);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        TextView libertyGuide = findViewById(R.id.main_menu_guide);
        libertyGuide.setTypeface(font);
        TextView libertyNotice = findViewById(R.id.main_menu_notice);
        libertyNotice.setTypeface(font);
        TextView libertyLend = findViewById(R.id.main_menu_mylend);
        libertyLend.setTypeface(font);
        TextView libertyPurchase = findViewById(R.id.main_menu_mypurchase);
        libertyPurchase.setTypeface(font);
        TextView libertyCard = findViewById(R.id.main_menu_mycard);
        libertyCard.setTypeface(font);
        TextView libertyQna = findViewById(R.id.main_menu_qna);
        libertyQna.setTypeface(font);
        TextView libertyRoom = findViewById(R.id.main_menu_seat);
        libertyRoom.setTypeface(font);
        TextView libertySeminar = findViewById(R.id.main_menu_seminar);
        libertySeminar.setTypeface(font);

        // Each tile gets a separate listener holding this activity, so each menu action can start
        // its screen from here.
        libertyGuide.setOnClickListener(new GuideClickListener(this));
        libertyNotice.setOnClickListener(new NoticeClickListener(this));
        libertyLend.setOnClickListener(new LendClickListener(this));
        libertyPurchase.setOnClickListener(new PurchaseGuideClickListener(this));
        libertyCard.setOnClickListener(new CardOpenClickListener(this));
        libertyQna.setOnClickListener(new QnaClickListener(this));
        libertyRoom.setOnClickListener(new ReadingClickListener(this));
        libertySeminar.setOnClickListener(new SeminarClickListener(this));
    }
    @Override
    public void onResume() {
        super.onResume();
        LinearLayout librarySearch = this.findViewById(R.id.liberty_search);
        // The search area is made visible again on every resume, in case another action hid it
        // while the screen was in the background.
        librarySearch.setVisibility(View.VISIBLE);
        app = (ApplApplication) getApplication();
        // Refreshing here catches logins or logouts made on other screens before the user comes
        // back.
        app.updateLoginButton(this);
    }
}
