/*
 * Parses small DE6 scripts from strings. It checks that a listener walk enters the expected rules
 * in source order, that a visitor sums the term nodes, and that a malformed script is counted as
 * having syntax errors.
 */
package org.melroria.dicom.dicomedit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.junit.jupiter.api.Test;

class DE6ParserTest {
    private static DE6Parser parser(String script) {
        return new DE6Parser(new CommonTokenStream(new DE6Lexer(CharStreams.fromString(script))));
    }

    @Test
    void walkReachesTheRulesOfEachStatement() {
        DE6Parser parser = parser("version \"6.3\"\n"
                + "describe name hidden\n"
                + "(0010,0010) := lowercase[(0010,0010), \"x\"]\n"
                + "(0008,1110)[2]/(0019,{ACME 1.1}08) ?= 7\n"
                + "(0010,0040) != \"F\" ? -(0010,1010) : removeAllPrivateTags; echo 1.5\n");
        DE6Parser.ScriptContext script = parser.script();
        assertEquals(0, parser.getNumberOfSyntaxErrors());

        List<String> seen = new ArrayList<>();
        // The walker enters rules depth first in source order, so seen records them in the order
        // they appear in the script.
        ParseTreeWalker.DEFAULT.walk(new DE6ParserBaseListener() {
            @Override public void enterVersion(DE6Parser.VersionContext ctx) { seen.add("version"); }
            @Override public void enterDescribeHiddenVariable(DE6Parser.DescribeHiddenVariableContext ctx) { seen.add("hidden " + ctx.variable().getText()); }
            @Override public void enterAssignment(DE6Parser.AssignmentContext ctx) { seen.add("assignment"); }
            @Override public void enterFunctionTerm(DE6Parser.FunctionTermContext ctx) { seen.add("function " + ctx.function().ID().getText()); }
            @Override public void enterAssign_if_exists(DE6Parser.Assign_if_existsContext ctx) { seen.add("assign if exists"); }
            @Override public void enterItemnumber(DE6Parser.ItemnumberContext ctx) { seen.add("item " + ctx.getText()); }
            @Override public void enterPvt_tag(DE6Parser.Pvt_tagContext ctx) { seen.add("private " + ctx.getText()); }
            @Override public void enterConditionOperator(DE6Parser.ConditionOperatorContext ctx) { seen.add("operator " + ctx.getText()); }
            @Override public void enterDeletion(DE6Parser.DeletionContext ctx) { seen.add("deletion"); }
            @Override public void enterRemoveAllPrivateTags(DE6Parser.RemoveAllPrivateTagsContext ctx) { seen.add("remove private"); }
            @Override public void enterFloatvalue(DE6Parser.FloatvalueContext ctx) { seen.add("float " + ctx.getText()); }
        }, script);
        // The item number and private tag come from the tag path on the fourth line, and the
        // operator, deletion and removal come from the conditional on the last line.
        assertEquals(List.of("version", "hidden name", "assignment", "function lowercase", "assign if exists",
                "item 2", "private (0019,{ACME 1.1}08)", "operator !=", "deletion", "remove private", "float 1.5"), seen);

        // Sums counts over the tree: nodes not overridden start at 0 and add up their children's
        // results. A tag path term adds 1 plus whatever lies inside it, and a string term counts 1
        // without visiting its children.
        Integer terms = new DE6ParserBaseVisitor<Integer>() {
            @Override protected Integer defaultResult() { return 0; }
            @Override protected Integer aggregateResult(Integer sum, Integer child) { return sum + child; }
            @Override public Integer visitTagPathTerm(DE6Parser.TagPathTermContext ctx) { return 1 + visitChildren(ctx); }
            @Override public Integer visitStringTerm(DE6Parser.StringTermContext ctx) { return 1; }
        }.visit(script);
        assertEquals(4, terms);
    }

    @Test
    void syntaxErrorIsReported() {
        DE6Parser parser = parser("(0010,0010) := \n-(0010\n");
        // Listeners on both the parser and the lexer are removed so the expected errors do not
        // print; the parser still counts them.
        parser.removeErrorListeners();
        ((DE6Lexer) parser.getTokenStream().getTokenSource()).removeErrorListeners();
        parser.script();
        assertTrue(parser.getNumberOfSyntaxErrors() > 0);
    }
}
