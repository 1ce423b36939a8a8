/*
 * Gives an empty implementation of every callback in DE6ParserListener, so a listener for DE6
 * script trees can extend it and override only the rule events it needs. When a ParseTreeWalker
 * walks a DE6Parser tree, it calls a rule node's enter method before descending into that node's
 * children and the node's exit method after them. Every method here returns at once. The class has
 * no fields, so one instance can be reused across walks, and any state a walk needs belongs to the
 * subclass.
 */
package org.melroria.dicom.dicomedit;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * The class is not abstract, so every method declared in DE6ParserListener must have a body here;
 * a callback added to the interface without a matching empty override here stops this class from
 * compiling.
 */
public class DE6ParserBaseListener implements DE6ParserListener {
  /**
   * When a walk starts from a script node, enterScript is the first rule callback and exitScript
   * the last, so a subclass can set up per-script state in one and finish it in the other.
   */
  @Override public void enterScript(DE6Parser.ScriptContext ctx) { }
  @Override public void exitScript(DE6Parser.ScriptContext ctx) { }
  @Override public void enterSeparator(DE6Parser.SeparatorContext ctx) { }
  @Override public void exitSeparator(DE6Parser.SeparatorContext ctx) { }
  @Override public void enterStatement(DE6Parser.StatementContext ctx) { }
  @Override public void exitStatement(DE6Parser.StatementContext ctx) { }
  @Override public void enterAction(DE6Parser.ActionContext ctx) { }
  @Override public void exitAction(DE6Parser.ActionContext ctx) { }
  /**
   * Assign_if_exists and Assignment have separate pairs, so a subclass that overrides only the
   * assignment callbacks never sees nodes of the other kind.
   */
  @Override public void enterAssign_if_exists(DE6Parser.Assign_if_existsContext ctx) { }
  @Override public void exitAssign_if_exists(DE6Parser.Assign_if_existsContext ctx) { }
  @Override public void enterAssignment(DE6Parser.AssignmentContext ctx) { }
  @Override public void exitAssignment(DE6Parser.AssignmentContext ctx) { }
  @Override public void enterTagpathLvalue(DE6Parser.TagpathLvalueContext ctx) { }
  @Override public void exitTagpathLvalue(DE6Parser.TagpathLvalueContext ctx) { }
  @Override public void enterValue(DE6Parser.ValueContext ctx) { }
  @Override public void exitValue(DE6Parser.ValueContext ctx) { }
  /**
   * Each term kind has its own pair and there is no shared term callback, so code that must react
   * to every term has to override all five methods from NumberTerm through IdTerm.
   */
  @Override public void enterNumberTerm(DE6Parser.NumberTermContext ctx) { }
  @Override public void exitNumberTerm(DE6Parser.NumberTermContext ctx) { }
  @Override public void enterStringTerm(DE6Parser.StringTermContext ctx) { }
  @Override public void exitStringTerm(DE6Parser.StringTermContext ctx) { }
  @Override public void enterTagPathTerm(DE6Parser.TagPathTermContext ctx) { }
  @Override public void exitTagPathTerm(DE6Parser.TagPathTermContext ctx) { }
  @Override public void enterFunctionTerm(DE6Parser.FunctionTermContext ctx) { }
  @Override public void exitFunctionTerm(DE6Parser.FunctionTermContext ctx) { }
  @Override public void enterIdTerm(DE6Parser.IdTermContext ctx) { }
  @Override public void exitIdTerm(DE6Parser.IdTermContext ctx) { }
  @Override public void enterVariable(DE6Parser.VariableContext ctx) { }
  @Override public void exitVariable(DE6Parser.VariableContext ctx) { }
  @Override public void enterIntvalue(DE6Parser.IntvalueContext ctx) { }
  @Override public void exitIntvalue(DE6Parser.IntvalueContext ctx) { }
  @Override public void enterFloatvalue(DE6Parser.FloatvalueContext ctx) { }
  @Override public void exitFloatvalue(DE6Parser.FloatvalueContext ctx) { }
  @Override public void enterTermlist(DE6Parser.TermlistContext ctx) { }
  @Override public void exitTermlist(DE6Parser.TermlistContext ctx) { }
  @Override public void enterMethod(DE6Parser.MethodContext ctx) { }
  @Override public void exitMethod(DE6Parser.MethodContext ctx) { }
  @Override public void enterFunction(DE6Parser.FunctionContext ctx) { }
  @Override public void exitFunction(DE6Parser.FunctionContext ctx) { }
  @Override public void enterDeletion(DE6Parser.DeletionContext ctx) { }
  @Override public void exitDeletion(DE6Parser.DeletionContext ctx) { }
  @Override public void enterEcho(DE6Parser.EchoContext ctx) { }
  @Override public void exitEcho(DE6Parser.EchoContext ctx) { }
  /**
   * For nested nodes, enter calls run parent before child and exit calls run child before parent,
   * so anything a subclass records in the child exits of a condition is already there when the
   * enclosing node's exit runs.
   */
  @Override public void enterConditional_statement(DE6Parser.Conditional_statementContext ctx) { }
  @Override public void exitConditional_statement(DE6Parser.Conditional_statementContext ctx) { }
  @Override public void enterCondition(DE6Parser.ConditionContext ctx) { }
  @Override public void exitCondition(DE6Parser.ConditionContext ctx) { }
  @Override public void enterConditionOperator(DE6Parser.ConditionOperatorContext ctx) { }
  @Override public void exitConditionOperator(DE6Parser.ConditionOperatorContext ctx) { }
  @Override public void enterInitialization(DE6Parser.InitializationContext ctx) { }
  @Override public void exitInitialization(DE6Parser.InitializationContext ctx) { }
  /**
   * The four Describe*Variable pairs are distinct kinds, so handling all of them takes four
   * overrides.
   */
  @Override public void enterDescribeNamedVariable(DE6Parser.DescribeNamedVariableContext ctx) { }
  @Override public void exitDescribeNamedVariable(DE6Parser.DescribeNamedVariableContext ctx) { }
  @Override public void enterDescribeHiddenVariable(DE6Parser.DescribeHiddenVariableContext ctx) { }
  @Override public void exitDescribeHiddenVariable(DE6Parser.DescribeHiddenVariableContext ctx) { }
  @Override public void enterDescribeConstantVariable(DE6Parser.DescribeConstantVariableContext ctx) { }
  @Override public void exitDescribeConstantVariable(DE6Parser.DescribeConstantVariableContext ctx) { }
  @Override public void enterDescribeImmutableVariable(DE6Parser.DescribeImmutableVariableContext ctx) { }
  @Override public void exitDescribeImmutableVariable(DE6Parser.DescribeImmutableVariableContext ctx) { }
  @Override public void enterExport(DE6Parser.ExportContext ctx) { }
  @Override public void exitExport(DE6Parser.ExportContext ctx) { }
  @Override public void enterRemoveAllPrivateTags(DE6Parser.RemoveAllPrivateTagsContext ctx) { }
  @Override public void exitRemoveAllPrivateTags(DE6Parser.RemoveAllPrivateTagsContext ctx) { }
  @Override public void enterVersion(DE6Parser.VersionContext ctx) { }
  @Override public void exitVersion(DE6Parser.VersionContext ctx) { }
  /**
   * Tag, Element, Seq_element, Tagpath, Itemnumber, Seq_wildcard, Public_tag and Pvt_tag each fire
   * separately; a node of one of these kinds nested inside another gets its own enter and exit
   * between the outer node's enter and exit.
   */
  @Override public void enterTag(DE6Parser.TagContext ctx) { }
  @Override public void exitTag(DE6Parser.TagContext ctx) { }
  @Override public void enterElement(DE6Parser.ElementContext ctx) { }
  @Override public void exitElement(DE6Parser.ElementContext ctx) { }
  @Override public void enterSeq_element(DE6Parser.Seq_elementContext ctx) { }
  @Override public void exitSeq_element(DE6Parser.Seq_elementContext ctx) { }
  @Override public void enterTagpath(DE6Parser.TagpathContext ctx) { }
  @Override public void exitTagpath(DE6Parser.TagpathContext ctx) { }
  @Override public void enterItemnumber(DE6Parser.ItemnumberContext ctx) { }
  @Override public void exitItemnumber(DE6Parser.ItemnumberContext ctx) { }
  @Override public void enterSeq_wildcard(DE6Parser.Seq_wildcardContext ctx) { }
  @Override public void exitSeq_wildcard(DE6Parser.Seq_wildcardContext ctx) { }
  @Override public void enterPublic_tag(DE6Parser.Public_tagContext ctx) { }
  @Override public void exitPublic_tag(DE6Parser.Public_tagContext ctx) { }
  @Override public void enterPvt_tag(DE6Parser.Pvt_tagContext ctx) { }
  @Override public void exitPvt_tag(DE6Parser.Pvt_tagContext ctx) { }

  /**
   * The walker calls enterEveryRule for every rule node before that node's specific enter method,
   * and exitEveryRule after its specific exit method, so overriding these two sees all rule nodes
   * whatever their kind.
   */
  @Override public void enterEveryRule(ParserRuleContext ctx) { }
  @Override public void exitEveryRule(ParserRuleContext ctx) { }
  /**
   * visitTerminal is called for each token leaf, and visitErrorNode for each error node left by
   * parser error recovery; both are ignored here, so without overrides tokens and syntax-error
   * markers pass unseen.
   */
  @Override public void visitTerminal(TerminalNode node) { }
  @Override public void visitErrorNode(ErrorNode node) { }
}
