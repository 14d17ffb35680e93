package com.common.app.api;

/**
 * Wraps an HTML fragment from the server into a page a WebView can show on a phone screen.
 */
public class HtmlFormatter {

    /**
     * @param content  the HTML fragment (the body's content)
     * @param fontSize body text size in CSS px
     * @param fitWidth true keeps images, tables and long words inside the screen width
     * @return the whole page, or "" for a null content
     */
    public static String format(String content, int fontSize, boolean fitWidth) {
        if (content == null) {
            return "";
        }
        StringBuilder page = new StringBuilder();
        page.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        page.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        page.append("<style>body{margin:8px;font-size:").append(fontSize)
                .append("px;line-height:1.6;color:#333;}");
        if (fitWidth) {
            page.append("img{max-width:100%;height:auto;}table{max-width:100%;}body{word-wrap:break-word;}");
        }
        page.append("</style></head><body>");
        page.append(content);
        page.append("</body></html>");
        return page.toString();
    }
}
