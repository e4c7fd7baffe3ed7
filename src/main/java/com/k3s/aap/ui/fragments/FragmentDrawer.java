package com.k3s.aap.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.k3s.aap.R;

/**
 * The navigation drawer. Its rows follow MainActivity.OPTION_*: the position of a tapped row is
 * passed to the listener, and the drawer then closes.
 */
public class FragmentDrawer extends Fragment {

    public static final String TAG = FragmentDrawer.class.getSimpleName();

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        ListView drawerList = (ListView) layout.findViewById(R.id.drawer_list);
        String[] titles = getResources().getStringArray(R.array.nav_drawer_labels);
        drawerList.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.nav_drawer_row, titles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (drawerListener != null) {
                    drawerListener.onDrawerItemSelected(view, position);
                }
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(containerView);
                }
            }
        });

        return layout;
    }

    /**
     * Ties the drawer to the activity's toolbar. fragmentId is the id of this fragment's element in
     * the activity layout, which must be the sliding drawer child of drawerLayout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.nav_drawer_open, R.string.nav_drawer_close);

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // The hamburger icon is drawn once the layout has been restored.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }
}
