/*
 * Joins strings in the order given and adds no separators, escaping or checks, so callers supply
 * every slash, question mark, ampersand and equals sign; a null part joins as the text null.
 */
package util.text.url.build;

/**
 * Joins the pieces of the site's URLs and form bodies.
 */
public class UrlBuilder {

    /**
     * The page URL of a menu: "https://opac.example/" with "guide_time" and ".mir" gives
     * "https://opac.example/guide_time.mir".
     */
    public static String build(String base, String menuCode, String extension) {
        return base + menuCode + extension;
    }

    public static String append(String url, String query) {
        return url + query;
    }

    public static String concat(String head, String name, String value) {
        return head + name + value;
    }
}
