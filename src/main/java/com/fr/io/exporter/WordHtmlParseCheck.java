package com.fr.io.exporter;

import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.Markup;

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
                // iText's HTML parser turns a CSS line-height into the paragraph's fixed leading.
                if (paragraph.getLeading() > 0) {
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
                // A background entry is an Object array whose first element is the color that
                // Markup.decodeColor gave, null when the text named no color.
                if (chunkAttrs.get(Chunk.BACKGROUND) != null &&
                        ((Object[]) chunkAttrs.get(Chunk.BACKGROUND))[0] == null) {
                    throw new UnsupportedOperationException("unSupport attr : background");
                }
            // The chunk case falls through to default, which only breaks.
            default:
                break;
        }
    }
}
