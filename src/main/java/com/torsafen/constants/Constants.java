package com.torsafen.constants;

/**
 * Constants shared by the screens: the servers' base addresses and the Eolia ids the code relies on.
 * Each base address can be overridden by a system property, e.g. to point the app at a local server.
 */
public final class Constants {

    // Candidate WebApi (Eolia)
    public static final String URL_RECRUITING = System.getProperty("com.torsafen.url.recruiting", "https://recruiting.example");

    // Staff directory login and search
    public static final String URL_INTRANET = System.getProperty("com.torsafen.url.intranet", "https://intranet.example");

    // News RSS feeds and their images
    public static final String URL_NEWS = System.getProperty("com.torsafen.url.news", "https://blog.newsfeed.example");

    // Sites, beacons and AR data files
    public static final String URL_DOWNLOADS = System.getProperty("com.torsafen.url.downloads", "https://downloads.example");

    // Exchange web services, for room booking
    public static final String URL_MAIL = System.getProperty("com.torsafen.url.mail", "https://mail.example");

    // Id of the "Autre" (other language) entry of the Eolia languages list
    public static final int EOLIA_ID_AUTRE_LANGUAGE = 99;

    private Constants() {
    }
}
