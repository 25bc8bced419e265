/*
 * Sends one HTTP GET on the background thread and passes the whole body back on the main thread.
 * doInBackground returns either the body, or null after storing a message in error. onPostExecute
 * uses that null to pick OnError over OnProcessFinish, and passes method_identifier through
 * unchanged so one delegate can tell the calls apart. delegate must be set before execute, because
 * it is called without a null check.
 */
package com.belviTec.AmitabhBachchan.MyAsyncTask;

import android.os.AsyncTask;

import com.belviTec.AmitabhBachchan.CallBackInterface.SearchServiceResponse;
import com.belviTec.AmitabhBachchan.Utility.Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the song server for one page of songs whose actors match the word. The body goes to
 * delegate.OnProcessFinish, a failure to delegate.OnError, both with the method identifier.
 */
public class SearchServiceCallTask extends AsyncTask<Void, Void, String>
{
    public SearchServiceResponse delegate;
    String word;
    String endpoint;
    String limit;
    String offset;
    int method_identifier;
    String error;

    public SearchServiceCallTask(String word, String endpoint, String limit, String offset, int method_identifier)
    {
        this.word = word;
        this.endpoint = endpoint;
        this.limit = limit;
        this.offset = offset;
        this.method_identifier = method_identifier;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        try
        {
            // Only word is URL-encoded. With "Raj Malhotra", limit "10" and offset "0", the query
            // becomes ?word=Raj+Malhotra&limit=10&offset=0.
            URL url = new URL(Constant.BASE_URL + endpoint + "?word=" + URLEncoder.encode(word, "UTF-8") + "&limit=" + limit + "&offset=" + offset);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Any status other than 200 gives null with a message such as "HTTP 404 from" plus the
            // URL, and the body is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                error = "HTTP " + connection.getResponseCode() + " from " + url;
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
            {
                // readLine drops line endings, so each line gets '\n' back. An empty 200 body
                // gives "", which is not null and so reaches OnProcessFinish.
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        }
        catch (Exception e)
        {
            // Every exception, including a refused connection when nothing listens, becomes its
            // toString, for example one starting "java.net.ConnectException".
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response)
    {
        if (response == null)
        {
            delegate.OnError(error, method_identifier);
        }
        else
        {
            delegate.OnProcessFinish(response, method_identifier);
        }
    }
}
