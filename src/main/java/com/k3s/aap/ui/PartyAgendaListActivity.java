/*
 * Supplies the three values FaqListActivity asks for to show the party agenda list: a string
 * resource used as the item type, the XML root element name and the screen title.
 */
package com.k3s.aap.ui;

import com.k3s.aap.R;

/**
 * Party agenda list (drawer item 6): FaqListActivity on BASE_URL/XML_FOLDERNAME/1_PARTY_AGENDA_FILE_NAME.
 */
public class PartyAgendaListActivity extends FaqListActivity {

    public static final String TAG = PartyAgendaListActivity.class.getSimpleName();

    @Override
    protected int getItemType() {
        return R.string.party_agenda;
    }

    @Override
    protected String getRootNodeName() {
        return "party_agenda";
    }

    @Override
    protected int getTitleId() {
        return R.string.title_activity_party_agenda;
    }
}
