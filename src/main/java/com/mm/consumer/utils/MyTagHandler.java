package com.mm.consumer.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Renders list tags that Html.fromHtml leaves to a tag handler (before API 24 it has no list
 * support): each list item starts on its own line with a bullet, and a list ends with a line
 * break. Other unknown tags are dropped with their text kept.
 */
public class MyTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                // A new line is added only when the text does not already end with one. That
                // avoids blank lines between items and adds nothing at the very start.
                startNewLine(output);
                output.append("\u2022 ");
            }
        } else if (tag.equalsIgnoreCase("ul")) {
            // This runs for both the opening and closing tag.
            startNewLine(output);
        }
    }

    private void startNewLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }
    }
}
