/*
 * Parses the DE6 script named by the first argument and walks the tree once, printing some kinds
 * of node indented by nesting depth. It prints statements, tag paths, functions, and named or
 * hidden variable descriptions. The number of syntax errors is printed after the walk.
 */
import java.io.IOException;
import java.nio.file.Path;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.melroria.dicom.dicomedit.DE6Lexer;
import org.melroria.dicom.dicomedit.DE6Parser;
import org.melroria.dicom.dicomedit.DE6ParserBaseListener;

/**
 * Example: parses the DE6 script named on the command line and prints every statement, tag path
 * and variable description that the walk visits, indented by depth.
 */
public class PrintScript extends DE6ParserBaseListener {
    /**
     * Raised in enterEveryRule, which the walker calls before the rule-specific enter method, so
     * the script rule itself prints at depth 1.
     */
    private int depth;

    public static void main(String[] args) throws IOException {
        // With no argument, args[0] throws ArrayIndexOutOfBoundsException.
        DE6Parser parser = new DE6Parser(new CommonTokenStream(new DE6Lexer(CharStreams.fromPath(Path.of(args[0])))));
        DE6Parser.ScriptContext script = parser.script();
        ParseTreeWalker.DEFAULT.walk(new PrintScript(), script);
        // Parsing continues past errors, so the walk may print a partial tree before this count.
        System.out.println(parser.getNumberOfSyntaxErrors() + " syntax error(s)");
    }

    @Override public void enterEveryRule(ParserRuleContext ctx) { depth++; }
    @Override public void exitEveryRule(ParserRuleContext ctx) { depth--; }

    @Override public void enterStatement(DE6Parser.StatementContext ctx) { print("statement", ctx); }
    @Override public void enterTagpath(DE6Parser.TagpathContext ctx) { print("tagpath", ctx); }
    @Override public void enterFunction(DE6Parser.FunctionContext ctx) { print("function", ctx); }
    @Override public void enterDescribeNamedVariable(DE6Parser.DescribeNamedVariableContext ctx) { print("named variable", ctx); }
    @Override public void enterDescribeHiddenVariable(DE6Parser.DescribeHiddenVariableContext ctx) { print("hidden variable", ctx); }

    private void print(String what, ParserRuleContext ctx) {
        // Indents two spaces per level; getText() joins the text of the rule's tokens.
        System.out.println("  ".repeat(depth) + what + ": " + ctx.getText());
    }
}
