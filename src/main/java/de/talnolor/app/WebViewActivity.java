/*
 * Shows one web page, taken from the url parameter of an inter-app URI in the launch intent, in a
 * WebView under a closable toolbar. Any other input ends the activity with an error toast.
 * onActivityResult and onRequestPermissionsResult fan out to two listener lists, which the web
 * chrome helpers built with this activity can use. A location service binding is taken in onCreate
 * and released by its id in onDestroy. Back presses first walk the WebView history.
 */
package de.talnolor.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.common.R;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.format.ToastUtils;
import app.format.UserAgentBuilder;

import app.config.WebViewPermissionHandler;
import app.config.WebViewActivityHost;
import app.config.WebViewProgressListener;
import app.config.ActivityResultListener;

import app.binding.FileChooserWebChromeClient;

import webview.tls.PinningWebViewClient;

import permission.PermissionResultListener;

import app.journey3.HciUtils;
import kotlin.jvm.internal.Intrinsics;

public class WebViewActivity extends AppCompatActivity {
   public static final int RESULT_NONE = 0;
   /**
    * Holds the id returned by bind in onCreate; onDestroy passes it back to release.
    */
   public int locationBindingId;
   public WebView webView;
   public ProgressBar progressBar;
   public Toolbar toolbar;
   /**
    * Each callback walks the list in insertion order. The list must not be changed while a
    * dispatch is running, or the iterator throws.
    */
   public final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
   public final List<PermissionResultListener> permissionCheckListeners = new ArrayList<>();

   /**
    * Returns null when there is no intent or when the title extra is missing or empty, so the
    * toolbar keeps its default title.
    */
   public final String getTitleExtra() {
      String title;
      if(this.getIntent() != null) {
         String extra = this.getIntent().getStringExtra("title");
         if(!TextUtils.isEmpty(extra)) {
            title = extra;
            return title;
         }
      }

      title = null;
      return title;
   }

   public final void finishWithError(int messageResId) {
      ToastUtils.showToastResource(this, messageResId, Toast.LENGTH_SHORT);
      // finish only schedules closing. Code after a call in onCreate still runs, including the
      // location binding.
      this.finish();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Every listener receives every result; each must filter on requestCode itself.
      super.onActivityResult(requestCode, resultCode, data);
      Iterator<ActivityResultListener> iterator = this.activityResultListeners.iterator();

      while(iterator.hasNext()) {
         ActivityResultListener listener = iterator.next();
         listener.onActivityResult(requestCode, resultCode, data);
      }

   }

   @Override
   public void onBackPressed() {
      // Steps back through page history while there is any, and only then hands the press to the
      // default dispatcher.
      if(this.webView != null && this.webView.canGoBack()) {
         this.webView.goBack();
      } else {
         getOnBackPressedDispatcher().onBackPressed();
      }

   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.haf_activity_webview);
      this.progressBar = (ProgressBar)this.findViewById(R.id.progress_webview);
      this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);
      this.toolbar.setNavigationIcon(R.drawable.haf_action_clear);
      this.toolbar.setNavigationContentDescription(R.string.haf_descr_close_action);
      String title = this.getTitleExtra();
      if(title != null) {
         Toolbar titleToolbar = this.toolbar;
         if(titleToolbar != null) {
            titleToolbar.setTitle(title);
         }
      }

      // Registered after the title is set. The navigation icon then arrives as android.R.id.home
      // in onOptionsItemSelected.
      this.setSupportActionBar(this.toolbar);
      this.webView = (WebView)this.findViewById(R.id.webview);
      WebViewPermissionHandler permissionChecker = new WebViewPermissionHandler(this);
      WebViewActivityHost fileChooserHandler = new WebViewActivityHost(this);
      WebViewProgressListener progressLoader = new WebViewProgressListener(this);
      // All three helpers are handed this activity, through which they can reach the listener
      // lists and progress bar.
      this.webView.setWebChromeClient(new FileChooserWebChromeClient(permissionChecker, fileChooserHandler, progressLoader));
      this.webView.setWebViewClient(new PinningWebViewClient(this));
      WebSettings settings = this.webView.getSettings();
      settings.setJavaScriptEnabled(true);
      // Without the flag the WebView keeps its built-in user agent.
      if(MainConfig.instance.getBoolean("WEBVIEW_SET_USER_AGENT", false)) {
         settings.setUserAgentString(UserAgentBuilder.buildUserAgent(this));
      }

      settings.setMixedContentMode(2);

      Intent intent = this.getIntent();
      if(intent != null) {
         Uri uri = intent.getData();
         // The launch URI must pass HciUtils.isInterAppUri; its url parameter must then have an
         // http or https scheme, in any case. Example: an HTTPS target loads, while a file scheme,
         // no scheme or a missing parameter ends with haf_error_url_invalid.
         if(HciUtils.isInterAppUri(this, uri)) {
            Intrinsics.checkNotNullParameter(uri, "$this$getTargetUrl");
            String url = uri.getQueryParameter("url");
            String scheme = url != null ? Uri.parse(url).getScheme() : null;
            if("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
               this.webView.loadUrl(url);
            } else {
               this.finishWithError(R.string.haf_error_url_invalid);
            }
         } else {
            this.finishWithError(R.string.haf_error_url_invalid);
         }
      } else {
         this.finishWithError(R.string.haf_error_url_missing);
      }

      // Bound even when an error above has already called finish, keeping it paired with the
      // release in onDestroy.
      this.locationBindingId = LocationServiceFactory.getLocationService(this).bind();
      // Tablets keep free orientation; other devices get a fixed requested orientation.
      if(!AppUtils.isTablet) {
         this.setRequestedOrientation(1);
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      LocationServiceFactory.getLocationService(this).release(this.locationBindingId);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result;
      // The toolbar navigation (close) icon closes the activity instead of going back in page
      // history.
      if(item.getItemId() == android.R.id.home) {
         this.finish();
         result = true;
      } else {
         result = super.onOptionsItemSelected(item);
      }

      return result;
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // As with activity results, all listeners receive every permission result regardless of
      // request code.
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      Iterator<PermissionResultListener> iterator = this.permissionCheckListeners.iterator();

      while(iterator.hasNext()) {
         PermissionResultListener listener = iterator.next();
         listener.onPermissionCheckResult(requestCode, permissions, grantResults);
      }

   }
}
