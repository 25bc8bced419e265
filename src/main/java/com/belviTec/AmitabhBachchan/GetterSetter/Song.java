package com.belviTec.AmitabhBachchan.GetterSetter;

/**
 * One song as the server sends it and as both song tables store it.
 */
public class Song
{
    public int SId;
    public int MId;
    public String SongName;
    public String Lyrics;
    public String Artist;
    public String Release_date;
    public String Modified_date;
    public String Update_date;
    public String Song_modify_date;
    public String Movie_name;
    public String Langugae;
    public String Music;
    public String Actors;
}
