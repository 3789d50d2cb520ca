/*
 * Moves from the launch screen to the root screen when a message arrives. Every message, whatever
 * its contents, starts the root activity through the launch activity held by the owning task. That
 * launch activity is then finished.
 */
package app.launch;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import liberty.djul.common.root.ApplLaunchActivity;
import liberty.djul.common.root.ApplRootActivity;

public class LaunchHandler extends Handler {

    public final ApplLaunchActivity.LoginAutoTask owner;

    public LaunchHandler(ApplLaunchActivity.LoginAutoTask owner) {

        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // 루트 화면을 띄우고 현재 화면은 종료
        Intent intent = new Intent(this.owner.activity.getApplicationContext(), ApplRootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.activity.startActivity(intent);
        this.owner.activity.finish();
    }
}
