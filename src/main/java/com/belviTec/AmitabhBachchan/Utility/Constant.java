package com.belviTec.AmitabhBachchan.Utility;

public class Constant
{
    /**
     * Songs asked for in one server page.
     */
    public static final int DATA_LIMIT = 10;

    // The song server and the mail server both run on this machine.
    public static final String BASE_URL = "http://localhost:8765/";
    public static final String SONG_ENDPOINT = "search_song";

    public static final int LOAD_FROM_SERVER_METHOD = 1;
    public static final int LOAD_MORE_DATA_METHOD = 2;

    public static final String EMAIL_SUBJECT_ERROR = "Error report: ";
    public static final String SMTP_HOST = "localhost";
    public static final int SMTP_PORT = 3025;
    public static final String EMAIL_FROM = "app@localhost";
    public static final String EMAIL_TO = "developer@localhost";
}
