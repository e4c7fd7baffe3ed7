/*
 * Reads a stream of XML into a list of Event objects. The root element's name is given by the
 * caller. Each direct <event> child becomes one Event, and its known child elements are copied as
 * text into the matching setters. Any other element, along with everything inside it, is skipped
 * by counting depth. Namespace processing is off, and the input stream is closed whether or not
 * parsing succeeds.
 */
package com.k3s.aap.parsers;

import com.k3s.aap.datamodels.Event;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParserEvents {
	/**
	 * A null namespace makes every require call check only the event type and tag name.
	 */
	private static final String ns = null;
	public List<Event> getParsedEventsData(InputStream in, String level1NodeName)throws XmlPullParserException, IOException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			// Passing no encoding lets the parser detect it from the stream.
			parser.setInput(in, null);
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// Moves past the prolog and whitespace to the root start tag that readFeed requires.
			parser.nextTag();
			return readFeed(parser, level1NodeName);
		} finally {
			in.close();
		}
	}

	/**
	 * Throws XmlPullParserException unless the parser sits on the named root tag. Each child
	 * handler consumes its element through the matching end tag, so the first END_TAG this loop
	 * meets is the root's own.
	 */
	private List<Event> readFeed(XmlPullParser parser, String level1NodeName) throws XmlPullParserException, IOException {
		List<Event> entries = new ArrayList<Event>();
		parser.require(XmlPullParser.START_TAG, ns, level1NodeName);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("event")) {
				entries.add(readEntry(parser));
			} else {
				skip(parser);
			}
		}
		return entries;
	}

	/**
	 * Fills one Event from the children of an <event> element. A repeated child tag overwrites the
	 * earlier value, and unknown children are skipped whole.
	 */
	private Event readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "event");
		Event vdo = new Event();
		String EVENT_TITLE, EVENT_KEY, EVENT_DESC, EVENT_IMAGE_PATH, EVENT_START_DATE ,EVENT_END_DATE, EVENT_IMAGE_THUMB_PATH, EVENT_URL_LINK_2_SHARE;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			
			if (name.equals("event_title")) {
				EVENT_TITLE = readTextValue(parser, "event_title");
				vdo.setEvent_title(EVENT_TITLE);
			} else if (name.equals("event_key")) {
				EVENT_KEY = readTextValue(parser, "event_key");
				vdo.setEvent_key(EVENT_KEY);
			} else if (name.equals("event_desc")) {
				EVENT_DESC = readTextValue(parser, "event_desc");
				vdo.setEvent_desc(EVENT_DESC);
			} else if (name.equals("event_image_path")) {
				EVENT_IMAGE_PATH = readTextValue(parser, "event_image_path");
				vdo.setEvent_image_path(EVENT_IMAGE_PATH);
			} else if (name.equals("event_start_date")) {
				EVENT_START_DATE = readTextValue(parser, "event_start_date");
				vdo.setEvent_start_date(EVENT_START_DATE);
			} else if (name.equals("event_end_date")) {
				EVENT_END_DATE = readTextValue(parser, "event_end_date");
				vdo.setEvent_end_date(EVENT_END_DATE);
			} else if (name.equals("event_image_thumbnail_path")) {
				EVENT_IMAGE_THUMB_PATH = readTextValue(parser, "event_image_thumbnail_path");
				vdo.setEvent_image_thumbnail_path(EVENT_IMAGE_THUMB_PATH);
			} else if (name.equals("url")) {
				EVENT_URL_LINK_2_SHARE = readTextValue(parser, "url");
				vdo.setUrlLink2Share(EVENT_URL_LINK_2_SHARE);
			} 
			else {
				skip(parser);
			}
		}
		return vdo;
	}
	/**
	 * Both require calls throw if the element holds anything other than plain text or nothing.
	 */
	private String readTextValue(XmlPullParser parser, String fieldName)throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, fieldName);
		String val = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, fieldName);
		return val;
	}
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";
		// For an empty element such as <event_key/>, the next event is already the END_TAG, so ""
		// is returned and the parser stays on that end tag.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			// nextTag throws if the text is followed by a child element rather than the closing
			// tag.
			parser.nextTag();
		}
		return result;
	}
	/**
	 * Consumes the current element and all of its descendants, leaving the parser on its END_TAG;
	 * calling it anywhere but a START_TAG throws IllegalStateException.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException,IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		// For <a><b/></a> starting at <a>, depth goes 1, then 2 at <b>, 1 at </b>, and 0 at </a>,
		// where the loop stops.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
}
