package com.k3s.aap.misc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Constants {

	/** Counts of new items by type, category and scope, refilled by MainActivity. */
	public static HashMap<String, Integer> categoryCountsMap = new HashMap<String, Integer>();

	public static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
}
