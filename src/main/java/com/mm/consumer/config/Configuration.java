package com.mm.consumer.config;

/**
 * App-wide constants: server bases, request parameters, and the folder and file names of the
 * downloaded content. The server bases come from the Java system property "consumer.server" (a URL
 * ending in "/") when it is set, and otherwise from the example hosts; every base ends in "/".
 */
public class Configuration {

    private static final String SERVER = System.getProperty("consumer.server");

    /**
     * Retrofit base of every API call; the API paths are host-absolute, so only scheme and host
     * matter.
     */
    public static final String BASE_URL = SERVER != null ? SERVER : "https://api.consumer.example/";
    /**
     * Web host of the news and page-content pages.
     */
    public static final String NEWS_DETAILS = SERVER != null ? SERVER : "https://www.consumer.example/";
    /**
     * Folder of the content zips; callers append the zip's file name.
     */
    public static final String DOWNLOAD_URL = (SERVER != null ? SERVER : "https://content.consumer.example/") + "download/";
    /**
     * Store listing page of this app.
     */
    public static final String liveURl = (SERVER != null ? SERVER : "https://store.consumer.example/") + "store/app";

    /**
     * VERSION, LOCALE, COUNTRY and MONOGRAPH are request parameters of the drug call. VERSION is
     * an API version and is unrelated to the VERSION2 folder.
     */
    public static final String VERSION = "2.0";
    public static final String LOCALE = "en";
    public static final String COUNTRY = "US";
    public static final String BRAND = "consumer";
    public static final String MONOGRAPH = "monograph";
    /**
     * Sent as both item id and item type of the self-assessment page.
     */
    public static final String SELFASSESSMENTTOOLS = "selfassessment";

    /**
     * Folder under the files directory that holds the unzipped content; it must differ from zip.
     */
    public static final String VERSION2 = "MMConsumerV2";
    /**
     * Folder under the files directory that receives the downloaded zips.
     */
    public static final String zip = "zip";
    /**
     * Folder under the external storage root for downloaded videos.
     */
    public static final String VIDEO_VERSION = "MMConsumerVideos";

    /**
     * Base names of the JSON files in the content's Json folder; SECTION is singular and callers
     * append "s.json".
     */
    public static final String SECTION = "section";
    public static final String SYMPTOMS = "symptoms";
    public static final String EMERGENCIES = "emergencies";
    public static final String VIDEOS = "videos";
    public static final String PRONUNCIATIONS = "pronunciations";
    public static final String SEARCHCONTENT = "searchcontent";
}
