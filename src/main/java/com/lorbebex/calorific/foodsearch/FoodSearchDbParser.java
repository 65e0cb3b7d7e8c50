/*
 * Reads the food database XML into FoodSearchCluster objects in a single pass inside the
 * constructor; getAllFoods then returns the list. A category start tag begins a new cluster, child
 * elements fill in its fields and description lines, and the category end tag appends it. A child
 * element outside a category finds currentItem null, and any exception stops the parse and is
 * rethrown as a RuntimeException.
 */
package com.lorbebex.calorific.foodsearch;

import android.content.res.XmlResourceParser;

import com.lorbebex.calorific.FoodType;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class FoodSearchDbParser {
	private ArrayList<FoodSearchCluster> allDetails = new ArrayList<FoodSearchCluster>();
	private FoodSearchCluster currentItem;

	FoodSearchDbParser(XmlResourceParser parser) {
		try {
			// nextText leaves the parser on the child's end tag, so the loop's next() continues
			// past it.
			for (int eventType = parser.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case XmlResourceParser.START_TAG:
					onStartTag(parser);
					break;
				case XmlResourceParser.END_TAG:
					onEndTag(parser);
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	ArrayList<FoodSearchCluster> getAllFoods() {
		return allDetails;
	}

	private void onStartTag(XmlResourceParser parser)
			throws XmlPullParserException, IOException {
		String name = parser.getName();
		if (NodeNames.CATEGORY.equals(name)) {
			currentItem = new FoodSearchCluster();
			// The code is taken from the category's first attribute, whatever that attribute is
			// named.
			currentItem.categoryCode = parser.getAttributeValue(0);
		} else if (NodeNames.TITLE.equals(name)) {
			currentItem.name = parser.nextText().replaceAll("amp;", "&")
					.replaceAll("\\\\n", "\n");
		} else if (NodeNames.TYPE.equals(name)) {
			String colorIndexText = parser.nextText();
			// valueOf throws for any text that is not an exact FoodType constant name, which
			// aborts the whole parse.
			currentItem.foodType = FoodType.valueOf(colorIndexText);
		} else if (NodeNames.DETAILS.equals(name)) {
			currentItem.moreInfo = parser.nextText().replaceAll("\\s+", " ")
					.replaceAll("\\\\n", "\n");
		} else if (NodeNames.INDEX.equals(name)) {
			// The space, newline, space prefix puts each entry on its own line of the search text.
			// ResultScorerRanker treats lines as snippets, and the leading space lets its
			// word-start test match a line's first word.
			currentItem.descriptionBuilder.append(' ');
			currentItem.descriptionBuilder.append('\n');
			currentItem.descriptionBuilder.append(' ');
			currentItem.descriptionBuilder.append(parser.nextText()
					.replaceAll("\\s+", " ").replaceAll("\\\\n", "\n"));
		} else if (NodeNames.SUB.equals(name)) {
			currentItem.descriptionBuilder.append(' ');
			currentItem.descriptionBuilder.append('\n');
			currentItem.descriptionBuilder.append(' ');
			// Sub text is appended as is, without the whitespace collapsing and escape conversion
			// that index text gets.
			currentItem.descriptionBuilder.append(parser.nextText());
		} 
	}

	private void onEndTag(XmlResourceParser parser)
			throws XmlPullParserException, IOException {
		String name = parser.getName();

		if (NodeNames.CATEGORY.equals(name)) {
			allDetails.add(currentItem);
			currentItem = null;
		}
	}

	private static class NodeNames {
		private static final String CATEGORY = "category";
		private static final String TITLE = "title";
		private static final String TYPE = "type";
		private static final String DETAILS = "details";
		private static final String SUB = "sub";
		private static final String INDEX = "index";
	}
}
