/*
 * Chrome client that answers a page's file input by opening the system chooser for any openable
 * file type, with multiple selection allowed. It keeps the page's callback on the activity until
 * the result comes back under request code 1001.
 */
package app.ui.host;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixnoren.ispclient.MainActivity;

public final class MainChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Any still-pending callback is cancelled with null, so that earlier request ends before
        // this one replaces it.
        if (activity.filePathCallback != null) activity.filePathCallback.onReceiveValue(null);
        activity.filePathCallback = callback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(Intent.createChooser(pick, null), 1001);
        return true;
    }
}
