// Stand-in for the SAX RSS reader library (nl.matshofman.saxrssreader), which no registry serves:
// reads an RSS 2.0 feed with the platform's SAX parser into an RssFeed of RssItems.
package nl.matshofman.saxrssreader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the feed with a namespace-aware SAX parser into items holding title, link, pubDate and
 * content:encoded. Unlike the library, an item's description is not kept, and neither are the
 * channel's own title, link and description.
 */
public class RssReader {

    private static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";

    public static RssFeed read(URL url) throws SAXException, IOException {
        InputStream stream = url.openStream();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            FeedHandler handler = new FeedHandler();
            factory.newSAXParser().parse(stream, handler);
            return handler.feed;
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        } finally {
            stream.close();
        }
    }

    /**
     * Collects the title, link, pubDate and content:encoded of each item.
     */
    private static class FeedHandler extends DefaultHandler {

        private final RssFeed feed = new RssFeed();
        private final StringBuilder text = new StringBuilder();
        private RssItem item;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            text.setLength(0);
            if (uri.isEmpty() && "item".equals(localName)) {
                item = new RssItem();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (item == null) {
                return;
            }
            String value = text.toString().trim();
            if (CONTENT_NS.equals(uri) && "encoded".equals(localName)) {
                item.setContent(value);
            } else if (uri.isEmpty()) {
                if ("item".equals(localName)) {
                    feed.addRssItem(item);
                    item = null;
                } else if ("title".equals(localName)) {
                    item.setTitle(value);
                } else if ("link".equals(localName)) {
                    item.setLink(value);
                } else if ("pubDate".equals(localName)) {
                    item.setPubDate(value);
                }
            }
            text.setLength(0);
        }
    }
}
