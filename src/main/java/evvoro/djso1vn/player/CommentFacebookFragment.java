/*
 * Shows a comments plugin for a song inside a web view. It builds a small HTML page whose comment
 * target is baseUrl plus fbAppParam plus the song id. onViewCreated loads a fixed default id and
 * the home button reloads it, and loadComments can be called again with other ids. When the page
 * opens a window, CommentChromeClient overlays a popup web view with its own spinner on
 * parentLayout and hides the main view; onCloseWindow or restoreMainWebView removes the popup and
 * shows the main view again. CommentWebClient drives the spinners and reveals the main view once
 * its page finishes.
 */
package evvoro.djso1vn.player;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import evvoro.djso1vn.R;
import evvoro.djso1vn.activity.MainActivity;

public class CommentFacebookFragment extends BaseFragment {
    private String baseUrl;
    private String fbAppParam;
    private WebView mainWebView;
    private WebView childWebView = null;

    private RelativeLayout parentLayout;
    private RelativeLayout webViewContainer;
    private ProgressBar loadingBar;

    private String htmlContent;

    private ImageView homeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both strings are read before any view exists, because loadComments puts them into the
        // page and uses baseUrl as its base URL.
        baseUrl = getResources().getString(R.string.base_url);
        fbAppParam = getResources().getString(R.string.fb_app_param);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_fb, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingBar = (ProgressBar) view.findViewById(R.id.prgLoading);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parentCommentLayout);
        webViewContainer = (RelativeLayout) view.findViewById(R.id.layoutWebView);
        // The same id serves the first load and every tap on the home button.
        final String defaultId = "homeIdDjSo1Vn";
        loadComments(defaultId);

        homeButton = (ImageView) view.findViewById(R.id.btnHomeComment);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments(defaultId);
            }
        });
    }

    public void loadComments(String songId) {
        htmlContent = "<html>\n" +
                "<head>\n" +
                "</head>\n" +
                "<body>\n" +
                "<div id=\"fb-root\"></div>\n" +
                "<div id=\"fb-root\"></div>\n" +
                "<script>(function(d, s, id) {\n" +
                " var js, fjs = d.getElementsByTagName(s)[0];\n" +
                " if (d.getElementById(id)) return;\n" +
                " js = d.createElement(s); js.id = id;\n" +
                " js.src = \"http://connect.facebook.net/en_US/all.js#xfbml=1&appId=YOUR_FACEBOOK_APP_ID\";\n" +
                " fjs.parentNode.insertBefore(js, fjs);\n" +
                "}(document, 'script', 'facebook-jssdk'));</script>\n" +
                "<div class=\"fb-comments\" data-href=\""+baseUrl+fbAppParam+"/{songIdParam}\" data-order-by=\"reverse_time\"></div> \n" +
                "</body>\n" +
                "</html>";
        // Fills the placeholder in data-href: with baseUrl B, fbAppParam P and song id 42, the
        // target becomes B + P + /42.
        htmlContent = htmlContent.replace("{songIdParam}", songId);

        // the web view is created once for each fragment view; later calls load the rebuilt html
        // into it
        if ((mainWebView == null || mainWebView.getParent() != webViewContainer) && getActivity() != null) {
            // A new view is made when none exists or the old one sits in another container, as
            // after the fragment view is recreated. Nothing is built while the fragment has no
            // activity.
            mainWebView = new WebView(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webViewContainer.addView(mainWebView, params);
            // While a finger is down on the page, the activity's sliding layout stops taking
            // touches; it is enabled again on up or cancel. Returning false leaves the event to
            // the web view.
            mainWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((MainActivity) getActivity()).slidingLayout.setTouchEnabled(false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP ||
                            event.getAction() == MotionEvent.ACTION_CANCEL) {
                        ((MainActivity) getActivity()).slidingLayout.setTouchEnabled(true);
                    }
                    return false;
                }
            });
            // Flag 0 marks the main view's client, so its onPageFinished may reveal mainWebView;
            // popups get 1.
            mainWebView.setWebViewClient(new CommentWebClient(loadingBar, 0));
            mainWebView.setWebChromeClient(new CommentChromeClient());
            mainWebView.getSettings().setJavaScriptEnabled(true);
            mainWebView.getSettings().setAppCacheEnabled(true);
            // With multiple windows supported and script-opened windows allowed, a new window from
            // the page reaches CommentChromeClient.onCreateWindow instead of loading in place.
            mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mainWebView.getSettings().setSupportMultipleWindows(true);
            mainWebView.getSettings().setSupportZoom(false);
            mainWebView.getSettings().setBuiltInZoomControls(false);
        }
        // Loads the string as HTML with baseUrl as its origin, so relative URLs resolve against
        // it; the encoding and history URL are left null.
        mainWebView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", null, null);
    }

    private void removeChildWebView() {
        // Removes ProgressBar children of parentLayout, such as the spinner added with the popup,
        // then stops and detaches the popup. childWebView must be non-null.
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            if (parentLayout.getChildAt(i) instanceof ProgressBar) {
                parentLayout.removeViewAt(i);
            }
        }
        childWebView.stopLoading();
        parentLayout.removeView(childWebView);
    }

    public boolean restoreMainWebView() {
        boolean result = false;
        // Acts only when a popup and the main view both exist and parentLayout holds more than
        // three children. Returns true when it removed the popup.
        if (childWebView != null && parentLayout.getChildCount() > 3 && mainWebView != null) {
            removeChildWebView();
            if (mainWebView.getVisibility() == View.GONE) {
                mainWebView.setVisibility(View.VISIBLE);
            }
            result = true;
        }
        return result;
    }

    /**
     * Shared by the main view and each popup: loadingBar is the spinner this client controls, and
     * mainViewFlag is 0 for the main view and 1 for a popup.
     */
    private class CommentWebClient extends WebViewClient {
        private ProgressBar loadingBar;
        private int mainViewFlag;

        public CommentWebClient(ProgressBar loadingBar, int viewFlag) {
            this.loadingBar = loadingBar;
            this.mainViewFlag = viewFlag;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("CommentFacebook", "Error: " + description);
            // Hides the spinner on a load error so that it does not stay on screen.
            if (loadingBar != null && loadingBar.getVisibility() != View.GONE) {
                loadingBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("CommentFacebook", "onStart: " + url);

            // Shows the spinner at the start of every page load.
            if (loadingBar != null && loadingBar.getVisibility() != View.VISIBLE) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("CommentFacebook", "Load finish: " + url);

            // Only the main view's client makes mainWebView visible again; a popup finishing its
            // page leaves it hidden.
            if (mainViewFlag == 0 && mainWebView.getVisibility() != View.VISIBLE) {
                mainWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // The spinner goes away as soon as the first resource of the page loads, not when the
            // whole page finishes.
            if (loadingBar != null && loadingBar.getVisibility() != View.GONE) {
                loadingBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // False keeps every navigation inside the web view that requested it.
            return false;
        }
    }

    final class CommentChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The popup has scripts enabled but no zoom. It reuses this chrome client so that it
            // can open and close windows too, and its own client, with flag 1, controls only its
            // centered spinner.
            childWebView = new WebView(getActivity());
            childWebView.getSettings().setJavaScriptEnabled(true);
            childWebView.getSettings().setSupportZoom(false);
            childWebView.getSettings().setBuiltInZoomControls(false);

            ProgressBar progressImage = new ProgressBar(getActivity());
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            childWebView.setWebViewClient(new CommentWebClient(progressImage, 1));
            childWebView.setWebChromeClient(this);
            childWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            parentLayout.addView(childWebView);
            parentLayout.addView(progressImage, progressParams);
            childWebView.requestFocus();
            mainWebView.setVisibility(View.GONE);

            // Hands the popup back through the transport carried in resultMsg; sending the message
            // lets the page's new window load in childWebView. Returning true reports that a
            // window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Runs when the page closes its window: the popup and spinners are removed, the
            // reference is cleared, and the main view is shown and focused again.
            removeChildWebView();
            childWebView = null;
            mainWebView.setVisibility(View.VISIBLE);
            mainWebView.requestFocus();
        }
    }
}
