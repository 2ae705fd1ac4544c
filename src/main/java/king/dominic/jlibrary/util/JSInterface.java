package king.dominic.jlibrary.util;

import android.webkit.WebView;

/**
 * 调用页面中的 JavaScript 函数。
 */
public class JSInterface {

    private JSInterface() {
    }

    /**
     * Runs functionName('p1','p2',...) in the page. Each param is passed as a single-quoted JS
     * string; a null param is passed as an empty string.
     */
    public static void callJavascriptMethod(WebView webView, String functionName, String... params) {
        StringBuilder builder = new StringBuilder(functionName).append('(');
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    builder.append(',');
                }
                builder.append('\'').append(escape(params[i])).append('\'');
            }
        }
        builder.append(')');
        webView.evaluateJavascript(builder.toString(), null);
    }

    private static String escape(String param) {
        if (param == null) {
            return "";
        }
        return param.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
