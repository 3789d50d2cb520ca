/*
 * Shows the signed-in member's card: a QR code fetched from the server and drawn on the device,
 * plus the member id, name, department, position and photo from the stored session. onCreate binds
 * the views, hides the reload overlay and calls loadCardInfo. For a session whose login status is
 * not "Y", loadCardInfo sends the user to the login screen; otherwise it starts CardQrTask and
 * raises screen brightness. The task posts the request off the main thread, then draws the code,
 * hides the overlay and starts the timer. The timer counts the seconds down and brings the overlay
 * back, first partway through and again on expiry.
 */
package liberty.djul.module.card;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.card.click.CardCancelClickListener;
import app.card.click.GuideOpenClickListener;
import app.error.model.ErrorReport;
import app.net.store.CookieHttpClient;
import app.user.model.SessionState;
import app.session.SessionLoader;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import liberty.djul.R;
import liberty.djul.common.sys.ApplApplication;
import liberty.djul.module.card.parser.CardCodeParser;
import liberty.djul.validate.login.ApplLoginActivity;

public class CardMainActivity extends AppCompatActivity {

    /**
     * Application object, re-read in onCreate and onResume before setupDrawer and
     * updateLoginButton are called on it.
     */
    public ApplApplication app;
    /**
     * Receives the 170 by 170 QR bitmap that CardQrTask.onPostExecute builds.
     */
    public ImageView qrCodeView;
    public TextView guideText;
    /**
     * The reload overlay: background, icon and button are switched together by showReloadControls
     * and hideReloadControls.
     */
    public RelativeLayout reloadLayout;
    public TextView reloadIcon;
    public Button reloadButton;

    public ImageButton userImageButton;
    public TextView userIdView;
    public TextView userNameView;
    public TextView deptNameView;
    public TextView posNameView;

    // counts down the code's validity; the reload overlay appears 10 seconds in and again on expiry
    public CountDownTimer timer = new CountDownTimer(90700, 1000) {
        // Counted separately from millisUntilFinished, dropping by one per tick from 90.
        public int secondsLeft = 90;

        public void onTick(long millisUntilFinished) {
            guideText.setTextColor(Color.parseColor("#ffffff"));
            // Builds the label from secondsLeft, so the first tick shows 90 and the next shows 89.
            guideText.setText(new StringBuilder("유효시간 ").append(secondsLeft).append("초").toString());
            // True once, when secondsLeft reaches 80. That is the eleventh tick, since the first
            // tick arrives right at start.
            if (90 - secondsLeft == 10) {
                showReloadControls(CardMainActivity.this);
            }
            secondsLeft--;
        }

        public void onFinish() {
            guideText.setTextColor(Color.parseColor("#ff0000"));
            guideText.setText("유효시간 만료");
            showReloadControls(CardMainActivity.this);
            // Reset so that the next timer.start() after a reload shows 90 again. A start before
            // expiry keeps counting from the current secondsLeft.
            secondsLeft = 90;
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            // Hands brightness back to the system setting, undoing the full brightness set in
            // loadCardInfo.
            layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            getWindow().setAttributes(layout);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_main);
        // The cast assumes the manifest sets ApplApplication as this app's Application class.
        app = (ApplApplication) getApplication();
        app.setupDrawer(this);

        qrCodeView = findViewById(R.id.img_card_qrcode);
        guideText = findViewById(R.id.text_card_guide);
        reloadLayout = findViewById(R.id.layout_card_reload);
        reloadIcon = findViewById(R.id.icon_card_reload);
        reloadButton = findViewById(R.id.btn_card_reload);

        userImageButton = findViewById(R.id.btn_card_user_image);
        userIdView = findViewById(R.id.text_card_user_id_view);
        userNameView = findViewById(R.id.text_card_user_name);
        deptNameView = findViewById(R.id.text_card_dept_name);
        posNameView = findViewById(R.id.text_card_pos_name);

        // The reload icon is a glyph from the same icon font, so it needs this typeface to show as
        // an icon.
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/fontawesome-webfont.ttf");
        reloadIcon.setText("\uF01E");
        reloadIcon.setTypeface(font);

        // The overlay starts hidden; in this class it is shown again only from the timer
        // callbacks.
        hideReloadControls();

        // The reload button's listener receives this activity so it can act on the screen.
        reloadButton.setOnClickListener(new CardCancelClickListener(this));
        findViewById(R.id.btn_card_guide).setOnClickListener(new GuideOpenClickListener(this));

        // Session check and QR request both start here, once per creation of the screen.
        loadCardInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the login button each time the screen comes back to the front, for example
        // after returning from another screen.
        app = (ApplApplication) getApplication();
        app.updateLoginButton(this);
    }

    @Override
    public void onDestroy() {
        // The countdown stops with the screen instead of updating it after it is gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Reads the stored session, then either fills the card and requests a new code or leaves for
     * the login screen.
     */
    public final void loadCardInfo() {
        SessionLoader sessionLoader = new SessionLoader();
        SessionState sessionState = sessionLoader.loadSession(getApplicationContext());

        if (sessionState.loginStatus.equals("Y")) {
            // device id: fixed prefix followed by the hex SHA-256 of the device/mode string
            StringBuilder deviceIdBuilder = new StringBuilder("m2r5tocode2data");
            StringBuilder digestHex = new StringBuilder();

            byte[] digest = null;
            try {
                // The digest input is a fixed string, so the device id comes out the same on every
                // call and every device.
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update("aDsDJULmobile-liberty-member-qrcode".getBytes());
                digest = md.digest();
            } catch (NoSuchAlgorithmException e) {
            }

            // Adding 0x100 always yields three hex digits and substring(1) drops the leading 1:
            // byte 0x0a gives "10a", then "0a". The 32 bytes of a SHA-256 digest therefore give 64
            // characters.
            for (int i = 0; i < digest.length; i++) {
                digestHex.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }

            String deviceId = deviceIdBuilder.append(digestHex.toString()).toString();

            String callUrl = "https://library.example/liberty.api/member_code_json.mir";
            // Form body for the POST, built by plain concatenation with no URL encoding of the
            // values.
            String params = "key=YOUR_API_KEY&version=1.0&loc=DJUL" + "&mode=" + "mobile-liberty-member-qrcode" + "&srchLOC=" +"DJUL";
            params += "&deviceType=aDs&deviceID=" + deviceId + "&srchModule=Liberty-App";

            // An AsyncTask instance can run only once, so every load creates a new one.
            CardQrTask qrTask = new CardQrTask();
            qrTask.execute(new String[]{callUrl, params});

            WindowManager.LayoutParams layout = getWindow().getAttributes();
            // Full brightness makes the code easier to scan; the timer's onFinish hands brightness
            // back to the system.
            layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            getWindow().setAttributes(layout);

            userIdView.setText(sessionState.userInfo.memberId);
            userNameView.setText(sessionState.userInfo.name);
            deptNameView.setText(sessionState.userInfo.deptName);
            posNameView.setText(sessionState.userInfo.posName);

            // The photo loads only when the session has a non-empty picture path, which is
            // appended to the server host. Clearing first cancels any earlier Glide load into the
            // button, so an old image cannot land after the new request.
            if (!"".equals(sessionState.userInfo.pictureUri)) {
                String pictureUri = new StringBuilder("https://library.example").append(sessionState.userInfo.pictureUri).toString();
                Glide.clear(userImageButton);
                Glide.with(this).load(pictureUri).into(userImageButton);
            }
        } else {
            // finish removes the card screen, so pressing Back on the login screen does not return
            // to a card with no session.
            Intent intent = new Intent(getApplicationContext(), ApplLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * INVISIBLE keeps the icon and button in the layout, so hiding them does not shift the other
     * views. A fully transparent background lets the QR code show through.
     */
    public final void hideReloadControls() {
        reloadLayout.setBackgroundColor(Color.parseColor("#00000000"));
        reloadIcon.setVisibility(View.INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Static and given a target so the anonymous timer can call it with CardMainActivity.this. An
     * opaque black background covers the QR code while the overlay is shown.
     */
    public static void showReloadControls(CardMainActivity target) {
        target.reloadLayout.setBackgroundColor(Color.parseColor("#000000"));
        target.reloadIcon.setVisibility(View.VISIBLE);
        target.reloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Does the network request and parsing in doInBackground and applies the result to the views
     * in onPostExecute, on the main thread.
     */
    public class CardQrTask extends AsyncTask<String, Void, ErrorReport> {
        public CardQrTask() {
        }

        @Override
        public ErrorReport doInBackground(String... args) {
            CookieHttpClient client = new CookieHttpClient();
            // args[0] is the URL and args[1] the form body, in the order loadCardInfo passes them.
            String postResult = client.postForm(args[0], args[1]);
            CardCodeParser qrResultParser = new CardCodeParser();
            return qrResultParser.procGetResultCode(postResult);
        }

        @Override
        public void onPostExecute(ErrorReport qrResult) {
            // code is "Y" only when the server accepted the request; message then holds the text
            // to encode.
            String qrResultYN = qrResult.code;
            String qrResultData = qrResult.message;

            if (qrResultYN.equals("Y")) {
                ImageView imageView = qrCodeView;

                BarcodeFormat codeFormat = BarcodeFormat.QR_CODE;
                Writer qrWriter = new QRCodeWriter();
                Bitmap qrCode = null;

                try {
                    // Encodes the data into a 170 by 170 module matrix, the same size as the
                    // bitmap that is filled from it.
                    BitMatrix bitMatrix = qrWriter.encode(qrResultData, codeFormat, 170, 170);
                    qrCode = Bitmap.createBitmap(170, 170, Bitmap.Config.ARGB_8888);

                    // i is the x coordinate and j the y coordinate: each matrix cell becomes one
                    // black or white pixel.
                    for (int i = 0; i < 170; i++) {
                        for (int j = 0; j < 170; j++) {
                            qrCode.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                        }
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                imageView.setImageBitmap(qrCode);
                qrCodeView.invalidate();

                // A new code hides the overlay and starts the countdown again.
                hideReloadControls();
                timer.start();
            } else {
                // Any code other than "Y", including the parser's default "ERR", shows a toast
                // about the delayed server. The code, overlay and timer already on screen stay as
                // they are.
                Toast.makeText(getApplicationContext(), " 인증서버 접속이 지연되고 있습니다. ", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
