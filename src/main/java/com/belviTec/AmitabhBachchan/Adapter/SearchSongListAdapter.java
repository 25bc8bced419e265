/*
 * Shows a list of Song objects in the platform's two-line list item, with the song name on the
 * first line and the film name on the second.
 */
package com.belviTec.AmitabhBachchan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviTec.AmitabhBachchan.GetterSetter.Song;

import java.util.ArrayList;

/**
 * Shows each song's name over its film's name. It keeps the very list it is given, so rows that
 * the caller appends show after notifyDataSetChanged.
 */
public class SearchSongListAdapter extends BaseAdapter
{
    ArrayList<Song> song_list;
    LayoutInflater inflater;

    public SearchSongListAdapter(ArrayList<Song> song_list, Context context)
    {
        this.song_list = song_list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return song_list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return song_list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is the position and not SId, so an id names a row only until the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as it is, and both texts are set again below, so nothing from
        // the song it showed before is left on screen.
        if (convertView == null)
        {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Song song = song_list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(song.SongName);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(song.Movie_name);
        return convertView;
    }
}
