package com.fr.io.exporter;

import com.fr.third.com.lowagie.text.Chunk;
import com.fr.third.com.lowagie.text.Element;
import com.fr.third.com.lowagie.text.Paragraph;
import com.fr.third.com.lowagie.text.html.Markup;

import java.util.HashMap;
import java.util.List;

public class WordHtmlParseCheck implements HtmlParseCheck {

    private static volatile WordHtmlParseCheck wordHtmlParseCheck = null;

    private WordHtmlParseCheck() {
    }

    public static WordHtmlParseCheck getInstance() {
        if (wordHtmlParseCheck == null) {
            synchronized (WordHtmlParseCheck.class) {
                if (wordHtmlParseCheck == null) {
                    wordHtmlParseCheck = new WordHtmlParseCheck();
                }
            }
        }
        return wordHtmlParseCheck;
    }

    @Override
    public void checkParsedHtmlString(int tag, Element element) {
        switch (tag) {
            // paragraph
            case 12:
                Paragraph paragraph = (Paragraph) element;
                if (paragraph.getAttributes().containsKey(Markup.CSS_KEY_LINEHEIGHT)) {
                    throw new UnsupportedOperationException("unSupport attr : line-height");
                }
                List<Chunk> chunks = paragraph.getChunks();
                for (Chunk chunk : chunks) {
                    checkParsedHtmlString(10, chunk);
                }
                break;
            // chunk
            case 10:
                Chunk chunk = (Chunk) element;
                HashMap chunkAttrs = chunk.getAttributes();
                // Assumes a background entry is an Object array whose first element is a color
                // string.
                if (chunkAttrs.get(Chunk.BACKGROUND) != null &&
                        Markup.decodeColor((String) ((Object[]) chunkAttrs.get(Chunk.BACKGROUND))[0]) == null) {
                    throw new UnsupportedOperationException("unSupport attr : background");
                }
            // The chunk case falls through to default, which only breaks.
            default:
                break;
        }
    }
}
