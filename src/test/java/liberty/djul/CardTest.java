/*
 * Robolectric tests of the member card screen that log in through the real screens and reach the
 * card from the main menu. They read the QR code back out of the image view and drive the main
 * looper's clock to check the countdown, the reload button and expiry. Further tests cover a card
 * opened with the logged-in flag but no web session, a card opened while logged out, and the guide
 * screen that the card opens.
 */
package liberty.djul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.net.store.PrefsWriter;
import liberty.djul.module.card.CardGuideActivity;
import liberty.djul.module.card.CardMainActivity;
import liberty.djul.module.card.parser.CardCodeParser;
import liberty.djul.validate.login.ApplLoginActivity;
import stub.AppStart;

/** Jobs 9 and 10: the member card and its guide, after a login against the library server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    @Before
    public void setUp() {
        Flows.reset();
    }

    /**
     * Flows.login leaves the root screen up, the next screen is the main one, and its card tile
     * starts the card screen returned here.
     */
    static CardMainActivity loggedInCard() throws InterruptedException {
        Flows.login("kim01", "pass&word 1");
        return (CardMainActivity) Flows.click(AppStart.next(), R.id.main_menu_mycard);
    }

    static String code(CardMainActivity card) throws Exception {
        // Waits for the code image because it appears only after background work, not at once when
        // the screen opens.
        assertTrue(Flows.await(() -> card.qrCodeView.getDrawable() != null));
        Bitmap qr = ((BitmapDrawable) card.qrCodeView.getDrawable()).getBitmap();
        assertEquals(170, qr.getWidth());
        // Reads all 170 by 170 ARGB pixels row by row with a stride of 170, so ZXing can binarize
        // them and decode the QR text.
        int[] pixels = new int[170 * 170];
        qr.getPixels(pixels, 0, 170, 0, 0, 170, 170);
        // Clears the image so a later call waits for a newly drawn code instead of reading the old
        // one, which reloadButtonFetchesNewCode depends on.
        card.qrCodeView.setImageDrawable(null);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(170, 170, pixels)))).getText();
    }

    @Test
    public void cardShowsMembersCodeAndProfile() throws Exception {
        CardMainActivity card = loggedInCard();
        // The decoded text is the member id, a dash, a run of digits, a dash and eight lowercase
        // hex digits.
        assertTrue(code(card).matches("2024001-\\d+-[0-9a-f]{8}"));
        assertEquals("2024001", Flows.text(card, R.id.text_card_user_id_view));
        assertEquals("김민지", Flows.text(card, R.id.text_card_user_name));
        assertEquals("컴퓨터공학과", Flows.text(card, R.id.text_card_dept_name));
        assertEquals("학부생", Flows.text(card, R.id.text_card_pos_name));
        assertEquals("유효시간 90초", Flows.text(card, R.id.text_card_guide));
        assertTrue(Flows.await(() -> card.userImageButton.getDrawable() instanceof GlideDrawable));
    }

    @Test
    public void countdownShowsReloadOverlayAndExpires() throws Exception {
        CardMainActivity card = loggedInCard();
        code(card);
        assertEquals(View.INVISIBLE, card.reloadButton.getVisibility());
        // After 11 simulated seconds of the countdown the reload overlay becomes visible.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, card.reloadButton.getVisibility());
        // Adding 80 makes 91 seconds in all, past the 90-second validity that the guide text
        // showed, so the guide switches to its expiry message.
        ShadowLooper.idleMainLooper(80, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("유효시간 만료", Flows.text(card, R.id.text_card_guide));
    }

    @Test
    public void reloadButtonFetchesNewCode() throws Exception {
        CardMainActivity card = loggedInCard();
        String first = code(card);
        card.reloadButton.performClick();
        assertNotEquals(first, code(card));
    }

    @Test
    public void refusalWithoutSessionShowsDelayToast() throws InterruptedException {
        // Only the logged-in flag is set and no login ran, so there is no web session and the code
        // request is refused, which the card reports with a delay toast.
        new PrefsWriter().putPref(RuntimeEnvironment.getApplication(), "DEFAULT_GROUP", "DEFAULT_LOGIN_STATUS_YN", "Y");
        AppStart.show(new Intent(RuntimeEnvironment.getApplication(), CardMainActivity.class));
        assertTrue(Flows.await(() -> " 인증서버 접속이 지연되고 있습니다. ".equals(ShadowToast.getTextOfLatestToast())));
        // Empty text, an HTML error page, a JSON array, and a liberty object that lacks the result
        // or its fields all fall back to the parser's ERR code.
        for (String unreadable : new String[] {"", "<html><body>502</body></html>", "[]",
                "{\"liberty\": {\"@mode\": \"m\"}}", "{\"liberty\": {\"@mode\": \"m\", \"result\": {}}}"}) {
            assertEquals("ERR", new CardCodeParser().procGetResultCode(unreadable).code);
        }
    }

    @Test
    public void loggedOutCardOpensLogin() throws InterruptedException {
        // With no stored login the card screen finishes at once and starts the login screen
        // instead.
        Activity card = AppStart.show(new Intent(RuntimeEnvironment.getApplication(), CardMainActivity.class));
        assertTrue(card.isFinishing());
        assertTrue(AppStart.next() instanceof ApplLoginActivity);
    }

    @Test
    public void guideOpensFromCardAndCloses() throws Exception {
        CardMainActivity card = loggedInCard();
        Activity guide = Flows.click(card, R.id.btn_card_guide);
        assertTrue(guide instanceof CardGuideActivity);
        // The guide's close button finishes the guide and leaves the card beneath it.
        guide.findViewById(R.id.btn_card_close).performClick();
        assertTrue(guide.isFinishing());
    }
}
