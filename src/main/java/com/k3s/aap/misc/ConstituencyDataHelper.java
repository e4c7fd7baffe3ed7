package com.k3s.aap.misc;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConstituencyDataHelper {

	/**
	 * Fills the spinner with the assembly constituencies of the state, read from the string-array
	 * "<stateCode>_state_assembly_constituencies". Position 0 is a placeholder that callers treat
	 * as "nothing selected".
	 */
	public static void setupSpinner(String stateCode, Spinner spinner, Activity act) {
		List<String> items = new ArrayList<String>();
		items.add("Select assembly constituency");
		int arrayId = act.getResources().getIdentifier(stateCode + "_state_assembly_constituencies",
				"array", act.getPackageName());
		if (arrayId != 0) {
			items.addAll(Arrays.asList(act.getResources().getStringArray(arrayId)));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(act,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
}
