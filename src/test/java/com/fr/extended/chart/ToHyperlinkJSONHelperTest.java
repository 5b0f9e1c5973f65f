package com.fr.extended.chart;

import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.js.JavaScriptImpl;
import com.fr.js.NameJavaScript;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.ParameterProvider;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToHyperlinkJSONHelperTest {

    /**
     * Builds one link named "show" that runs FR.msg(p0). Its parameters p0, p1, ... take the given
     * formulas in order.
     */
    private static NameJavaScriptGroup link(Formula... formulas) {
        JavaScriptImpl js = new JavaScriptImpl("FR.msg(p0)");
        ParameterProvider[] parameters = new ParameterProvider[formulas.length];
        for (int i = 0; i < formulas.length; i++) {
            parameters[i] = new Parameter("p" + i, formulas[i]);
        }
        js.setParameters(parameters);
        return new NameJavaScriptGroup(new NameJavaScript[]{new NameJavaScript("show", js)});
    }

    /**
     * The text a formula of chart tokens is rewritten to, or its result when it is not rewritten.
     */
    private static String rewrite(String formula, HyperLinkPara[] paras) throws Exception {
        // addLinkJSON rewrites f in place. formulaArray lists only formulas that became
        // expressions, so when it is empty, f's own result is read.
        Formula f = new Formula(formula);
        JSONObject jo = ToHyperlinkJSONHelper.addLinkJSON(null, link(f), paras);
        JSONArray rewritten = jo.getJSONArray("formulaArray");
        return rewritten.length() == 0 ? String.valueOf(f.getResult()) : rewritten.getString(0);
    }

    @Test
    void writesParasFormulasAndLinksWithChartTokensRewrittenForTheClient() throws Exception {
        Formula lone = new Formula("=CATEGORY");
        Formula text = new Formula("=\"Region \" + CATEGORY + SERIES");
        Formula number = new Formula("= VALUE * 2");
        // A formula with nothing after "=" has a null result and is left out of formulaArray.
        Formula blank = new Formula("=");
        JSONObject jo = new JSONObject();
        ToHyperlinkJSONHelper.addJSON(null, jo, link(lone, text, number, blank), HyperLinkParaHelper.NORMAL);
        JSONObject hyperLink = jo.getJSONObject("hyperLink");

        // parasMap lists each token once, in the order first seen, with the client property it is
        // read from.
        assertTrue(hyperLink.getJSONArray("parasMap").similar(new JSONArray("[{\"key\":\"{CATEGORY}\",\"props\":[\"category\"]},"
                + "{\"key\":\"{SERIES}\",\"props\":[\"seriesName\"]},{\"key\":\"{VALUE}\",\"props\":[\"value\"]}]")));
        // A lone token becomes plain braced text. Inside an expression, CATEGORY and SERIES are
        // quoted, VALUE is left bare, and the whole expression is wrapped in braces.
        assertEquals("{CATEGORY}", lone.getResult());
        assertEquals("{\"Region \" + \"{CATEGORY}\" + \"{SERIES}\"}", text.getResult());
        assertEquals("{{VALUE} * 2}", number.getResult());
        assertEquals(null, blank.getResult());
        // formulaArray holds the expressions without their outer braces, in parameter order.
        assertEquals("[\"\\\"Region \\\" + \\\"{CATEGORY}\\\" + \\\"{SERIES}\\\"\",\"{VALUE} * 2\"]",
                hyperLink.getJSONArray("formulaArray").toString());
        // javaScriptImp maps each expression to an escaped form. The arithmetic one needs no
        // escaping.
        assertEquals("{VALUE} * 2", hyperLink.getJSONObject("javaScriptImp").getString("{VALUE} * 2"));
        // This is seven backslash characters and a quote, which is what each quote in the text
        // expression becomes.
        String q = "\\".repeat(7) + "\"";
        assertEquals(q + "Region " + q + " + " + q + "{CATEGORY}" + q + " + " + q + "{SERIES}" + q,
                hyperLink.getJSONObject("javaScriptImp").getString("\"Region \" + \"{CATEGORY}\" + \"{SERIES}\""));
        String linkString = hyperLink.getString("linkString");
        assertTrue(linkString.startsWith("function(e){ window.FR && FR.doHyperlink(e, [{"), linkString);
        // The link function declares p0, p1, ... as escaped string literals in front of the
        // script.
        assertTrue(linkString.contains("var p0=\\\"{CATEGORY}\\\";var p1=\\\"{\\\\\\\"Region"), linkString);

        // Auto links are escaped one level less, so here p0 is plainly "{SERIES}".
        JSONObject auto = ToHyperlinkJSONHelper.addAutoLinkJSON(null, link(new Formula("=SERIES")), HyperLinkParaHelper.NORMAL);
        assertEquals(1, auto.getJSONArray("linkArray").length());
        assertTrue(auto.getJSONArray("linkArray").getString(0).contains("var p0=\"{SERIES}\";FR.msg(p0)"));

        // A group with no links gives an empty object.
        assertEquals(0, ToHyperlinkJSONHelper.addLinkJSON(null, new NameJavaScriptGroup(), HyperLinkParaHelper.NORMAL).length());
    }

    @Test
    void tokensCountOnlyWhereNoLetterOrDigitTouchesThem() throws Exception {
        // A name followed directly by "(" stays a function call, and a longer word such as VALUES
        // is left alone. An underscore does not join a token to the word before it.
        assertEquals("sum({VALUE}, {VALUE})", rewrite("=sum(VALUE, VALUE)", HyperLinkParaHelper.NORMAL));
        assertEquals("WORD_{VALUE}", rewrite("=WORD_VALUE", HyperLinkParaHelper.NORMAL));
        assertEquals("VALUES + {VALUE}", rewrite("=VALUES + VALUE", HyperLinkParaHelper.NORMAL));
        assertEquals("VALUE(1) + {VALUE}", rewrite("=VALUE(1) + VALUE", HyperLinkParaHelper.NORMAL));
        // Under MULTI_CATEGORY, CATEGORYARRAY is wrapped in a comma split so len counts the
        // categories. CATEGORY next to it is still told apart.
        assertEquals("len(split({CATEGORYARRAY}, ','))", rewrite("=len(CATEGORYARRAY)", HyperLinkParaHelper.MULTI_CATEGORY));
        assertEquals("len(split({CATEGORYARRAY}, ',')) + \"{CATEGORY}\"", rewrite("=len(CATEGORYARRAY) + CATEGORY", HyperLinkParaHelper.MULTI_CATEGORY));
    }

    @Test
    void stringFormulaBuildsTheFormulaOfItsCurrentText() {
        StringFormula title = new StringFormula("=$area");
        assertEquals("=$area", title.getFormula().getContent());
        title.setContent("Sales");
        // Once plain text is set, the formula is the quoted text rather than an expression
        // starting with "=".
        assertEquals("\"Sales\"", title.getFormula().getContent());
        assertFalse(title.getFormula().getContent().startsWith("="));
    }
}
