package app.drawer;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import liberty.djul.R;

public class ProgressUtil {

	public static ProgressDialog dialog;

	public static void showProgress(Context context) {
		
		// 이미 생성된 경우 다시 띄우지 않음
		if (dialog != null)
			return;
		else {
			dialog = new ProgressDialog(context, R.style.ApplDialogStyle);
			dialog.show();
			dialog.setCancelable(false);
			// A transparent window background, so only the custom layout shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Set after show(), since showing installs the dialog's own layout over any earlier
			// content.
			dialog.setContentView(R.layout.show_progress);
		}
	}
}
