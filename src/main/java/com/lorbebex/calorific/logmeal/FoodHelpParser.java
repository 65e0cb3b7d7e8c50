/*
 * Reads a food-help XML resource into a list of FoodCategoryDetails, one for each category
 * element. The constructor runs the whole pull-parser loop up to END_DOCUMENT, so parsing has
 * already finished by the time getAllDetails is called. onStartTag starts a new item on a category
 * tag and fills its fields from the child tags; onEndTag appends the finished item. Any parse or
 * I/O failure is rethrown as a RuntimeException.
 */
package com.lorbebex.calorific.logmeal;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FoodHelpParser {
	private FoodCategoryDetails currentItem;
	private List<FoodCategoryDetails> allDetails = new ArrayList<FoodCategoryDetails>();

	FoodHelpParser(XmlResourceParser parser) {
		try {
			while (true) {
				switch (parser.getEventType()) {
					case XmlPullParser.END_DOCUMENT:
						return;
					case XmlPullParser.START_TAG:
						onStartTag(parser);
						break;
					case XmlPullParser.END_TAG:
						onEndTag(parser);
						break;
					default:
						break;
				}
				parser.next();
			}
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}

	List<FoodCategoryDetails> getAllDetails() {
		return allDetails;
	}

	/**
	 * Child tags are read with nextText, which consumes through their end tag, so onEndTag only
	 * ever sees category ends. Literal backslash-n sequences become real line breaks. The details
	 * text first has runs of whitespace collapsed to one space, so XML indentation does not reach
	 * the help message. A category with no icon tag keeps iconIndex 0.
	 */
	private void onStartTag(XmlResourceParser parser) throws XmlPullParserException, IOException {
		String name = parser.getName();

		if (NodeNames.CATEGORY.equals(name)) {
			currentItem = new FoodCategoryDetails();
			// The category code is taken from the tag's first attribute, whatever that attribute
			// is named.
			currentItem.categoryCode = parser.getAttributeValue(0);
		}
		else if (NodeNames.TITLE.equals(name))
			currentItem.title = parser.nextText().replaceAll("\\\\n", "\n");
		else if (NodeNames.DETAILS.equals(name))
			currentItem.helpMessage = parser.nextText().replaceAll("\\s+", " ").replaceAll("\\\\n", "\n");
		else if (NodeNames.SIZES.equals(name))
			currentItem.sizes = parser.nextText().replaceAll("\\\\n", "\n");
		else if (NodeNames.SIZES_METRIC.equals(name))
			currentItem.sizesMetric = parser.nextText().replaceAll("\\\\n", "\n");
		else if (NodeNames.ICON.equals(name))
			currentItem.iconIndex = Integer.parseInt(parser.nextText());
	}

	private void onEndTag(XmlResourceParser parser) throws XmlPullParserException, IOException {
		if (NodeNames.CATEGORY.equals(parser.getName())) {
			allDetails.add(currentItem);
			currentItem = null;
		}
	}

	private static class NodeNames {
		private static final String CATEGORY = "category";
		private static final String DETAILS = "details";
		private static final String SIZES = "sizes";
		private static final String SIZES_METRIC = "sizesMetric";
		private static final String TITLE = "title";
		private static final String ICON = "icon";
	}
}
