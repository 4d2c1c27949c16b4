/*
 * Shows a bundled HTML page in a WebView that showAboutPage builds and adds to the container at
 * runtime. Two actions hand off to AppLauncher: composing an email to a fixed address, and opening
 * the store listing for this package.
 */
package kr.pe.javarss.barcodewallet2;

import android.webkit.WebView;
import android.widget.FrameLayout;

import kr.pe.javarss.barcodewallet2.common.BaseActivity;
import kr.pe.javarss.barcodewallet2.util.AppLauncher;

public class AboutActivity extends BaseActivity
{

    FrameLayout container;
    private WebView webView;

    void showAboutPage()
    {
        setTitleResource(kr.pe.javarss.barcodewallet2.R.string.title_info);
        webView = new WebView(getApplicationContext());
        container.addView(webView);
        webView.loadUrl("file:///android_asset/about.html");
    }

    @Override
    protected void onDestroy()
    {
        // The WebView is detached from the container before it is destroyed, so the view tree no
        // longer holds it.
        container.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    void sendEmail()
    {
        AppLauncher.composeEmail(this, "developer@mail.example");
    }

    void shareApp()
    {
        AppLauncher.openPlayStore(this, getPackageName());
    }
}
