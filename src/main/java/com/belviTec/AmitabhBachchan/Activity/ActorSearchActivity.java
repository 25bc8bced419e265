/*
 * Searches songs by actor name: pressing the keyboard's search action with more than three
 * non-space characters either asks the server for the first page or, when offline, reads songs
 * from the local database. Server replies come back through OnProcessFinish and OnError, which
 * tell the first page (LOAD_FROM_SERVER_METHOD) from later pages (LOAD_MORE_DATA_METHOD) by the
 * identifier passed to the task. Scrolling to the end of the list calls LoadMoreData, which pages
 * using offset and is guarded by isLoading; setting isLoading to true without a request in flight
 * is how paging is stopped. Each parsed song is also written through MySQLiteHelper, and every
 * server error is mailed through SendEmailTask.
 */
package com.belviTec.AmitabhBachchan.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belviTec.AmitabhBachchan.Adapter.SearchSongListAdapter;
import com.belviTec.AmitabhBachchan.CallBackInterface.SearchServiceResponse;
import com.belviTec.AmitabhBachchan.CustomClass.SendEmailTask;
import com.belviTec.AmitabhBachchan.DataBase.MySQLiteHelper;
import com.belviTec.AmitabhBachchan.GetterSetter.Song;
import com.belviTec.AmitabhBachchan.MyAsyncTask.SearchServiceCallTask;
import com.belviTec.AmitabhBachchan.R;
import com.belviTec.AmitabhBachchan.Utility.Constant;
import com.belviTec.AmitabhBachchan.Utility.Utill;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the delegate of every SearchServiceCallTask it starts, so both callbacks below run
 * with this activity's shared fields (offset, isLoading, server_song_List, search_word).
 */
public class ActorSearchActivity extends AppCompatActivity implements SearchServiceResponse
{
    Filter filter;

    @Bind(R.id.lv_main)
    ListView lv_main;
    @Bind(R.id.ll_main)
    LinearLayout ll_main;
    @Bind(R.id.ll_search)
    LinearLayout ll_search;
    @Bind(R.id.iv_search_canclce)
    ImageView iv_search_cancle;
    @Bind(R.id.iv_search_back)
    ImageView iv_search_back;
    @Bind(R.id.et_search)
    EditText et_search;
    @Bind(R.id.iv_back_home)
    ImageView iv_back_home;
    @Bind(R.id.tv_header_name)
    TextView tv_header_name;

    @Bind(R.id.ll_songlist)
    LinearLayout ll_songlist;

    @Bind(R.id.swipe_refresh_activity_song)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.adView)
    AdView adView;
    /**
     * Start index sent with each request; reset to 0 for a new search and advanced by DATA_LIMIT
     * only after a page parses, so if DATA_LIMIT were 20, successive pages ask for 0, 20, 40.
     */
    int offset = 0;
    /**
     * Read by the scroll listener; true while a more-data request is running and also left true on
     * purpose to stop further paging after "No Record Found" or after showing cached results on
     * error.
     */
    boolean isLoading = false;
    /**
     * Text of the last submitted search, kept so paging and database fallbacks use the same query
     * even if the field is edited afterwards.
     */
    String search_word = "";
    SearchSongListAdapter adapter;
    /**
     * Loading row at the bottom of the list, shown while a page is requested and hidden when
     * paging ends or fails.
     */
    View footer;
    LayoutInflater inflater;
    MySQLiteHelper helper;
    InputMethodManager im;
    View view;

    ProgressDialog dialog;

    JSONArray jsonArray;
    JSONObject jsonObject;
    /**
     * Rows shown by the adapter; a first page replaces it with a new list while later pages append
     * to it.
     */
    ArrayList<Song> server_song_List;
    Utill utill;
    String TAG = "#############";
    private Drawable mActionBarBackgroundDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        ButterKnife.bind(this);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // Declaration must run first because the search listener set up in Initialisation uses
        // utill, helper and dialog.
        Declaration();
        Initialisation();
    }

    /**
     * Builds the helpers and progress dialog and switches the header to search mode by hiding
     * ll_main and showing ll_search.
     */
    private void Declaration()
    {
        utill = new Utill(this);
        dialog = new ProgressDialog(this, R.style.MyTheme);
        helper = new MySQLiteHelper(this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = inflater.inflate(R.layout.listview_loading_layout, null);
        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        ll_main.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        iv_search_back.setImageResource(R.drawable.vac_arrow_back);

        // Adds the loading footer only once and before any adapter is set on the list.
        if (lv_main.getFooterViewsCount() <= 0)
        {
            lv_main.addFooterView(footer);
        }
        // Pull-to-refresh is turned off; new data comes only from a search or from scrolling.
        swipeRefreshLayout.setEnabled(false);
    }

    private void Initialisation()
    {
        adVertisement();

        et_search.setHint(getResources().getString(R.string.actor_hint));
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // Spaces are removed before the length checks, so "a b c" counts as 3
                    // characters and is refused, while "Amit" counts as 4 and is searched;
                    // search_word still keeps the original text with its spaces.
                    String chk = et_search.getText().toString().replace(" ", "");

                    if (chk.length() == 0)
                        utill.snackBar(ll_songlist, getResources().getString(R.string.actor_name_error));
                    else if (chk.length() > 3)
                    {
                        // Hides the keyboard so the results are not covered.
                        setKeybordClose();
                        search_word = et_search.getText().toString();
                        // A new search restarts paging from the first row.
                        offset=0;

                        if (utill.isInternetConnection())
                        {
                            ServiceCallTask();
                        }
                        else
                        {
                            // Offline order: stored search results first, then getSongByActor,
                            // then the no-internet message; if the first lookup throws, the catch
                            // block goes straight to the second lookup.
                            try
                            {
                                server_song_List = helper.getSearchSongByActor(search_word);
                                if (server_song_List.size() > 0)
                                {
                                    SetArrayToAdapter();
                                }
                                else
                                {
                                    server_song_List = helper.getSongByActor(search_word);
                                    if (server_song_List.size() > 0)
                                    {
                                        SetArrayToAdapter();
                                    }
                                    else
                                        utill.snackBar(ll_songlist, getResources().getString(R.string.no_internet));
                                }
                            }
                            catch (Exception e)
                            {
                                try
                                {
                                    server_song_List = helper.getSongByActor(search_word);
                                    if (server_song_List.size() > 0)
                                    {
                                        SetArrayToAdapter();
                                    }
                                    else
                                        utill.snackBar(ll_songlist, getResources().getString(R.string.no_internet));
                                }
                                catch (Exception e1)
                                {
                                    e1.printStackTrace();
                                    utill.snackBar(ll_songlist, getResources().getString(R.string.no_internet));
                                }
                            }
                        }
                    }
                    else
                        utill.snackBar(ll_songlist, getResources().getString(R.string.character_limit));
                }
                // Returning false leaves the editor action for the default handling as well.
                return false;
            }
        });
    }

    private void adVertisement()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Shows the dialog and requests the first page; the reply reaches OnProcessFinish or OnError
     * under LOAD_FROM_SERVER_METHOD, where the dialog is dismissed.
     */
    private void ServiceCallTask()
    {
        dialog.show();
        Log.d(TAG, "ServiceCallTask");
        SearchServiceCallTask searchServiceCallTask = new SearchServiceCallTask(search_word, Constant.SONG_ENDPOINT, Integer.toString(Constant.DATA_LIMIT), Integer.toString(offset), Constant.LOAD_FROM_SERVER_METHOD);
        searchServiceCallTask.delegate = this;
        searchServiceCallTask.execute();


    }

    /**
     * Requests the next page at the current offset; isLoading is set before the task starts so
     * further scroll events do nothing until a callback clears it.
     */
    private void LoadMoreData()
    {
        if (utill.isInternetConnection())
        {
            isLoading = true;
            Log.d(TAG, "search: " + search_word);
            footer.setVisibility(View.VISIBLE);
            SearchServiceCallTask searchServiceCallTask = new SearchServiceCallTask(search_word, Constant.SONG_ENDPOINT, Integer.toString(Constant.DATA_LIMIT), Integer.toString(offset), Constant.LOAD_MORE_DATA_METHOD);
            searchServiceCallTask.delegate = this;
            searchServiceCallTask.execute();
            Log.d(TAG, "Offset: " + offset);
        }
        else
        {
            // Offline: isLoading stays false, so reaching the end of the list again retries and
            // shows the message again.
            footer.setVisibility(View.GONE);
            dialog.cancel();
            utill.snackBar(ll_songlist, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Builds a new adapter over server_song_List, which puts the list back at its top, and
     * installs the paging listener; every full replacement of the rows goes through here.
     */
    private void SetArrayToAdapter()
    {
        Log.d(TAG, "server_song_List.size" + server_song_List.size());
        adapter = new SearchSongListAdapter(server_song_List, this);
        lv_main.setAdapter(adapter);
        lv_main.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // totalItemCount includes the footer, so with 20 songs plus the footer (21 items)
                // and 8 rows visible, the load fires once the first visible position reaches 13,
                // since 13 + 8 equals 21.
                int total = firstVisibleItem + visibleItemCount;
                if (total == totalItemCount)
                {
                    if (!isLoading)
                    {
                        LoadMoreData();
                    }
                }
            }
        });
    }

    @OnClick(R.id.iv_search_canclce)
    public void setSerchCancle()
    {
        et_search.setText("");
    }

    @OnClick(R.id.iv_search_back)
    public void setSerchBack()
    {
        onBackPressed();
    }

    /**
     * Runs for both request kinds; the dialog is dismissed and isLoading cleared before
     * dispatching, so each branch starts with paging allowed.
     */
    @Override
    public void OnProcessFinish(String response, int method_identifier)
    {
        dialog.dismiss();
        isLoading = false;
        switch (method_identifier)
        {
            case Constant.LOAD_FROM_SERVER_METHOD:
                Log.d(TAG, "Process finish: LOAD_FROM_SERVER_METHOD");
                // Assigned before the reply is checked so a "No Record Found" reply shows an empty
                // list instead of the previous search's rows.
                server_song_List = new ArrayList<Song>();
                try
                {
                    // Checked before parsing because this reply is not a JSON array and would
                    // otherwise raise a JSONException.
                    if (response.contains("No Record Found"))
                    {
                        utill.snackBar(ll_songlist, getResources().getString(R.string.no_record_found));
                        // The empty list replaces the previous search's rows, and paging stops.
                        SetArrayToAdapter();
                        // Set after SetArrayToAdapter so the listener it installs cannot start a
                        // page request for an empty search.
                        isLoading = true;
                        footer.setVisibility(View.GONE);
                    }
                    else
                    {
                        Song son;
                        // A reply that is not a JSON array throws here and lands in the catch
                        // block, which falls back to stored search results.
                        jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null)
                            {
                                son = new Song();

                                // opt methods return 0 or an empty string for missing keys, so an
                                // incomplete record still becomes a Song; the names, artist, movie
                                // and actors go through Html.fromHtml so markup and entities
                                // become plain text, while lyrics and dates are kept as received.
                                son.SId = jsonObject.optInt("SongId");
                                son.MId = jsonObject.optInt("MovieId");
                                son.SongName = Html.fromHtml(jsonObject.optString("SongName")).toString();
                                son.Lyrics = jsonObject.optString("Lyrics");
                                son.Artist = Html.fromHtml(jsonObject.optString("Artist")).toString();
                                son.Release_date = jsonObject.optString("ReleaseDate");
                                son.Modified_date = jsonObject.optString("ModifiedDate");
                                son.Update_date = jsonObject.optString("UpdateSongDate");
                                // Filled from the same ModifiedDate key as Modified_date.
                                son.Song_modify_date = jsonObject.optString("ModifiedDate");
                                son.Movie_name = Html.fromHtml(jsonObject.optString("MovieName")).toString();
                                son.Langugae = jsonObject.optString("Language");
                                son.Music = jsonObject.optString("Music");
                                son.Actors = Html.fromHtml(jsonObject.optString("Actors_Actresses")).toString();

                                server_song_List.add(son);

                                // Each song is written to the database as it is parsed.
                                helper.AddSearchSongList(son.SId, son.MId, son.SongName, son.Release_date, son.Artist, son.Lyrics, son.Modified_date, son.Update_date, son.Song_modify_date, son.Movie_name, son.Langugae, son.Music, son.Actors);
                            }
                        }
                        // Offset moves forward only after the whole page has been parsed, so the
                        // next LoadMoreData asks for the following page.
                        offset += Constant.DATA_LIMIT;
                        SetArrayToAdapter();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Log.d(TAG, e.toString());
                    SendErrorMail(e.toString(), "OnProcessFinish -> case Constant.LOAD_FROM_SERVER_METHOD:");

                    try
                    {
                        server_song_List = helper.getSearchSongByActor(search_word);
                        if (server_song_List.size() > 0)
                        {
                            SetArrayToAdapter();
                        }
                        else
                        {
                            utill.snackBar(ll_songlist, getResources().getString(R.string.something_went_wrong));
                        }
                    }
                    catch (Exception e1)
                    {
                        utill.snackBar(ll_songlist, getResources().getString(R.string.something_went_wrong));
                    }
                }

                break;

            // Appends to server_song_List without building a new adapter; it relies on
            // SetArrayToAdapter having already run for this search.
            case Constant.LOAD_MORE_DATA_METHOD:
                Log.d(TAG, "Process finish: LOAD_MORE_DATA_METHOD");

                try
                {
                    if (response.contains("No Record Found"))
                    {
                        utill.snackBar(ll_songlist, getResources().getString(R.string.no_record_found));
                        // Ends paging for this search; a new search clears the flag again when its
                        // first reply arrives in OnProcessFinish.
                        isLoading = true;
                        footer.setVisibility(View.GONE);
                    }
                    else
                    {
                        Song son;
                        jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null)
                            {
                                son = new Song();

                                son.SId = jsonObject.optInt("SongId");
                                son.MId = jsonObject.optInt("MovieId");
                                son.SongName = Html.fromHtml(jsonObject.optString("SongName")).toString();
                                son.Lyrics = jsonObject.optString("Lyrics");
                                son.Artist = Html.fromHtml(jsonObject.optString("Artist")).toString();
                                son.Release_date = jsonObject.optString("ReleaseDate");
                                son.Modified_date = jsonObject.optString("ModifiedDate");
                                son.Update_date = jsonObject.optString("UpdateSongDate");
                                son.Song_modify_date = jsonObject.optString("ModifiedDate");
                                son.Movie_name = Html.fromHtml(jsonObject.optString("MovieName")).toString();
                                son.Langugae = jsonObject.optString("Language");
                                son.Music = jsonObject.optString("Music");
                                son.Actors = Html.fromHtml(jsonObject.optString("Actors_Actresses")).toString();

                                server_song_List.add(son);
                                // Caught per row so a failed database insert does not stop the
                                // remaining rows from being added to the list.
                                try
                                {
                                    helper.AddSearchSongList(son.SId, son.MId, son.SongName, son.Release_date, son.Artist, son.Lyrics, son.Modified_date, son.Update_date, son.Song_modify_date, son.Movie_name, son.Langugae, son.Music, son.Actors);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Remembers the top row and selects it again after the refresh so the view
                        // stays where the user was reading.
                        int first_cell = lv_main.getFirstVisiblePosition();
                        adapter.notifyDataSetChanged();
                        lv_main.setSelection(first_cell);
                        offset += Constant.DATA_LIMIT;
                    }
                }
                catch (JSONException e)
                {
                    Log.d(TAG, "Error: " + e.toString());
                    SendErrorMail(e.toString(), "OnProcessFinish -> case Constant.LOAD_MORE_DATA_METHOD:");
                }

                break;
        }
    }

    /**
     * Runs when a request fails; like OnProcessFinish it dismisses the dialog and clears isLoading
     * before handling the request kind.
     */
    @Override
    public void OnError(String error, int method_identifier)
    {
        dialog.dismiss();
        isLoading = false;
        switch (method_identifier)
        {
            case Constant.LOAD_FROM_SERVER_METHOD:
                try
                {
                    // A failed first page shows stored search results, then sets isLoading so
                    // scrolling over those rows does not request server pages.
                    server_song_List = helper.getSearchSongByActor(search_word);
                    if (server_song_List.size() > 0)
                    {
                        SetArrayToAdapter();
                        isLoading = true;
                    }
                    else
                    {
                        utill.toast(getResources().getString(R.string.no_record_found));
                    }
                }
                catch (Exception e)
                {
                    utill.toast(getResources().getString(R.string.no_record_found));
                }
                break;

            // A failed page keeps the rows already shown and hides the footer; isLoading is false,
            // so reaching the end again retries.
            case Constant.LOAD_MORE_DATA_METHOD:
                utill.snackBar(ll_songlist, getResources().getString(R.string.something_went_wrong));
                footer.setVisibility(View.GONE);
                break;

            default:
                footer.setVisibility(View.GONE);
                break;
        }

        // Every error is logged and mailed, whichever branch handled it.
        Log.d(TAG, error);
        SendErrorMail(error, "OnError");
    }

    /**
     * Hides the soft keyboard from whatever view has focus, and does nothing when no view is
     * focused.
     */
    private void setKeybordClose()
    {
        Log.d(TAG, "method call close keyboard");
        view = this.getCurrentFocus();
        if (view != null)
        {
            Log.d(TAG, "close keyboard");
            im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Mails the error asynchronously with a subject made of the error prefix and the package name,
     * and a body built by Utill from the method name and error text.
     */
    public void SendErrorMail(String error, String MethodName)
    {
        SendEmailTask sendEmailTask = new SendEmailTask(Constant.EMAIL_SUBJECT_ERROR + getPackageName(), utill.GetFullStringWithPackage(this, MethodName, error));
        sendEmailTask.execute();
    }

    /**
     * Also reached from the search bar's back icon through setSerchBack.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
