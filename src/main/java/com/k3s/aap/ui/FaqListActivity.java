/*
 * Downloads an XML list of question and answer items on a background task, shows their titles in a
 * plain list and opens the full item in CardViewDetailActivity on tap. The item type, root element
 * and title come from three overridable methods, so a subclass changes the file and screen without
 * touching the loading or click code. The items field is replaced only once loading succeeds, and
 * list positions index into it because the titles are built in the same order.
 */
package com.k3s.aap.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.Event;
import com.k3s.aap.misc.Helper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.parsers.XMLParserEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ list (drawer item 7). The items come from the party server's XML file
 * BASE_URL/XML_FOLDERNAME/1_FAQS_FILE_NAME, read with XMLParserEvents (event_title = question,
 * event_desc = answer); a tap opens CardViewDetailActivity. PartyAgendaListActivity reuses this
 * with the agenda file.
 */
public class FaqListActivity extends BaseActivity {

    public static final String TAG = FaqListActivity.class.getSimpleName();

    ListView listView;
    /**
     * Starts empty and is swapped for the parsed list once loading succeeds; until then the list
     * has no adapter, so nothing can be tapped.
     */
    List<Event> items = new ArrayList<Event>();

    /** Helper item type of the XML file; its text is also the "source" extra of CardViewDetailActivity. */
    protected int getItemType() {
        return R.string.faqs;
    }

    /** Root element of the XML file. */
    protected String getRootNodeName() {
        return "faqs";
    }

    /**
     * Overridden together with getItemType and getRootNodeName by screens that reuse this list.
     */
    protected int getTitleId() {
        return R.string.title_activity_Faq;
    }

    @Override
    protected int getBaseLayout() {
        return R.layout.list_generic_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        // Uses the runtime class name so a subclass screen reports its own name rather than this
        // one's.
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());

        setTitle(getTitleId());

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because the adapter's titles are in the same order as items.
                Event item = items.get(position);
                Intent detailIntent = new Intent(FaqListActivity.this, CardViewDetailActivity.class);
                detailIntent.putExtra("title", item.getEvent_title());
                detailIntent.putExtra("desc", item.getEvent_desc());
                detailIntent.putExtra("source", getString(getItemType()));
                startActivity(detailIntent);
            }
        });

        // Loads on every create, including after rotation, since the items are not saved across
        // recreation.
        new LoadItemsTask().execute();
    }

    private class LoadItemsTask extends AsyncTask<Void, Void, List<Event>> {
        String error = "";

        @Override
        protected List<Event> doInBackground(Void... params) {
            // Any failure in download or parsing yields null with its message kept for the toast.
            try {
                // Same URL scheme as Helper.generateFullUrl4XmlFile, which has no party_agenda case.
                String url = Helper.getExternalUrl(FaqListActivity.this, R.string.BASE_URL) + Helper.pathSeparator
                        + getString(R.string.XML_FOLDERNAME) + Helper.pathSeparator
                        + Helper.getXMLFileName(FaqListActivity.this, getItemType(), "1");
                // The "1" picks the file's prefix in Helper.getXMLFileName, and the root node name
                // must match the file's outer element or no items are parsed.
                return new XMLParserEvents().getParsedEventsData(NetworkHelper.downloadFilesXMLs(url), getRootNodeName());
            } catch (Exception e) {
                error = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Event> result) {
            // On failure the list is left as it was and only the error message is shown.
            if (result == null) {
                Toast.makeText(FaqListActivity.this, error, Toast.LENGTH_SHORT).show();
                return;
            }
            items = result;
            List<String> titles = new ArrayList<String>();
            for (Event item : items) {
                titles.add(item.getEvent_title());
            }
            // An empty result gives an adapter with no rows rather than an error.
            listView.setAdapter(new ArrayAdapter<String>(FaqListActivity.this, android.R.layout.simple_list_item_1, titles));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
