// Stand-in for the SAX RSS reader library (nl.matshofman.saxrssreader): one item of a feed.
package nl.matshofman.saxrssreader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RssItem {

    private String title;
    private String link;
    private Date pubDate;
    private String content;

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    void setLink(String link) {
        this.link = link;
    }

    public Date getPubDate() {
        return pubDate;
    }

    /**
     * RFC 822 date with English names, e.g. "Mon, 04 Jan 2016 10:00:00 +0100"; null when it does
     * not parse.
     */
    void setPubDate(String pubDate) {
        try {
            this.pubDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate);
        } catch (ParseException e) {
            this.pubDate = null;
        }
    }

    public String getContent() {
        return content;
    }

    void setContent(String content) {
        this.content = content;
    }
}
