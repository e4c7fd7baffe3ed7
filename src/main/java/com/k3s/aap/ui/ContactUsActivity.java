package com.k3s.aap.ui;

import android.os.Bundle;

import com.k3s.aap.R;
import com.k3s.aap.misc.Helper;

/**
 * Contact list page (drawer item 5): WebviewActivity showing Helper's delhi_contact_list URL
 * (metadata DELHI_CONTACT_LIST_URL, else R.string.DELHI_CONTACT_LIST_URL).
 */
public class ContactUsActivity extends WebviewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // WebviewActivity reads these extras in its onCreate.
        getIntent().putExtra("url", Helper.getExternalUrl(this, R.string.delhi_contact_list));
        getIntent().putExtra("pageTitle", getString(R.string.screens_contact_us_title));
        super.onCreate(savedInstanceState);
    }
}
