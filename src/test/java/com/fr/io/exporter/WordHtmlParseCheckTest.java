package com.fr.io.exporter;

import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.Markup;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import org.junit.jupiter.api.Test;

import java.io.StringReader;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Checks HTML parsed by iText the way Word export parses a cell's HTML.
 */
class WordHtmlParseCheckTest {

    private static void check(Element element) {
        // The check receives the element's type together with the element itself.
        WordHtmlParseCheck.getInstance().checkParsedHtmlString(element.type(), element);
    }

    private static Element parse(String html) throws Exception {
        // parseToList yields the top-level elements; only the first is checked.
        return (Element) HTMLWorker.parseToList(new StringReader(html), new StyleSheet()).get(0);
    }

    @Test
    void passesPlainHtmlAndRejectsLineHeight() throws Exception {
        assertDoesNotThrow(() -> check(parse("<p>plain <b>bold</b> text</p>")));
        UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class,
                () -> check(parse("<p style=\"line-height:20px\">tall</p>")));
        // The message text is matched exactly, spelling included.
        assertEquals("unSupport attr : line-height", e.getMessage());
    }

    @Test
    void rejectsABackgroundThatNamesNoColorAlsoInsideAParagraph() throws Exception {
        Chunk known = new Chunk("red").setBackground(Markup.decodeColor("#ff0000"));
        Chunk unknown = new Chunk("bad").setBackground(Markup.decodeColor("nocolor"));
        assertDoesNotThrow(() -> check(known));
        assertThrows(UnsupportedOperationException.class, () -> check(unknown));
        // A paragraph as the HTML parser builds it: no fixed leading, so the chunks are checked.
        Paragraph paragraph = (Paragraph) parse("<p>a </p>");
        // The rejected chunk is added after parsing, so the paragraph holds one known-good chunk
        // and one rejected chunk. The error names the background.
        paragraph.add(unknown);
        UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class, () -> check(paragraph));
        assertEquals("unSupport attr : background", e.getMessage());
    }
}
