/*
 * Runs the quick search typed into the activity's search box. On click it reads the keyword and
 * rejects an empty one with a toast. Otherwise it clears the box, hides the search bar and the
 * soft keyboard, and opens the web view activity on the data search list with the keyword in a
 * query string. The drawer is not touched.
 */
package app.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import liberty.djul.R;
import liberty.djul.common.common.ApplWebviewActivity;
import liberty.djul.common.sys.ApplApplication;

public class SearchSubmitListener implements View.OnClickListener {

	public final ApplApplication application;
	public final Activity activity;

	public SearchSubmitListener(ApplApplication application, Activity activity) {

		this.application = application;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		EditText searchKeywordEditText = activity.findViewById(R.id.edittext_search_quick);
		String keyword = searchKeywordEditText.getText().toString();
		// Only an exactly empty string is rejected; a keyword made of spaces passes and is
		// searched as typed.
		if (keyword.equals("")) {
			Toast.makeText(v.getContext(), "검색어를 입력하세요.", Toast.LENGTH_SHORT).show();
		} else {
			searchKeywordEditText.setText("");

			LinearLayout searchLayout = this.activity.findViewById(R.id.liberty_search);
			searchLayout.setVisibility(View.GONE);

			InputMethodManager inputManager = (InputMethodManager) this.application.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(searchKeywordEditText.getWindowToken(), 0);

			Intent intent = new Intent(this.application.getApplicationContext(), ApplWebviewActivity.class);
			// NEW_TASK is required because the launch goes through the application context rather
			// than an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("libertyMenuCode", "data_search_list");
			// The keyword is percent-encoded, e.g. "a b&c" gives
			// ?search_keyword_type1=text&search_keyword1=a%20b%26c.
			intent.putExtra("libertyMenuQuery", "?search_keyword_type1=text&search_keyword1=" + Uri.encode(keyword));
			this.application.startActivity(intent);
		}
	}
}
